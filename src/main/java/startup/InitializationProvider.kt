/*
 * The provider's onCreate is the entry point. A set shared across one onCreate limits each
 * initializer class to a single create, while a new provider instance starts with an empty set.
 */
package startup

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri

// Started by the host app: runs each initializer named in this provider's meta-data, after its dependencies.
class InitializationProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        val context: Context = context!!
        val info = context.packageManager.getProviderInfo(ComponentName(context, javaClass), PackageManager.GET_META_DATA)
        val started = HashSet<Class<*>>()
        // Each key must be a class name; an unknown one throws ClassNotFoundException out of
        // onCreate.
        info.metaData?.keySet()?.forEach { start(Class.forName(it), context, started) }
        return true
    }

    private fun start(type: Class<*>, context: Context, started: MutableSet<Class<*>>) {
        // A class is marked before its dependencies run, so a cycle ends the recursion instead of
        // looping, and a repeated class is skipped.
        if (!started.add(type)) {
            return
        }
        val initializer = type.getDeclaredConstructor().newInstance() as ComponentInitializer
        initializer.dependencies().forEach { start(it as Class<*>, context, started) }
        initializer.create(context)
    }

    /**
     * Serves no data: queries, inserts, updates and deletes return null or 0.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
