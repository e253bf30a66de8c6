/*
 * Lets the user manage the regex cleanup rules, which are stored as one list preference. The view
 * model takes the current list from the preference flow, copies it, applies each edit to the copy
 * and writes the whole list back, so a rule's position is its only identity. The screen filters
 * rules by the search text but keeps each rule's index in the full list. The rows, the editor
 * dialog and the delete confirmation pass those indexes to the view model. The screen and row
 * functions take the composer and change flags themselves and register a restart lambda with the
 * same arguments.
 */
package my.brimevia.settings

import my.brimevia.webview.SharedScreenRestart
import my.brimevia.extensions.SharedBodyRestart
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.core.models.RegexRule
import my.novela.R

/** Edits [AppPreferences.USER_REGEX_CLEANUP_RULES]; rules are identified by their index. */
@HiltViewModel
class RegexCleanupSettingsViewModel @Inject constructor(private val appPreferences: AppPreferences) : ViewModel() {
    /**
     * Every edit starts from rules.value, the latest stored list.
     */
    val rules = appPreferences.USER_REGEX_CLEANUP_RULES.flow
    /**
     * Kept in the view model instead of remember, so the search text lasts as long as the view
     * model does.
     */
    val query = mutableStateOf("")

    /** Puts [rule] at [index], or after the others when it is null; returns why it is refused. */
    fun save(index: Int?, rule: RegexRule): String? {
        val context = appPreferences.context
        // Checks run in order: a blank pattern is refused first, then one that does not compile.
        // For example, "(" fails in Regex and returns the invalid-pattern text with the
        // exception's message, and nothing is written.
        if (rule.pattern.isBlank()) return context.getString(R.string.regex_pattern_blank)
        runCatching { Regex(rule.pattern) }.exceptionOrNull()?.let { return context.getString(R.string.regex_pattern_invalid, it.message) }
        // A null index appends the rule; otherwise the index must be inside the current list or
        // set throws.
        edit { if (index == null) add(rule) else set(index, rule) }
        return null
    }

    fun delete(index: Int) = edit { removeAt(index) }

    /**
     * The rule is removed first and then inserted at index + step in the shortened list. For [a,
     * b, c], move(2, -1) gives [a, b] and then [a, c, b]. The target must lie within 0 to size - 1
     * of the shortened list; the screen keeps it there by disabling up on the first row and
     * checking lastIndex before moving down.
     */
    fun move(index: Int, step: Int) = edit { add(index + step, removeAt(index)) }

    /**
     * The rule is replaced by a copy with only enabled flipped; its other fields and its position
     * stay.
     */
    fun toggle(index: Int) = edit { set(index, get(index).copy(enabled = !get(index).enabled)) }

    /**
     * The whole list is written back even for a one-rule change.
     */
    private fun edit(change: MutableList<RegexRule>.() -> Unit) {
        appPreferences.USER_REGEX_CLEANUP_RULES.value = rules.value.toMutableList().apply(change)
    }
}

/** The rules applied to chapter text: search, add, edit, order and delete them. */
fun RegexCleanupSettingsScreen(viewModel: RegexCleanupSettingsViewModel, onBack: () -> Unit, modifier: Modifier, composer: Composer, changed: Int) {
    // endRestartGroup returns a scope only if the body read state, and the screen's own arguments
    // are registered as that scope's update.
    composer.startRestartGroup(-1740250129)
    val content: @Composable () -> Unit = {
        val rules by viewModel.rules.collectAsState()
        var editing by remember { mutableStateOf<Pair<Int?, RegexRule>?>(null) }
        var deleting by remember { mutableStateOf<Int?>(null) }
        val query = viewModel.query.value
        BackHandler(onBack = onBack)
        Column(modifier) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) }
                Text(stringResource(R.string.regex_cleanup_manage_rules), style = MaterialTheme.typography.titleLarge)
            }
            OutlinedTextField(
                query, { viewModel.query.value = it }, Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                placeholder = SettingsScreenParts.searchPatternsHintText, leadingIcon = SettingsScreenParts.searchIcon, singleLine = true,
            )
            TextButton({ editing = null to RegexRule("", "") }, Modifier.padding(horizontal = 8.dp)) { SettingsScreenParts.addNewRuleButtonContent() }
            // withIndex runs before filter, so indexes refer to the full list. With rules [x, y,
            // z] and a query that matches only z, shown holds (2, z) and the row's actions act on
            // index 2.
            val shown = rules.withIndex().filter { (_, rule) ->
                rule.pattern.contains(query, ignoreCase = true) || rule.description.contains(query, ignoreCase = true)
            }
            LazyColumn {
                // Rows are keyed by their full-list index, so after a move or delete a key follows
                // the position, not the rule.
                items(shown, key = { it.index }) { (index, rule) ->
                    RegexRuleRow(
                        rule, index == 0, { viewModel.toggle(index) },
                        { viewModel.move(index, -1) }, { if (index < rules.lastIndex) viewModel.move(index, 1) },
                        { editing = index to rule }, { deleting = index }, currentComposer, 0,
                    )
                }
            }
        }
        editing?.let { (index, rule) -> RuleEditor(rule, { viewModel.save(index, it) }, { editing = null }) }
        deleting?.let { index ->
            AlertDialog(
                onDismissRequest = { deleting = null },
                title = SettingsScreenParts.deleteRuleText,
                text = { Text(rules[index].pattern) },
                confirmButton = { TextButton({ viewModel.delete(index); deleting = null }, content = RegexCleanupButtonLabels.deleteButtonText) },
                dismissButton = { TextButton({ deleting = null }, content = RegexCleanupButtonLabels.cancelButtonText) },
            )
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // SharedScreenRestart receives the view model, back callback, modifier and change flags.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(viewModel, onBack, modifier, changed, 7))
}

