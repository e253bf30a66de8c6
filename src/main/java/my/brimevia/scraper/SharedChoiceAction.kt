/*
 * Packs several small UI actions into one zero-argument function. classId selects the action, and
 * four untyped slots hold its inputs, which each case casts to the type it needs. A cast to a type
 * the slot's value does not have throws. invoke returns Unit in every case.
 */
package my.brimevia.scraper

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import my.brimevia.features.reader.features.LiveTranslationSettingData
import my.brimevia.text_translator.domain.TranslationModelState

class SharedChoiceAction private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : Function0<Any?> {

    /**
     * Arguments bind by parameter name, so the third argument is stored in the fourth slot and the
     * fourth argument in the third slot.
     */
    constructor(
        first: Any?,
        second: Any?,
        fourth: MutableState<*>,
        third: MutableState<*>,
        classId: Int,
    ) : this(classId, first, second, third, fourth)

    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        classId: Int,
    ) : this(classId, first, second, third, fourth)

    /**
     * This fixes classId at 5, which has no branch of its own and so runs the else branch. The
     * function is stored as first.
     */
    constructor(
        function: Function2<*, *, *>,
        fourth: MutableState<*>,
        second: MutableState<*>,
        third: MutableState<*>,
    ) : this(5, function, second, third, fourth)

    override fun invoke(): Any? {
        when (classId) {
            // Selects an option and persists it in the preferences
            0 -> {
                // The state is updated before the preference write, and apply() queues that write
                // without waiting for it to finish.
                val value = (first as LuaSettingOption).value
                (fourth as MutableState<String>).value = value
                (second as SharedPreferences)
                    .edit()
                    .putString((third as LuaSetting.Select).key, value)
                    .apply()
            }

            // Runs the fourth callback when both strings are missing, the third one otherwise
            2 -> {
                // The nullable casts let null values through. Only the pair (null, null) runs
                // fourth, while ("a", null) runs third.
                if (first as String? == null && (second as String?) == null) {
                    ((fourth as Function0<Unit>)).invoke()
                } else {
                    (third as Function0<Unit>).invoke()
                }
            }

            // Applies the chosen model as target or source language and closes the dialog
            3 -> {
                // When the flag is true, the model becomes the target. Otherwise it becomes the
                // source.
                if ((fourth as MutableState<Boolean>).value) {
                    (first as LiveTranslationSettingData).onTargetChange(
                        second as TranslationModelState
                    )
                } else {
                    (first as LiveTranslationSettingData).onSourceChange(
                        second as TranslationModelState
                    )
                }
                (third as MutableState<Boolean>).value = false
            }

            // Stores the chosen value, reports it and closes the dialog
            4 -> {
                (fourth as MutableState<String>).value = first as String
                (second as (String) -> Unit).invoke(first as String)
                (third as MutableState<Boolean>).value = false
            }

            // Confirms a non-blank entry and closes the dialog
            else -> {
                // A blank entry such as "  " does nothing and leaves the dialog open. An entry
                // like " abc " is passed on as "abc", together with second's value.
                if ((fourth as MutableState<String>).value.trim().isNotEmpty()) {
                (first as (String, String) -> Unit)(
                        (fourth as MutableState<String>).value.trim(),
                        (second as MutableState<String>).value
                    )
                    (third as MutableState<Boolean>).value = false
                }
            }
        }
        // Class 1, class 5 and any other unlisted id all reach the else branch above.
        return Unit
    }
}
