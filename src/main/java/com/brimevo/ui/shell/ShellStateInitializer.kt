/*
 * Produces the first value for a remember slot. Ids 0 and 2 to 8 give a fresh
 * mutableStateOf(false) that ShellPage uses as its refreshing flag, and id 1 gives an int state
 * starting at 0. remember calls it once per slot, so each slot keeps the value from its first
 * composition.
 */
package com.brimevo.ui.shell

/** Supplies the value produced by the initializer selected by [classId]. */
class ShellStateInitializer(
    private val classId: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Ids 0 to 8 are listed. Any other id, 9 included, yields webViewCallbacksInitialValue.
        // The result is untyped, so callers must cast it.
        return when (classId) {
            0 -> serverModeInitialValue1()
            1 -> multiWebInitialValue1()
            2 -> serverModeInitialValue2()
            3 -> serverModeInitialValue3()
            4 -> serverModeInitialValue4()
            5 -> serverModeInitialValue5()
            6 -> serverModeInitialValue6()
            7 -> serverModeInitialValue7()
            8 -> serverModeInitialValue8()
            else -> webViewCallbacksInitialValue()
        }
    }
}
