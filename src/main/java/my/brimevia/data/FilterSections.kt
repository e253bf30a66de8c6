/*
 * Draws the controls for a source's search filters, one section for each LuaFilter kind: sort
 * chips with a direction, a dropdown select, checkbox rows, tri-state chips, a switch and a text
 * field. Most sections come in pairs: a @Composable entry point calls a restart form with
 * currentComposer and changed flags of 0. That restart form opens a restart group, runs its body
 * lambda in that composer, and registers a shared restart object to run itself again with the same
 * arguments. No section keeps the chosen values. They come from the caller, changes go back
 * through callbacks, and the checkbox and tri-state entry points turn a whole new set or map into
 * one onChange call per changed option.
 */
package my.brimevia.data

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.TextButton
import my.brimevia.webview.SharedClickHandler
import my.brimevia.sourceexplorer.TriStateValue
import my.brimevia.webview.SharedScreenRestart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import my.brimevia.scraper.LuaFilter
import my.brimevia.extensions.SharedControlRestart

/**
 * A heading in titleSmall. The sort, select, checkbox, tri-state and switch sections use it, while
 * the text section puts its label inside the field.
 */
@Composable
private fun SectionLabel(label: String) {
    Text(label, style = MaterialTheme.typography.titleSmall)
}

/** A sort: one option chosen, and the direction; the chosen option shows an arrow. */
@Composable
fun SortSection(
    filter: LuaFilter.Sort,
    selectedValue: String,
    isAscending: Boolean,
    onValueChange: (String) -> Unit,
    onAscendingChange: (Boolean) -> Unit,
) = SortSection(filter, selectedValue, isAscending, onValueChange, onAscendingChange, currentComposer, 0)

