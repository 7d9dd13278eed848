/*
 * Drives SDK start-up through InitializationProvider under Robolectric, varying the application
 * meta-data and stored profile. Each test then checks the logged messages and the preferences left
 * behind.
 */
package io.privonor.sdk.internal

import android.os.Bundle
import core.BackgroundExecutor
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLog
import startup.InitializationProvider

@RunWith(RobolectricTestRunner::class)
class StartupInitializerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Application meta-data key under which the tests supply the SDK hash.
     */
    private val hash = "io.privonor.sdk.Playtime.SDK_HASH"

    @Before
    fun printLog() {
        ShadowLog.stream = System.out
    }

    /**
     * Re-initializes Storage on each call, then returns its underlying SharedPreferences.
     */
    private fun prefs() = Storage.initialize(app).let { PreferencesStore.getPreferences(Storage.getPreferencesStore()) }

    /**
     * Exact-match count of the log lines captured so far.
     */
    private fun count(message: String) = ShadowLog.getLogs().count { it.msg == message }

    // The host app's manifest meta-data, then the app start: the provider runs, then the executor drains.
    private fun start(vararg metaData: Pair<String, String>, starts: Int = 1) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { metaData.forEach { putString(it.first, it.second) } }
        // This task holds the one executor thread, so queued init work waits until all starts
        // finish; with starts = 2 the second start meets the first still pending.
        val hold = CountDownLatch(1)
        BackgroundExecutor.execute { hold.await() }
        repeat(starts) { Robolectric.setupContentProvider(InitializationProvider::class.java) }
        hold.countDown()
        // The executor runs tasks in order, so each await returns once earlier tasks finish; the
        // second round covers tasks queued during the first.
        repeat(2) { CountDownLatch(1).apply { BackgroundExecutor.execute { countDown() } }.await() }
    }

    @Test
    fun startsWithHash() {
        prefs().edit().putString("g", "user-1").putString("bb", "female").putString("bc", "1990-05-17").commit()
        // Expects the seeded profile unchanged beside the new hash and wrapper.
        start(hash to "abc123", "wrapper" to "unity")
        assertEquals(1, count("SDK initialisation finished"))
        assertEquals(mapOf("sdk_hash" to "abc123", "g" to "user-1", "bb" to "female", "bc" to "1990-05-17", "wrapper" to "unity"), prefs().all)
    }

    @Test
    fun startWithoutUsableHashDoesNothing() {
        start()
        assertEquals(0, count("Please provide the sdk_hash value in your manifest"))
        // Counts are cumulative, so 1 here means only the empty-hash start logged the warning.
        start(hash to "")
        assertEquals(1, count("Please provide the sdk_hash value in your manifest"))
        assertEquals(emptyMap<String, Any>(), prefs().all)
    }

    @Test
    fun secondStartWhileInitializingIsRefused() {
        start(hash to "abc123", starts = 2)
        assertEquals(1, count("Already initializing."))
        assertEquals(1, count("SDK initialisation finished"))
    }

    @Test
    fun startOutsideMainProcessFails() {
        // The process name no longer equals the package name.
        ShadowApplication.setProcessName(app.packageName + ":remote")
        start(hash to "abc123")
        assertNull(TrackEventsStart.startTime)
        // The expected prefix is the error format of StartupInitialisationListener.
        assertEquals(1, ShadowLog.getLogs().count { it.msg.startsWith("SDK initialisation failed: init() method should only run on the main process") })
        assertEquals(emptyMap<String, Any>(), prefs().all)
    }

    @Test
    fun storedProfileWithUnusableValuesIsDropped() {
        // Seeds an int id, an empty gender and an unparseable date; only g survives, as an empty
        // string.
        prefs().edit().putInt("g", 5).putString("bb", "").putString("bc", "not-a-date").commit()
        start(hash to "abc123")
        assertEquals(mapOf("sdk_hash" to "abc123", "g" to ""), prefs().all)
    }
}
