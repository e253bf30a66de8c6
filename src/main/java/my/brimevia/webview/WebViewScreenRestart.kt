/*
 * Calls WebViewScreen again with the nine values captured at construction, in constructor order,
 * plus the Composer handed to invoke.
 */
package my.brimevia.webview

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composer
import my.brimevia.coreui.components.RecomposeFlags.updateChangedFlags

/** Recomposes [WebViewScreen] with the captured arguments. */
class WebViewScreenRestart(
    val url: String, val isReady: Boolean, val onBackClicked: () -> Unit,
    val onNavigateToUrl: (String) -> Unit, val webViewFactory: (Context) -> View,
    val onDoneClicked: () -> Unit, val onCopyUrlClicked: () -> Unit,
    val onReloadClicked: () -> Unit, val onClearCookiesClicked: () -> Unit,
    val changed: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Flags are rebuilt from the captured changed value with bit 0 set and run through
     * updateChangedFlags, so every call passes the same flags.
     */
    override operator fun invoke(composer: Composer, changedFlags: Int) {
        WebViewScreen(url,
            isReady, onBackClicked, onNavigateToUrl,
            webViewFactory, onDoneClicked,
            onCopyUrlClicked, onReloadClicked,
            onClearCookiesClicked, composer, updateChangedFlags(changed or 1))
    }
}
