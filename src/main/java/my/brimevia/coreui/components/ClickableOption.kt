/*
 * Draws a settings row inside a restart group opened by hand: a clickable column with the label,
 * then the value and description lines when present. It registers a ClickableOptionLambda holding
 * the arguments, so the row can be redrawn alone.
 */
package my.brimevia.coreui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import my.brimevia.coreui.theme.colorAccent

/**
 * A settings row: [label], its current [value] and an optional [description]; a selected row is
 * drawn in the accent colour. Restarted through [ClickableOptionLambda].
 */
fun ClickableOption(
    label: String,
    value: String,
    onClick: () -> Unit,
    modifier: Modifier,
    description: String?,
    selected: Boolean,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    composer.startRestartGroup(-1421436581)
    val content: @Composable () -> Unit = {
        Column(modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
            Text(label, color = if (selected) colorAccent() else MaterialTheme.colorScheme.onSurface)
            // An empty value adds no line, so a row with only a label stays one line high.
            if (value.isNotEmpty()) {
                Text(value, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // A null description is left out; an empty one still adds an empty line.
            if (description != null) {
                Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // The restart lambda is set only when endRestartGroup returns a scope, that is, when the body
    // read state.
    composer.endRestartGroup()?.updateScope(ClickableOptionLambda(label, value, onClick, modifier, description, selected, changed, default) as (Composer, Int) -> Unit)
}
