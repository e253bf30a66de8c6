/*
 * Starts the Hilt-injected application and, from its own long-lived scope, builds and runs the
 * library updater only once automatic updates are switched on.
 */
package my.brimevia

import android.app.Application
import dagger.Lazy
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import my.brimevia.core.AppCoroutineScope
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.feature.local_database.AppRepository
import my.brimevia.libraryexplorer.LibraryUpdater
import my.brimevia.scraper.ScraperRepository

@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    @Inject lateinit var appCoroutineScope: AppCoroutineScope
    @Inject lateinit var appPreferences: AppPreferences
    /**
     * Lazy leaves both repositories unbuilt until get() is called below, so while updates stay off
     * neither is created.
     */
    @Inject lateinit var appRepository: Lazy<AppRepository>
    @Inject lateinit var scraperRepository: Lazy<ScraperRepository>

    override fun onCreate() {
        super.onCreate()
        // the database and the sources are opened once automatic updates are on
        appCoroutineScope.launch {
            // first returns the first value above 0, which the StateFlow may already hold; with
            // the default 0 the coroutine stays suspended and nothing below runs.
            appPreferences.LIBRARY_AUTO_UPDATE_INTERVAL_HOURS.flow.first { it > 0 }
            LibraryUpdater(appRepository.get(), scraperRepository.get()).runAutoUpdates(appPreferences)
        }
    }
}
