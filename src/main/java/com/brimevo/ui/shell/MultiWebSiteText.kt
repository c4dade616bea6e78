/*
 * Wraps a site's name or url Text as a two-argument function, so buttons and cards can invoke
 * either with the composer. The footer shows only the name, while the site card shows both.
 */
package com.brimevo.ui.shell

import androidx.compose.runtime.Composer

import com.brimevo.core.shell.MultiWebSiteShellConfig

class MultiWebSiteText(
    val config: MultiWebSiteShellConfig,
    val classId: Int
) : (Any?, Any?) -> Unit {
    /**
     * classId 0 renders the title, and any other value the subtitle, from the same config.
     */
    override fun invoke(composer: Any?, changed: Any?): Unit = when (this.classId) {
        0 -> multiWebSiteTitle(this.config, composer as Composer?, changed as Int)
        else -> multiWebSiteSubtitle(this.config, composer as Composer?, changed as Int)
    }
}
