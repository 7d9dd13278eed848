/*
 * Logs the start-up outcome reported through InitState.finish: success at info level, failure at
 * error level.
 */
package io.privonor.sdk.internal

import io.privonor.sdk.PlaytimeException

class StartupInitialisationListener {
    fun onInitialisationFinished() {
        Logger.info("StartupInitialisationListener", "SDK initialisation finished")
    }

    fun onInitialisationError(error: PlaytimeException) {
        Logger.error("SDK initialisation failed: " + error.message)
    }
}
