/*
 * Stacks a medium-style label over a Material3 Slider in a Column that takes the caller's
 * modifier.
 */
package my.brimevia.coreui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A slider with its [label] above it.
 */
@Composable
fun MySlider(
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    onValueChange: (Float) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
) {
    Column(modifier) {
        Text(label, style = MaterialTheme.typography.labelMedium)
        // The slider keeps no value of its own: it always shows the `value` it is given, so the
        // caller must feed each value from onValueChange back in, or the thumb will not move.
        Slider(value = value, onValueChange = onValueChange, valueRange = valueRange)
    }
}
