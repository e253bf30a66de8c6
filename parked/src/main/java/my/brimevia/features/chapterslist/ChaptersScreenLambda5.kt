package my.brimevia.features.chapterslist

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.AppBarKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.Shapes
import androidx.compose.material3.ShapesKt
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.emoji2.text.EmojiProcessor

import coil.util._Collections
import coil.util._Lifecycles

import com.skydoves.landscapist.`ImageLoadKt$ImageLoad$2`

import kotlin.ExceptionsKt

import my.novela.R
import my.brimevia.catalogexplorer.CatalogListLambda0
import my.brimevia.coreui.theme.`ModifiersKt$clickableNoIndicator$1`
import my.brimevia.coreui.theme.`ThemeKt$InternalTheme$2`
import my.brimevia.databaseexplorer.databaseBookInfo.DatabaseBookInfoState
import my.brimevia.features.reader.ui.`ReaderScreenKt$ReaderScreen$2$3$1$1$2`
import my.brimevia.text_to_speech.VoiceData

// classId picks which composable body runs: 0 options menu, 1 top bar, otherwise the list
class ChaptersScreenLambda5 : Function2<Composer,Int,Unit> {
    val classId: Int
    val state: Any?
    val showDropDown: Any?
    val onSearchBookInDatabase: Any?
    val onOpenInBrowser: Any?
    val onResumeReading: Any?
    val onChangeCover: Any?

    constructor(
        listState: LazyListState,
        showDropDown: MutableState<*>,
        voiceData: VoiceData,
        callback: Function1<*, *>,
        items: SnapshotStateList<*>,
        focusRequester: FocusRequester
    ) {
        // This constructor always builds the list variant (classId 2). Its fields hold list state,
        // voice data, callback, items and focus requester, whatever the field names say.
        this.classId = 2
        this.state = listState
        this.showDropDown = showDropDown
        this.onSearchBookInDatabase = voiceData
        this.onOpenInBrowser = callback
        this.onResumeReading = items
        this.onChangeCover = focusRequester
    }

