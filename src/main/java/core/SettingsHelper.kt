package core

import android.content.Context
import android.content.pm.PackageManager

object SettingsHelper {
    // The host app's <meta-data> string under key, null when absent.
    fun getMetaData(context: Context, key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString(key)
}
