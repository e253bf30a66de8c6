package my.brimevia.core.appPreferences

import android.content.Context

/**
 * The app's settings; built through [AppPreferences_Factory].
 */
class AppPreferences(val context: Context)
