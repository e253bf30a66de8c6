/*
 * Sends all missing texts to the given batch translator in one call and returns its map unchanged.
 */
package my.brimevia.features.reader.features

internal suspend fun translateMissingBatch(
    batchTranslator: suspend (List<String>) -> Map<String, String>,
    missingFromDb: List<String>
): Map<String, String> {
    return batchTranslator(missingFromDb)
}
