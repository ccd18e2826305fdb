// Stand-in for the app's news backend (not reachable here): a JDK HttpServer on this machine that
// serves the news it ships, filtered and paged from each request, keeps comments and reports, and
// answers the user location, the remote config values, video pages and images. start() points the
// app at it through the system properties newsfeed.url, backend.url and remote.config.url.
package backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import javax.imageio.ImageIO

object NewsBackend {

    val sources = listOf("blues-daily" to "Blues Daily", "football-wire" to "Football Wire",
            "pitch-report" to "Pitch Report", "shed-end" to "Shed End")
    val tags = listOf("chelsea", "premier league", "transfers", "england football team")

    /** Reports received, as article ids. */
    val reports: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val shipped = System.currentTimeMillis()
    /** Comments per article id, in the username[::]message[::]timestamp form; every other article ships one. */
    val comments: Map<Long, MutableList<String>> = (1L..120L).associateWith { id ->
        Collections.synchronizedList(if (id % 2 == 1L) mutableListOf("Fan$id[::]First comment on story $id[::]$shipped") else mutableListOf())
    }

    var url = ""
        private set
    private var server: HttpServer? = null
    private val gson = Gson()

    /** Ships 30 articles per tag; every third one has a video: an mp4, a page or a YouTube link. Articles 19 (with an mp4), 69 and 119 have only their description. */
    val news: List<Map<String, Any>> by lazy {
        (0 until 120).map { i ->
            val id = (i + 1).toLong()
            val tag = tags[i % tags.size]
            val source = sources[i % sources.size].first
            val videos = when {
                i % 3 != 0 -> listOf()
                i % 9 == 0 -> listOf("${url}media/clip$id.mp4")
                i % 9 == 3 -> listOf("${url}pages/clip$id")
                else -> listOf("https://www.youtube.com/watch?v=clip$id")
            }
            mapOf("id" to id, "title" to "${tag.replaceFirstChar { it.uppercase() }} story $id",
                    "description" to "The introduction to story $id about $tag, from $source.",
                    "article" to if (i % 50 == 18) "" else "The first part of story $id, long enough to stand alone.[::]The second part of story $id.[::]The last part of story $id.",
                    "image" to "${url}images/$id.png", "images" to listOf("${url}images/$id.png", "${url}images/${id + 1000}.png"),
                    "link" to "${url}articles/$id", "source" to source, "category" to "sport", "subcategory" to tag,
                    "tags" to listOf(tag, "topic ${i % 5}"), "videos" to videos, "date" to shipped - id * 3_600_000L)
        }
    }

    @Synchronized
    fun start(): String {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                createContext("/") { exchange -> try { handle(exchange) } catch (e: Exception) { reply(exchange, 500, e.toString()) } }
                start()
            }
            url = "http://127.0.0.1:${server!!.address.port}/"
        }
        System.setProperty("newsfeed.url", url)
        System.setProperty("backend.url", url)
        System.setProperty("remote.config.url", url + "config")
        return url
    }

    private fun params(exchange: HttpExchange): Map<String, String> {
        val query = exchange.requestURI.rawQuery ?: ""
        val body = exchange.requestBody.reader().readText()
        return (query.split("&") + body.split("&")).filter { it.contains("=") }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val p = params(exchange)
        when {
            path == "/api/news" -> reply(exchange, 200, gson.toJson(mapOf("newsList" to findNews(p))))
            path == "/api/comments" && exchange.requestMethod == "POST" -> {
                val list = comments[p["newsId"]?.toLongOrNull()] ?: return reply(exchange, 404, "no such news")
                list.add("${p["username"]}[::]${p["message"]}[::]${System.currentTimeMillis()}")
                reply(exchange, 200, "OK")
            }
            path == "/api/comments" -> reply(exchange, 200, gson.toJson(comments[p["id"]?.toLongOrNull()] ?: listOf<String>()))
            path == "/api/comments/delete" ->
                if (comments[p["newsId"]?.toLongOrNull()]?.remove(p["comment"]) == true) reply(exchange, 200, "OK")
                else reply(exchange, 404, "no such comment")
            path == "/api/report" -> { reports.add(p["id"] ?: ""); reply(exchange, 200, "OK") }
            path == "/via/api/v4/user" -> reply(exchange, 200, gson.toJson(mapOf("country" to "GB", "city" to "London",
                    "latitude" to "51.4817", "longitude" to "-0.191")))
            path == "/config" -> reply(exchange, 200, gson.toJson(mapOf(
                    "sources_json" to gson.toJson(sources.map { mapOf("source" to it.first, "display" to it.second, "icon" to "${url}images/icon-${it.first}.png") }),
                    "regexes_json" to gson.toJson(listOf(mapOf("source" to "/pages/", "regex" to "<source src=\"([^\"]+)\""))),
                    "ads_level" to "1", "load_comments" to "true", "advert_json" to gson.toJson(mapOf("link" to "${url}articles/advert", "image" to "${url}images/advert.png")))))
            path.startsWith("/pages/") -> reply(exchange, 200, "<html><body><video><source src=\"${url}media${path.removePrefix("/pages")}.mp4\" type=\"video/mp4\"></video></body></html>", "text/html")
            path.startsWith("/images/") -> reply(exchange, 200, image(path.hashCode()), "image/png")
            path.startsWith("/articles/") || path.startsWith("/media/") -> reply(exchange, 200, "<html><body>$path</body></html>", "text/html")
            else -> reply(exchange, 404, "not found")
        }
    }

    /** t=single gives the article with id; otherwise tag (t=limited), sources s, vt=true and paging by p and l. */
    fun findNews(p: Map<String, String>): List<Map<String, Any>> {
        if (p["t"] == "single") return news.filter { it["id"] == p["id"]?.toLongOrNull() }.map(::withComments)
        val chosen = (p["s"] ?: "").split(",").filter { it.isNotEmpty() }
        val found = news.filter { item ->
            (p["t"] != "limited" || p["tag"] == null || (item["tags"] as List<*>).contains(p["tag"])) &&
                    (chosen.isEmpty() || chosen.contains(item["source"])) &&
                    (p["vt"] != "true" || (item["videos"] as List<*>).isNotEmpty())
        }
        val limit = p["l"]?.toIntOrNull() ?: 20
        val page = p["p"]?.toIntOrNull() ?: 1
        return found.drop((page - 1) * limit).take(limit).map(::withComments)
    }

    private fun withComments(item: Map<String, Any>) = item + ("simpleComments" to ArrayList(comments[item["id"]] ?: listOf()))

    private fun image(seed: Int): ByteArray {
        val picture = BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB)
        picture.createGraphics().apply { color = Color(seed and 0x7f7f7f); fillRect(0, 0, 64, 40); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
    }

    private fun reply(exchange: HttpExchange, code: Int, body: Any, type: String = "text/plain; charset=utf-8") {
        val bytes = if (body is ByteArray) body else body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
