/*
 * Hosts the app's Compose UI. MainScreen keeps every open screen as a saveable nullable value,
 * draws only the topmost one, and falls back to the three-tab scaffold when none is set. The
 * checks run from web page down to global search, and each returns early, so a screen opened from
 * another sits above it. Its back or close callback clears only its own value, which shows the
 * screen beneath. For example, opening a book from the library and then its page in the browser
 * sets openBook and openPage; closing the page nulls openPage and the book shows again.
 */
package my.brimevia

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.LibraryBooks
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import my.brimevia.catalogexplorer.CatalogExplorerScreen
import my.brimevia.coreui.BaseActivity
import my.brimevia.databaseexplorer.databaseBookInfo.DatabaseBookInfoScreen
import my.brimevia.databaseexplorer.databaseSearch.DatabaseSearchScreen
import my.brimevia.globalsourcesearch.GlobalSourceSearchScreen
import my.brimevia.coreui.theme.Theme
import my.brimevia.features.chapterslist.BookScreen
import my.brimevia.libraryexplorer.LibraryScreen
import my.brimevia.webview.InAppWebView
import my.brimevia.settings.SettingsScreen
import my.novela.R

/**
 * The launcher activity: the main screen with its three tabs.
 */
class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { Theme { MainScreen() } }
    }
}

/**
 * The navigation bar iterates entries, so the order of the entries is the order of its items.
 */
private enum class MainTab(val titleId: Int, val icon: ImageVector) {
    LIBRARY(R.string.title_library, Icons.Filled.LibraryBooks),
    CATALOG_EXPLORER(R.string.title_catalog_explorer, Icons.Filled.Explore),
    SETTINGS(R.string.title_settings, Icons.Filled.Settings),
}

@Composable
private fun MainScreen() {
    // rememberSaveable keeps these values when the activity is recreated; the enum is
    // Serializable, so it can be saved as it is.
    var tab by rememberSaveable { mutableStateOf(MainTab.LIBRARY) }
    var openBook by rememberSaveable { mutableStateOf<String?>(null) }
    var openPage by rememberSaveable { mutableStateOf<String?>(null) }
    // Kept as the state object rather than delegated, because CatalogExplorerScreen reads and
    // writes it. Because it is held here, the chosen source survives the catalog tab leaving
    // composition while an overlay covers it.
    val openSource = rememberSaveable { mutableStateOf<String?>(null) }
    var openDatabaseSearch by rememberSaveable { mutableStateOf<String?>(null) }
    var openDatabaseBook by rememberSaveable { mutableStateOf<String?>(null) }
    var openGlobalSearch by rememberSaveable { mutableStateOf(false) }
    // The web page is checked first, so it covers every other screen, including the book or
    // database entry it was opened from.
    openPage?.let { url ->
        InAppWebView(url, onClose = { openPage = null })
        return
    }
    openDatabaseBook?.let { url ->
        DatabaseBookInfoScreen(url, onBack = { openDatabaseBook = null }, onOpenInBrowser = { openPage = it })
        return
    }
    openDatabaseSearch?.let { title ->
        DatabaseSearchScreen(title, onBack = { openDatabaseSearch = null }, onBookClick = { openDatabaseBook = it })
        return
    }
    openBook?.let { url ->
        BookScreen(url, onBack = { openBook = null }, onOpenInBrowser = { openPage = it }, onSearchInDatabase = { openDatabaseSearch = it })
        return
    }
    if (openGlobalSearch) {
        GlobalSourceSearchScreen(onBack = { openGlobalSearch = false }, onBookClick = { openBook = it })
        return
    }
    Scaffold(
        bottomBar = {
            NavigationBar {
                MainTab.entries.forEach {
                    NavigationBarItem(
                        selected = it == tab,
                        onClick = { tab = it },
                        icon = { Icon(it.icon, null) },
                        label = { Text(stringResource(it.titleId)) },
                    )
                }
            }
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Only the selected tab composes; the others leave composition, so any state they keep
            // with plain remember is dropped when the tab changes.
            when (tab) {
                MainTab.LIBRARY -> LibraryScreen(onBookClick = { openBook = it })
                // The database search opens with an empty title here; that still counts as open,
                // because only null closes it. BookScreen passes a book's title instead.
                MainTab.CATALOG_EXPLORER -> CatalogExplorerScreen(
                    onBookClick = { openBook = it }, onOpenPage = { openPage = it }, openSource = openSource,
                    onOpenDatabaseSearch = { openDatabaseSearch = "" }, onOpenGlobalSearch = { openGlobalSearch = true },
                )
                MainTab.SETTINGS -> SettingsScreen()
            }
        }
    }
}
