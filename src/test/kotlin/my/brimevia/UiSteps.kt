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
import androidx.compose.ui.test.hasContentDescription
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
    @OptIn(ExperimentalTestApi::class)
    fun run(step: String) {
        if (step.startsWith("?")) return waitFor(step.substring(1))
        if (step == "Swipe up" || step == "Swipe down") {
            rule.onAllNodes(hasScrollToIndexAction()).onLast().performTouchInput { if (step == "Swipe up") swipeUp() else swipeDown() }
            return rule.waitForIdle()
        }
        val long = step.startsWith("~")
        val typed = step.removePrefix("~").split('=', limit = 2)
        val target = typed[0]
        val matcher = if (typed.size == 2) hasSetTextAction() and hasText(target) else hasText(target) or hasContentDescription(target)
        rule.waitUntilAtLeastOneExists(matcher, 15_000)
        val node = rule.onAllNodes(matcher)[0]
        runCatching { node.performScrollTo() }
        if (typed.size == 2) node.performTextReplacement(typed[1]) else if (long) node.performTouchInput { longClick() } else node.performClick()
        rule.waitForIdle()
        // Robolectric only records an activity that the app starts: start one of the app as a
        // device would, and answer a document picker with the picked file
        val application = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        val next = application.peekNextStartedActivity()
        val picked = pickedFile()
        if (next?.component?.packageName == "my.novela") {
            ActivityScenario.launch<Activity>(application.nextStartedActivity)
        } else if (next?.action == Intent.ACTION_OPEN_DOCUMENT && picked != null) {
            application.nextStartedActivity
            val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).last()
            shadowOf(activity).receiveResult(next, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        rule.waitForIdle()
    }

    fun waitFor(text: String) {
        @OptIn(ExperimentalTestApi::class)
        rule.waitUntilAtLeastOneExists(hasText(text, substring = true) or hasContentDescription(text, substring = true), 15_000)
    }
}
