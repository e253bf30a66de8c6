/*
 * Shows one chapter at a time with reading aids. ReaderViewModel holds the book's chapters, the
 * open chapter, the style and live-translation settings kept in AppPreferences, and a
 * text-to-speech reader. ReaderChaptersLoader fills the list of items that ChapterText draws, and
 * its callback bumps listVersion. ReaderActivity opens the model from its intent on first
 * creation, draws the control buttons and panels, and offers the chapter text as a view through
 * createView. ChapterText restores the saved scroll place, saves each later scroll through
 * savePosition, reports progress to the screen state, and turns a pull past either end of the list
 * into a move to the next or previous chapter.
 */
package my.brimevia.features.reader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import my.brimevia.core.Response
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.coreui.BaseActivity
import my.brimevia.coreui.theme.Theme
import my.brimevia.feature.local_database.AppRepository
import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.scraper.ScraperRepository
import androidx.compose.runtime.mutableStateOf
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import my.brimevia.features.reader.ui.ReaderScreenState
import my.brimevia.features.chapterslist.SharedScreenPart
import my.brimevia.text_to_speech.TextToSpeechReader
import my.brimevia.text_to_speech.VoiceData
import dagger.hilt.android.qualifiers.ApplicationContext
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.focus.FocusRequester
import my.brimevia.features.reader.domain.ReaderItem
import my.brimevia.features.reader.features.ReaderChaptersLoader
import my.brimevia.features.reader.ui.ReaderScreenState.Settings.StyleSettingsData
import my.brimevia.features.reader.tools.FontsLoader
import my.brimevia.features.chapterslist.ChaptersScreenSettingsCard
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.sp
import my.brimevia.webview.SharedScreenContent
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Switch
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.Alignment
import my.brimevia.coreui.components.ClickableOption
import my.brimevia.coreui.components.DividerVertical
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.platform.LocalDensity
import kotlin.math.abs
import my.brimevia.features.reader.features.LiveTranslationSettingData
import my.brimevia.network.ScraperNetworkClient
import my.brimevia.scraper.SharedChoiceAction
import my.brimevia.text_translator.OpenAITranslator
import my.brimevia.text_translator.domain.TranslationModelState

/**
 * Reads one chapter at a time: its text from the database, else from the source (then kept);
 * the chapter is marked read and becomes the book's last read chapter; the reading position is
 * saved on leaving and restored on coming back.
 */
