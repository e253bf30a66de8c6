/*
 * Builds no-argument callbacks that each write one value into a shared MutableState<Any>, with
 * classId choosing the write. Each id from 0 to 28 either stores false, stores true, or flips the
 * Boolean currently held. Any other id stores ToolbarMode.SEARCH, so a single class can serve both
 * Boolean flags and a toolbar-mode state.
 */
package my.brimevia.features.chapterslist

import androidx.compose.runtime.MutableState
import my.brimevia.coreui.components.ToolbarMode

/**
 * classId is fixed per instance, so each instance always performs the same write on the same
 * state.
 */
class ChaptersScreenStateWrite(val state: MutableState<Any>, val classId: Int) : () -> Unit {
override fun invoke() {
        // Cases are grouped by effect: 1, 2, 14, 15, 17, 20, 27 and 28 toggle; 4, 9, 10, 13, 22
        // and 23 set true; the remaining ids up to 28 set false.
        when (classId) {
            0 ->  state.value = false
            // A toggle reads the current value as Boolean; if the state holds anything else, such
            // as a ToolbarMode, the cast throws ClassCastException. For example, true becomes
            // false and the next call turns it back to true.
            1 ->  state.value = (!(state.value as Boolean))
            2 ->  state.value = (!(state.value as Boolean))
            3 ->  state.value = false
            4 ->  state.value = (true)
            5 ->  state.value = false
            6 ->  state.value = false
            7 ->  state.value = false
            8 ->  state.value = (false)
            9 ->  state.value = (true)
            10 ->  state.value = (true)
            11 ->  state.value = (false)
            12 ->  state.value = (false)
            13 ->  state.value = (true)
            14 ->  state.value = (!(state.value as Boolean))
            15 ->  state.value = (!(state.value as Boolean))
            16 ->  state.value = false
            17 ->  state.value = (!(state.value as Boolean))
            18 ->  state.value = (false)
            19 ->  state.value = (false)
            20 ->  state.value = (!(state.value as Boolean))
            21 ->  state.value = (false)
            22 -> state.value = (true)
            23 -> state.value = (true)
            24 -> state.value = (false)
            25 -> state.value = (false)
            26 -> state.value = (false)
            27 -> state.value = (!(state.value as Boolean))
            28 -> state.value = (!(state.value as Boolean))
            else -> {
                // Ids outside 0..28, for example 29 or -1, land here and replace any Boolean with
                // the enum value.
                state.value = ToolbarMode.SEARCH
            }
        }
    }
}
