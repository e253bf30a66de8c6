package my.brimevia.coreui.theme

import androidx.annotation.StringRes
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import my.novela.R

/**
 * The themes a user can pick, each with its displayed name.
 */
enum class Themes(@StringRes val nameId: Int) {
    LIGHT(R.string.theme_light),
    DARK(R.string.theme_dark),
}

/**
 * One accent is the primary colour of both the light and the dark scheme.
 */
private val accent = Color(0xFF2E7D6B)

@Composable
fun colorAccent(): Color = accent

/**
 * The app theme; without a [theme] it follows the system's dark mode.
 */
@Composable
fun Theme(theme: Themes? = null, content: @Composable () -> Unit) {
    // An explicit theme wins; with null, the system's dark-mode setting picks DARK or LIGHT.
    val dark = (theme ?: if (isSystemInDarkTheme()) Themes.DARK else Themes.LIGHT) == Themes.DARK
    MaterialTheme(
        colorScheme = if (dark) darkColorScheme(primary = accent) else lightColorScheme(primary = accent),
        content = content,
    )
}
