/*
 * Acts as a recomposition restart callback that calls one of three composables again with the
 * arguments stored at construction: the unified extensions screen, a regex rule row or the
 * settings prompt manager. Only the fields the chosen mode reads must be set; the rest may stay at
 * their defaults.
 */
package my.brimevia.extensions

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import my.brimevia.coreui.components.RecomposeFlags.updateChangedFlags
import my.brimevia.core.models.RegexRule
import my.brimevia.settings.RegexRuleRow
import my.brimevia.settings.sections.SettingsPromptManager

class SharedBodyRestart(
    private val mode: Int,
    private val values: PaddingValues? = null,
    private val state: ExtensionsScreenState? = null,
    private val model: ExtensionsManagerViewModel? = null,
    private val onRefresh: (() -> Unit)? = null,
    private val enabled: Boolean = false,
    private val onAction1: (() -> Unit)? = null,
    private val onAction2: (() -> Unit)? = null,
    private val onAction3: (() -> Unit)? = null,
    private val onAction4: (() -> Unit)? = null,
    private val text: String? = null,
    private val items: List<String>? = null,
    private val onChange1: ((String) -> Unit)? = null,
    private val onChange2: ((String) -> Unit)? = null,
    private val onChange3: ((String, String) -> Unit)? = null,
    private val onChange4: ((String) -> Unit)? = null,
    private val rule: RegexRule? = null,
    private val changedFlags: Int = 0,
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // The incoming p2 is shadowed: the flags are rebuilt from the stored changedFlags with bit
        // 1 forced on, so 6 becomes 7 before updateChangedFlags sees it.
        val p2 = updateChangedFlags(changedFlags or 1)
        // mode selects which of the merged lambda bodies runs
        when (mode) {
            // Any needed field left null makes its !! throw NullPointerException before the screen
            // is called.
            0 -> UnifiedExtensionsScreen(values!!, state!!, model!!, onRefresh!!, enabled, onAction1!!, onAction2!!, p1, p2)
            // The regex row takes onRefresh as its first callback, followed by the four action
            // callbacks.
            1 -> RegexRuleRow(rule!!, enabled, onRefresh!!, onAction1!!, onAction2!!, onAction3!!, onAction4!!, p1, p2)
            else -> SettingsPromptManager(text!!, items!!, enabled, onChange1!!, onChange2!!, onChange3!!, onChange4!!, p1, p2)
        }
    }
}
