/*
 * Draws a filled box of the given width and height inside a restart group opened by hand, then
 * registers DividerVerticalLambda so the line can be redrawn alone.
 */
package my.brimevia.coreui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * A vertical line of [width] by [height]. Restarted through [DividerVerticalLambda], which calls it
 * from Java under its unmangled name.
 */
@JvmName("DividerVertical")
fun DividerVertical(modifier: Modifier, color: Color, width: Dp, height: Dp, composer: Composer, changed: Int) {
    composer.startRestartGroup(1189305311)
    val content: @Composable () -> Unit = {
        Box(modifier.width(width).height(height).background(color))
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // Colour and sizes go to the lambda as their raw Long and Float values instead of Color and
    // Dp.
    composer.endRestartGroup()?.updateScope(DividerVerticalLambda(modifier, color.value.toLong(), width.value, height.value, changed) as (Composer, Int) -> Unit)
}
