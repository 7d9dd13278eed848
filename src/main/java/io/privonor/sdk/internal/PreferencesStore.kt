/*
 * Wraps the SDK's SharedPreferences; the companion getter is the only way to reach them.
 */
package io.privonor.sdk.internal

import android.content.SharedPreferences

class PreferencesStore(private val preferences: SharedPreferences) {
    companion object {
        @JvmStatic
        fun getPreferences(store: PreferencesStore): SharedPreferences = store.preferences
    }
}
