/*
 * Tracks whether SDK start-up is running: start raises the flag before work is queued, and finish
 * lowers it.
 */
package core

import io.privonor.sdk.PlaytimeException
import io.privonor.sdk.internal.StartupInitialisationListener

object InitState {
    @Volatile
    private var initializing = false
    /**
     * Emptied by finish, so a listener registered afterwards hears only a later finish.
     */
    private val listeners = mutableListOf<StartupInitialisationListener>()

    fun isInitializing(): Boolean = initializing

    fun registerListener(listener: StartupInitialisationListener) {
        listeners.add(listener)
    }

    fun start() {
        initializing = true
    }

    // Each registered listener hears the outcome once and is dropped.
    fun finish(error: PlaytimeException? = null) {
        initializing = false
        listeners.forEach { if (error == null) it.onInitialisationFinished() else it.onInitialisationError(error) }
        listeners.clear()
    }
}
