/*
 * Shows one book from the novel database. The screen gets its view model, asks it to open the url
 * on first composition and whenever url changes, and draws from the view model's
 * DatabaseBookInfoState: an error text if the fetch failed, and the cover, authors, genre chips
 * and description once a book is set. The fetch runs in viewModelScope and writes into Compose
 * states, so the screen recomposes when the result arrives.
 */
package my.brimevia.databaseexplorer.databaseBookInfo

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import my.brimevia.features.chapterslist.SharedScreenPart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import my.brimevia.core.Response
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.coreui.components.ImageView
import my.brimevia.network.ScraperNetworkClient
import my.brimevia.scraper.DatabaseInterface
import my.brimevia.scraper.NovelDatabase
import my.brimevia.webview.SharedScreenContent
import my.novela.R

/** What the novel database says of one book. */
class DatabaseBookInfoState {
    /**
     * Stays null until a fetch succeeds; the book body is drawn only when it is not null.
     */
    val book = mutableStateOf<DatabaseInterface.BookData?>(null)
    /**
     * open clears neither this field nor book, so an earlier book or error stays until a later
     * result overwrites it.
     */
    val error = mutableStateOf<String?>(null)
}

@HiltViewModel
class DatabaseBookInfoViewModel @Inject constructor(
    private val appPreferences: AppPreferences,
    private val networkClient: ScraperNetworkClient,
) : ViewModel() {
    /**
     * The whole state object is handed to SharedScreenPart.
     */
    val state = DatabaseBookInfoState()

    /**
     * Returns at once; the result arrives later through state.
     */
    fun open(url: String) {
        viewModelScope.launch {
            // A new NovelDatabase is built on each call from the current DATABASE_BASE_URL value,
            // so a changed base URL applies to the next open. Success fills book and Error fills
            // error.
            when (val data = NovelDatabase(networkClient, appPreferences.DATABASE_BASE_URL.value).getBookData(url)) {
                is Response.Success -> state.book.value = data.data
                is Response.Error -> state.error.value = data.message
            }
        }
    }
}

/** A book of the novel database: cover, title, authors, genres and description. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DatabaseBookInfoScreen(url: String, onBack: () -> Unit, onOpenInBrowser: (String) -> Unit) {
    // viewModel() returns the same instance across recompositions for this owner.
    val model: DatabaseBookInfoViewModel = viewModel()
    // Keyed on url, so open runs again only when the url changes and not on every recomposition.
    LaunchedEffect(url) { model.open(url) }
    BackHandler(onBack = onBack)
    val book = model.state.book.value
    Column(Modifier.verticalScroll(rememberScrollState())) {
        val opaque = remember { mutableStateOf(1f) }
        // Built with the state, the back callback and a callback that opens this book's url in the
        // browser; the remembered 1f state is passed as two of its arguments.
        SharedScreenPart(null, model.state, opaque, onBack, { onOpenInBrowser(url) }, opaque, 1).invoke(currentComposer, 0)
        // An error is drawn above the book and is shown even when a book is also set.
        model.state.error.value?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
        if (book != null) {
            // The cover is drawn at 96×140 dp with the placeholder drawable and the title as its
            // content description.
            ImageView(book.coverImageUrl, Modifier.padding(16.dp).width(96.dp).height(140.dp), R.drawable.book_cover_placeholder, book.title, ContentScale.Crop, 200, null, true, currentComposer, 0, 0)
            Text(stringResource(R.string.authors), Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.titleSmall)
            // One entry for each author, drawn by SharedScreenContent kind 2.
            book.authors.forEach { SharedScreenContent(2, it).invoke(null) }
            // The genre chips have an empty onClick, so tapping them does nothing.
            FlowRow(Modifier.padding(horizontal = 16.dp)) { book.genres.forEach { AssistChip({}, { Text(it) }, Modifier.padding(end = 6.dp)) } }
            Text(book.description, Modifier.padding(16.dp))
        }
    }
}
