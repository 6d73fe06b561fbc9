/*
 * Kotlin shortcuts that register single-callback listeners on BaseInput and Input, filling the
 * unused TextWatcher methods with empty bodies. Each call adds a new watcher and returns nothing,
 * so that watcher can't later be passed to removeTextChangedListener.
 */
package com.syleto.pixar.widget.input

import android.text.Editable
import android.text.TextWatcher
import android.view.View

fun BaseInput.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null Editable passes the string "null", because Kotlin's toString on a null
            // receiver returns it.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    })
}

fun BaseInput.onTextChanged(onTextChanged: (CharSequence?, Int, Int, Int) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged.invoke(text, start, before, count)
        }
    })
}

/**
 * The lambda gets (s, start, count, after) in TextWatcher's order: count characters from start are
 * about to be replaced by after new ones.
 */
fun BaseInput.beforeTextChanged(onTextChanged: (CharSequence, Int, Int, Int) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            onTextChanged.invoke(s, start, count, after)
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    })
}

fun BaseInput.focusChanged(onFocusChanged: (View?, Boolean) -> Unit) {
    this.onFocusChangeListener(object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            onFocusChanged.invoke(view, hasFocus)
        }
    })
}

/**
 * Goes through Input.onFocusChangeListener, which is open, so a subclass override also decides
 * what happens here.
 */
fun Input.focusChanged(onFocusChanged: (View?, Boolean) -> Unit) {
    this.onFocusChangeListener(object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            onFocusChanged.invoke(view, hasFocus)
        }
    })
}
