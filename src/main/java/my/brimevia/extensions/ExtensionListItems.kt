/*
 * Supplies the per-index content for a lazy list of extensions by rendering ExtensionListItem for
 * items[index] with the stored view model, and skips work when the composer's flags allow. index
 * must lie within items, or the lookup throws.
 */
package my.brimevia.extensions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import java.util.ArrayList

class ExtensionListItems(
    private val items: ArrayList<ExtensionInfo>,
    private val viewModel: ExtensionsManagerViewModel,
    private val mode: Int,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, p1: Composer, p2: Int) {
        // mode selects which of the merged lambda bodies runs
        when (mode) {
            0 -> {
                var p2 = p2
                // Unset scope bits get 4 when the composer reports the scope changed, else 2; the
                // index bits get 32 or 16 the same way.
                if ((p2 and 6) == 0) {
                    p2 = p2 or (if (p1.changed(scope)) 4 else 2)
                }
                if ((p2 and 0x30) == 0) {
                    p2 = p2 or (if (p1.changed(index)) 32 else 16)
                }
                // From p2 = 0 with nothing changed, p2 becomes 18, and 18 and 0x93 is 18, so the
                // item renders; skipping needs bit 128 from the caller plus both unchanged bits,
                // giving 146.
                if ((p2 and 0x93) == 146 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    p1.startReplaceGroup(805583957)
                    ExtensionListItem(items[index], viewModel, p1, 0)
                    p1.endReplaceGroup()
                }
            }
            else -> {
                var p2 = p2
                if ((p2 and 6) == 0) {
                    p2 = p2 or (if (p1.changed(scope)) 4 else 2)
                }
                if ((p2 and 0x30) == 0) {
                    p2 = p2 or (if (p1.changed(index)) 32 else 16)
                }
                if ((p2 and 0x93) == 146 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Same as mode 0 except for the replace-group key.
                    p1.startReplaceGroup(806550165)
                    ExtensionListItem(items[index], viewModel, p1, 0)
                    p1.endReplaceGroup()
                }
            }
        }
    }
}
