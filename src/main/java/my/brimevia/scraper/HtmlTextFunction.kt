/*
 * Turns an HTML string into the text produced by TextExtractor.extractNode. It parses the input as
 * a body fragment and joins, with no separator, the strings returned for each top-level body node.
 * It logs the first 50 characters of input and output.
 */
package my.brimevia.scraper

import org.jsoup.Jsoup
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.OneArgFunction
import timber.log.Timber

internal class HtmlTextFunction(
    private val engine: LuaEngine
) : OneArgFunction() {

    override fun call(arg: LuaValue): LuaValue {
        return try {
            // Unlike the selector functions, the argument is read with tojstring rather than
            // htmlFromValue.
            val html = arg.tojstring()
            Timber.d("LuaEngine: html_text input (start): ${html.take(50)}")
            
            // Jsoup's parseBodyFragment is robust against malformed HTML
            val doc = org.jsoup.Jsoup.parseBodyFragment(html)
            
            // Extract the text of every top-level node of the body
            val body = doc.body()
            // A missing or childless body gives an empty string, while any exception gives nil.
            val text = if (body != null && body.childNodes()?.isNotEmpty() == true) {
                body.childNodes().joinToString("") { node -> 
                    my.brimevia.scraper.TextExtractor.extractNode(node) 
                }
            } else ""
            
            Timber.d("LuaEngine: html_text output (start): ${text.take(50)}")
            
            LuaValue.valueOf(text)
        } catch (e: Exception) {
            Timber.e(e)
            LuaValue.NIL
        }
    }
}
