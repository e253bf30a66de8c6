/*
 * Wraps AnimatedContent so that callers pass only the state and the content drawn for it.
 */
package my.brimevia.coreui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import my.brimevia.extensions.SharedMapping
import androidx.compose.runtime.Composable

/**
 * Cross-fades from one [targetState]'s content to the next.
 */
@Composable
fun <S> AnimatedTransition(targetState: S, content: @Composable (S) -> Unit) {
    // The transform is whatever SharedMapping(13) returns for this transition scope, cast to
    // ContentTransform.
    AnimatedContent(targetState = targetState, transitionSpec = { SharedMapping(13)(this) as ContentTransform }, label = "") {
        content(it)
    }
}