@HiltViewModel
class ReaderViewModel @Inject constructor(
    private val appRepository: AppRepository,
    private val scraperRepository: ScraperRepository,
    private val appPreferences: AppPreferences,
    @ApplicationContext context: Context,
    networkClient: ScraperNetworkClient,
) : ViewModel() {
    /**
     * Built with the application context and shut down in onCleared, so it lives as long as the
     * model, not the activity.
     */
    val speech = TextToSpeechReader(context)
    val voices = mutableStateListOf<VoiceData>()
    val voice = mutableStateOf<VoiceData?>(null)
    val showVoices = mutableStateOf(false)

    /** Reads the chapter's text aloud with the chosen voice. */
    fun readAloud() = speech.speak(voice.value, loader.items.filterIsInstance<ReaderItem.Text>().map { it.text })

    override fun onCleared() = speech.shutdown()

    /**
     * Null until the first chapter is picked; the activity shows a progress bar until then.
     */
    val chapter = mutableStateOf<Chapter?>(null)
    /** Bumped when the loader has changed the list, so that the view scrolls to the saved place. */
    val listVersion = mutableStateOf(0)
    /**
     * ChapterText's restore effect is keyed on listVersion, so each bump restores the saved place
     * in the new list.
     */
    val loader = ReaderChaptersLoader(appRepository, scraperRepository, appPreferences, OpenAITranslator(networkClient.client, appPreferences)) { listVersion.value++ }

    /** The live translation: on or off, its languages; a change shows the chapter again. */
    val liveTranslation = mutableStateOf(appPreferences.READER_LIVE_TRANSLATION.value)
    val translationSource = mutableStateOf(appPreferences.READER_TRANSLATION_SOURCE.value)
    val translationTarget = mutableStateOf(appPreferences.READER_TRANSLATION_TARGET.value)
    /**
     * Each pick writes the new language to its state and preference, then loads the open chapter
     * again.
     */
    val liveTranslationSetting = LiveTranslationSettingData(
        onSourceChange = { translationSource.value = it.language; appPreferences.READER_TRANSLATION_SOURCE.value = it.language; reload() },
        onTargetChange = { translationTarget.value = it.language; appPreferences.READER_TRANSLATION_TARGET.value = it.language; reload() },
    )

    /**
     * Stored in the preferences, then the open chapter is loaded again with the new setting.
     */
    fun setLiveTranslation(on: Boolean) {
        liveTranslation.value = on
        appPreferences.READER_LIVE_TRANSLATION.value = on
        reload()
    }

    /**
     * Loads the open chapter again; with no chapter open, the index is -1 and nothing happens.
     */
    private fun reload() = openNeighbour(0)
    val chapters = mutableStateListOf<Chapter>()
    /**
     * Each style value starts from its preference; the same state objects go into screenState and
     * are set by styleCard, so a change shows at once and is kept for the next start.
     */
    private val textSize = mutableStateOf(appPreferences.READER_TEXT_SIZE.value)
    private val lineHeight = mutableStateOf(appPreferences.READER_LINE_HEIGHT.value)
    private val paragraphSpacing = mutableStateOf(appPreferences.READER_PARAGRAPH_SPACING.value)
    private val textFont = mutableStateOf(appPreferences.READER_TEXT_FONT.value)
    private val theme = mutableStateOf(appPreferences.READER_THEME.value)
    private val colorScheme = mutableStateOf(appPreferences.READER_COLOR_SCHEME.value)
    val screenState = ReaderScreenState(ReaderScreenState.Settings(StyleSettingsData(textSize, lineHeight, paragraphSpacing, textFont, theme, colorScheme)))

    /** The style card, whose changes are kept and shown at once. */
    fun styleCard(context: Context) = ChaptersScreenSettingsCard(
        { textSize.value = it; appPreferences.READER_TEXT_SIZE.value = it },
        { lineHeight.value = it; appPreferences.READER_LINE_HEIGHT.value = it },
        { paragraphSpacing.value = it; appPreferences.READER_PARAGRAPH_SPACING.value = it },
        screenState.settings.style,
        { colorScheme.value = it; appPreferences.READER_COLOR_SCHEME.value = it },
        context,
        { textFont.value = it; appPreferences.READER_TEXT_FONT.value = it },
        { theme.value = it; appPreferences.READER_THEME.value = it },
    )

    fun open(bookUrl: String, chapterUrl: String?) {
        viewModelScope.launch {
            chapters.apply { clear(); addAll(appRepository.bookChapters.getAll(bookUrl)) }
            // Picks the requested chapter, else the first unread one, else the first; with no
            // chapters nothing loads and chapter stays null. A null chapterUrl matches no chapter.
            val target = chapters.firstOrNull { it.url == chapterUrl } ?: chapters.firstOrNull { !it.read } ?: chapters.firstOrNull() ?: return@launch
            load(target)
        }
    }

    fun openNeighbour(step: Int) {
        // Steps through the list in the order getAll returned. With chapters a, b and c and b
        // open, step 1 gives c and step -1 gives a; past either end getOrNull gives null and
        // nothing happens. When the open chapter is not found, indexOfFirst gives -1, so step 1
        // opens the first chapter.
        val index = chapters.indexOfFirst { it.url == chapter.value?.url } + step
        chapters.getOrNull(index)?.let { viewModelScope.launch { load(it) } }
    }

    private suspend fun load(target: Chapter) {
        // The chapter is set before loading so the screen follows it at once; the read mark, last
        // read chapter and time are written only when loader.load returns true.
        chapter.value = target
        if (!loader.load(target, chapters.indexOfFirst { it.url == target.url })) return
        appRepository.bookChapters.setAsRead(target.url)
        appRepository.libraryBooks.updateLastReadChapter(target.bookUrl, target.url)
        appRepository.libraryBooks.updateLastReadEpochTimeMilli(target.bookUrl, System.currentTimeMillis())
    }

    fun savePosition(position: Int, offset: Int) {
        val current = chapter.value ?: return
        // The in-memory copy is updated too, so reopening this chapter in the same session
        // restores the place without reading the database again.
        chapters.replaceAll { if (it.url == current.url) it.copy(lastReadPosition = position, lastReadOffset = offset) else it }
        viewModelScope.launch { appRepository.bookChapters.updatePosition(current.url, position, offset) }
    }
}

