package my.brimevia.core

import android.content.Context

/**
 * Shows short messages to the user; built through [ToastyToast_Factory].
 */
class ToastyToast(val context: Context)
