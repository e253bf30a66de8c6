/*
 * A filter choice pairing a stored value with its displayed label.
 */
package my.brimevia.scraper

data class LuaFilterOption(
    val value: String,
    val label: String,
)
