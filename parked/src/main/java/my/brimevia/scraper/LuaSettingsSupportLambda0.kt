package my.brimevia.scraper

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.work.ForegroundInfo
import androidx.work.Logger
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.foreground.SystemForegroundDispatcher
import androidx.work.impl.foreground.SystemForegroundService
import androidx.work.impl.model.generationalId
import androidx.work.impl.utils.WakeLocks
import androidx.work.impl.utils.WorkForegroundUpdater
import java.util.UUID
import my.brimevia.features.reader.features.LiveTranslationSettingData
import my.brimevia.text_translator.domain.TranslationModelState

/**
 * Single lambda class whose behaviour is chosen by classId; the four slots are cast per branch, so
 * each constructor must place arguments in the slot order that branch expects.
 */
class LuaSettingsSupportLambda0 private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : Function0<Any?> {

    /**
     * The two MutableState arguments arrive as fourth then third, and are swapped back into slot
     * order here.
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
     * Always builds branch 5: the function goes to first and the states are reordered into second,
     * third and fourth.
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
                // The state is set before the preferences write, so the UI updates even though
                // apply() persists asynchronously.
                val value = (first as LuaSettingOption).value
                (fourth as MutableState<String>).value = value
                (second as SharedPreferences)
                    .edit()
                    .putString((third as LuaSetting.Select).key, value)
                    .apply()
            }

            // Moves the work to the foreground and updates its notification
            1 -> {
                val updater = first as WorkForegroundUpdater
                val workId = second as UUID
                val foregroundInfo = third as ForegroundInfo
                val context = fourth as Context
                val workIdStr = workId.toString()
                val workSpec =
                    updater.mWorkSpecDao.getWorkSpec(workIdStr)
                // A missing or finished work spec means the worker already returned a Result, so
                // going to the foreground is refused.
                if (workSpec == null || workSpec.state.isFinished) {
                    throw IllegalStateException(
                        "Calls to setForegroundAsync() " +
                                "must complete before a ListenableWorker signals " +
                                "completion of work by returning an instance of " +
                                "Result."
                    )
                }
                val processor = updater.mForegroundProcessor
                // The enqueued-to-foreground move and wake lock setup happen under the processor
                // lock so two callers cannot both take the same wrapper.
                synchronized(processor.mLock) {
                    Logger.get()
                    val wrapper =
                        processor.mEnqueuedWorkMap.remove(workIdStr) as WorkerWrapper?
                    if (wrapper != null) {
                        // Only one wake lock is created and acquired, however many works move to
                        // the foreground.
                        if (processor.mForegroundLock == null) {
                            processor.mForegroundLock =
                                WakeLocks.newWakeLock(
                                    processor.mAppContext,
                                    "ProcessorForegroundLck"
                                )
                            processor.mForegroundLock.acquire()
                        }
                        // The wrapper is only registered as foreground if it was still enqueued;
                        // otherwise only the notification update below is sent.
                        processor.mForegroundWorkMap.put(workIdStr, wrapper)
                        val startForegroundIntent =
                            SystemForegroundDispatcher.createStartForegroundIntent(
                                processor.mAppContext,
                                wrapper.workSpec.generationalId(),
                                foregroundInfo
                            )
                        processor.mAppContext.startForegroundService(
                            startForegroundIntent
                        )
                    }
                }
                val id = workSpec.generationalId()
                // Sent in every case, including when no wrapper was moved, so the service always
                // receives the new notification.
                val notificationUpdate = Intent(context, SystemForegroundService::class.java)
                notificationUpdate.action = "ACTION_NOTIFY"
                notificationUpdate.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.notificationId)
                notificationUpdate.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.foregroundServiceType)
                notificationUpdate.putExtra("KEY_NOTIFICATION", foregroundInfo.notification)
                notificationUpdate.putExtra("KEY_WORKSPEC_ID", id.workSpecId)
                notificationUpdate.putExtra("KEY_GENERATION", id.generation)
                context.startService(notificationUpdate)
                // This branch returns null, unlike the others, which fall through to Unit.
                return null
            }

            // Runs the fourth callback when both strings are missing, the third one otherwise
            2 -> {
                // Both must be null; an empty string counts as present and runs the third
                // callback.
                if (first as String? == null && (second as String?) == null) {
                    ((fourth as Function0<Unit>)).invoke()
                } else {
                    (third as Function0<Unit>).invoke()
                }
            }

            // Applies the chosen model as target or source language and closes the dialog
            3 -> {
                // The fourth state picks the direction: true sets the target language, false the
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
                (second as (String, String) -> Unit).let { }
                (second as (String) -> Unit).invoke(first as String)
                (third as MutableState<Boolean>).value = false
            }

            // Confirms a non-blank entry and closes the dialog
            else -> {
                // Blank or whitespace-only input leaves the dialog open; the trimmed text is what
                // gets passed on.
                if ((fourth as MutableState<String>).value.trim().isNotEmpty()) {
                (first as (String, String) -> Unit)(
                        (fourth as MutableState<String>).value.trim(),
                        (second as MutableState<String>).value
                    )
                    (third as MutableState<Boolean>).value = false
                }
            }
        }
        // Every branch except 1 yields Unit.
        return Unit
    }
}
