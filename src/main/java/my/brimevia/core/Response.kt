package my.brimevia.core

/** The result of work that can fail: its data, or a message and the exception behind it. */
sealed class Response<out T> {
    data class Success<T>(val data: T) : Response<T>()
    /**
     * Nothing makes one Error fit a Response of any type.
     */
    data class Error(val message: String, val exception: Exception? = null) : Response<Nothing>()
}
