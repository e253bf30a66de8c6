/*
 * Loads an image through Coil's AsyncImage inside a restart group opened by hand. The model first
 * passes through a derived state built by ImageViewFallbackLambda, and the value it yields picks
 * the request. An Int goes to ImageViewResourceRequestLambda, and anything else goes to
 * ImageViewBuildRequestLambda. The request is rebuilt only when that value, the fade time, the
 * cache flag or the context changes.
 */
package my.brimevia.coreui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * An image loaded by Coil from [imageModel] (URL, file, resource id, ...). A blank or null model
 * shows the drawable [error] instead, and so does a model while it loads or when it fails. Restarted through
 * [ImageViewComposableLambda].
 */
fun ImageView(
    imageModel: Any?,
    modifier: Modifier,
    error: Int,
    contentDescription: String?,
    contentScale: ContentScale,
    fadeInDurationMillis: Int,
    colorFilter: BlendModeColorFilter?,
    useCache: Boolean,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    composer.startRestartGroup(-1754925245)
    // The context is kept in a state object so the request lambdas can read it. An error of 0
    // means no drawable, so the placeholder and error painters are then left null.
    val content: @Composable () -> Unit = {
        val context = LocalContext.current
        val contextState = remember(context) { mutableStateOf(context) }
        val dataState = remember(imageModel, error) { derivedStateOf(ImageViewFallbackLambda(error, 0, imageModel) as () -> Any) }
        val data = dataState.value
        val request = remember(data, fadeInDurationMillis, useCache, context) {
            (if (data is Int) ImageViewResourceRequestLambda(data, fadeInDurationMillis, contextState)
            else ImageViewBuildRequestLambda(fadeInDurationMillis, contextState, dataState, useCache)).invoke() as ImageRequest
        }
        AsyncImage(
            model = request,
            contentDescription = contentDescription,
            modifier = modifier,
            placeholder = if (error != 0) painterResource(error) else null,
            error = if (error != 0) painterResource(error) else null,
            contentScale = contentScale,
            colorFilter = colorFilter,
        )
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // The restart lambda carrying every argument is registered only when the body read state.
    composer.endRestartGroup()?.updateScope(
        ImageViewComposableLambda(imageModel, modifier, error, contentDescription, contentScale, fadeInDurationMillis, colorFilter, useCache, changed, default) as (Composer, Int) -> Unit
    )
}
