/*
 * Describes the filters a scraper can offer as a sealed set of data classes, each identified by
 * key and shown by label. Variants that offer choices list them as LuaFilterOption values, and
 * Sort, Select, Switch and TextInput also carry a default. Because the class is sealed, a when
 * over LuaFilter can cover every variant without an else branch.
 */
package my.brimevia.scraper

sealed class LuaFilter {
    data class Sort(
        val key: String,
        val label: String,
        val options: ArrayList<LuaFilterOption>,
        val defaultValue: String,
        val defaultAscending: Boolean,
    ) : LuaFilter()

    data class Select(
        val key: String,
        val label: String,
        val defaultValue: String,
        val options: ArrayList<LuaFilterOption>,
    ) : LuaFilter() {
        // Hash and text list options before defaultValue, unlike the constructor order.
        override fun hashCode(): Int {
            // Equals is still generated over these same four properties, so equal instances always
            // hash alike.
            var result = key.hashCode()
            result = 31 * result + label.hashCode()
            result = 31 * result + options.hashCode()
            return 31 * result + defaultValue.hashCode()
        }

        override fun toString(): String =
            "Select(key=$key, label=$label, options=$options, defaultValue=$defaultValue)"
    }

    data class CheckboxGroup(
        val key: String,
        val label: String,
        val options: ArrayList<LuaFilterOption>,
        val multiselect: Boolean,
    ) : LuaFilter()

    data class TriState(
        val key: String,
        val label: String,
        val options: ArrayList<LuaFilterOption>,
    ) : LuaFilter()

    data class Switch(
        val key: String,
        val label: String,
        val defaultValue: Boolean,
    ) : LuaFilter()

    data class TextInput(
        val key: String,
        val label: String,
        val defaultValue: String,
    ) : LuaFilter()
}
