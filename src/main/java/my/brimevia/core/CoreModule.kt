package my.brimevia.core

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.core.appPreferences.AppPreferences_Factory

/**
 * Scope for work that outlives a screen; a failing child does not cancel the others.
 */
class AppCoroutineScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Default)

/**
 * App-wide objects. Each is built through the hand-written factory beside its class; the methods
 * that Dagger reads carry other names than `provideAppCoroutineScope`, so that Dagger does not
 * generate a second `CoreModule_Companion_ProvideAppCoroutineScopeFactory`.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class CoreModule {
    companion object {
        fun provideAppCoroutineScope(): AppCoroutineScope = AppCoroutineScope()

        @Provides
        @Singleton
        fun appCoroutineScope(): AppCoroutineScope = CoreModule_Companion_ProvideAppCoroutineScopeFactory.create().get()!!

        /**
         * Provider wraps the application context for the factory. The !! throws if the factory
         * ever gives null.
         */
        @Provides
        @Singleton
        fun appPreferences(@ApplicationContext context: Context): AppPreferences =
            AppPreferences_Factory.create(Provider { context }).get()!!

        @Provides
        @Singleton
        fun toastyToast(@ApplicationContext context: Context): ToastyToast =
            ToastyToast_Factory.create(Provider { context }).get()!!

        @Provides
        @Singleton
        fun appFileResolver(@ApplicationContext context: Context): AppFileResolver =
            AppFileResolver_Factory.create(Provider { context }).get()!!
    }
}
