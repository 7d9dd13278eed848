/*
 * User profile with an optional gender and birth date.
 */
package io.privonor.sdk

import java.util.Date

class PlaytimeUserProfile(val gender: PlaytimeGender?, val dateOfBirth: Date?) {
    companion object {
        /**
         * Case-sensitive, matching the lowercase names SdkInitTask stores, so "Male" maps to
         * UNKNOWN.
         */
        @JvmStatic
        fun getGenderFromBackendResponse(value: String): PlaytimeGender = when (value) {
            "male" -> PlaytimeGender.MALE
            "female" -> PlaytimeGender.FEMALE
            else -> PlaytimeGender.UNKNOWN
        }
    }
}
