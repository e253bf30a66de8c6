package my.brimevia.extensions

/** An extension as the extensions screen lists it: from the repository index, the database or both. */
data class ExtensionInfo(
    val id: String,
    val name: String,
    val language: String,
    val version: String,
    val remoteVersion: String,
    val iconUrl: String,
    val isInstalled: Boolean,
    val isUpdateAvailable: Boolean,
)
