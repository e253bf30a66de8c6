/*
 * Draws a book cover tile inside a Compose restart group that is opened and closed by hand. The
 * body is a clickable column holding a box cut to a rounded cover shape, with the title under the
 * box when its position is Outside. Inside the box, the cover, topContent, an Inside title band
 * and bottomContent are added in that order, so each later one draws over the earlier ones. When
 * the group read state, the composer gets a BookImageButtonViewLambda carrying every argument,
 * which it can call to redraw this tile alone.
 */
package my.brimevia.coreui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import my.brimevia.coreui.theme.colorAccent
import my.novela.R

/**
 * Where a book button shows its title: over the cover, under it, or not at all.
 */
enum class BookTitlePosition { Inside, Outside, Hidden }

/** How Java sees a `@Composable () -> Unit`. */
private typealias ComposableSlot = Function2<Composer, Int, Unit>

/**
 * A book cover that can be clicked and long-clicked. The cover is [imageContent], or [image]
 * loaded through [ImageView] when that is null; [topContent] and [bottomContent] are drawn over
 * it. A [selected] book is framed in the accent colour. Restarted through
 * [BookImageButtonViewLambda].
 */
@OptIn(ExperimentalFoundationApi::class)
fun BookImageButtonView(
    title: String,
    image: Any?,
    modifier: Modifier,
    titlePosition: BookTitlePosition,
    indication: Indication?,
    interactionSource: MutableInteractionSource,
    imageContent: (@Composable () -> Unit)?,
    contentDescription: String?,
    topContent: (@Composable () -> Unit)?,
    bottomContent: (@Composable () -> Unit)?,
    selected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    composer: Composer,
    changed: Int,
    changed1: Int,
    default: Int,
) {
    composer.startRestartGroup(-1021541253)
    val content: @Composable () -> Unit = {
        val shape = RoundedCornerShape(8.dp)
        Column(modifier.combinedClickable(interactionSource, indication, onClick = onClick, onLongClick = onLongClick)) {
            // Width to height is 1 to 1.45, so a tile 100dp wide is 145dp tall. The border reuses
            // the clip's shape, so the frame follows the rounded corners.
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1 / 1.45f)
                    .clip(shape)
                    .then(if (selected) Modifier.border(3.dp, colorAccent(), shape) else Modifier)
            ) {
                // Without imageContent, the cover loads through ImageView with the placeholder
                // drawable for loading and failure, crop scaling, a 200 ms fade and caching on.
                if (imageContent != null) imageContent()
                else ImageView(image, Modifier.fillMaxSize(), R.drawable.book_cover_placeholder, contentDescription, ContentScale.Crop, 200, null, true, androidx.compose.runtime.currentComposer, 0, 0)
                topContent?.invoke()
                // The inside title sits on a 60% black band along the bottom edge and is cut to
                // two lines with an ellipsis.
                if (titlePosition == BookTitlePosition.Inside) {
                    Text(
                        title,
                        color = Color.White,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .fillMaxWidth()
                            .background(Color.Black.copy(alpha = 0.6f))
                            .padding(6.dp),
                    )
                }
                // bottomContent is drawn last, so it covers even the inside title band where they
                // overlap.
                bottomContent?.invoke()
            }
            if (titlePosition == BookTitlePosition.Outside) {
                Text(title, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(4.dp))
            }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // endRestartGroup returns null when the body read no state, and then no restart lambda is set.
    // The composable slots are cast to their Composer-and-Int function form to fit the lambda.
    composer.endRestartGroup()?.updateScope(
        BookImageButtonViewLambda(
            title, image, modifier, titlePosition, indication, interactionSource, imageContent as ComposableSlot?, contentDescription,
            topContent as ComposableSlot?, bottomContent as ComposableSlot?, selected, onClick, onLongClick, changed, changed1, default,
        ) as (Composer, Int) -> Unit
    )
}
