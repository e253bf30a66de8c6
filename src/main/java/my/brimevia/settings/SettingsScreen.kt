/*
 * Draws the Settings tab. Most fields read a preference's flow as state and write the preference
 * straight from each edit. The auto-update interval is the exception: it sits in a MutableState in
 * the view model and is copied to its preference by a collector. A saveable screen key switches
 * this composable between the main list and the regex cleanup screen. The translation part also
 * passes callbacks to a prompt manager that set the current prompt, or replace and remove named
 * presets.
 */
package my.brimevia.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.core.models.PromptPreset
import my.brimevia.settings.sections.SettingsPromptManager
import my.brimevia.scraper.SharedStateWrite
import my.brimevia.settings.sections.`ComposableSingletons$SettingsRegexCleanupKt`
import my.brimevia.settings.sections.`ComposableSingletons$SettingsOpenAITranslationKt`
import my.brimevia.settings.sections.`ComposableSingletons$SettingsNetworkKt`
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import my.brimevia.webview.SharedScreenContent
import my.novela.R

/** The settings as the screen edits them. */
class SettingsScreenState(val libraryAutoUpdate: LibraryAutoUpdate) {
    /**
     * Holds the interval as Compose state so SharedScreenContent can change it and the screen's
     * collector sees each change.
     */
    class LibraryAutoUpdate(val autoUpdateIntervalHours: MutableState<Int>)
}

@HiltViewModel
class SettingsViewModel @Inject constructor(val appPreferences: AppPreferences) : ViewModel() {
    /**
     * The interval is read from its preference once, when the view model is created; later changes
     * to that preference from elsewhere do not reach this state.
     */
    val state = SettingsScreenState(
        SettingsScreenState.LibraryAutoUpdate(mutableStateOf(appPreferences.LIBRARY_AUTO_UPDATE_INTERVAL_HOURS.value)),
    )
}

/** The Settings tab. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SettingsScreen(model: SettingsViewModel = viewModel()) {
    val autoUpdate = model.state.libraryAutoUpdate
    // Keyed on the holder, so the collector is only restarted with a new one. snapshotFlow emits
    // the current value first, so the seeded value is written back once on start.
    LaunchedEffect(autoUpdate) {
        snapshotFlow { autoUpdate.autoUpdateIntervalHours.value }.collect { model.appPreferences.LIBRARY_AUTO_UPDATE_INTERVAL_HOURS.value = it }
    }
    // rememberSaveable keeps the choice of screen across recreation. The regex screen is drawn
    // only while the value equals "regex-cleanup", and SharedStateWrite objects holding this state
    // are passed as the back and click callbacks.
    val screen = rememberSaveable { mutableStateOf<Any?>("main") }
    // The early return keeps the main column from being drawn under the regex screen.
    if (screen.value == "regex-cleanup") {
        RegexCleanupSettingsScreen(viewModel(), SharedStateWrite(screen, 14), Modifier, currentComposer, 0)
        return
    }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        SettingsScreenParts.settingsTopAppBar()
        Text(stringResource(R.string.library_auto_update), Modifier.padding(16.dp), style = MaterialTheme.typography.titleMedium)
        FlowRow(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) { SharedScreenContent(-1, autoUpdate).invoke(this) }
        val addDelay by model.appPreferences.MASS_ADD_DELAY_MS.flow.collectAsState()
        // Only text that parses as a Long is written. For "150" the delay becomes 150; for "" or
        // "12a" nothing is written, and the field shows the stored value again.
        OutlinedTextField(
            addDelay.toString(), { text -> text.toLongOrNull()?.let { model.appPreferences.MASS_ADD_DELAY_MS.value = it } }, Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            label = `ComposableSingletons$SettingsNetworkKt`.lambda_9 as @Composable () -> Unit, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        TranslationSettings(model.appPreferences)
        val databaseUrl by model.appPreferences.DATABASE_BASE_URL.flow.collectAsState()
        // Trimmed on every keystroke, so leading or trailing spaces typed here never stay in the
        // field.
        OutlinedTextField(
            databaseUrl, { model.appPreferences.DATABASE_BASE_URL.value = it.trim() }, Modifier.fillMaxWidth().padding(16.dp),
            label = { Text(stringResource(R.string.novel_database_url)) }, singleLine = true,
        )
        // A click on this item hands the screen state to SharedStateWrite, the same holder the
        // regex screen gets back as its exit.
        ListItem(
            headlineContent = `ComposableSingletons$SettingsRegexCleanupKt`.lambda_1 as @Composable () -> Unit,
            modifier = Modifier.clickable(onClick = SharedStateWrite(screen, 13)),
            supportingContent = `ComposableSingletons$SettingsRegexCleanupKt`.lambda_2 as @Composable () -> Unit,
            leadingContent = `ComposableSingletons$SettingsRegexCleanupKt`.lambda_3 as @Composable () -> Unit,
        )
    }
}

/** The translator's base URL, API keys and model, kept as they are typed. */
@Composable
private fun TranslationSettings(preferences: AppPreferences) {
    val labels = `ComposableSingletons$SettingsOpenAITranslationKt`
    val baseUrl by preferences.TRANSLATION_BASE_URL.flow.collectAsState()
    val keys by preferences.TRANSLATION_API_KEYS.flow.collectAsState()
    val modelName by preferences.TRANSLATION_MODEL.flow.collectAsState()
    val field = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
    // The base URL and model name are trimmed on each edit. The keys field is stored exactly as
    // typed and is not limited to one line.
    OutlinedTextField(
        baseUrl, { preferences.TRANSLATION_BASE_URL.value = it.trim() }, field, singleLine = true,
        label = labels.lambda_1 as @Composable () -> Unit, placeholder = labels.lambda_2 as @Composable () -> Unit,
    )
    OutlinedTextField(keys, { preferences.TRANSLATION_API_KEYS.value = it }, field, label = labels.lambda_3 as @Composable () -> Unit, placeholder = labels.lambda_4 as @Composable () -> Unit)
    OutlinedTextField(modelName, { preferences.TRANSLATION_MODEL.value = it.trim() }, field, singleLine = true, label = labels.lambda_5 as @Composable () -> Unit)
    val prompt by preferences.TRANSLATION_PROMPT.flow.collectAsState()
    val presets by preferences.TRANSLATION_PROMPT_PRESETS.flow.collectAsState()
    // The flag passed third is true only when the base URL is not blank. Loading a name sets the
    // prompt from the first preset with that name, and an unknown name changes nothing. Saving
    // drops any preset with the same name and appends the new one, so a resaved name moves to the
    // end.
    SettingsPromptManager(
        prompt, presets.map { it.name }, baseUrl.isNotBlank(), { text: String -> preferences.TRANSLATION_PROMPT.value = text },
        { name: String -> presets.firstOrNull { it.name == name }?.let { preferences.TRANSLATION_PROMPT.value = it.prompt } },
        { name: String, text: String -> preferences.TRANSLATION_PROMPT_PRESETS.value = presets.filter { it.name != name } + PromptPreset(name, text) },
        { name: String -> preferences.TRANSLATION_PROMPT_PRESETS.value = presets.filter { it.name != name } },
        currentComposer, 0,
    )
}