    /**
     * Fields are reused by position across variants, so what each one holds depends on classId.
     * Each branch below casts them to the types it expects, and a mismatched caller fails with
     * ClassCastException.
     */
    constructor(
        showDropDown: Any?,
        state: Any?,
        onOpenInBrowser: Any?,
        onSearchBookInDatabase: Function0<*>,
        onResumeReading: Function0<*>,
        onChangeCover: Any?,
        classId: Int
    ) {
        this.classId = classId
        this.showDropDown = showDropDown
        this.state = state
        this.onOpenInBrowser = onOpenInBrowser
        this.onSearchBookInDatabase = onSearchBookInDatabase
        this.onResumeReading = onResumeReading
        this.onChangeCover = onChangeCover
    }

override fun invoke(composer: Composer, changed: Int) : Unit {
        val empty = Composer.Empty
        val baseModifier = Modifier.Companion
        when (classId) {
            0 -> {
                // A low-bits value of 2 means no argument changed and the call is not forced. The
                // body is skipped only if the composer also reports it may skip.
                if ((changed and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                IconKt.Icon_ww6aTOc(_Collections.getMoreVert(),
                    _Lifecycles.stringResource(composer, R.string.options_panel), null, 0L, composer, 0, 12)
                val showDropDownState = showDropDown as MutableState<Any>
                val expanded = showDropDownState.value as Boolean
                val impl = composer as ComposerImpl
                // The group key must stay fixed so the remembered dismiss callback is found in the
                // same slot on every recomposition.
                impl.startReplaceGroup(1800075343)
                val stateChanged = impl.changed(showDropDownState)
                var remembered = impl.rememberedValue()
                // The callback is rebuilt when the state instance differs or nothing is remembered
                // yet. Id 16 writes false, which closes the menu.
                if (stateChanged || remembered === empty) {
                    remembered = ChaptersScreenLambda3(showDropDownState, 16)
                    impl.updateRememberedValue(remembered)
                }
                val onDismiss = remembered as Function0<*>
                impl.end(false)
                val resumeReading = onResumeReading as Function0<*>
                val changeCover = onChangeCover as Function0<*>
                val screenState = state as ChaptersScreenState
                val openInBrowser = onOpenInBrowser as Function1<*, *>
                val searchBookInDatabase = onSearchBookInDatabase as Function0<*>
                // The menu's expanded flag is read from the state each composition, so dismissing
                // through onDismiss hides it on the next pass.
                AndroidMenu_androidKt.DropdownMenu_IlH_yew(expanded, onDismiss, null, 0L, null, null, null, 0L,
                    0.0f, 0.0f, null,
                    ThreadMap_jvmKt.rememberComposableLambda(830291996,
                        `ImageLoadKt$ImageLoad$2`(screenState, openInBrowser, searchBookInDatabase, resumeReading,
                            changeCover, 3), impl),
                    impl, 0, 48, 2044)
                return
            }
            1 -> {
                if ((changed and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                val impl = composer as ComposerImpl
                val compoundKeyHash = impl.compoundKeyHash
                val localMap = impl.currentCompositionLocalScope()
                val modifier = Actual_jvmKt.materializeModifier(composer, baseModifier)
                val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                // A new layout node is created only during first insertion. Otherwise the existing
                // one is reused and only its properties are updated.
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeConstructor)
                } else {
                    impl.useNode()
                }
                AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                // The key hash is written when the node is new or the stored hash differs, which
                // avoids redundant writes on reuse.
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)
                val expandedHeight = TopAppBarDefaults.TopAppBarExpandedHeight
                val transparent = Color.Transparent
                // Both container colors are transparent, so the column's own background shows
                // through the bar.
                val colors = TopAppBarDefaults.topAppBarColors_zjMxDiM(transparent, transparent, 0L, 0L, 0L,
                    composer, 28)
                val bookInfoState = state as DatabaseBookInfoState
                val titleState = onOpenInBrowser as State<*>
                val title = ThreadMap_jvmKt.rememberComposableLambda(1304222169,
                    `ThemeKt$InternalTheme$2`(bookInfoState, 7, titleState), composer)
                val navigationAction = onSearchBookInDatabase as Function0<*>
                val navigationIcon = ThreadMap_jvmKt.rememberComposableLambda(463984279,
                    `ReaderScreenKt$ReaderScreen$2$3$1$1$2`(navigationAction, 1), composer)
                val actionsClick = onResumeReading as Function0<*>
                AppBarKt.TopAppBar_GHTll3U(title, null, navigationIcon,
                    ThreadMap_jvmKt.rememberComposableLambda(-407361458,
                        `ModifiersKt$clickableNoIndicator$1`(actionsClick, 2), composer), 0.0f, null, colors,
                    showDropDown as EmojiProcessor, composer, 3462, 50)
                // The divider's alpha comes from the Number held in the State stored in
                // onChangeCover. A value of 0 hides the divider while keeping its space.
                CardKt.HorizontalDivider_9IZ8Weo(ClipKt.alpha(baseModifier,
                    ((onChangeCover as State<*>).value as Number).toFloat()), 0.0f, 0L, composer, 0, 6)
                // Passing true closes the node group opened by startReusableNode, so it must pair
                // with that start.
                impl.end(true)
                return
            }
            else -> {
                if ((changed and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val elevation = 10f
                val localShapes = ShapesKt.LocalShapes
                val impl = composer as ComposerImpl
                // Shadow and background use the same large shape from the theme, so the shadow
                // outline matches the painted area.
                val modifier = ImageKt.background_bw27NRU(
                    ClipKt.`shadow_s4CzXII$default`(baseModifier, elevation,
                        (impl.consume(localShapes) as Shapes).large, 28),
                    (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surfaceContainerHigh,
                    (impl.consume(localShapes) as Shapes).large)
                impl.startReplaceGroup(-915084886)
                // A non-short-circuit or is used so every changed() check runs and consumes its
                // slot, even when an earlier one already reports a change.
                val invalid = impl.changed(showDropDown) or impl.changedInstance(onSearchBookInDatabase) or
                    impl.changed(onOpenInBrowser)
                var remembered = impl.rememberedValue()
                // The list content lambda is rebuilt only when one of the three tracked inputs
                // changes or nothing is remembered yet. Items and focus requester are not tracked,
                // so a new instance of either alone keeps the old lambda.
                if (invalid || remembered === empty) {
                    val showDropDownState = showDropDown as MutableState<*>
                    val focusRequester = onChangeCover as FocusRequester
                    val items = onResumeReading as SnapshotStateList<*>
                    val voiceData = onSearchBookInDatabase as VoiceData
                    val callback = onOpenInBrowser as Function1<*, *>
                    remembered = CatalogListLambda0(items, showDropDownState, focusRequester, voiceData, callback)
                    impl.updateRememberedValue(remembered)
                }
                val content = remembered as Function1<*, *>
                impl.end(false)
                ExceptionsKt.LazyColumn(modifier, state as LazyListState, null, false, null, null, null, false,
                    content, impl, 0, 252)
                return
            }
        }
    }
}
