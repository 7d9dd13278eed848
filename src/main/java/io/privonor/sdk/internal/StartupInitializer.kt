/*
 * Reads an SDK hash from the app manifest metadata at startup and, when the hash is present,
 * finishes SDK setup on a background thread. That background step rebuilds PlaytimeOptions from
 * values saved in the preferences store: a user id, plus an optional gender and date of birth that
 * form a PlaytimeUserProfile, plus a wrapper name taken from metadata. It then refuses to start a
 * second time while initializing, and refuses to run outside the main process. Only after both
 * checks does it register a listener and hand the hash and options to SdkInitTask. Storage is
 * initialized before any preference read, and ProcessHelper is initialized before the main-process
 * check.
 */
package io.privonor.sdk.internal

import android.content.Context
import android.content.SharedPreferences

import core.BackgroundExecutor
import core.InitState
import core.SettingsHelper

import io.privonor.sdk.PlaytimeException
import io.privonor.sdk.PlaytimeGender
import io.privonor.sdk.PlaytimeOptions
import io.privonor.sdk.PlaytimeUserProfile

import java.util.Date
import java.util.concurrent.ConcurrentSkipListSet

import kotlin.reflect.KClass

import startup.ComponentInitializer

/**
 * Holds no state of its own, and all real work runs through the companion function.
 */
class StartupInitializer : ComponentInitializer {
    /**
     * Returns Unit at once. When the manifest carries the hash metadata, Storage is initialized on
     * the calling thread and the rest of the setup is queued on BackgroundExecutor, so create does
     * not wait for it.
     */
    override fun create(context: Context): Any {
        Logger.info(TAG, "StartupInitializer called")
        if (SettingsHelper.getMetaData(context, METADATA_SDK_HASH) != null) {
            Storage.initialize(context)
            BackgroundExecutor.execute { initializeSdk(this, context) }
        }
        return Unit
    }

    /**
     * An empty list declares that no other initializers must run before this one.
     */
    override fun dependencies(): List<*> {
        return emptyList<Any>()
    }

