package io.privonor.sdk.internal

// Times the SDK's start-up, from begin until the init task ends it.
object TrackEventsStart {
    var startTime: Long? = null
        private set

    fun begin() {
        startTime = System.currentTimeMillis()
    }

    fun cancel() {
        startTime = null
    }

    fun end() {
        startTime?.let { Logger.info("TrackEventsStart", "Init took " + (System.currentTimeMillis() - it) + " ms") }
        startTime = null
    }
}
