/*
 * Holds the two slot lambdas an icon load shows in place of the image: a small centred spinner
 * while loading, and a centred settings icon after a failure.
 */
package my.brimevia.extensions

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.skydoves.landscapist.glide.GlideImageState

/**
 * The icon slots of an extension row: a spinner while the icon loads, the settings icon when it
 * fails.
 */
internal object `ComposableSingletons$ExtensionsScreenKt` {
    /**
     * Runs in a BoxScope, which is what lets align centre the 16 dp spinner.
     */
    val lambda_10: @Composable BoxScope.(GlideImageState.Loading) -> Unit = {
        CircularProgressIndicator(Modifier.size(16.dp).align(Alignment.Center), strokeWidth = 2.dp)
    }

    /**
     * The icon has no content description, so accessibility services pass over it.
     */
    val lambda_11: @Composable BoxScope.(GlideImageState.Failure) -> Unit = {
        Icon(Icons.Filled.Settings, null, Modifier.size(16.dp).align(Alignment.Center))
    }
}
