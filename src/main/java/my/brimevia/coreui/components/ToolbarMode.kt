package my.brimevia.coreui.components

/**
 * What a screen's top bar shows: its title and actions, or a search field.
 */
enum class ToolbarMode { MAIN, SEARCH }
