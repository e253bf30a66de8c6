/*
 * Keeps the extensions screen's state: the repository index in memory, the installed extensions
 * from the database, and flags for loading, errors, the language filter and the repository dialog.
 * Screen events arrive through onEvent. Network and database work runs in work, which sets the
 * loading flag and turns an exception into the error text. Whenever the Extension table or the
 * index changes, show rebuilds both lists and the languages. Install looks entries up in the
 * index, so a refresh must have succeeded first.
 */
package my.brimevia.extensions

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.lifecycle.HiltViewModel
import java.security.MessageDigest
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import my.brimevia.core.AppFileResolver
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.feature.local_database.AppRepository
import my.brimevia.feature.local_database.tables.Extension
import my.brimevia.network.ScraperNetworkClient
import okhttp3.HttpUrl.Companion.toHttpUrl

/** What the extensions screen sends to [ExtensionsManagerViewModel.onEvent]. */
sealed class ExtensionsScreenEvent {
    data object OnRefresh : ExtensionsScreenEvent()
    class OnLanguageFilterClear : ExtensionsScreenEvent()
    data class OnLanguageFilterToggle(val language: String) : ExtensionsScreenEvent()
    data object OnShowRepositoryDialog : ExtensionsScreenEvent()
    data object OnHideRepositoryDialog : ExtensionsScreenEvent()
    data class OnRepositoryUrlChange(val url: String) : ExtensionsScreenEvent()
    data class OnExtensionInstall(val id: String) : ExtensionsScreenEvent()
    data class OnExtensionUninstallById(val id: String) : ExtensionsScreenEvent()
}

/** An extension of the repository's index; [fileName] is relative to the index URL. */
data class RepositoryEntry(
    val id: String,
    val name: String,
    val language: String,
    val version: String,
    val iconUrl: String = "",
    val fileName: String,
    val md5: String,
)

/**
 * Every field is Compose state, so composables that read it recompose when it changes; the view
 * model writes it from viewModelScope.
 */
class ExtensionsScreenState {
    val repositoryUrl = mutableStateOf("")
    val showRepositoryDialog = mutableStateOf(false)
    val isLoading = mutableStateOf(false)
    val error = mutableStateOf<String?>(null)
    val languages = mutableStateListOf<String>()
    val selectedLanguages = mutableStateListOf<String>()
    val installed = mutableStateListOf<ExtensionInfo>()
    val available = mutableStateListOf<ExtensionInfo>()
}

/**
 * Lists the repository's extensions beside the installed ones, and installs, updates and
 * uninstalls them. An installed script is kept as a file and as a row of the Extension table.
 */
