package my.brimevia.settings.sections

/** An interval of the library auto update; 0 hours turns it off. */
data class LibraryUpdateTime(val intervalHours: Int) {
    /**
     * 0 gives "Off" and 12 gives "12 h"; no value gets a plural form.
     */
    override fun toString() = if (intervalHours == 0) "Off" else "$intervalHours h"
}

/** The intervals the settings offer. */
val libraryUpdateTimes = listOf(0, 6, 12, 24, 48).map(::LibraryUpdateTime)
