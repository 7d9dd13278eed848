/*
 * Records start-up settings off the caller's thread. It marks InitState as initializing, then on
 * the background executor writes the hash and options into preferences. It then ends the start-up
 * timer and reports success or failure to listeners.
 */
package io.privonor.sdk.internal

import android.content.Context

import core.BackgroundExecutor
import core.InitState

import io.privonor.sdk.PlaytimeException
import io.privonor.sdk.PlaytimeOptions

class SdkInitTask(context: Context, private val store: PreferencesStore, fromStartup: Boolean) {
    fun execute(sdkHash: String, options: PlaytimeOptions) {
        // Raised before queueing, so isInitializing is already true while the write waits on the
        // executor.
        InitState.start()
        BackgroundExecutor.execute {
            try {
                val profile = options.userProfile
                // A null value clears its key.
                PreferencesStore.getPreferences(store).edit()
                    .putString("sdk_hash", sdkHash)
                    .putString("g", options.userId)
                    .putString("bb", profile?.gender?.name?.lowercase())
                    .putString("bc", profile?.dateOfBirth?.let { DateUtils.formatDate(it) })
                    .putString("wrapper", options.wrapper)
                    .apply()
                // Runs before finish, so the duration log precedes the listener callbacks.
                TrackEventsStart.end()
                InitState.finish()
            } catch (e: Exception) {
                InitState.finish(PlaytimeException("SDK init failed: " + e.message))
            }
        }
    }
}
