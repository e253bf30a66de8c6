/*
 * Builds the top bar for a web view page or for the source catalog from one set of twelve slots.
 * The private constructor holds them all; the web view constructor passes its arguments straight
 * through with a caller-chosen kind, while the catalog constructor fixes kind 2 and parks
 * unrelated values in slots named for the web view. Kind 0 wraps a fresh kind 1 instance in an
 * elevated Surface, kind 1 draws the url field and action buttons, and the remaining kinds unpack
 * the catalog values again for SourceCatalogTopBarContent.
 */
package my.brimevia.webview

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.res.stringResource
import my.novela.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.TextStyle
import my.brimevia.coreui.components.AnimatedTransition
import my.brimevia.sourceexplorer.SourceCatalogScreenState
import my.brimevia.sourceexplorer.SourceCatalogTopBarContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh

/**
 * Top bar content: kind 0 is the web view surface, kind 1 its url bar and actions,
 * kind 2 the source catalog toolbar.
 */
class WebViewScreenTopBar private constructor(
    val kind: Int,
    val onBackClicked: () -> Unit,
    val editingUrl: MutableState<String>,
    val onNavigateToUrl: (String) -> Unit,
    val focusManager: Any?,
    val isFocused: Any?,
    val isReady: Boolean,
    val onDoneClicked: () -> Unit,
    val context: Any?,
    val onCopyUrlClicked: () -> Unit,
    val onReloadClicked: () -> Unit,
    val onClearCookiesClicked: Any?,
) : @Composable () -> Unit {

    /**
     * Web view form: every argument lands in the slot of the same name, with kind moved to the
     * front; use 0 for the elevated bar or 1 for its bare content.
     */
    constructor(
        onBackClicked: () -> Unit,
        editingUrl: MutableState<String>,
        onNavigateToUrl: (String) -> Unit,
        focusManager: FocusManager,
        isFocused: MutableState<Boolean>,
        isReady: Boolean,
        onDoneClicked: () -> Unit,
        context: Context,
        onCopyUrlClicked: () -> Unit,
        onReloadClicked: () -> Unit,
        onClearCookiesClicked: () -> Unit,
        kind: Int,
    ) : this(
        kind, onBackClicked, editingUrl, onNavigateToUrl, focusManager, isFocused, isReady,
        onDoneClicked, context, onCopyUrlClicked, onReloadClicked, onClearCookiesClicked,
    )

    /**
     * Catalog form, always kind 2: onClose fills onBackClicked, onToolbarModeChange fills
     * focusManager, localFocusRequester fills isFocused, isReadableSource fills isReady,
     * onOptionSelected fills context and state fills onClearCookiesClicked.
     */
    constructor(
        state: SourceCatalogScreenState,
        localFocusRequester: FocusRequester,
        onNavigateToUrl: (String) -> Unit,
        editingUrl: MutableState<String>,
        onToolbarModeChange: Function1<*, *>,
        onClose: () -> Unit,
        onOptionSelected: Function1<*, *>,
        onDoneClicked: () -> Unit,
        onCopyUrlClicked: () -> Unit,
        onReloadClicked: () -> Unit,
        isReadableSource: Boolean,
    ) : this(
        2, onClose, editingUrl, onNavigateToUrl, onToolbarModeChange, localFocusRequester, isReadableSource,
        onDoneClicked, onOptionSelected, onCopyUrlClicked, onReloadClicked, state,
    )

    @Composable
    override fun invoke() {
        when (kind) {
            // Wraps the same arguments as kind 1 in a tonally elevated Surface.
            0 -> Surface(tonalElevation = 3.dp) {
                // A new kind 1 instance is created and invoked inside the Surface on every
                // composition of this branch, so any change to the bar's layout belongs in kind 1.
                WebViewScreenTopBar(
                    onBackClicked, editingUrl, onNavigateToUrl, focusManager as FocusManager,
                    isFocused as MutableState<Boolean>, isReady, onDoneClicked, context as Context,
                    onCopyUrlClicked, onReloadClicked, onClearCookiesClicked as () -> Unit, 1,
                ).invoke()
            }

            1 -> {
                // Kind 1 needs the web view types in the Any? slots; values from the catalog
                // constructor would fail these casts.
                val focusManager = focusManager as FocusManager
                val isFocused = isFocused as MutableState<Boolean>
                val context = context as Context
                Column(modifier = Modifier.statusBarsPadding()) {
                    // Back sits at the start and the url field takes the remaining width through
                    // weight 1; with a transparent container and border while unfocused, the field
                    // only shows its outline and tint once focused.
                    Row(modifier = Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                        TextButton(onClick = onBackClicked) { Text(stringResource(R.string.back)) }

                        OutlinedTextField(
                            value = editingUrl.value,
                            onValueChange = { editingUrl.value = it },
                            modifier = Modifier.weight(1f).height(48.dp).onFocusChanged { isFocused.value = it.isFocused },
                            textStyle = TextStyle(fontSize = 12.sp),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                            keyboardActions = KeyboardActions(onGo = {
                                onNavigateToUrl(editingUrl.value)
                                focusManager.clearFocus()
                            }),
                            singleLine = true,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                                unfocusedContainerColor = Color.Transparent,
                                focusedBorderColor = MaterialTheme.colorScheme.primary,
                                unfocusedBorderColor = Color.Transparent,
                            ),
                        )
                    }

                    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Done appears only while isReady is true; the weighted Spacer then pushes
                        // the four icon buttons to the end of the row whether or not Done is
                        // shown.
                        if (isReady) {
                            Button(
                                onClick = onDoneClicked,
                                modifier = Modifier.padding(start = 8.dp, end = 4.dp).height(36.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                                contentPadding = ButtonDefaults.ContentPadding,
                            ) { Text(stringResource(R.string.done)) }
                        }
                        Spacer(modifier = Modifier.weight(1.0f))
                        LabeledIconButton(
                            icon = Icons.Filled.ContentPaste,
                            label = "Paste",
                            onClick = {
                                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clip = clipboard.primaryClip?.getItemAt(0)?.text?.toString()?.trim()
                                if (clip != null) {
                                    val fullUrl = if (clip.startsWith("http://") || clip.startsWith("https://")) clip else "https://$clip"
                                    editingUrl.value = fullUrl
                                    onNavigateToUrl(fullUrl)
                                }
                            },
                        )
                        // Copy, Reload and Clear forward straight to the caller's callbacks; their
                        // labels are fixed English strings, unlike Back and Done, which come from
                        // resources.
                        LabeledIconButton(icon = Icons.Filled.ContentCopy, label = "Copy", onClick = onCopyUrlClicked)
                        LabeledIconButton(icon = Icons.Filled.Refresh, label = "Reload", onClick = onReloadClicked)
                        LabeledIconButton(icon = Icons.Filled.Delete, label = "Clear", onClick = onClearCookiesClicked as () -> Unit)
                    }
                }
            }

            else -> Column {
                // Every kind other than 0 and 1 lands here and reads the catalog state back from
                // the onClearCookiesClicked slot.
                val state = onClearCookiesClicked as SourceCatalogScreenState
                // The transition is keyed on the current toolbar mode, and its content gets the
                // slots unpacked into SourceCatalogTopBarContent's order, so the catalog
                // constructor's slot mapping and this call must change together.
                AnimatedTransition(
                    targetState = state.toolbarMode.value,
                    content = SourceCatalogTopBarContent(
                        state,
                        isFocused as FocusRequester,
                        onNavigateToUrl,
                        editingUrl,
                        focusManager as Function1<*, *>,
                        onBackClicked,
                        context as Function1<*, *>,
                        onDoneClicked,
                        onCopyUrlClicked,
                        onReloadClicked,
                        isReady,
                    ),
                )
            }
        }
    }
}
