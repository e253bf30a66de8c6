/*
 * Builds the live list of book sources from the extensions table. Each time the repository's flow
 * emits, the rows are filtered to those both installed and enabled. Each remaining row's script
 * file is read, run by the Lua engine, and wrapped in an adapter class chosen by what the script
 * defines. The result is held in a StateFlow started eagerly in the app scope, so lookups by id or
 * URL read the latest list synchronously and see an empty list until the first load finishes. The
 * Hilt module provides one network client, one Lua engine and one repository for the app.
 */
package my.brimevia.scraper

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import my.brimevia.core.AppCoroutineScope
import my.brimevia.core.AppFileResolver
import my.brimevia.feature.local_database.AppRepository
import my.brimevia.feature.local_database.tables.Extension
import my.brimevia.network.ScraperNetworkClient
import timber.log.Timber

/**
 * The sources: one per installed and enabled extension, rebuilt whenever the extensions table
 * changes. A script that fails to load is left out.
 */
class Scraper(
    private val context: Context,
    private val luaEngine: LuaEngine,
    private val fileResolver: AppFileResolver,
    appRepository: AppRepository,
    scope: AppCoroutineScope,
) {
    /**
     * The whole list is rebuilt on every table change, so every script is run again. It runs on IO
     * because it reads files and executes scripts, and mapNotNull drops each extension whose load
     * returned null.
     */
    val sources: StateFlow<List<SourceInterface>> = appRepository.extensions.getAllFlow()
        .map { extensions -> extensions.filter { it.installed && it.enabled }.mapNotNull(::load) }
        .flowOn(Dispatchers.IO)
        .stateIn(scope, SharingStarted.Eagerly, emptyList())

    /** The source whose site the [url] belongs to. */
    fun getCompatibleSource(url: String): SourceInterface? =
        sources.value.firstOrNull { it.baseUrl.isNotEmpty() && url.startsWith(it.baseUrl) }

    /**
     * The first match in list order wins, so with duplicate ids the later extension is never
     * returned.
     */
    fun getSource(id: String): SourceInterface? = sources.value.firstOrNull { it.id == id }

    /**
     * The adapter is chosen in order. A non-empty settings schema gives LuaSourceAdapterFull
     * whether or not getCatalogFiltered exists. Otherwise, a defined getCatalogFiltered gives the
     * filterable adapter, and anything else gives the plain one. Any exception, from reading the
     * file to parsing the settings, skips only this extension.
     */
    private fun load(extension: Extension): SourceInterface? = try {
        val script = fileResolver.getExtensionFile(extension.fileName).readText()
        val globals = luaEngine.load(script, extension.fileName)
        val schema = parseLuaSettings(globals)
        // Settings are applied to the script's globals before any adapter is built, so the adapter
        // starts from the applied values.
        applyLuaSettings(context, schema, globals)
        if (schema.isNotEmpty()) LuaSourceAdapterFull(context, globals, luaEngine, extension.id, extension.name, schema)
        else if (globals.get("getCatalogFiltered").isnil()) LuaSourceAdapter(context, globals, luaEngine, extension.id, extension.name)
        else LuaSourceAdapterFilterable(context, globals, luaEngine, extension.id, extension.name)
    } catch (e: Exception) {
        Timber.e(e, "Could not load the extension ${extension.id}")
        null
    }
}

/** Where the screens reach the sources. */
class ScraperRepository(val scraper: Scraper)

@Module
@InstallIn(SingletonComponent::class)
object ScraperModule {
    @Provides
    @Singleton
    fun scraperNetworkClient(@ApplicationContext context: Context) = ScraperNetworkClient(context)

    @Provides
    @Singleton
    fun luaEngine(@ApplicationContext context: Context, networkClient: ScraperNetworkClient) = LuaEngine(context, networkClient)

    /**
     * Scraper is not provided on its own; it exists only inside this singleton repository.
     */
    @Provides
    @Singleton
    fun scraperRepository(
        @ApplicationContext context: Context,
        luaEngine: LuaEngine,
        fileResolver: AppFileResolver,
        appRepository: AppRepository,
        scope: AppCoroutineScope,
    ) = ScraperRepository(Scraper(context, luaEngine, fileResolver, appRepository, scope))
}
