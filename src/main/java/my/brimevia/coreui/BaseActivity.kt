package my.brimevia.coreui

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import my.brimevia.core.ToastyToast
import my.brimevia.core.appPreferences.AppPreferences

/**
 * Base of the app's activities. [Hilt_BaseActivity] calls [inject] once a context is available;
 * the fields come from the activity component through [BaseActivityEntryPoint].
 */
abstract class BaseActivity : Hilt_BaseActivity() {
    lateinit var appPreferences: AppPreferences
    lateinit var toasty: ToastyToast

    override fun inject() {
        val entryPoint = EntryPoints.get(this, BaseActivityEntryPoint::class.java)
        appPreferences = entryPoint.appPreferences()
        toasty = entryPoint.toasty()
    }

    /**
     * Installed in ActivityComponent, so EntryPoints.get is given the activity itself.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface BaseActivityEntryPoint {
        fun appPreferences(): AppPreferences
        fun toasty(): ToastyToast
    }
}