/** The pattern, replacement and description of a rule; [onSave] answers why it is refused. */
@Composable
private fun RuleEditor(rule: RegexRule, onSave: (RegexRule) -> String?, onDismiss: () -> Unit) {
    // These states are seeded from the rule when the dialog enters composition. The dialog leaves
    // composition when editing is cleared, so reopening it starts from the stored rule again.
    var pattern by remember { mutableStateOf(rule.pattern) }
    var replacement by remember { mutableStateOf(rule.replacement) }
    var description by remember { mutableStateOf(rule.description) }
    var error by remember { mutableStateOf<String?>(null) }
    // On confirm, the edited copy keeps the original enabled flag. A non-null answer from onSave
    // stays as the shown error and keeps the dialog open; only a null answer closes it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (rule.pattern.isEmpty()) R.string.add_new_rule else R.string.edit_rule)) },
        text = {
            Column {
                OutlinedTextField(pattern, { pattern = it }, placeholder = SettingsScreenParts.enterRegexPatternText, singleLine = true)
                OutlinedTextField(replacement, { replacement = it }, placeholder = SettingsScreenParts.enterReplacementTextText, singleLine = true)
                OutlinedTextField(description, { description = it }, placeholder = SettingsScreenParts.descriptionHintText, singleLine = true)
                // The error is only replaced by the next save attempt; typing in the fields does
                // not clear it.
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            Button({ error = onSave(rule.copy(pattern = pattern, replacement = replacement, description = description)); if (error == null) onDismiss() }, content = RegexCleanupButtonLabels.saveButtonText)
        },
        dismissButton = { OutlinedButton(onDismiss, content = RegexCleanupButtonLabels.outlinedCancelButtonText) },
    )
}

/** One rule: the switch turns it on and off; [isFirst] has no place to move up to. */
fun RegexRuleRow(rule: RegexRule, isFirst: Boolean, onClick: () -> Unit, onMoveUp: () -> Unit, onMoveDown: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit, composer: Composer, changed: Int) {
    // Same restart pattern as the screen: the row's arguments are handed to the update scope when
    // one is returned.
    composer.startRestartGroup(1120388733)
    val content: @Composable () -> Unit = {
        Row(Modifier.fillMaxWidth().clickable(onClick = onEdit).padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(rule.pattern, style = MaterialTheme.typography.bodyMedium)
                Text("→ " + rule.replacement, style = MaterialTheme.typography.bodySmall)
                if (rule.description.isNotEmpty()) Text(rule.description, style = MaterialTheme.typography.bodySmall)
            }
            // The switch ignores the value it offers and calls onClick. The screen passes toggle
            // there, which flips the stored rule.
            Switch(rule.enabled, { onClick() })
            // The labels are resolved here because stringResource is composable and cannot be
            // called inside the semantics block.
            val moveUp = stringResource(R.string.move_up)
            val moveDown = stringResource(R.string.move_down)
            val edit = stringResource(R.string.edit_rule)
            val delete = stringResource(R.string.delete)
            // Only moving up is disabled, on the first rule. Moving down stays enabled, and the
            // screen's callback skips it for the last rule.
            IconButton(onMoveUp, Modifier.semantics { contentDescription = moveUp }, enabled = !isFirst) { SettingsScreenParts.arrowUpwardIcon() }
            IconButton(onMoveDown, Modifier.semantics { contentDescription = moveDown }) { SettingsScreenParts.arrowDownwardIcon() }
            IconButton(onEdit, Modifier.semantics { contentDescription = edit }) { SettingsScreenParts.editIcon() }
            IconButton(onDelete, Modifier.semantics { contentDescription = delete }) { SettingsScreenParts.deleteIcon() }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // SharedBodyRestart is given every argument of this row plus the change flags.
    composer.endRestartGroup()?.updateScope { c, _ ->
        SharedBodyRestart(
            1, enabled = isFirst, onRefresh = onClick, onAction1 = onMoveUp, onAction2 = onMoveDown, onAction3 = onEdit, onAction4 = onDelete,
            rule = rule, changedFlags = changed,
        ).invoke(c, 0)
    }
}
