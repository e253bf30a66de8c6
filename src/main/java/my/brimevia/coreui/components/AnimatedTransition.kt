package my.brimevia.coreui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable

/**
 * Cross-fades from one [targetState]'s content to the next.
 */
@Composable
fun <S> AnimatedTransition(targetState: S, content: @Composable (S) -> Unit) {
    AnimatedContent(targetState = targetState, transitionSpec = { fadeIn() togetherWith fadeOut() }, label = "") {
        content(it)
    }
}
