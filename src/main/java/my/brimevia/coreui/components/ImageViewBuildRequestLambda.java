/*
 * Builds a Coil ImageRequest from the current context and data states each time it is invoked, so
 * the request reflects what those states hold at that moment. The crossfade and caching settings
 * come from fixed constructor values.
 */
package my.brimevia.coreui.components;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import coil.request.CachePolicy;
import coil.request.ImageRequest;
import coil.transition.CrossfadeTransition;
import coil.transition.Transition;

import kotlin.jvm.functions.Function0;

public final class ImageViewBuildRequestLambda implements Function0 {
    public final int crossfadeDuration;
    public final MutableState contextState;
    public final State dataState;
    public final boolean cacheEnabled;

    public ImageViewBuildRequestLambda(int crossfadeDuration, MutableState contextState, State dataState, boolean cacheEnabled) {
        this.crossfadeDuration = crossfadeDuration;
        this.contextState = contextState;
        this.dataState = dataState;
        this.cacheEnabled = cacheEnabled;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
            ImageRequest.Builder builder = new ImageRequest.Builder((Context) this.contextState.getValue());
            builder.data(this.dataState.getValue());
            int i = this.crossfadeDuration;
            // A positive duration gives a crossfade of that many milliseconds, so 300 gives a 300
            // ms fade; 0 or less turns transitions off.
            builder.transitionFactory(i > 0 ? new CrossfadeTransition.Factory(i) : Transition.Factory.NONE);
            // When false, no cache policy is set and Coil's defaults stay in force.
            if (this.cacheEnabled) {
                builder.diskCachePolicy(CachePolicy.ENABLED);
                builder.memoryCachePolicy(CachePolicy.ENABLED);
            }
            return builder.build();
    }
}
