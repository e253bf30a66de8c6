package my.brimevia.core

import android.content.Context

/**
 * Resolves where the app keeps its own files; built through [AppFileResolver_Factory].
 */
class AppFileResolver(val context: Context)
