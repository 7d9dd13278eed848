/*
 * Holds the SDK preferences store; initialize must run before getPreferencesStore, whose lateinit
 * read otherwise throws.
 */
package io.privonor.sdk.internal

import android.content.Context

object Storage {
    private lateinit var store: PreferencesStore

    fun initialize(context: Context) {
        store = PreferencesStore(context.getSharedPreferences("privonor_sdk", Context.MODE_PRIVATE))
    }

    fun getPreferencesStore(): PreferencesStore = store
}
