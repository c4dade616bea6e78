/*
 * Wraps one of two lazy-list item composables as a three-argument function, so a LazyListScope
 * item can invoke it with its scope, composer and change flags. captured holds that item's data.
 */
package com.brimevo.ui.shell

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

class MultiWebListItem(
    val captured: Any?,
    val classId: Int
) : (Any?, Any?, Any?) -> Unit {
    /**
     * captured is a List for classId 0 and a String otherwise. scope may be null, and changed must
     * be an Int.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Unit = when (this.classId) {
        // A mismatched captured value, such as a String with classId 0, fails this cast with
        // ClassCastException.
        0 -> multiWebShellItem(this.captured as List<*>, scope as LazyItemScope?, composer as Composer?, changed as Int)
        else -> multiWebShellTitleItem(this.captured as String, scope as LazyItemScope?, composer as Composer?, changed as Int)
    }
}
