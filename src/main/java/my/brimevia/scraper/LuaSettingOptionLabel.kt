/*
 * Renders one Lua setting option's label as a callable that takes a Composer and a changed mask.
 * When classId is 0 it draws the boxed, centered label, and for any other classId it draws the
 * plain label. In both forms a selected option is semibold in the accent color. invoke either
 * skips the group or picks one of the two lambdas and runs it with the same composer and changed
 * mask.
 */
package my.brimevia.scraper

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import my.brimevia.coreui.theme.colorAccent

class LuaSettingOptionLabel(
    private val option: LuaSettingOption,
    private val selected: Boolean,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {

    // Option label centered in a full-width padded box
    private val boxedLabel: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth(1.0f).padding(horizontal = 12.dp, vertical = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            val label = option.label
            val bodyMedium = MaterialTheme.typography.bodyMedium
            val weight = if (selected) FontWeight.SemiBold else FontWeight.Normal
            // An unselected boxed label uses onSurfaceVariant, while the plain label below uses
            // onSurface.
            val color = if (selected) colorAccent() else MaterialTheme.colorScheme.onSurfaceVariant
            Text(
                text = label,
                color = color,
                fontWeight = weight,
                style = bodyMedium,
            )
        }
    }

    // Plain option label with the default text style
    private val plainLabel: @Composable () -> Unit = {
        val label = option.label
        val weight = if (selected) FontWeight.SemiBold else FontWeight.Normal
        val color = if (selected) colorAccent() else MaterialTheme.colorScheme.onSurface
        Text(
            text = label,
            color = color,
            fontWeight = weight,
        )
    }

    override fun invoke(composer: Composer, changed: Int) {
        // This skips only when the low two bits of changed equal 2 and the composer allows
        // skipping, so the earlier output is kept. For example, changed = 6 gives 6 and 3 = 2.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Composable lambdas are compiled to (Composer, Int) -> Unit
            @Suppress("UNCHECKED_CAST")
            val content = (if (classId == 0) boxedLabel else plainLabel) as (Composer, Int) -> Unit
            // The caller's composer and changed mask are passed through unchanged, so the chosen
            // lambda composes inside the caller's group.
            content(composer, changed)
        }
    }
}
