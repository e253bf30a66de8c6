/*
 * Builds a Coil request for a single resource id, using the context held in a Compose state that
 * is read when invoke runs; unlike the data-driven request, it sets no cache policy.
 */
package my.brimevia.coreui.components;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import coil.request.ImageRequest;
import coil.transition.CrossfadeTransition;
import coil.transition.Transition;

import kotlin.jvm.functions.Function0;

public final class ImageViewResourceRequestLambda implements Function0 {
    public final int $crossfadeDuration;
    public final MutableState $this_produceState;
    public final int $resourceId;

    public ImageViewResourceRequestLambda(int resourceId, int crossfadeDuration, MutableState contextState) {
        this.$resourceId = resourceId;
        this.$crossfadeDuration = crossfadeDuration;
        this.$this_produceState = contextState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
            ImageRequest.Builder builder = new ImageRequest.Builder((Context) this.$this_produceState.getValue());
            // The id is boxed to Integer so Coil treats the data as an Android resource id.
            builder.data(Integer.valueOf(this.$resourceId));
            int i = this.$crossfadeDuration;
            // A duration above zero crossfades for that many milliseconds; zero or a negative
            // value turns the transition off.
            builder.transitionFactory(i > 0 ? new CrossfadeTransition.Factory(i) : Transition.Factory.NONE);
            return builder.build();
    }
}
