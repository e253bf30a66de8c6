/*
 * Acts as a restart callback that calls the extensions screen, a chapters dropdown or a sort
 * section again with the arguments stored at construction, choosing by mode. Fields that the
 * chosen mode does not read may stay null.
 */
package my.brimevia.extensions

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import my.brimevia.coreui.components.RecomposeFlags.updateChangedFlags
import my.brimevia.data.SortSection
import my.brimevia.scraper.LuaFilter

class SharedControlRestart(
    private val mode: Int,
    private val values: PaddingValues? = null,
    private val onBack: (() -> Unit)? = null,
    private val enabled: Boolean = false,
    private val onAction1: (() -> Unit)? = null,
    private val onAction2: (() -> Unit)? = null,
    private val sort: LuaFilter.Sort? = null,
    private val label: String? = null,
    private val onSortChange: ((String) -> Unit)? = null,
    private val onSortOrder: ((Boolean) -> Unit)? = null,
    private val changedFlags: Int = 0,
    private val onDismiss: (() -> Unit)? = null,
    private val onConfirm: (() -> Unit)? = null,
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // mode selects which of the merged lambda bodies runs
        when (mode) {
            0 -> {
                // Each branch rebuilds the flags from changedFlags with bit 1 set and ignores the
                // p2 passed in; for changedFlags 0, updateChangedFlags receives 1.
                val p2 = updateChangedFlags(changedFlags or 1)
                ExtensionsScreen(values!!, onBack!!, enabled, onAction1!!, onAction2!!, p1, p2)
            }
            1 -> {
                val p2 = updateChangedFlags(changedFlags or 1)
                // The dropdown needs onAction1, onDismiss, onConfirm and onBack all non-null, or
                // the matching !! throws.
                ChaptersDropDown(enabled, onAction1!!, onDismiss!!, onConfirm!!, onBack!!, p1, p2)
            }
            else -> {
                val p2 = updateChangedFlags(changedFlags or 1)
                // Sorting needs sort, label and both callbacks to be set.
                SortSection(sort!!, label!!, enabled, onSortChange!!, onSortOrder!!, p1, p2)
            }
        }
    }
}
