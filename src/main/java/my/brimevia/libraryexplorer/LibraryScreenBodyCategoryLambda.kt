/*
 * Calls a string callback with a fixed value and writes a shared state. classId chooses the value
 * written and whether the write comes before or after the callback.
 */
package my.brimevia.libraryexplorer

import androidx.compose.runtime.MutableState

internal class LibraryScreenBodyCategoryLambda(
    private val first: String,
    private val function: Function1<String, Unit>,
    private val state: MutableState<Any?>,
    private val classId: Int,
) : Function0<Unit> {

    /**
     * Builds the same object as the primary constructor, with the first two arguments swapped.
     */
    constructor(
        function: Function1<String, Unit>,
        first: String,
        state: MutableState<Any?>,
        classId: Int,
    ) : this(first, function, state, classId)

    override fun invoke() {
        when (classId) {
            0 -> {
                function(first)
                state.value = null
            }
            // Cases 1 and 2 write the state first, so the callback already sees the new value.
            1 -> {
                state.value = first
                function(first)
            }
            2 -> {
                state.value = first
                function(first)
            }
            else -> {
                function(first)
                state.value = false
            }
        }
    }
}
