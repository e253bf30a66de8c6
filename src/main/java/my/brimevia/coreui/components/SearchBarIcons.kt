package my.brimevia.coreui.components

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Bodies that [TopAppBarSearchComposableLambda] calls from Java: material3's Icon and Text take
 * inline-class parameters, so their JVM names cannot be written in Java.
 */
@Composable
fun SearchBarIcon(icon: ImageVector, colorScheme: ColorScheme?) {
    // A null scheme leaves Icon's default tint; with one, the icon takes onSurface. There is no
    // content description, so screen readers skip it.
    if (colorScheme == null) Icon(icon, null) else Icon(icon, null, tint = colorScheme.onSurface)
}

@Composable
fun SearchBarText(text: String) {
    Text(text)
}
