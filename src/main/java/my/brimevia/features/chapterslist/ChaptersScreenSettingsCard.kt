/*
 * Renders reader style controls into a column: sliders for text size, line height and paragraph
 * spacing, a font picker, theme chips and a scrollable row of color scheme chips. The card is
 * built with the current StyleSettingsData and one callback per setting, and `invoke` emits the
 * controls into the caller's ColumnScope. The sliders keep their own local state, seeded once from
 * `data`, and send every change to their callback. The font, theme and color scheme controls read
 * `data` directly and only report a pick, so they change on screen only once the caller updates
 * `data`.
 */
package my.brimevia.features.chapterslist

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import my.novela.R
import my.brimevia.coreui.components.MySlider
import my.brimevia.coreui.theme.Themes
import my.brimevia.features.reader.tools.FontsLoader
import my.brimevia.features.reader.ui.ReaderColorScheme
import my.brimevia.features.reader.ui.ReaderScreenState.Settings.StyleSettingsData

/**
 * `data` provides the starting values for the sliders and the current selection for the font,
 * theme and color scheme controls; each callback receives the raw value the user picked.
 */
class ChaptersScreenSettingsCard(
    private val onTextSizeChange: Function1<Float, Unit>,
    private val onLineHeightChange: Function1<Float, Unit>,
    private val onParagraphSpacingChange: Function1<Float, Unit>,
    private val data: StyleSettingsData,
    private val onColorSchemeChange: Function1<ReaderColorScheme, Unit>,
    private val context: Context,
    private val onTextFontChange: Function1<String, Unit>,
    private val onThemeChange: Function1<Themes, Unit>,
) {
    /**
     * As a member extension on ColumnScope, this can only be called where both the card and a
     * ColumnScope are receivers. The opt-in covers FlowRow, which is marked experimental.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun ColumnScope.invoke() {
        // font size
        var textSize by remember { mutableFloatStateOf(data.textSize.value.toFloat()) }
        // The slider value is remembered without a key, so it is read from `data.textSize` only on
        // first composition, and later outside changes to that field do not move the thumb. Each
        // drag step updates the local state first, so the thumb follows the finger, then forwards
        // the value. The label uses two decimals in the default locale, so 14 shows as "14.00", or
        // "14,00" where the comma is the decimal separator.
        MySlider(
            value = textSize,
            valueRange = 8.0f..32f,
            onValueChange = {
                textSize = it
                onTextSizeChange(it)
            },
            label = stringResource(R.string.text_size) +
                    ": " +
                    "%.2f".format(textSize),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
        )

        // line height
        var lineHeight by remember { mutableFloatStateOf(data.lineHeight.value.toFloat()) }
        // Works the same way as the text size slider but over 1.0 to 2.5. For example, 1.5 is
        // labelled "1.50".
        MySlider(
            value = lineHeight,
            valueRange = 1.0f..2.5f,
            onValueChange = {
                lineHeight = it
                onLineHeightChange(it)
            },
            label = stringResource(R.string.line_height) +
                    ": " +
                    "%.2f".format(lineHeight),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
        )

        // paragraph spacing
        var paragraphSpacing by remember { mutableFloatStateOf(data.paragraphSpacing.value.toFloat()) }
        // The range is 0 to 40. The label rounds to a whole number and adds " dp", so 12.6 is
        // shown as "13 dp", while the callback still gets the unrounded 12.6.
        MySlider(
            value = paragraphSpacing,
            valueRange = 0.0f..40f,
            onValueChange = {
                paragraphSpacing = it
                onParagraphSpacingChange(it)
            },
            label = stringResource(R.string.paragraph_spacing) +
                    ": " +
                    "%.0f dp".format(paragraphSpacing),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
        )

        // font family
        Box(
            content = {
                var expanded by rememberSaveable { mutableStateOf(false) }
                val fontsLoader = remember(context) { FontsLoader(context) }
                var dropDownWidth by remember { mutableStateOf(Size.Zero) }
                Surface(
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = .5f),
                    shape = RoundedCornerShape(8.dp),
                    content = {
                        Text(
                            text = data.textFont.value,
                            fontFamily = fontsLoader.getFontFamily(data.textFont.value),
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        )
                    },
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .fillMaxWidth()
                        .clickable {
                            // `expanded` is kept with rememberSaveable, so an open font menu stays
                            // open across configuration changes. The field toggles the menu, and
                            // dismissing the menu sets it back to false.
                            expanded = !expanded
                        }
                        .onGloballyPositioned {
                            // Stores the field's measured width in pixels, and the height is
                            // unused. The DropdownMenu converts this width to dp with LocalDensity
                            // so the menu matches the field. Before the first layout the width is
                            // zero.
                            dropDownWidth = Size(it.size.width.toFloat(), 0f)
                        },
                )
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                    offset = DpOffset(0.dp, 10.dp),
                    modifier = Modifier
                        .heightIn(max = 300.dp)
                        .width(LocalDensity.current.run { dropDownWidth.width.toDp() }),
                    content = {
                        FontsLoader.availableFonts.forEach { font ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = font,
                                        fontFamily = fontsLoader.getFontFamily(font),
                                    )
                                },
                                onClick = { onTextFontChange(font) },
                            )
                        }
                    },
                )
            },
        )

        // theme
        Row(
            content = {
                Icon(
                    imageVector = Icons.Filled.ColorLens,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = stringResource(R.string.theme),
                    style = MaterialTheme.typography.labelMedium,
                )
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        )

        // Shows one chip per Themes entry, in declaration order, and wraps them onto new lines
        // when they don't fit the width. A chip is selected only when it equals
        // `data.currentTheme.value`, so a tap shows as selected only after the caller updates that
        // value.
        FlowRow(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 2.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            content = {
                Themes.entries.forEach { theme ->
                    FilterChip(
                        selected = data.currentTheme.value == theme,
                        onClick = { onThemeChange(theme) },
                        label = { Text(text = stringResource(theme.nameId)) },
                    )
                }
            },
        )
        // The padding-only modifier gives this Spacer a 4dp height, which separates the theme
        // chips from the color scheme label.
        Spacer(Modifier.padding(PaddingValues(top = 4.dp, start = 0.dp, end = 0.dp, bottom = 0.dp)))

        // Uses the same inset and label style as the other section headings, so it lines up with
        // them.
        Text(
            text = "Цветовая схема",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
        // Unlike the wrapping theme chips, the color scheme chips scroll horizontally, and only
        // the visible ones are composed. Each chip shows the enum constant's name. The 12dp
        // content padding lines up the first and last chips with the other controls while still
        // letting chips scroll out to the edges.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            content = {
                items(ReaderColorScheme.entries) { scheme ->
                    FilterChip(
                        selected = data.colorScheme.value == scheme,
                        onClick = { onColorSchemeChange(scheme) },
                        label = { Text(text = scheme.name) },
                    )
                }
            },
        )

        // Adds 4dp of space below the color scheme row at the end of the card.
        Spacer(Modifier.padding(PaddingValues(bottom = 4.dp)))
    }
}
