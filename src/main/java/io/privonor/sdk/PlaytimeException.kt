/*
 * Message-only error passed to start-up listeners when initialisation fails.
 */
package io.privonor.sdk

class PlaytimeException(message: String) : Exception(message)
