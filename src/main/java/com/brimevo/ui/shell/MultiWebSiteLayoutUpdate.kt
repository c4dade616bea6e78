/*
 * Serves as AndroidView's update step for the multi-site shell. It is invoked with the FrameLayout
 * that the matching MultiWebSiteViewFactory made, attaches or reveals the current site's page, and
 * passes the refresh flag and its setter on. classId 0 finds one site's page by its config, and
 * classId 1 picks a child of the keep-alive frame by index.
 */
package com.brimevo.ui.shell

import android.widget.FrameLayout

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.brimevo.core.shell.MultiWebSiteShellConfig

class MultiWebSiteLayoutUpdate private constructor(
    val classId: Int,
    val target: Any?,
    val enabled: Boolean,
    val selected: Boolean,
    val map: SnapshotStateMap<*, *>,
    val onSelect: (Boolean) -> Unit
) : (FrameLayout) -> Unit {
    /**
     * classId 0: target is the site whose page, looked up in map by url, is swapped into the
     * frame.
     */
    constructor(
        target: MultiWebSiteShellConfig,
        enabled: Boolean,
        selected: Boolean,
        map: SnapshotStateMap<*, *>,
        onSelect: (Boolean) -> Unit
    ) : this(
        classId = 0,
        target = target,
        enabled = enabled,
        selected = selected,
        map = map,
        onSelect = onSelect
    )
    /**
     * Arguments are stored crosswise: the MutableIntState goes into target and the
     * SnapshotStateMap into map, so the classId 1 branch of invoke finds each under the field it
     * casts.
     */
    constructor(
        target: SnapshotStateMap<*, *>,
        enabled: Boolean,
        selected: Boolean,
        map: MutableIntState,
        onSelect: (Boolean) -> Unit
    ) : this(
        classId = 1,
        target = map,
        enabled = enabled,
        selected = selected,
        map = target,
        onSelect = onSelect
    )
    /**
     * Only classId 0 is tested, and every other value takes the state layout. Both branches get
     * the FrameLayout last.
     */
    override fun invoke(value: FrameLayout): Unit = when (this.classId) {
        0 -> multiWebSiteLayout(this.target as MultiWebSiteShellConfig, this.enabled, this.selected, this.map, this.onSelect, value)
        else -> multiWebStateLayout(this.map, this.enabled, this.selected, this.target as MutableIntState, this.onSelect, value)
    }
}
