package my.brimevia

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import java.io.File
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement

/**
 * Runs a user's step on the screen, waiting up to 15 s for its target to show: a text or content
 * description is clicked, `Label=value` types into the field with that label, `?text` only waits
 * for a text (or description) that contains it, `Swipe up` / `Swipe down` drags the last list on
 * screen, `~text` long-taps. A document picker that a step opens gets [pickedFile].
 */
class UiSteps(private val rule: ComposeTestRule, private val pickedFile: () -> File? = { null }) {
    // Prefixes are checked in order: "?" first, then the swipes, then "~" and "=", so "?a=b" only
    // waits for "a=b".
    @OptIn(ExperimentalTestApi::class)
    fun run(step: String) {
        if (step.startsWith("?")) return waitFor(step.substring(1))
        if (step == "Swipe up" || step == "Swipe down") {
            // onLast takes the last scrollable list in tree order and throws if the screen has
            // none.
            rule.onAllNodes(hasScrollToIndexAction()).onLast().performTouchInput { if (step == "Swipe up") swipeUp() else swipeDown() }
            return rule.waitForIdle()
        }
        val long = step.startsWith("~")
        // limit 2 keeps later '=' in the value: "URL=a=b" types "a=b" into the field labelled URL.
        val typed = step.removePrefix("~").split('=', limit = 2)
        val target = typed[0]
        // Typing needs a node that accepts text with the label's text; a click matches text or
        // description exactly.
        val matcher = if (typed.size == 2) hasSetTextAction() and hasText(target) else hasText(target) or hasContentDescription(target)
        // Throws when nothing matches within 15 s.
        rule.waitUntilAtLeastOneExists(matcher, 15_000)
        // the window in front (an open dialog or popup) first, then the screen behind it
        val inFront = matcher and hasAnyAncestor(isDialog() or isPopup())
        // [0] is the first match in tree order.
        val node = rule.onAllNodes(if (rule.onAllNodes(inFront).fetchSemanticsNodes().isEmpty()) matcher else inFront)[0]
        // performScrollTo fails without a suitable scrollable parent; the failure is ignored and
        // scrollIntoView scrolls by offsets instead.
        runCatching { node.performScrollTo() }
        scrollIntoView(node)
        if (typed.size == 2) node.performTextReplacement(typed[1]) else if (long) node.performTouchInput { longClick() }
        else if (node.isDisplayed()) node.performClick() else node.performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        // Robolectric only records an activity that the app starts: start one of the app as a
        // device would, and answer a document picker with the picked file
        val application = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        val next = application.peekNextStartedActivity()
        val picked = pickedFile()
        // Only starts for that package are launched; other queued intents stay queued unless they
        // are a document picker.
        if (next?.component?.packageName == "my.novela") {
            ActivityScenario.launch<Activity>(application.nextStartedActivity)
        } else if (next?.action == Intent.ACTION_OPEN_DOCUMENT && picked != null) {
            // Takes the intent off the queue so the next step does not answer it again.
            application.nextStartedActivity
            // last() throws if no activity is resumed.
            val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).last()
            shadowOf(activity).receiveResult(next, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        rule.waitForIdle()
    }

    /** Scrolls each scrollable ancestor of [node], nearest first, until the node lies in its bounds. */
    private fun scrollIntoView(node: SemanticsNodeInteraction) {
        // If the start lies before min, scroll back by that gap. If the end lies past max, scroll
        // by the smaller of the overflow and the start's offset, so the start never leaves view.
        // Example: min 0, max 100, start 80, end 150 gives min(50, 80) = 50.
        fun delta(start: Float, end: Float, min: Float, max: Float) = if (start < min) start - min else if (end > max) minOf(end - max, start - min) else 0f
        var parent = node.fetchSemanticsNode().parent
        while (parent != null) {
            val scroll = parent.config.getOrNull(SemanticsActions.ScrollBy)?.action
            if (scroll != null) {
                // Re-read for each ancestor, since scrolling an inner one moves the node.
                val inner = Rect(node.fetchSemanticsNode().positionInRoot, node.fetchSemanticsNode().size.toSize())
                val outer = Rect(parent.positionInRoot, parent.size.toSize())
                rule.runOnIdle { scroll(delta(inner.left, inner.right, outer.left, outer.right), delta(inner.top, inner.bottom, outer.top, outer.bottom)) }
            }
            parent = parent.parent
        }
    }

    // Matches substrings, unlike the exact matching of run.
    fun waitFor(text: String) {
        @OptIn(ExperimentalTestApi::class)
        rule.waitUntilAtLeastOneExists(hasText(text, substring = true) or hasContentDescription(text, substring = true), 15_000)
    }
}