/** [SortSection] in the restart form that [SharedControlRestart] mode 2 re-invokes. */
@OptIn(ExperimentalLayoutApi::class)
@JvmName("SortSectionRestart")
fun SortSection(
    filter: LuaFilter.Sort, selectedValue: String, isAscending: Boolean, onValueChange: (String) -> Unit, onAscendingChange: (Boolean) -> Unit,
    composer: Composer, changed: Int,
) {
    // Opens the restart group; the lambda registered when it closes re-runs this form when state
    // read inside it changes.
    composer.startRestartGroup(1408113394)
    // The body is a composable lambda; casting it to a function of (Composer, Int) runs it at once
    // in this composer, with 0 as its changed flags.
    val content: @Composable () -> Unit = {
        SectionLabel(filter.label)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Tapping the selected chip only flips the direction, while tapping any other chip
            // selects it and keeps the current direction: with "date" ascending, tapping "date"
            // calls onAscendingChange(false) and tapping "name" calls onValueChange("name").
            filter.options.forEach { option ->
                val selected = option.value == selectedValue
                // Only the selected chip gets a trailing arrow, pointing up for ascending and down
                // for descending.
                FilterChip(
                    selected = selected,
                    onClick = { if (selected) onAscendingChange(!isAscending) else onValueChange(option.value) },
                    label = { Text(option.label) },
                    trailingIcon = if (selected) {
                        { Icon(if (isAscending) Icons.Filled.ArrowUpward else Icons.Filled.ArrowDownward, null) }
                    } else null,
                )
            }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // The restart passes the same arguments to SharedControlRestart mode 2 under that class's own
    // parameter names: selectedValue goes in as label and isAscending as enabled. Both sides must
    // keep these pairings.
    composer.endRestartGroup()?.updateScope { c, _ ->
        SharedControlRestart(
            2, sort = filter, label = selectedValue, enabled = isAscending, onSortChange = onValueChange, onSortOrder = onAscendingChange, changedFlags = changed,
        ).invoke(c, 0)
    }
}

/** One option of a list, picked from a menu. */
@Composable
fun SelectSection(filter: LuaFilter.Select, selectedValue: String, onChange: (String) -> Unit) =
    SelectSection(filter, selectedValue, onChange as Function1<*, *>, currentComposer, 0)

/** [SelectSection] in the restart form that [SharedScreenRestart] kind 11 re-invokes; a picked option closes the menu ([SharedClickHandler] kind 6). */
@JvmName("SelectSectionRestart")
fun SelectSection(filter: LuaFilter.Select, selectedValue: String, onChange: Function1<*, *>, composer: Composer, changed: Int) {
    // Opens the restart group for the select section; it is closed after the body has run.
    composer.startRestartGroup(-1380916424)
    // The open/closed flag of the menu is remembered inside this group. It starts closed and
    // survives recompositions.
    val content: @Composable () -> Unit = {
        val expanded = remember { mutableStateOf(false) }
        SectionLabel(filter.label)
        Box {
            // The button shows the label of the option whose value equals selectedValue, or the
            // raw value if no option matches: with option ("new", "Newest"), "new" shows "Newest"
            // and "xyz" shows "xyz".
            TextButton({ expanded.value = true }) { Text(filter.options.firstOrNull { it.value == selectedValue }?.label ?: selectedValue) }
            // Dismissing the menu, for example by tapping outside it, only closes it and reports
            // no change.
            DropdownMenu(expanded.value, { expanded.value = false }) {
                // Each item's click handler gets the whole option, not just its value, along with
                // the untyped onChange and the expanded state.
                filter.options.forEach { DropdownMenuItem({ Text(it.label) }, SharedClickHandler(onChange, it, expanded, 6)) }
            }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // The restart keeps the select's arguments and tags them with kind 11.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(filter, selectedValue, onChange, changed, 11))
}

/** Options that are checked or not; a single-select group unchecks the others. */
@Composable
fun CheckboxSection(filter: LuaFilter.CheckboxGroup, checked: Set<String>, onChange: (String, Boolean) -> Unit) =
    CheckboxSection(filter, checked, { now: Set<String> ->
        (checked - now).forEach { onChange(it, false) }
        (now - checked).forEach { onChange(it, true) }
    }, currentComposer, 0)

/** [CheckboxSection] in the restart form of [SharedScreenRestart] kind 8: [onChange] gets the checked set. */
@JvmName("CheckboxSectionRestart")
fun CheckboxSection(filter: LuaFilter.CheckboxGroup, checked: Set<*>, onChange: Function1<*, *>, composer: Composer, changed: Int) {
    // Opens the restart group for the checkbox section.
    composer.startRestartGroup(1939785102)
    // The restart form takes an erased Set<*> and Function1<*, *>. These casts restore the String
    // set and the set callback that the entry point builds.
    @Suppress("UNCHECKED_CAST")
    val values = checked as Set<String>
    @Suppress("UNCHECKED_CAST")
    val change = onChange as (Set<String>) -> Unit
    val content: @Composable () -> Unit = {
        SectionLabel(filter.label)
        Column {
            // One row per option, checked exactly when its value is in the current set.
            filter.options.forEach { option ->
                val isChecked = option.value in values
                // A checked option is removed, and an unchecked one is added in multiselect mode
                // or replaces the whole set otherwise. With {a} in single-select mode, tapping b
                // gives {b}, and the entry point then calls onChange(a, false) and onChange(b,
                // true). Tapping the checked a gives an empty set.
                val toggle = { change(if (isChecked) values - option.value else if (filter.multiselect) values + option.value else setOf(option.value)) }
                // The whole row is clickable and runs the same toggle as the box.
                Row(Modifier.fillMaxWidth().clickable(onClick = toggle), verticalAlignment = Alignment.CenterVertically) {
                    // The new Boolean that Checkbox reports is ignored; the toggle decides from
                    // isChecked.
                    Checkbox(isChecked, { toggle() })
                    Text(option.label)
                }
            }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // The restart gets the checked argument as it was passed in, not the cast copy, tagged with
    // kind 8.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(filter, checked, onChange, changed, 8))
}

/** Options that are included (true), excluded (false) or neither; a tap goes to the next state. */
@Composable
fun TriStateSection(filter: LuaFilter.TriState, states: Map<String, Boolean>, onChange: (String, Boolean?) -> Unit) =
    TriStateSection(filter, states, { now: Map<String, Boolean> ->
        (states.keys + now.keys).filter { states[it] != now[it] }.forEach { onChange(it, now[it]) }
    }, currentComposer, 0)

/** [TriStateSection] in the restart form of [SharedScreenRestart] kind 9: [onChange] gets all the states. */
@OptIn(ExperimentalLayoutApi::class)
@JvmName("TriStateSectionRestart")
fun TriStateSection(filter: LuaFilter.TriState, states: Map<*, *>, onChange: Function1<*, *>, composer: Composer, changed: Int) {
    // Opens the restart group for the tri-state section.
    composer.startRestartGroup(-404251727)
    // These casts restore the String-to-Boolean map and the map callback that the entry point
    // builds.
    @Suppress("UNCHECKED_CAST")
    val values = states as Map<String, Boolean>
    @Suppress("UNCHECKED_CAST")
    val change = onChange as (Map<String, Boolean>) -> Unit
    val content: @Composable () -> Unit = {
        SectionLabel(filter.label)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // An option whose value is not a key in the map counts as neither included nor
            // excluded.
            filter.options.forEach { option ->
                val state = values[option.value]
                val value = when (state) { true -> TriStateValue.INCLUDE; false -> TriStateValue.EXCLUDE; null -> TriStateValue.NONE }
                // The next state is written into a new map, or the key is removed when the next
                // state is null: {a: true} → {a: false} → {}. The entry point then compares keys
                // and calls onChange(a, null) for the removed one. The chip is called in its
                // restart form with currentComposer.
                TriStateChip(option.label, value, {
                    change(nextTriState(state)?.let { values + (option.value to it) } ?: (values - option.value))
                }, currentComposer, 0)
            }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // The restart keeps the untyped states map, tagged with kind 9.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(filter, states, onChange, changed, 9))
}

/** A chip of a tri-state option, marked "+" when included and "−" when excluded. */
fun TriStateChip(label: String, state: TriStateValue, onClick: () -> Unit, composer: Composer, changed: Int) {
    // The chip exists only in restart form, so callers pass their composer and flags themselves.
    composer.startRestartGroup(-1029431571)
    // Included and excluded chips both show as selected and differ only by their "+ " or "− "
    // prefix. A chip that is neither has no prefix.
    val content: @Composable () -> Unit = {
        FilterChip(
            selected = state != TriStateValue.NONE,
            onClick = onClick,
            label = { Text((when (state) { TriStateValue.INCLUDE -> "+ "; TriStateValue.EXCLUDE -> "− "; TriStateValue.NONE -> "" }) + label) },
        )
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // This restart is built without a kind argument, from label, state, onClick and the flags.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(label, state, onClick, changed))
}

/** Neither → included → excluded → neither. */
fun nextTriState(state: Boolean?): Boolean? = when (state) {
    // Null means the option is missing from the map, so a null result makes TriStateSection remove
    // the key instead of storing it.
    null -> true
    true -> false
    false -> null
}

/**
 * This section has no restart form of its own.
 */
@Composable
fun SwitchSection(filter: LuaFilter.Switch, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The row spans the full width, and SpaceBetween pushes the switch to its end, away from the
    // label.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        SectionLabel(filter.label)
        // The switch is controlled: it shows `checked` and reports each flip straight to onChange.
        Switch(checked, onChange)
    }
}

/**
 * The cast only widens the static type to fit the restart form and leaves the callback object
 * unchanged.
 */
@Composable
fun TextSection(filter: LuaFilter.TextInput, value: String, onChange: (String) -> Unit) =
    TextSection(filter, value, onChange as Function1<*, *>, currentComposer, 0)

/** [TextSection] in the restart form that [SharedScreenRestart]'s last kind re-invokes. */
@JvmName("TextSectionRestart")
fun TextSection(filter: LuaFilter.TextInput, value: String, onChange: Function1<*, *>, composer: Composer, changed: Int) {
    // Opens the restart group for the text section.
    composer.startRestartGroup(-1188232187)
    @Suppress("UNCHECKED_CAST")
    val change = onChange as (String) -> Unit
    // The field is controlled by value and reports each edit as the full new text. It is
    // single-line and full-width, with the filter label inside it.
    val content: @Composable () -> Unit = {
        OutlinedTextField(value, change, Modifier.fillMaxWidth(), label = { Text(filter.label) }, singleLine = true)
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // The restart keeps the untyped onChange, tagged with kind 12.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(filter, value, onChange, changed, 12))
}
