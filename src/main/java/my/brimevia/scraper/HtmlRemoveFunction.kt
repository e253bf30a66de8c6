/*
 * Parses the HTML in the first Lua argument, deletes every element matched by the later selector
 * arguments, and returns the resulting body markup as a Lua string.
 */
package my.brimevia.scraper

import org.jsoup.Jsoup
import org.luaj.vm2.Varargs
import org.luaj.vm2.lib.VarArgFunction
import timber.log.Timber

internal class HtmlRemoveFunction(
    private val engine: LuaEngine
) : VarArgFunction() {

    override fun invoke(args: Varargs): Varargs {
        return try {
            val htmlValue = args.arg(1)
            val html = htmlFromValue(engine, htmlValue)
            val doc = Jsoup.parse(html)

            // Selectors start at argument 2, and nil or blank ones are skipped.
            for (i in 2..args.narg()) {
                val selector = args.arg(i).optjstring(null)
                if (!selector.isNullOrBlank()) {
                    doc.select(selector).remove()
                }
            }

            valueOf(doc.body().html())
        } catch (e: Exception) {
            Timber.e(e)
            // On any failure the first argument is returned untouched.
            args.arg(1)
        }
    }
}
