// Stand-in for Compose Material 3 (served only as AARs): Text, Button, TextField and Scaffold as Android Views.
package androidx.compose.material3

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewNode

@Composable
fun Text(text: String) = ViewNode(::TextView, { set(text) { this.text = it } })

@Composable
fun Button(onClick: () -> Unit, content: @Composable () -> Unit) =
    ViewNode(::LinearLayout, { set(onClick) { setOnClickListener { _ -> it() } } }, content)

@Suppress("UNCHECKED_CAST")
@Composable
fun TextField(value: String, onValueChange: (String) -> Unit) = ViewNode({ context ->
    EditText(context).apply {
        // setText from a new value also reaches onValueChange, unlike Material, which reports only
        // user edits.
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) = (tag as (String) -> Unit)(s.toString())
        })
    }
}, {
    set(onValueChange) { tag = it }
    set(value) { if (text.toString() != it) setText(it) }
})

@Composable
fun Scaffold(topBar: @Composable () -> Unit, bottomBar: @Composable () -> Unit, content: @Composable (PaddingValues) -> Unit) =
    Column {
        topBar()
        // Gets no padding, while Material's Scaffold passes the bars' sizes as padding.
        content(PaddingValues())
        bottomBar()
    }
