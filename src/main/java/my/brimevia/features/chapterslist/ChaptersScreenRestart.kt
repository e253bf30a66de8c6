/*
 * Re-runs ChaptersScreen from a held set of arguments: an instance keeps the screen state,
 * eighteen no-argument actions, seven one-argument handlers, two strings, a flag, the scraper and
 * three change-flag words. When invoked with a Composer, it passes each flag word through
 * RecomposeFlags.updateChangedFlags and calls ChaptersScreen with everything in its original
 * order. The class holds no mutable state, so one instance can be invoked repeatedly and each call
 * renders the same arguments.
 */
package my.brimevia.features.chapterslist

import my.brimevia.coreui.components.RecomposeFlags
import androidx.compose.runtime.Composer
import my.brimevia.scraper.Scraper

/**
 * changed, changed1 and changed2 are three separate flag words passed straight through to
 * ChaptersScreen.
 */
class ChaptersScreenRestart(
    val state: ChaptersScreenState,
    val action1: () -> Unit,
    val action2: () -> Unit,
    val action3: () -> Unit,
    val action4: () -> Unit,
    val action5: () -> Unit,
    val action6: () -> Unit,
    val action7: () -> Unit,
    val action8: () -> Unit,
    val action9: () -> Unit,
    val action10: () -> Unit,
    val action11: () -> Unit,
    val action12: () -> Unit,
    val action13: () -> Unit,
    val handler1: (Any) -> Unit,
    val handler2: (Any) -> Unit,
    val handler3: (Any) -> Unit,
    val handler4: (Any) -> Unit,
    val handler5: (Any) -> Unit,
    val action14: () -> Unit,
    val action15: () -> Unit,
    val action16: () -> Unit,
    val handler6: (Any) -> Unit,
    val handler7: (Any) -> Unit,
    val text1: String,
    val text2: String,
    val flag: Boolean,
    val action17: () -> Unit,
    val action18: () -> Unit,
    val scraper: Scraper,
    val changed: Int,
    val changed1: Int,
    val changed2: Int
) : Function2<Composer,Int,Unit> {
override fun invoke(composer: Composer, changedFlags: Int) : Unit {
        // Recomposes the chapters screen with the captured arguments and updated change flags
        val updatedChanged = RecomposeFlags.updateChangedFlags(changed or 1)
        // The two later flag words go through the same helper but, unlike the first, without
        // setting the low bit by or 1.
        val updatedChanged1 = RecomposeFlags.updateChangedFlags(changed1)
        val updatedChanged2 = RecomposeFlags.updateChangedFlags(changed2)
        // Argument order must mirror ChaptersScreen's parameter list exactly; because most slots
        // share the types () -> Unit or (Any) -> Unit, swapping two would still compile but wire
        // the wrong callback to the screen.
        ChaptersScreen(
            state ,
            action1 ,
            action2 ,
            action3 ,
            action4 ,
            action5 ,
            action6 ,
            action7 ,
            action8 ,
            action9 ,
            action10 ,
            action11 ,
            action12 ,
            action13 ,
            handler1 ,
            handler2 ,
            handler3 ,
            handler4 ,
            handler5 ,
            action14 ,
            action15 ,
            action16 ,
            handler6 ,
            handler7 ,
            text1 ,
            text2 ,
            flag ,
            action17 ,
            action18 ,
            scraper ,
            composer, updatedChanged, updatedChanged1, updatedChanged2)
    }
}
