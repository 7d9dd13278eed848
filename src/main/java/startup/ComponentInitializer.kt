package startup

import android.content.Context

interface ComponentInitializer {
    fun create(context: Context): Any

    // Classes of the initializers that have to run before this one.
    fun dependencies(): List<*>
}
