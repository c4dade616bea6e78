package com.brimevo.ui.components

import android.content.Context
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** The pull-to-refresh frame around each shell page. */
class EdgeSwipeRefreshLayout(context: Context) : SwipeRefreshLayout(context)
