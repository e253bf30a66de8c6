package my.brimevia.coreui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The padding of a line of text in a list. */
fun textPadding(): Modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
