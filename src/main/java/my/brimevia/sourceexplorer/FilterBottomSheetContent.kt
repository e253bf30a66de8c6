/*
 * Renders a filter sheet for a list of LuaFilter definitions: a header with a reset action, a
 * scrollable list with one input section per filter, and a full-width apply button. Every
 * selection lives in the caller's SnapshotStateMaps, one map per filter kind, each keyed by
 * filter.key. Sections read from these maps, falling back to the filter's default when a key is
 * absent, and write changes back through remembered callbacks. Apply flattens all the maps into
 * one key-to-value map and passes it to onApply.
 */
package my.brimevia.sourceexplorer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FilterList
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import my.novela.R
import my.brimevia.coreui.theme.colorAccent
import my.brimevia.data.CheckboxSection
import my.brimevia.data.SelectSection
import my.brimevia.data.SortSection
import my.brimevia.data.SwitchSection
import my.brimevia.data.TextSection
import my.brimevia.data.TriStateSection
import my.brimevia.scraper.LuaFilter

/**
 * Holds no selection state of its own. Every map parameter is read and written in place, so the
 * caller sees each change as it happens. A key missing from a map shows the filter's default, or
 * an empty selection for checkbox and tri-state groups.
 */
@Composable
fun FilterBottomSheetContent(
    filterList: List<LuaFilter>,
    sortValues: SnapshotStateMap<String, String>,
    sortAscending: SnapshotStateMap<String, Boolean>,
    selectValues: SnapshotStateMap<String, String>,
    checkboxState: SnapshotStateMap<String, Set<String>>,
    tristateState: SnapshotStateMap<String, Map<String, Boolean>>,
    switchValues: SnapshotStateMap<String, Boolean>,
    textValues: SnapshotStateMap<String, String>,
    onApply: (Map<String, Any?>) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Rounded.FilterList,
                    contentDescription = null,
                    tint = colorAccent(),
                )
                Text(
                    text = stringResource(R.string.filters),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }

            // The click lambda is remembered against filterList only, so it is rebuilt when a
            // different list arrives and reused across other recompositions.
            TextButton(
                onClick = remember(filterList) {
                    {
                        // Reset writes a value for each filter in filterList. Sort, select, switch
                        // and text filters get their declared defaults, while checkbox groups
                        // become an empty set and tri-state groups an empty map. Keys already in
                        // the maps that match no filter in the list are left as they are and are
                        // still included when apply builds its map.
                        filterList.forEach { filter ->
                            when (filter) {
                                is LuaFilter.Sort -> {
                                    sortValues[filter.key] = filter.defaultValue
                                    sortAscending[filter.key] = filter.defaultAscending
                                }

                                is LuaFilter.Select -> selectValues[filter.key] = filter.defaultValue
                                is LuaFilter.CheckboxGroup -> checkboxState[filter.key] = emptySet()
                                is LuaFilter.TriState -> tristateState[filter.key] = emptyMap()
                                is LuaFilter.Switch -> switchValues[filter.key] = filter.defaultValue
                                is LuaFilter.TextInput -> textValues[filter.key] = filter.defaultValue
                            }
                        }
                    }
                }
            ) {
                Text(text = stringResource(R.string.reset))
            }
        }

        HorizontalDivider()

        // A weight with fill = false lets this column shrink to its content but never grow past
        // the space left over. Long filter lists therefore scroll while the header and apply
        // button stay on screen.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Sections follow filterList order, and the filter's kind picks the section
            // composable. A divider follows every section, including the last one.
            filterList.forEach { filter ->
                when (filter) {
                    is LuaFilter.Sort -> SortSection(
                        filter = filter,
                        selectedValue = sortValues[filter.key] ?: filter.defaultValue,
                        isAscending = sortAscending[filter.key] ?: filter.defaultAscending,
                        onValueChange = remember(filter) {
                            { sortValues[filter.key] = it }
                        },
                        onAscendingChange = remember(filter) {
                            { sortAscending[filter.key] = it }
                        },
                    )

                    is LuaFilter.Select -> SelectSection(
                        filter = filter,
                        selectedValue = selectValues[filter.key] ?: filter.defaultValue,
                        onChange = remember(filter) {
                            { selectValues[filter.key] = it }
                        },
                    )

                    is LuaFilter.CheckboxGroup -> CheckboxSection(
                        filter = filter,
                        checked = checkboxState[filter.key] ?: emptySet(),
                        onChange = remember(filter) {
                            { key, checked ->
                                val set = checkboxState.getOrPut(filter.key) { mutableSetOf() }
                                    .toMutableSet()
                                // getOrPut stores an empty set for a key seen for the first time,
                                // and the result is then copied. For example, {a} with b checked
                                // becomes {a, b}, and then unchecking a gives {b}.
                                if (checked) set.add(key) else set.remove(key)
                                // A new Set instance is stored instead of mutating the old one.
                                // Replacing the map entry is the write the SnapshotStateMap
                                // observes, and that is what makes the section recompose with the
                                // new checks.
                                checkboxState[filter.key] = set
                            }
                        },
                    )

                    is LuaFilter.TriState -> TriStateSection(
                        filter = filter,
                        states = tristateState[filter.key] ?: emptyMap(),
                        onChange = remember(filter) {
                            { key, state ->
                                tristateState[filter.key] =
                                    (tristateState[filter.key] ?: emptyMap())
                                        .toMutableMap().also {
                                            // A null state removes the key, so an absent key is
                                            // the neutral state, while true and false are stored
                                            // explicitly. For example, {x=true} with x set to null
                                            // becomes {}, and then setting y to false gives
                                            // {y=false}.
                                            when (state) {
                                                null -> it.remove(key)
                                                true -> it[key] = true
                                                false -> it[key] = false
                                            }
                                        }
                            }
                        },
                    )

                    is LuaFilter.Switch -> SwitchSection(
                        filter = filter,
                        checked = switchValues[filter.key] ?: filter.defaultValue,
                        onChange = remember(filter) {
                            { switchValues[filter.key] = it }
                        },
                    )

                    is LuaFilter.TextInput -> TextSection(
                        filter = filter,
                        value = textValues[filter.key] ?: filter.defaultValue,
                        onChange = remember(filter) { { textValues[filter.key] = it } },
                    )
                }

                // A translucent outline colour makes these dividers between sections fainter than
                // the full-strength dividers around the header and footer.
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.40f)
                )
            }
        }

        HorizontalDivider()

        // navigationBarsPadding lifts the apply button above the system navigation bar when the
        // sheet reaches the bottom edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Button(
                onClick = remember(onApply) {
                    {
                        // The map is built at click time, so it reflects the state maps as they
                        // are at that moment.
                        onApply(
                            buildMap<String, Any?> {
                                // Entries are put in a fixed order, and a later put replaces an
                                // earlier one under the same key. If a key appears in both
                                // tristateState and textValues, the text value wins. Tri-state
                                // values are passed as their maps, where a missing key means
                                // neutral.
                                tristateState.forEach { (key, states) -> put(key, states) }
                                // Sort entries carry the selected value together with its direction.
                                (sortValues.keys + sortAscending.keys).forEach { key ->
                                    put(key, sortValues[key] to sortAscending[key])
                                }
                                // The sort loop above walks the union of both sort maps, so a key
                                // present in only one of them yields a pair with null on the other
                                // side, for example ("name", null). Select, checkbox, switch and
                                // text values are put as stored, each checkbox value being the Set
                                // of checked keys.
                                selectValues.forEach { (key, value) -> put(key, value) }
                                checkboxState.forEach { (key, value) -> put(key, value) }
                                switchValues.forEach { (key, value) -> put(key, value) }
                                textValues.forEach { (key, value) -> put(key, value) }
                            }
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorAccent()),
            ) {
                // The button label comes from a string resource, so it follows the app's locale.
                Text(text = stringResource(R.string.apply))
            }
        }
    }
}
