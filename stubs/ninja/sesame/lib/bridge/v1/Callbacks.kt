// Stand-in for the Sesame app's bridge (another program, not served by any registry): the
// callbacks it answers through.
package ninja.sesame.lib.bridge.v1

interface IntegrationOnComplete {
    fun onComplete(success: Boolean)
}

interface SesameInitOnComplete {
    fun onConnect()
    fun onDisconnect()
}

fun interface SuggestOnComplete {
    fun onComplete(results: SearchResults)
}
