/*
 * Declares extension reads (all, installed, installed and enabled, one by id, an installed check,
 * a flow of all) and writes (insert, enable flag, uninstall, settings text), keyed by id.
 */
package my.brimevia.feature.local_database.DAOs

import kotlinx.coroutines.flow.Flow
import my.brimevia.feature.local_database.tables.Extension

/** The extensions table; [ExtensionDao_Impl] runs each call through the Callables of this package. */
interface ExtensionDao {
    suspend fun getAll(): List<Extension>
    suspend fun getInstalled(): List<Extension>
    suspend fun getInstalledEnabled(): List<Extension>
    fun getAllFlow(): Flow<List<Extension>>
    suspend fun get(id: String): Extension?
    suspend fun isInstalled(id: String): Boolean
    suspend fun insert(extension: Extension)
    suspend fun setEnabled(id: String, enabled: Boolean)
    suspend fun uninstall(id: String)
    suspend fun updateSettings(id: String, settings: String)
}