    companion object {
        private const val TAG = "StartupInitializer"
        /**
         * Manifest metadata key that gates both create and initializeSdk.
         */
        private const val METADATA_SDK_HASH = "io.privonor.sdk.Playtime.SDK_HASH"

        @JvmStatic
        fun initializeSdk(initializer: StartupInitializer, context: Context) {
            val sdkHash: String? = SettingsHelper.getMetaData(context, METADATA_SDK_HASH)
            // An empty value counts as missing, so a blank entry logs the error and stops here
            // without calling any listener.
            if (sdkHash == null || sdkHash.isEmpty()) {
                Logger.error("Please provide the sdk_hash value in your manifest")
                return
            }
            Logger.info(TAG, "SDK Hash: $sdkHash")
            val options = PlaytimeOptions()
            val store = Storage.getPreferencesStore()
            val preferences: SharedPreferences = PreferencesStore.getPreferences(store)
            // The type is fixed to String::class, so only the String branch runs. getString
            // returns "" when key "g" is absent and throws ClassCastException when the stored
            // value has another type, which the catch turns into "".
            val userId: String? = try {
                // Typed preference lookup, resolved here for String values
                val type: KClass<*> = String::class
                when (type) {
                    String::class -> preferences.getString("g", "")
                    Int::class -> preferences.getInt("g", -1) as String
                    Boolean::class -> preferences.getBoolean("g", false) as String
                    Float::class -> preferences.getFloat("g", -1.0f) as String
                    Long::class -> preferences.getLong("g", -1L) as String
                    else -> {
                        if (type != Set::class) {
                            throw IllegalArgumentException("Unsupported type: " + String::class.simpleName)
                        }
                        val set = ("" as Any) as? Set<String>
                        val stringSet = preferences.getStringSet("g", set ?: emptySet())
                        ConcurrentSkipListSet(stringSet!!) as String
                    }
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
                ""
            }
            // A missing key still yields "" here, and that empty string is assigned as the user
            // id.
            if (userId != null) {
                options.userId = userId
            }
            // Keys "bb" and "bc" are read the same way as "g", each falling back to "" when absent
            // or not stored as a String.
            val genderPreferences: SharedPreferences = PreferencesStore.getPreferences(store)
            val genderString: String? = try {
                val type: KClass<*> = String::class
                when (type) {
                    String::class -> genderPreferences.getString("bb", "")
                    Int::class -> genderPreferences.getInt("bb", -1) as String
                    Boolean::class -> genderPreferences.getBoolean("bb", false) as String
                    Float::class -> genderPreferences.getFloat("bb", -1.0f) as String
                    Long::class -> genderPreferences.getLong("bb", -1L) as String
                    else -> {
                        if (type != Set::class) {
                            throw IllegalArgumentException("Unsupported type: " + String::class.simpleName)
                        }
                        val set = ("" as Any) as? Set<String>
                        val stringSet = genderPreferences.getStringSet("bb", set ?: emptySet())
                        ConcurrentSkipListSet(stringSet!!) as String
                    }
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
                ""
            }
            val dobPreferences: SharedPreferences = PreferencesStore.getPreferences(store)
            val dob: String? = try {
                val type: KClass<*> = String::class
                when (type) {
                    String::class -> dobPreferences.getString("bc", "")
                    Int::class -> dobPreferences.getInt("bc", -1) as String
                    Boolean::class -> dobPreferences.getBoolean("bc", false) as String
                    Float::class -> dobPreferences.getFloat("bc", -1.0f) as String
                    Long::class -> dobPreferences.getLong("bc", -1L) as String
                    else -> {
                        if (type != Set::class) {
                            throw IllegalArgumentException("Unsupported type: " + String::class.simpleName)
                        }
                        val set = ("" as Any) as? Set<String>
                        val stringSet = dobPreferences.getStringSet("bc", set ?: emptySet())
                        ConcurrentSkipListSet(stringSet!!) as String
                    }
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
                ""
            }
            // Empty or null text gives no gender instead of passing "" to the backend-response
            // parser.
            val gender: PlaytimeGender? = if (genderString.isNullOrEmpty()) {
                null
            } else {
                PlaytimeUserProfile.getGenderFromBackendResponse(genderString)
            }
            val dobDate: Date? = if (dob.isNullOrEmpty()) {
                null
            } else {
                DateUtils.parseDate(dob)
            }
            // For example, a stored gender with no "bc" entry gives PlaytimeUserProfile(gender,
            // null), while neither value stored leaves userProfile null.
            options.userProfile = if (gender == null && dobDate == null) {
                null
            } else {
                PlaytimeUserProfile(gender, dobDate)
            }
            // The wrapper comes from the manifest entry "wrapper" and is logged next, whether or
            // not the entry exists.
            options.setWrapper(SettingsHelper.getMetaData(context, "wrapper"))
            Logger.info(TAG, "Wrapper: " + options.wrapper)
            val listener = StartupInitialisationListener()
            // Checked before the listener is registered, so a call made while another is running
            // logs and returns without notifying this listener.
            if (InitState.isInitializing()) {
                Logger.error("Already initializing.")
                return
            }
            if (sdkHash.isEmpty()) {
                listener.onInitialisationError(PlaytimeException("sdk hash is empty"))
                return
            }
            // Tracking begins here, and the non-main-process branch below cancels it before
            // reporting the error.
            TrackEventsStart.begin()
            Storage.initialize(context)
            Logger.initialize(context)
            // Initialized ahead of isMainProcess, which is queried on the next line.
            ProcessHelper.initialize(context, context.packageName)
            if (!ProcessHelper.isMainProcess()) {
                Logger.error("Init() Method should only run on the main process")
                TrackEventsStart.cancel()
                listener.onInitialisationError(PlaytimeException("init() method should only run on the main process. Please check documentation on adding processName to Privonor.Options."))
                return
            }
            // Registered with InitState before SdkInitTask runs, and execute then receives the
            // hash and the rebuilt options.
            InitState.registerListener(listener)
            SdkInitTask(context, Storage.getPreferencesStore(), true).execute(sdkHash, options)
        }
    }
}
