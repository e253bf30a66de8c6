/*
 * Writes a fixed value into one shared Compose state, chosen by classId. The value is true, false,
 * null or one of two strings. Any classId not listed toggles the current boolean.
 */
package my.brimevia.scraper

import androidx.compose.runtime.MutableState

class SharedStateWrite(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> (state).value = true

            1 -> (state).value = false

            // Classes 2 and 5 clear the state to null.
            2 -> (state).value = null

            3 -> (state).value = true

            4 -> (state).value = false

            5 -> (state).value = null

            9 -> (state).value = true

            8 -> (state).value = true

            6 -> (state).value = false

            7 -> (state).value = false

            10 -> (state).value = false

            11 -> (state).value = true

            12 -> (state).value = false

            // Classes 13 and 14 store strings, so the state must accept String values here.
            13 -> (state).value = "regex-cleanup"

            14 -> (state).value = "main"

            15 -> (state).value = true

            16 -> (state).value = false

            17 -> (state).value = false

            18 -> (state).value = false

            19 -> (state).value = true

            20 -> (state).value = false

            21 -> (state).value = false

            22 -> (state).value = true

            23 -> (state).value = false

            24 -> (state).value = false

            25 -> (state).value = true

            // Toggles the boolean state
            else -> {
                // For example, classId 26 turns true into false. A null or non-Boolean value fails
                // the cast and throws.
                val temp = (state).value
                (state).value = !(temp as Boolean)
            }
        }
    }
}