@HiltViewModel
class ExtensionsManagerViewModel @Inject constructor(
    private val appRepository: AppRepository,
    private val appPreferences: AppPreferences,
    private val networkClient: ScraperNetworkClient,
    private val fileResolver: AppFileResolver,
) : ViewModel() {
    val state = ExtensionsScreenState()
    private val remote = MutableStateFlow<List<RepositoryEntry>>(emptyList())

    init {
        state.repositoryUrl.value = appPreferences.EXTENSIONS_REPOSITORY_URL.value
        viewModelScope.launch {
            // combine waits for one value from each flow. Because remote starts with an empty
            // list, installed extensions show as soon as the database emits, before any index is
            // read.
            combine(appRepository.extensions.getAllFlow(), remote) { rows, entries -> rows to entries }
                .collect { (rows, entries) -> show(rows, entries) }
        }
        if (state.repositoryUrl.value.isNotBlank()) onEvent(ExtensionsScreenEvent.OnRefresh)
    }

    fun onEvent(event: ExtensionsScreenEvent) {
        when (event) {
            ExtensionsScreenEvent.OnRefresh -> refresh()
            is ExtensionsScreenEvent.OnLanguageFilterClear -> state.selectedLanguages.clear()
            is ExtensionsScreenEvent.OnLanguageFilterToggle -> state.selectedLanguages.run {
                // remove returns false when the language was not selected, so one event toggles
                // it: from ["en"], toggling "en" leaves [] and toggling "fr" gives ["en", "fr"].
                if (!remove(event.language)) add(event.language)
            }
            ExtensionsScreenEvent.OnShowRepositoryDialog -> state.showRepositoryDialog.value = true
            ExtensionsScreenEvent.OnHideRepositoryDialog -> state.showRepositoryDialog.value = false
            is ExtensionsScreenEvent.OnRepositoryUrlChange -> {
                appPreferences.EXTENSIONS_REPOSITORY_URL.value = event.url.trim()
                // The trimmed URL is put into state before refresh runs, because refresh and the
                // downloads read it from state.repositoryUrl.
                state.repositoryUrl.value = event.url.trim()
                state.showRepositoryDialog.value = false
                refresh()
            }
            is ExtensionsScreenEvent.OnExtensionInstall -> install(event.id)
            is ExtensionsScreenEvent.OnExtensionUninstallById -> uninstall(event.id)
        }
    }

    private fun refresh() = work {
        val json = download(state.repositoryUrl.value).decodeToString()
        // The whole index is replaced; a failed download throws first and leaves the previous
        // index in place.
        remote.value = Gson().fromJson<List<RepositoryEntry>>(json, object : TypeToken<List<RepositoryEntry>>() {}.type)
    }

    private fun install(id: String) = work {
        // An id that is not in the index throws NoSuchElementException, which work shows as the
        // error.
        val entry = remote.value.first { it.id == id }
        val script = download(state.repositoryUrl.value.toHttpUrl().resolve(entry.fileName).toString())
        // Each digest byte becomes two lowercase hex digits, so the MD5 reads as 32 characters.
        val md5 = MessageDigest.getInstance("MD5").digest(script).joinToString("") { "%02x".format(it) }
        // The check runs before anything is written, so a damaged download leaves both the file
        // and the row as they were.
        check(md5.equals(entry.md5, ignoreCase = true)) { "The download of ${entry.name} is damaged (md5 $md5)" }
        withContext(Dispatchers.IO) {
            fileResolver.getExtensionFile(entry.fileName).apply { parentFile?.mkdirs() }.writeBytes(script)
        }
        // On an update the old row's enabled flag, chapter type and settings carry over; a first
        // install starts enabled, with both of them empty.
        val old = appRepository.extensions.get(id)
        appRepository.extensions.insert(
            Extension(
                entry.id, entry.name, entry.fileName, iconUrl(entry), entry.language, entry.version, entry.md5,
                enabled = old?.enabled ?: true, installed = true, chapterType = old?.chapterType ?: "", settings = old?.settings ?: "",
            )
        )
    }

    private fun uninstall(id: String) = work {
        val extension = appRepository.extensions.get(id) ?: return@work
        withContext(Dispatchers.IO) { fileResolver.getExtensionFile(extension.fileName).delete() }
        appRepository.extensions.uninstall(id)
    }

    /** Runs [block] with the loading flag on; a failure is shown as the screen's error. */
    private fun work(block: suspend () -> Unit) {
        viewModelScope.launch {
            state.isLoading.value = true
            state.error.value = null
            try {
                block()
            } catch (e: Exception) {
                state.error.value = e.message ?: e.toString()
            } finally {
                state.isLoading.value = false
            }
        }
    }

    private suspend fun download(url: String): ByteArray {
        // A blank URL fails here with this message before any request, for refresh and install
        // alike.
        require(url.isNotBlank()) { "No repository URL is set" }
        return networkClient.get(url).use { response ->
            check(response.isSuccessful) { "$url answered ${response.code}" }
            withContext(Dispatchers.IO) { response.body.bytes() }
        }
    }

    private fun iconUrl(entry: RepositoryEntry) =
        if (entry.iconUrl.isBlank()) "" else state.repositoryUrl.value.toHttpUrl().resolve(entry.iconUrl).toString()

    private fun show(rows: List<Extension>, entries: List<RepositoryEntry>) {
        // Only rows marked installed count, keyed by id, so an index entry with the same id shows
        // once, in the installed list.
        val installedRows = rows.filter { it.installed }.associateBy { it.id }
        val installed = installedRows.values.map { row ->
            val entry = entries.firstOrNull { it.id == row.id }
            // When the index lacks the extension, remoteVersion falls back to the installed
            // version and no update is offered.
            ExtensionInfo(
                row.id, row.name, row.language, row.version, entry?.version ?: row.version, row.imageURL,
                isInstalled = true, isUpdateAvailable = entry != null && isNewer(entry.version, row.version),
            )
        }
        val available = entries.filter { it.id !in installedRows }.map {
            ExtensionInfo(it.id, it.name, it.language, it.version, it.version, iconUrl(it), isInstalled = false, isUpdateAvailable = false)
        }
        // The language chips come from both lists, once each and sorted: "fr", "en", "en" give
        // ["en", "fr"].
        state.languages.apply { clear(); addAll((installed + available).map { it.language }.distinct().sorted()) }
        state.installed.apply { clear(); addAll(installed) }
        state.available.apply { clear(); addAll(available) }
    }

    companion object {
        /** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
        fun isNewer(version: String, than: String): Boolean {
            // A part that is not a number counts as 0, so "1.2-beta" reads as [1, 0].
            val a = version.split('.').map { it.toIntOrNull() ?: 0 }
            val b = than.split('.').map { it.toIntOrNull() ?: 0 }
            // Missing parts count as 0 and the first differing part decides. So "2" is newer than
            // "1.9.9", while "1.2" and "1.2.0" are equal and give false.
            for (i in 0 until maxOf(a.size, b.size)) {
                val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
                if (d != 0) return d > 0
            }
            return false
        }
    }
}
