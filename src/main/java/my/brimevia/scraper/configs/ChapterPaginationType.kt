/*
 * Lists four chapter pagination kinds as plain constants with no behaviour attached.
 */
package my.brimevia.scraper.configs

enum class ChapterPaginationType {
    NONE,
    PAGE_BASED,
    AJAX_BASED,
    CUSTOM,
}
