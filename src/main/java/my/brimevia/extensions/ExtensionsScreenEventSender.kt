/*
 * Acts as a no-argument callback that sends one screen event to the view model: modes 0, 2 and 4
 * refresh, 1 clears the language filter, 3 shows the repository dialog, and 5 or any other value
 * hides it.
 */
package my.brimevia.extensions

class ExtensionsScreenEventSender(
    private val viewModel: ExtensionsManagerViewModel,
    private val mode: Int,
) : () -> Unit {
    override operator fun invoke() {
        // mode selects which of the merged lambda bodies runs
        when (mode) {
            0 -> viewModel.onEvent(ExtensionsScreenEvent.OnRefresh)
            1 -> viewModel.onEvent(ExtensionsScreenEvent.OnLanguageFilterClear())
            2 -> viewModel.onEvent(ExtensionsScreenEvent.OnRefresh)
            3 -> viewModel.onEvent(ExtensionsScreenEvent.OnShowRepositoryDialog)
            4 -> viewModel.onEvent(ExtensionsScreenEvent.OnRefresh)
            5 -> viewModel.onEvent(ExtensionsScreenEvent.OnHideRepositoryDialog)
            else -> viewModel.onEvent(ExtensionsScreenEvent.OnHideRepositoryDialog)
        }
    }
}
