/*
 * Fills a LazyColumn when invoked with its LazyListScope: a search field as the first item, then
 * one clickable row for each voice whose id or language contains the query. The query lives in
 * this object's own snapshot state, so typing recomposes the list, and the text lasts as long as
 * the instance. The loosely typed list, flag and callback are cast back where they are used. The
 * items must hold VoiceData, the callback must take one, and showDropDown must hold a Boolean.
 */
package my.brimevia.catalogexplorer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import my.brimevia.text_to_speech.VoiceData
import my.novela.R

/**
 * The searchable list of voices: a search field, then the voices whose name or language holds the
 * query; choosing one hands it to [callback] and closes the list ([showDropDown]).
 */
class VoiceSearchList(
    private val items: SnapshotStateList<*>,
    private val showDropDown: MutableState<*>,
    private val focusRequester: FocusRequester,
    private val voiceData: VoiceData,
    private val callback: Function1<*, *>,
) : (LazyListScope) -> Unit {
    private val query = mutableStateOf("")

    override fun invoke(scope: LazyListScope) {
        @Suppress("UNCHECKED_CAST")
        val choose = callback as (VoiceData) -> Unit
        scope.item {
            OutlinedTextField(
                query.value, { query.value = it }, Modifier.fillMaxWidth().padding(8.dp).focusRequester(focusRequester),
                label = { Text(stringResource(R.string.search_voices)) }, singleLine = true,
            )
        }
        // contains is always true for an empty query, so an empty field lists every voice. The
        // query "en" keeps a voice whose language is "English", since case is ignored.
        val shown = items.map { it as VoiceData }.filter { it.id.contains(query.value, ignoreCase = true) || it.language.contains(query.value, ignoreCase = true) }
        scope.items(shown) { voice ->
            Text(
                "${voice.id} · ${voice.language}", Modifier.fillMaxWidth().clickable {
                    // The choice is handed over before the list closes.
                    choose(voice)
                    @Suppress("UNCHECKED_CAST")
                    (showDropDown as MutableState<Boolean>).value = false
                }.padding(12.dp),
                fontWeight = if (voice == voiceData) FontWeight.Bold else FontWeight.Normal, style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
