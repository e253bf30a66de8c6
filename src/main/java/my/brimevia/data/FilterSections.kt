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
import my.brimevia.sourceexplorer.TriStateValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import my.brimevia.scraper.LuaFilter

@Composable
private fun SectionLabel(label: String) {
    Text(label, style = MaterialTheme.typography.titleSmall)
}

/** A sort: one option chosen, and the direction; the chosen option shows an arrow. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SortSection(
    filter: LuaFilter.Sort,
    selectedValue: String,
    isAscending: Boolean,
    onValueChange: (String) -> Unit,
    onAscendingChange: (Boolean) -> Unit,
) {
    SectionLabel(filter.label)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        filter.options.forEach { option ->
            val selected = option.value == selectedValue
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

/** One option of a list. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SelectSection(filter: LuaFilter.Select, selectedValue: String, onChange: (String) -> Unit) {
    SectionLabel(filter.label)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        filter.options.forEach { FilterChip(it.value == selectedValue, { onChange(it.value) }, { Text(it.label) }) }
    }
}

/** Options that are checked or not; a single-select group unchecks the others. */
@Composable
fun CheckboxSection(filter: LuaFilter.CheckboxGroup, checked: Set<String>, onChange: (String, Boolean) -> Unit) {
    SectionLabel(filter.label)
    Column {
        filter.options.forEach { option ->
            val isChecked = option.value in checked
            val toggle = {
                if (!filter.multiselect && !isChecked) checked.forEach { onChange(it, false) }
                onChange(option.value, !isChecked)
            }
            Row(Modifier.fillMaxWidth().clickable(onClick = toggle), verticalAlignment = Alignment.CenterVertically) {
                Checkbox(isChecked, { toggle() })
                Text(option.label)
            }
        }
    }
}

/** Options that are included (true), excluded (false) or neither; a tap goes to the next state. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TriStateSection(filter: LuaFilter.TriState, states: Map<String, Boolean>, onChange: (String, Boolean?) -> Unit) {
    SectionLabel(filter.label)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        filter.options.forEach { option ->
            val state = states[option.value]
            val value = when (state) { true -> TriStateValue.INCLUDE; false -> TriStateValue.EXCLUDE; null -> TriStateValue.NONE }
            TriStateChip(option.label, value, { onChange(option.value, nextTriState(state)) }, currentComposer, 0)
        }
    }
}

/** A chip of a tri-state option, marked "+" when included and "−" when excluded. */
fun TriStateChip(label: String, state: TriStateValue, onClick: () -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(-1029431571)
    val content: @Composable () -> Unit = {
        FilterChip(
            selected = state != TriStateValue.NONE,
            onClick = onClick,
            label = { Text((when (state) { TriStateValue.INCLUDE -> "+ "; TriStateValue.EXCLUDE -> "− "; TriStateValue.NONE -> "" }) + label) },
        )
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    composer.endRestartGroup()?.updateScope { c, _ -> TriStateChip(label, state, onClick, c, changed or 1) }
}

/** Neither → included → excluded → neither. */
fun nextTriState(state: Boolean?): Boolean? = when (state) {
    null -> true
    true -> false
    false -> null
}

@Composable
fun SwitchSection(filter: LuaFilter.Switch, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        SectionLabel(filter.label)
        Switch(checked, onChange)
    }
}

@Composable
fun TextSection(filter: LuaFilter.TextInput, value: String, onChange: (String) -> Unit) {
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = { Text(filter.label) }, singleLine = true)
}
