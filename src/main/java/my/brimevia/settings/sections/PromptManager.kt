/*
 * Shows the translator's prompt in an editable field, the saved presets each with an apply and a
 * delete button, and a button that opens a dialog for naming a new preset. Every change goes out
 * through the callbacks. The only local state is whether the dialog is open, the name being typed
 * and a holder for the prompt to save. The body runs inside a Compose restart group. When that
 * group can be recomposed on its own, SharedBodyRestart is handed the same arguments to run it
 * again.
 */
package my.brimevia.settings.sections

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import my.brimevia.extensions.SharedBodyRestart
import my.brimevia.scraper.SharedChoiceAction
import my.novela.R

/**
 * The translator's prompt and its presets: [onPromptChange] edits the prompt, [onApply] puts a
 * preset's prompt in its place, [onSavePreset] keeps the prompt under a name (a blank name keeps
 * the dialog open), [onDeletePreset] forgets a preset.
 */
fun SettingsPromptManager(
    currentPrompt: String, presets: List<String>, enabled: Boolean, onPromptChange: (String) -> Unit, onApply: (String) -> Unit,
    onSavePreset: (String, String) -> Unit, onDeletePreset: (String) -> Unit, composer: Composer, changed: Int,
) {
    // Paired with endRestartGroup at the end, so every start is matched before the function
    // returns.
    composer.startRestartGroup(-1626254017)
    val labels = `ComposableSingletons$SettingsPromptManagerKt`
    val content: @Composable () -> Unit = {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            OutlinedTextField(currentPrompt, onPromptChange, Modifier.fillMaxWidth(), enabled, label = labels.lambda_3 as @Composable () -> Unit)
            // The heading over the presets shows only when there is at least one preset.
            if (presets.isNotEmpty()) (labels.lambda_4 as @Composable () -> Unit)()
            presets.forEach { name ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(name, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                    TextButton({ onApply(name) }, enabled = enabled, content = { (labels.lambda_1 as @Composable () -> Unit)() })
                    TextButton({ onDeletePreset(name) }, content = { (labels.lambda_2 as @Composable () -> Unit)() })
                }
            }
            // Remembered across recompositions, so the dialog stays open until it is dismissed,
            // cancelled or closed by the save action.
            val saving = remember { mutableStateOf(false) }
            val name = remember { mutableStateOf("") }
            // Set to currentPrompt on each composition, so the holder given to the save action
            // carries the prompt as it stands at the latest composition, not as it was when the
            // dialog opened.
            val prompt = remember { mutableStateOf("") }.apply { value = currentPrompt }
            // Clears any name left from an earlier save before the dialog opens.
            TextButton({ name.value = ""; saving.value = true }, enabled = enabled, content = { (labels.lambda_5 as @Composable () -> Unit)() })
            if (saving.value) AlertDialog(
                onDismissRequest = { saving.value = false },
                title = labels.lambda_6 as @Composable () -> Unit,
                text = { OutlinedTextField(name.value, { name.value = it }, singleLine = true, label = labels.lambda_7 as @Composable () -> Unit) },
                confirmButton = { TextButton(SharedChoiceAction(onSavePreset, name, prompt, saving)::invoke) { Text(stringResource(R.string.save)) } },
                dismissButton = { TextButton({ saving.value = false }) { Text(stringResource(R.string.cancel)) } },
            )
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // Null when the group cannot be recomposed on its own; then no restart is registered.
    composer.endRestartGroup()?.updateScope { c, _ ->
        SharedBodyRestart(
            2, text = currentPrompt, items = presets, enabled = enabled, onChange1 = onPromptChange, onChange2 = onApply,
            onChange3 = onSavePreset, onChange4 = onDeletePreset, changedFlags = changed,
        ).invoke(c, 0)
    }
}
