package my.brimevia

import android.content.Context
import my.brimevia.core.AppFileResolver
import my.brimevia.feature.local_database.AppRoomDatabase
import my.brimevia.feature.local_database.tables.Extension

/** Installs the stand-in repository's English source the way the extensions manager does. */
suspend fun installStubSource(context: Context, database: AppRoomDatabase, port: Int) {
    val script = java.net.URL("http://localhost:$port/repo/lantern-en.lua").readText()
    AppFileResolver(context).getExtensionFile("lantern-en.lua").apply { parentFile!!.mkdirs() }.writeText(script)
    database.extensionDao().insert(Extension("1", "Lantern Novels", "lantern-en.lua", "", "en", "1.1", "", true, true, "", ""))
}
