package my.brimevia

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: starts the stand-in server of stubs/ (port `-Dstub.port`, 8765,
 * unless one already runs there), launches the launcher activity and runs the steps of
 * `-Dsteps="A;B;Label=value;?C;..."`: a text is clicked (by text or content description),
 * `Label=value` types the value into the field with that label, `?C` waits until a text shows C;
 * a document picker gets the file `-Dpick=path`; `-Ddb=path` is the database file the app finds. After each step it prints the
 * texts on the screen; at the end it writes the screen of the activity in front to `target/screen.png` (drawing it between
 * steps keeps Compose from going idle once a dialog opens).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /** `-Ddb=path`: the app's database file before it starts, e.g. one of an older version. */
    @get:Rule(order = 0)
    val database = object : ExternalResource() {
        // Order 0 runs this before the activity rule at order 1, so the copied file is in place
        // when the app first opens its database.
        override fun before() {
            val file = ApplicationProvider.getApplicationContext<Context>().getDatabasePath("app_database")
            // Without -Ddb nothing is copied. The parent directory may not exist yet on a fresh
            // run, hence mkdirs.
            System.getProperty("db")?.let { File(it).copyTo(file.apply { parentFile!!.mkdirs() }, overwrite = true) }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Defaults to 8765; a value that is not an integer throws here.
        val port = System.getProperty("stub.port", "8765").toInt()
        // A BindException means the port is taken, and the run goes on against whatever already
        // listens there.
        try {
            stubs.StubServer.start(port)
            println("== stand-in server on http://localhost:$port")
        } catch (e: java.net.BindException) {
            println("== stand-in server already on port $port")
        }
        // A missing or empty -Dsteps gives no steps: only screen 0 is printed before the
        // screenshot.
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        show(0)
        steps.forEachIndexed { i, step ->
            println("== step \"$step\"")
            // The lambda reads -Dpick only when a picker opens.
            UiSteps(rule) { System.getProperty("pick")?.let(::File) }.run(step)
            show(i + 1)
        }
        // A step may have started another activity, so the last resumed one is drawn, falling back
        // to the rule's own.
        val shown = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).lastOrNull() ?: rule.activity
        val view = shown.window.decorView
        // createBitmap throws if the window has no size yet (width or height 0).
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${file.absolutePath}")
    }

    private fun show(step: Int) {
        // Settles pending recomposition so the printed texts match what the step left.
        rule.waitForIdle()
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            // Field contents are bracketed and descriptions parenthesised to tell them apart from
            // plain texts in the output.
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "($it)" }
            node.children.forEach(::walk)
        }
        // The unmerged tree keeps texts that merging would fold into a parent. Every root is
        // walked, so dialogs and popups, which have their own roots, are printed too.
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        println("== screen $step: " + texts.joinToString(" | "))
    }
}
