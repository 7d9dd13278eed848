/*
 * Checks for the main process: the current process name must equal the package name given to
 * initialize.
 */
package io.privonor.sdk.internal

import android.app.Application
import android.content.Context

object ProcessHelper {
    private var packageName: String? = null

    fun initialize(context: Context, packageName: String) {
        this.packageName = packageName
    }

    fun isMainProcess(): Boolean = Application.getProcessName() == packageName
}
