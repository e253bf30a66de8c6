package my.brimevia.sourceexplorer

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import my.brimevia.coreui.components.ToolbarMode
import my.brimevia.coreui.components.TopAppBarSearchComposables
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import my.brimevia.webview.SharedClickHandler
import my.novela.R

/**
 * The catalog's top bar in either mode: the source's name with its search, filter and web page
 * icons, or the search field. In the slots of [my.brimevia.webview.WebViewScreenTopBar]'s catalog
 * kind: [onNavigateToUrl] searches [editingUrl]'s text, [onDoneClicked] opens the filters
 * ([isReadableSource]: the source has some), [onCopyUrlClicked] opens the site's page.
 */
class SourceCatalogTopBarContent(
    private val state: SourceCatalogScreenState,
    private val focusRequester: FocusRequester,
    private val onNavigateToUrl: (String) -> Unit,
    private val editingUrl: MutableState<String>,
    private val onToolbarModeChange: Function1<*, *>,
    private val onClose: () -> Unit,
    private val onOptionSelected: Function1<*, *>,
    private val onDoneClicked: () -> Unit,
    private val onCopyUrlClicked: () -> Unit,
    private val onReloadClicked: () -> Unit,
    private val isReadableSource: Boolean,
) : @Composable (ToolbarMode) -> Unit {
    /**
     * What a caller of the function type runs: the Compose compiler gives a class that implements
     * a composable function type no bridge to it, so this one hands over to [invoke].
     */
    fun invoke(mode: Any?, composer: Any?, changed: Any?): Any? {
        // The lookup is by name and parameter types at run time. The composable invoke must keep
        // the form (ToolbarMode, Composer, int), or this call throws NoSuchMethodException.
        javaClass.getMethod("invoke", ToolbarMode::class.java, Composer::class.java, Int::class.javaPrimitiveType)
            .invoke(this, mode, composer, changed)
        // Unit is returned whatever the reflected call gave.
        return Unit
    }

    @Composable
    override fun invoke(mode: ToolbarMode) {
        // Unchecked: a function of another parameter type fails only when called, with a
        // ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val changeMode = onToolbarModeChange as (ToolbarMode) -> Unit
        // Held in a state remembered per focus manager, so the close handler clears focus on the
        // current one.
        val focusManager = LocalFocusManager.current
        // Closing the search clears it and returns to the catalog; an empty search only closes the field.
        val closeSearch = SharedClickHandler(first = { onNavigateToUrl("") }, second = changeMode, third = remember(focusManager) { mutableStateOf(focusManager) }, kind = 7)
        // Kind 4: empty text returns the bar to MAIN without searching. Any other text runs the
        // search with the text as typed. The handler is rebuilt each composition, so its emptiness
        // check sees the text last drawn.
        val search = SharedClickHandler(editingUrl.value, { onNavigateToUrl(editingUrl.value) }, state.toolbarMode, 4)
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            val back = stringResource(R.string.back)
            // In search mode the arrow closes the search; otherwise it leaves the screen.
            IconButton(if (mode == ToolbarMode.SEARCH) closeSearch else onClose, Modifier.semantics { contentDescription = back }, content = TopAppBarSearchComposables.backIconLambda as @Composable () -> Unit)
            if (mode == ToolbarMode.SEARCH) {
                OutlinedTextField(
                    editingUrl.value, { editingUrl.value = it }, Modifier.weight(1f).focusRequester(focusRequester), singleLine = true,
                    label = { Text(stringResource(R.string.search_titles)) },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { search() }),
                )
                // Runs once each time the field enters composition. requestFocus throws while the
                // requester is not attached, and runCatching lets the field open unfocused then.
                LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
            } else {
                // One line, so a long source name cannot push the icons off the bar.
                Text(state.title.value, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge, maxLines = 1)
            }
            // While searching, the icon submits the text; otherwise it opens the field.
            IconButton({ if (mode == ToolbarMode.SEARCH) search() else changeMode(ToolbarMode.SEARCH) }) {
                Icon(Icons.Filled.Search, stringResource(R.string.search))
            }
            // Shown only when the source has filters, which keeps the filter cast in applyFilters
            // to filterable sources.
            if (isReadableSource) IconButton(onDoneClicked) { Icon(Icons.Filled.FilterList, stringResource(R.string.filters)) }
            IconButton(onCopyUrlClicked) { Icon(Icons.Filled.Public, stringResource(R.string.open_in_browser)) }
        }
    }
}
