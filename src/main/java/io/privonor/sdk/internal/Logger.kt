package io.privonor.sdk.internal

import android.content.Context
import android.util.Log

object Logger {
    private var tag = "Privonor"

    // Error lines name the host app once the context is known.
    fun initialize(context: Context) {
        tag = "Privonor/" + context.packageName
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun error(message: String) {
        Log.e(tag, message)
    }
}
