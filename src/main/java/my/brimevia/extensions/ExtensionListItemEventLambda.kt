/*
 * Acts as a no-argument callback for one extension that sends an event carrying its id to the view
 * model: mode 1 uninstalls, and every other mode installs.
 */
package my.brimevia.extensions

class ExtensionListItemEventLambda(
    private val viewModel: ExtensionsManagerViewModel,
    private val extension: ExtensionInfo,
    private val mode: Int,
) : () -> Unit {
    override operator fun invoke() {
        // mode selects which of the merged lambda bodies runs
        when (mode) {
            0 -> viewModel.onEvent(ExtensionsScreenEvent.OnExtensionInstall(extension.id))
            1 -> viewModel.onEvent(ExtensionsScreenEvent.OnExtensionUninstallById(extension.id))
            else -> viewModel.onEvent(ExtensionsScreenEvent.OnExtensionInstall(extension.id))
        }
    }
}
