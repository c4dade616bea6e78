/*
 * Wraps a site's card or url editor as a two-argument function, so the site list can invoke either
 * with the composer. state is the chosen-site state for the card and the site-list state for the
 * editor.
 */
package com.brimevo.ui.shell

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

import com.brimevo.core.shell.MultiWebSiteShellConfig

/**
 * One class serves two composables. classId 0 picks the config editor, and any other value picks
 * the mode card.
 */
class MultiWebSiteEditorOrCard(
    val config: MultiWebSiteShellConfig,
    val state: MutableState<*>,
    val classId: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(composer: Any?, changed: Any?): Unit = when (this.classId) {
        0 -> multiWebShellConfigEditor(this.config, this.state, composer as Composer?, changed as Int)
        else -> multiWebShellModeCard(this.config, this.state, composer as Composer?, changed as Int)
    }
}
