// Stand-in for the listings server, which is not to be had here: an HTTP server on loopback that
// keeps its postings, favourites, visits, contact requests and call leads in memory and answers
// from them.
package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class ListingsServer {

    class Posting(
        val id: String,
        val title: String,
        val operationType: String,
        val city: String,
        val phones: List<String>,
        val alerts: List<String>,
        val extraFields: List<String> = listOf(),
    ) {
        var favorite = false
    }

    val postings = listOf(
        Posting("p1", "Flat in Miraflores", "sale", "Lima", listOf("+51 1 555 0101", "+51 999 000 111"), listOf("a1")),
        Posting("p2", "House in Surco", "rent", "Lima", listOf("+51 1 555 0202"), listOf("a1"), listOf("Move-in date")),
        Posting("p3", "Office in San Isidro", "rent", "Lima", listOf(), listOf()),
        Posting("p4", "Plot in Cieneguilla", "sale", "Lima", listOf("+51 1 555 0404"), listOf("a2")),
    )
    val visited = mutableSetOf("p1", "p2", "p3", "p4")
    val contacted = mutableSetOf<String>()
    val requests = mutableListOf<Map<*, *>>()
    val leads = mutableListOf<Map<*, *>>()
    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://${http.address.hostString}:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            val path = exchange.requestURI.path.split("/").drop(1)
            val query = exchange.requestURI.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            val body = exchange.requestBody.readBytes().decodeToString()
            val (code, answer) = synchronized(this) { answer(path, query, body) }
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun posting(id: String) = postings.first { it.id == id }

    private fun answer(path: List<String>, query: Map<String, String>, body: String): Pair<Int, String> = when {
        path[0] == "favorites" -> {
            posting(path[1]).favorite = query["checked"] == "true"
            200 to "saved"
        }
        path.size == 2 -> {
            val shown = postings.filter {
                when (path[1]) {
                    "alerts" -> query["alert_id"] in it.alerts
                    "favorites" -> it.favorite
                    "contacted" -> it.id in contacted
                    else -> it.id in visited
                }
            }
            200 to gson.toJson(mapOf("title" to "${path[1]} (${shown.size})", "hasMore" to (shown.size > PAGE), "postings" to shown.take(PAGE)))
        }
        path[2] == "phones" -> 200 to gson.toJson(posting(path[1]).phones)
        else -> {
            val request = gson.fromJson(body, Map::class.java)
            if (path[2] == "contact" && request["email"].toString().isBlank()) {
                400 to "An email is needed"
            } else {
                (if (path[2] == "contact") requests else leads) += request + ("posting" to path[1])
                contacted += path[1]
                200 to "recorded"
            }
        }
    }

    companion object {
        const val PAGE = 3
    }
}
