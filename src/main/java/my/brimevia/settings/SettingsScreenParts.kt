/*
 * Provides the composable pieces of the settings screen: the top bar and title, the add-rule
 * button content, faded placeholder texts for input and search fields, and small action icons.
 * Each piece is a composable getter that returns a lambda, so strings and theme colours are read
 * only when a caller composes that lambda in a slot. Only the edit icon keeps state: its vector is
 * built once and stored in the object's field, and every later use shares it.
 */
package my.brimevia.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import my.novela.R

/**
 * The opt-in is needed because TopAppBar and topAppBarColors are marked with
 * ExperimentalMaterial3Api in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object SettingsScreenParts {

    // Filled.Edit vector, built on first use
    private var editIconCache: ImageVector? = null

    /**
     * Only the container colour is overridden, with the theme's surface colour; the other bar
     * colours keep the topAppBarColors defaults.
     */
    val settingsTopAppBar: @Composable () -> Unit
        @Composable get() = {
        TopAppBar(
            title = { title() },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        )
    }

    /**
     * headlineMedium sets the size. No colour is passed, so the text takes the content colour
     * provided by the surrounding TopAppBar.
     */
    val title: @Composable () -> Unit
        @Composable get() = {
        Text(
            text = stringResource(R.string.title_settings),
            style = MaterialTheme.typography.headlineMedium
        )
    }

    /**
     * The 10 by 5 dp padding sits on this Row, so any clickable surface that hosts this content
     * gets its inset from here.
     */
    val addNewRuleButtonContent: @Composable () -> Unit
        @Composable get() = {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // The icon has no content description, so accessibility services read only the label
            // beside it.
            Icon(Icons.Default.Add, null, modifier = Modifier.size(14.dp))
            Text(
                text = stringResource(R.string.add_new_rule),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }

    /**
     * It has the same 14 dp size and onSurfaceVariant tint as arrowUpwardIcon, so the two differ
     * only in direction.
     */
    val arrowDownwardIcon: @Composable () -> Unit
        @Composable get() = {
        Icon(
            Icons.Default.ArrowDownward, null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Draws nothing. It fills a composable slot that needs a lambda but should show no content.
     */
    val empty: @Composable () -> Unit
        @Composable get() = {}

    /**
     * Placeholder at 40 percent alpha of onSurfaceVariant, like the replacement and description
     * hints; the search hint uses 50 percent.
     */
    val enterRegexPatternText: @Composable () -> Unit
        @Composable get() = {
        Text(
            text = stringResource(R.string.enter_regex_pattern),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
            style = MaterialTheme.typography.bodySmall
        )
    }

    val enterReplacementTextText: @Composable () -> Unit
        @Composable get() = {
        Text(
            text = stringResource(R.string.enter_replacement_text),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
            style = MaterialTheme.typography.bodySmall
        )
    }

    val descriptionHintText: @Composable () -> Unit
        @Composable get() = {
        Text(
            text = stringResource(R.string.description_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
            style = MaterialTheme.typography.bodySmall
        )
    }

    val searchPatternsHintText: @Composable () -> Unit
        @Composable get() = {
        Text(
            text = stringResource(R.string.search_patterns_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * At 16 dp with primary tint, this icon is larger than the 14 dp action icons in this object.
     */
    val searchIcon: @Composable () -> Unit
        @Composable get() = {
        Icon(
            Icons.Default.Search, null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * Uses the default text style with a full onSurface colour instead of a faded hint colour.
     */
    val deleteRuleText: @Composable () -> Unit
        @Composable get() = {
        Text(
            text = stringResource(R.string.delete_rule),
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * On the first call the cache is null, so the builder runs and also() stores the built vector.
     * Later calls take the cached vector and skip building. The 24 by 24 viewport matches the 24
     * dp default size, so path coordinates map straight to dp before Icon scales the vector down
     * to 14 dp.
     */
    val editIcon: @Composable () -> Unit
        @Composable get() = {
        val icon = editIconCache ?: ImageVector.Builder(
            name = "Filled.Edit",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            // The black fill is only a base, because Icon applies the onSurfaceVariant tint. There
            // are two closed subpaths: first the slanted body reaching toward the lower left, then
            // the rounded cap near the upper right.
            path(fill = SolidColor(Color.Black)) {
                moveTo(3f, 17.25f)
                verticalLineTo(21f)
                horizontalLineToRelative(3.75f)
                lineTo(17.81f, 9.94f)
                lineToRelative(-3.75f, -3.75f)
                lineTo(3f, 17.25f)
                close()
                moveTo(20.71f, 7.04f)
                curveToRelative(.39f, -.39f, .39f, -1.02f, 0f, -1.41f)
                lineToRelative(-2.34f, -2.34f)
                curveToRelative(-.39f, -.39f, -1.02f, -.39f, -1.41f, 0f)
                lineToRelative(-1.83f, 1.83f)
                lineToRelative(3.75f, 3.75f)
                lineToRelative(1.83f, -1.83f)
                close()
            }
        }.build().also { editIconCache = it }

        Icon(
            icon, null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Uses the theme's error colour, unlike the neutral onSurfaceVariant of the move and edit
     * icons.
     */
    val deleteIcon: @Composable () -> Unit
        @Composable get() = {
        Icon(
            Icons.Default.Delete, null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.error
        )
    }

    val arrowUpwardIcon: @Composable () -> Unit
        @Composable get() = {
        Icon(
            Icons.Default.ArrowUpward, null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
