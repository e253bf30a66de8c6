/*
 * Builds AppFileResolver objects for Dagger: get reads a Context from the wrapped provider on
 * every call and passes it to newInstance, so each call yields a new resolver and this factory
 * caches nothing.
 */
package my.brimevia.core;

import android.content.Context;

import dagger.internal.Provider;

public final class AppFileResolver_Factory implements Provider {
    private final javax.inject.Provider contextProvider;

    public AppFileResolver_Factory(javax.inject.Provider provider) {
        this.contextProvider = provider;
    }

    public static AppFileResolver_Factory create(javax.inject.Provider provider) {
        return new AppFileResolver_Factory(provider);
    }

    public static AppFileResolver newInstance(Context context) {
        return new AppFileResolver(context);
    }

    @Override
    public AppFileResolver get() {
        return newInstance((Context) this.contextProvider.get());
    }
}
