package my.brimevia.sourceexplorer

/** The state of a tri-state filter option. */
enum class TriStateValue { NONE, INCLUDE, EXCLUDE }
