/*
 * Runs the batch translation with a 60-second limit. If it takes longer, withTimeout cancels it
 * and throws TimeoutCancellationException to the caller.
 */
package my.brimevia.features.reader.features

import kotlinx.coroutines.withTimeout

internal suspend fun translateMissingWithTimeout(
    batchTranslator: suspend (List<String>) -> Map<String, String>,
    missingFromDb: List<String>
): Map<String, String> {
    return withTimeout(60_000L) {
        translateMissingBatch(
            batchTranslator = batchTranslator,
            missingFromDb = missingFromDb
        )
    }
}
