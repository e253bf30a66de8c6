/*
 * Produces AppPreferences objects for Dagger: create wraps a Context provider, and each get call
 * fetches the Context and builds a new AppPreferences through newInstance, so this factory never
 * reuses an instance.
 */
package my.brimevia.core.appPreferences;

import android.content.Context;

import dagger.internal.Provider;

public final class AppPreferences_Factory implements Provider {
    private final javax.inject.Provider contextProvider;

    public AppPreferences_Factory(javax.inject.Provider provider) {
        this.contextProvider = provider;
    }

    public static AppPreferences_Factory create(javax.inject.Provider provider) {
        return new AppPreferences_Factory(provider);
    }

    public static AppPreferences newInstance(Context context) {
        return new AppPreferences(context);
    }

    @Override
    public AppPreferences get() {
        return newInstance((Context) this.contextProvider.get());
    }
}
