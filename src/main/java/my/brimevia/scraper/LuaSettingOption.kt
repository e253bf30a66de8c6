/*
 * A setting choice pairing a stored value with its displayed label.
 */
package my.brimevia.scraper

data class LuaSettingOption(
    val value: String,
    val label: String,
)