/** The reader; started with the book and, optionally, the chapter to open. */
class ReaderActivity : BaseActivity() {
    private val model: ReaderViewModel by viewModels()

    @OptIn(ExperimentalLayoutApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation: after a configuration change the model keeps its chapter
        // and place. The book URL extra must be present.
        if (savedInstanceState == null) model.open(intent.getStringExtra(BOOK_URL)!!, intent.getStringExtra(CHAPTER_URL))
        setContent {
            // The theme follows the style's current theme, which the style card changes.
            Theme(model.screenState.settings.style.currentTheme.value) {
                Scaffold { padding ->
                    Column(Modifier.fillMaxSize().padding(padding)) {
                        if (model.chapter.value == null) LinearProgressIndicator(Modifier.fillMaxWidth())
                        SharedScreenContent(5, model.screenState).invoke(null)
                        var showStyle by remember { mutableStateOf(false) }
                        var showTranslation by remember { mutableStateOf(false) }
                        FlowRow {
                            TextButton({ showStyle = !showStyle }) { Text(stringResource(my.novela.R.string.text_style)) }
                            // The voice list is fetched again from the speech reader on each tap,
                            // before the panel toggles.
                            TextButton({ model.voices.apply { clear(); addAll(model.speech.voices()) }; model.showVoices.value = !model.showVoices.value }) { Text(stringResource(my.novela.R.string.voice)) }
                            TextButton(model::readAloud) { Text(stringResource(my.novela.R.string.read_aloud)) }
                            TextButton({ model.speech.stop() }) { Text(stringResource(my.novela.R.string.stop_reading)) }
                            TextButton({ showTranslation = !showTranslation }) { Text(stringResource(my.novela.R.string.translation)) }
                        }
                        if (showTranslation) TranslationSettings()
                        // The voice panel is at most 240 dp high; picking a voice sets
                        // model.voice, which readAloud uses.
                        if (model.showVoices.value) Box(Modifier.heightIn(max = 240.dp)) {
                            SharedScreenPart(
                                rememberLazyListState(), model.showVoices, model.voice.value ?: VoiceData("", "", false), { it: VoiceData -> model.voice.value = it },
                                model.voices, remember { FocusRequester() },
                            ).invoke(currentComposer, 0)
                        }
                        // The style card is built with this activity as its context and scrolls
                        // inside at most 200 dp.
                        if (showStyle) Column(Modifier.heightIn(max = 200.dp).verticalScroll(rememberScrollState())) { with(model.styleCard(this@ReaderActivity)) { invoke() } }
                        // Takes all the height left below the controls.
                        Box(Modifier.weight(1f), propagateMinConstraints = true) { SharedScreenContent(4, this@ReaderActivity).invoke(null) }
                    }
                }
            }
        }
    }

