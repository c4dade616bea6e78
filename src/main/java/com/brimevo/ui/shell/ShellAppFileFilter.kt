/*
 * Chooses how ServerShellMode recognises an app folder's entry file. Id 0 keeps .html or .htm
 * files, id 1 keeps executable files and any other id keeps .sh files, and all of them must be
 * regular files.
 */
package com.brimevo.ui.shell

import java.io.File

/** File predicate selected by [classId]. */
class ShellAppFileFilter(
    private val classId: Int
) : Function1<File, Boolean> {

    override fun invoke(file: File): Boolean {
        // Only ids 0 and 1 are matched. Every other id uses serverAppFileFilter.
        return when (classId) {
            0 -> serverModeFileFilter(file)
            1 -> GoAppShellMode.goAppFileFilter(file)
            else -> ServerAppShellMode.serverAppFileFilter(file)
        }
    }
}
