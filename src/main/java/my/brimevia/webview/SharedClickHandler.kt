/*
 * Runs one of eight click actions chosen by kind, reading its inputs from the untyped slots first,
 * second and third and casting them on each invoke, so a slot of the wrong type for the chosen
 * kind fails only when the click fires. The secondary constructors just reorder arguments: the
 * three-state form fills kind 5 with input, isOpen and query, and the four-argument form stores
 * action in the second slot.
 */
package my.brimevia.webview

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import my.brimevia.coreui.components.ToolbarMode
import my.brimevia.databaseexplorer.databaseSearch.SearchMode
import my.brimevia.scraper.LuaFilterOption

/** Click handlers for several screens; [kind] selects which one runs. */
class SharedClickHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) :
    Function0<Unit> {

    constructor(query: MutableState<*>, input: MutableState<*>, isOpen: MutableState<*>) :
        this(input, isOpen, query, 5)

    constructor(action: Function1<*, *>, first: Any?, third: Any?, kind: Int) :
        this(first, action, third, kind)

    override fun invoke() {
        when (this.kind) {
            0 -> {
                val context = this.first as Context
                // Only the first clip item is read; a missing clip or an item without text leaves
                // both the state and the callback untouched.
                val clipData = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
                val clip = clipData?.getItemAt(0)?.text?.toString()
                if (clip != null) {
                    val url = clip.trim()
                    val fullUrl =
                        if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
                    (this.third as MutableState<String>).value = fullUrl
                    (this.second as Function1<String, Unit>).invoke(fullUrl)
                }
            }

            1 -> {
                // first serves only as a presence check: when set, the third-slot flag flips; when
                // null, the optional second-slot callback runs instead.
                if (this.first != null) {
                    val state2 = this.third as MutableState<Boolean>
                    state2.value = !state2.value
                } else {
                    (this.second as Function0<Unit>?)?.invoke()
                }
            }

            2 -> {
                (this.second as Function1<SearchMode, Unit>).invoke(SearchMode.Catalog)
                (this.first as FocusRequester).freeFocus()
                (this.third as Function0<Unit>).invoke()
            }

            // The action runs first; hiding the sheet suspends, so it is launched in the given
            // scope and finishes after invoke returns.
            3 -> {
                (this.first as Function0<Unit>).invoke()
                (this.second as CoroutineScope).launch {
                    (third as SheetState).hide()
                }
            }

            4 -> {
                if ((this.first as String).isEmpty()) {
                    (this.third as MutableState<ToolbarMode>).value = ToolbarMode.MAIN
                } else {
                    (this.second as Function0<Unit>).invoke()
                }
            }

            5 -> {
                val query = (this.first as MutableState<String>).value.trim()
                (this.third as MutableState<String>).value = query
                (this.second as MutableState<Boolean>).value = false
            }

            6 -> {
                val option = this.first as LuaFilterOption
                (this.second as (String) -> Unit).invoke(option.value)
                (this.third as MutableState<Boolean>).value = false
            }

            else -> {
                (this.third as MutableState<FocusManager>).value.clearFocus()
                (this.second as Function1<ToolbarMode, Unit>).invoke(ToolbarMode.MAIN)
                (this.first as Function0<Unit>).invoke()
            }
        }
    }
}
