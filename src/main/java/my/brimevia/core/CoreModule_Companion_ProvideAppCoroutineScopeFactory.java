/*
 * Supplies the AppCoroutineScope made by CoreModule.Companion through one shared factory object;
 * get and the static provideAppCoroutineScope both call the companion method and reject a null
 * result.
 */
package my.brimevia.core;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreModule_Companion_ProvideAppCoroutineScopeFactory implements Provider {

    /**
     * Holds the single factory object, which the JVM creates only when create first touches this
     * holder class.
     */
    public static final class InstanceHolder {
        private static final CoreModule_Companion_ProvideAppCoroutineScopeFactory INSTANCE = new CoreModule_Companion_ProvideAppCoroutineScopeFactory();

        private InstanceHolder() {
        }
    }

    @Override
    public AppCoroutineScope get() {
        return provideAppCoroutineScope();
    }

    public static CoreModule_Companion_ProvideAppCoroutineScopeFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static AppCoroutineScope provideAppCoroutineScope() {
        AppCoroutineScope provideAppCoroutineScope = CoreModule.Companion.provideAppCoroutineScope();
        Preconditions.checkNotNullFromProvides(provideAppCoroutineScope);
        return provideAppCoroutineScope;
    }
}