    /** Live translation on or off, and its source and target languages, each picked from a list. */
    @Composable
    private fun TranslationSettings() {
        // choosing shows the language dialog; choosingTarget tells whether it edits the target
        // language or the source language.
        val choosing = remember { mutableStateOf(false) }
        val choosingTarget = remember { mutableStateOf(false) }
        // The whole row toggles the setting; the switch has no handler of its own.
        Row(Modifier.toggleable(model.liveTranslation.value, onValueChange = model::setLiveTranslation), verticalAlignment = Alignment.CenterVertically) {
            Switch(model.liveTranslation.value, null, Modifier.padding(horizontal = 16.dp))
            Text(stringResource(my.novela.R.string.live_translation))
        }
        Row {
            TextButton({ choosingTarget.value = false; choosing.value = true }) {
                Text(stringResource(my.novela.R.string.translate_from, OpenAITranslator.languageName(model.translationSource.value)))
            }
            DividerVertical(Modifier.align(Alignment.CenterVertically), MaterialTheme.colorScheme.outlineVariant, 1.dp, 24.dp, currentComposer, 0)
            TextButton({ choosingTarget.value = true; choosing.value = true }) {
                Text(stringResource(my.novela.R.string.translate_to, OpenAITranslator.languageName(model.translationTarget.value)))
            }
        }
        // The dialog has no confirm button and closes on dismissal; each option hands
        // SharedChoiceAction the translation setting, the language code and both flags.
        if (choosing.value) AlertDialog(
            onDismissRequest = { choosing.value = false },
            confirmButton = {},
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Marks the language currently set for the side being edited.
                    val current = if (choosingTarget.value) model.translationTarget.value else model.translationSource.value
                    OpenAITranslator.LANGUAGES.forEach { code ->
                        ClickableOption(
                            OpenAITranslator.languageName(code), "", SharedChoiceAction(model.liveTranslationSetting, TranslationModelState(code), choosingTarget, choosing, 3)::invoke,
                            Modifier, null, code == current, currentComposer, 0, 0,
                        )
                    }
                }
            },
        )
    }

    /** The view of the chapter text, which the screen hosts. */
    fun createView(context: Context): View = ComposeView(context).apply { setContent { Theme(model.screenState.settings.style.currentTheme.value) { ChapterText() } } }

    @Composable
    private fun ChapterText() {
        val chapter = model.chapter.value
        val listState = rememberLazyListState()
        // The open chapter's index in the list, -1 when no chapter is open or it is not found; it
        // drives the chapter number and the previous and next buttons.
        val index = model.chapters.indexOfFirst { it.url == chapter?.url }
        val items = model.loader.items
        // The items start with a Title only once the chapter text is in. While the list holds a
        // progress bar or an error, no place is restored or saved, so such a short list never
        // overwrites the stored place with 0.
        val loaded = items.firstOrNull() is ReaderItem.Title
        // Restarts for each chapter and each loader change. The saved position is clamped to the
        // last item: a saved 40 on a 30-item list scrolls to 29. Saving then follows every change
        // of first visible item or offset.
        LaunchedEffect(chapter?.url, model.listVersion.value) {
            if (chapter != null && loaded) listState.scrollToItem(chapter.lastReadPosition.coerceAtMost(items.lastIndex), chapter.lastReadOffset)
            snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
                .collect { (position, offset) -> if (loaded) model.savePosition(position, offset) }
        }
        // The chapter number is 1-based, so 0 shows when no chapter is open.
        LaunchedEffect(index, model.chapters.size) {
            model.screenState.readerInfo.chapterCurrentNumber.value = index + 1
            model.screenState.readerInfo.chaptersCount.value = model.chapters.size
            snapshotFlow { listState.layoutInfo }.collect { info ->
                val last = info.visibleItemsInfo.lastOrNull()?.index ?: 0
                // Progress is the last visible item over the last index: with 51 items and item 25
                // last visible, 25 * 100 / 50 = 50; a list of one item or none gives 0. The count
                // includes the trailing navigation item.
                model.screenState.readerInfo.chapterPercentageProgress.value = if (info.totalItemsCount <= 1) 0 else (last * 100 / (info.totalItemsCount - 1))
            }
        }
        val style = model.screenState.settings.style
        val scheme = style.colorScheme.value
        val fonts = remember { FontsLoader(this) }
        // Line height is the text size times the line height factor: 18 sp at 1.5 gives 27 sp.
        val textStyle = MaterialTheme.typography.bodyLarge.copy(
            fontSize = style.textSize.value.sp, lineHeight = (style.textSize.value * style.lineHeight.value).sp,
            fontFamily = fonts.getFontFamily(style.textFont.value), color = scheme.text ?: MaterialTheme.colorScheme.onBackground,
        )
        // a drag of 24 dp that the list cannot take any further opens the next (or, at the top, the previous) chapter, once a drag
        val edge = with(LocalDensity.current) { 24.dp.toPx() }
        // Remembered once, so the pull count survives recomposition.
        val pastEdge = remember {
            object : NestedScrollConnection {
                /**
                 * Sum of the scroll the list could not take during one drag; it is NaN once a
                 * chapter change has fired, until the next fling.
                 */
                var pulled = 0f

                override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                    // Only drag input counts, not fling; after a change has fired, nothing more
                    // counts in this drag.
                    if (source != NestedScrollSource.UserInput || pulled.isNaN()) return Offset.Zero
                    // A negative sum, as at the end of the list, opens the next chapter, and a
                    // positive one, at the top, the previous. With a 24 dp edge of 63 px, the
                    // change fires once the sum passes 63 px either way.
                    pulled += available.y
                    if (abs(pulled) > edge) {
                        model.openNeighbour(if (pulled < 0) 1 else -1)
                        pulled = Float.NaN
                    }
                    return Offset.Zero
                }

                /**
                 * Resets the pull when the drag hands over to a fling, so the next drag counts
                 * from zero.
                 */
                override suspend fun onPreFling(available: Velocity): Velocity {
                    pulled = 0f
                    return Velocity.Zero
                }
            }
        }
        LazyColumn(Modifier.fillMaxSize().nestedScroll(pastEdge).background(scheme.background ?: MaterialTheme.colorScheme.background), state = listState) {
            items(items) { item ->
                when (item) {
                    is ReaderItem.Title -> Text(item.text, Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge, color = textStyle.color)
                    is ReaderItem.Text -> Text(item.text, Modifier.padding(horizontal = 16.dp, vertical = (style.paragraphSpacing.value / 2).dp), style = textStyle)
                    is ReaderItem.Progressbar -> LinearProgressIndicator(Modifier.fillMaxWidth().padding(16.dp))
                    is ReaderItem.Translating -> Text(stringResource(my.novela.R.string.translating), Modifier.padding(16.dp), color = textStyle.color)
                    is ReaderItem.Error -> Text(item.text, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
                }
            }
            // The last item holds the chapter navigation buttons.
            item {
                Column {
                    if (index > 0) TextButton({ model.openNeighbour(-1) }) { Text(stringResource(my.novela.R.string.previous_chapter)) }
                    // With 10 chapters the next button shows for indexes 0 to 8; with index -1
                    // neither button shows.
                    if (index in 0 until model.chapters.lastIndex) TextButton({ model.openNeighbour(1) }) { Text(stringResource(my.novela.R.string.next_chapter)) }
                }
            }
        }
    }

    companion object {
        private const val BOOK_URL = "bookUrl"
        private const val CHAPTER_URL = "chapterUrl"

        /**
         * chapterUrl may be null, and open then picks the first unread chapter.
         */
        fun intent(context: Context, bookUrl: String, chapterUrl: String?) = Intent(context, ReaderActivity::class.java)
            .putExtra(BOOK_URL, bookUrl).putExtra(CHAPTER_URL, chapterUrl)
    }
}
