/*
 * Creates a ToastyToast for Dagger by reading a Context from the wrapped provider each time get
 * runs; newInstance is the static path for a caller that already has a Context.
 */
package my.brimevia.core;

import android.content.Context;

import dagger.internal.Provider;

public final class ToastyToast_Factory implements Provider {
    private final javax.inject.Provider contextProvider;

    public ToastyToast_Factory(javax.inject.Provider provider) {
        this.contextProvider = provider;
    }

    public static ToastyToast_Factory create(javax.inject.Provider provider) {
        return new ToastyToast_Factory(provider);
    }

    public static ToastyToast newInstance(Context context) {
        return new ToastyToast(context);
    }

    @Override
    public ToastyToast get() {
        return newInstance((Context) this.contextProvider.get());
    }
}
