/*
 * Replays one of thirteen composable calls selected by kind, passing the three captured slot
 * values cast to that composable's parameter types, the given Composer and flags derived from the
 * captured changed value. Each branch picks its own order of slots, so which slot holds which
 * argument depends on the kind. The secondary constructors put named arguments into the right
 * slots for particular kinds.
 */
package my.brimevia.webview

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import my.brimevia.coreui.components.RecomposeFlags.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import com.skydoves.landscapist.ImageOptions
import my.brimevia.data.AddByUrlDialog
import my.brimevia.data.CheckboxSection
import my.brimevia.data.SelectSection
import my.brimevia.data.TextSection
import my.brimevia.data.TriStateChip
import my.brimevia.data.TriStateSection
import my.brimevia.globalsourcesearch.GlobalSourceSearchScreenBody
import my.brimevia.scraper.LuaFilter
import my.brimevia.scraper.Scraper
import my.brimevia.settings.RegexCleanupSettingsViewModel
import my.brimevia.sourceexplorer.TriStateValue
import okio.Okio
import my.brimevia.features.chapterslist.GoToChapterDialog
import my.brimevia.libraryexplorer.MoveToCategoryDialog
import my.brimevia.scraper.LuaSettingsScreen
import my.brimevia.settings.RegexCleanupSettingsScreen
import org.luaj.vm2.LuaValue

/** Recomposes one of several composables with its captured arguments; [kind] selects which one. */
class SharedScreenRestart(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val changed: Int,
    val kind: Int
) :
    Function2<Composer, Int, Unit> {

    /**
     * Takes the callback second and stores it in the third slot, matching kinds such as 0, 2 and 3
     * that read a () -> Unit from third.
     */
    constructor(first: Any?, third: () -> Unit, second: Any?, changed: Int, kind: Int) :
        this(first, second, third, changed, kind)

    /**
     * Fixes kind 10: the state is stored first and the label second, and kind 10 swaps them back
     * so TriStateChip gets label, state, onClick.
     */
    constructor(label: String, state: TriStateValue, onClick: () -> Unit, changed: Int) :
        this(state, label, onClick, changed, 10)

    /**
     * Fixes kind 2: onConfirm goes to first, scraper to second and onDismiss to third, which kind
     * 2 unpacks back into the dialog's own order of onDismiss, onConfirm, scraper.
     */
    constructor(onDismiss: () -> Unit, onConfirm: Function1<*, *>, scraper: Scraper, changed: Int) :
        this(onConfirm, scraper, onDismiss, changed, 2)

    override fun invoke(composer: Composer, changedFlags: Int) {
        // Bit 0 is set on the captured changed value before it passes through updateChangedFlags;
        // every branch receives the same result.
        val updatedFlags = updateChangedFlags(changed or 1)
        when (this.kind) {
            0 -> {
                LabeledIconButton(
                    this.first as ImageVector,
                    this.second as String,
                    this.third as () -> Unit,
                    composer,
                    updatedFlags,
                )
            }

            // Options, modifier and painter are taken from the slots in order.
            1 -> {
                LandscapistImage(
                    this.first as ImageOptions,
                    this.second as Modifier,
                    this.third as Painter,
                    composer,
                    updatedFlags,
                )
            }

            2 -> {
                AddByUrlDialog(
                    this.third as () -> Unit,
                    this.first as Function1<*, *>,
                    this.second as Scraper,
                    composer,
                    updatedFlags,
                )
            }

            3 -> {
                GoToChapterDialog(
                    this.first as List<*>,
                    this.second as Function2<*, *, *>,
                    this.third as () -> Unit,
                    composer,
                    updatedFlags,
                )
            }

            4 -> {
                GlobalSourceSearchScreenBody(
                    this.first as List<*>,
                    this.second as PaddingValues,
                    this.third as Function1<*, *>,
                    composer,
                    updatedFlags,
                )
            }

            // Unlike kinds 3 and 4, the callback in third is passed before the one-argument
            // function in second.
            5 -> {
                MoveToCategoryDialog(
                    this.first as List<*>,
                    this.third as () -> Unit,
                    this.second as Function1<*, *>,
                    composer,
                    updatedFlags,
                )
            }

            // Arguments follow the slots directly: a Context, a list and a LuaValue.
            6 -> {
                LuaSettingsScreen(
                    this.first as Context,
                    this.second as List<*>,
                    this.third as LuaValue,
                    composer,
                    updatedFlags,
                )
            }

            // The Modifier sits in second but is passed last, after the callback taken from third.
            7 -> {
                RegexCleanupSettingsScreen(
                    this.first as RegexCleanupSettingsViewModel,
                    this.third as () -> Unit,
                    this.second as Modifier,
                    composer,
                    updatedFlags,
                )
            }

            // Kinds 8, 9, 11 and the final branch each pass a LuaFilter subtype from first, its
            // current selection from second (a set, a map or a string) and a change callback from
            // third.
            8 -> {
                CheckboxSection(
                    this.first as LuaFilter.CheckboxGroup,
                    this.second as Set<*>,
                    this.third as Function1<*, *>,
                    composer,
                    updatedFlags,
                )
            }

            9 -> {
                TriStateSection(
                    this.first as LuaFilter.TriState,
                    this.second as Map<*, *>,
                    this.third as Function1<*, *>,
                    composer,
                    updatedFlags,
                )
            }

            10 -> {
                TriStateChip(
                    this.second as String,
                    this.first as TriStateValue,
                    this.third as () -> Unit,
                    composer,
                    updatedFlags,
                )
            }

            11 -> {
                SelectSection(
                    this.first as LuaFilter.Select,
                    this.second as String,
                    this.third as Function1<*, *>,
                    composer,
                    updatedFlags,
                )
            }

            else -> {
                // Every kind other than 0 through 11 reaches this text-input section.
                TextSection(
                    this.first as LuaFilter.TextInput,
                    this.second as String,
                    this.third as Function1<*, *>,
                    composer,
                    updatedFlags,
                )
            }
        }
    }
}
