// Stand-in for androidx.activity's ActivityResultCallback (served only as an AAR, which Maven puts on no class path).
package androidx.activity.result

fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}
