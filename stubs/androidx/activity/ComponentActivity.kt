// Stand-in for androidx.activity's ComponentActivity (served only as an AAR): a plain Activity that setContent hosts.
package androidx.activity

import android.app.Activity

/**
 * Unlike androidx, this class is not a LifecycleOwner.
 */
open class ComponentActivity : Activity()
