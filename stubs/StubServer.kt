// Stand-in for the warehouse JSON server, which cannot be had here: a small HTTP server (the
// JDK's com.sun.net.httpserver) over an embedded H2 database loaded from stubs/demo.sql. It
// speaks the app's protocol: `POST /json/<database>` with form field `command` =
// `exec NAME @a='x',@b=2,...` runs the stored procedure NAME (a SELECT in demo.sql whose @a
// placeholders are bound as JDBC parameters) and answers
// {"status":{"status":"S","count":N,"message":""},"table":[rows]}; an error answers 400 with
// status "E". `POST /json/<database>/upload` stores the multipart part "file"; `POST
// /json/n8n/NAME` runs NAME with the posted JSON fields as parameters.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.sql.SQLException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.h2.jdbcx.JdbcDataSource

class StubServer(val uploadDir: File = Files.createTempDirectory("stub-uploads").toFile()) {
    private val database = JdbcDataSource().apply { setURL("jdbc:h2:mem:demo${instances.incrementAndGet()};DB_CLOSE_DELAY=-1") }
    private val procedures = HashMap<String, String>()
    private val gson = GsonBuilder().serializeNulls().create()
    private lateinit var server: HttpServer

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/json/"

    /** Loads the demo database and listens on 127.0.0.1 (port 0: any free port). */
    fun start(port: Int = 0): StubServer {
        val script = File("stubs/demo.sql").readText()
        val sections = script.split(Regex("^-- PROCEDURE ", RegexOption.MULTILINE))
        database.connection.use { c -> statements(sections[0]).forEach { c.createStatement().execute(it) } }
        for (section in sections.drop(1)) {
            val names = section.substringBefore('\n').trim().split(Regex("\\s+"))
            names.forEach { procedures[it.uppercase()] = section.substringAfter('\n') }
        }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/json/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/json/")
        val body = exchange.requestBody.readBytes()
        val (code, answer) = when {
            path.startsWith("n8n/") -> {
                val fields = JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
                run(path.removePrefix("n8n/"), fields.entrySet().associate { it.key.lowercase() to it.value.asString })
            }
            path.endsWith("/upload") -> upload(exchange.requestHeaders.getFirst("Content-Type") ?: "", body)
            else -> {
                val form = String(body, Charsets.UTF_8).split('&').filter { it.contains('=') }
                    .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
                exec(form["command"] ?: "")
            }
        }
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** `exec NAME @a='x',@b=2`: the procedure with its parameters (names case-insensitive). */
    fun exec(command: String): Pair<Int, Any> {
        val match = Regex("^\\s*exec\\s+(\\S+)(.*)$", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).find(command)
            ?: return failure("Only exec commands are accepted: $command")
        val params = HashMap<String, String>()
        val rest = match.groupValues[2]
        var i = 0
        while (i < rest.length) {
            if (rest[i] != '@') { i++; continue }
            val name = Regex("\\w+").find(rest, i + 1)!!.value
            i = rest.indexOf('=', i) + 1
            while (i < rest.length && rest[i] == ' ') i++
            val value = StringBuilder()
            if (i < rest.length && rest[i] == '\'') {
                i++
                while (i < rest.length && !(rest[i] == '\'' && rest.getOrNull(i + 1) != '\'')) {
                    value.append(rest[i])
                    i += if (rest[i] == '\'') 2 else 1
                }
                i++
            } else {
                while (i < rest.length && rest[i] != ',') value.append(rest[i++])
            }
            params[name.lowercase()] = value.toString().trim()
        }
        return run(match.groupValues[1], params)
    }

    private fun run(name: String, params: Map<String, String>): Pair<Int, Any> {
        val sql = procedures[name.uppercase()] ?: return failure("Could not find stored procedure '$name'.")
        val bound = params + mapOf("serverurl" to baseUrl, "procedure" to name.uppercase())
        return try {
            database.connection.use { c ->
                var rows = ArrayList<Map<String, String?>>()
                for (statement in statements(sql)) {
                    val names = Regex("@(\\w+)").findAll(statement).map { it.groupValues[1].lowercase() }.toList()
                    c.prepareStatement(statement.replace(Regex("@\\w+"), "?")).use { ps ->
                        names.forEachIndexed { index, n -> ps.setString(index + 1, bound[n] ?: "") }
                        if (ps.execute()) ps.resultSet.use { rs ->
                            rows = ArrayList()
                            while (rs.next()) rows.add((1..rs.metaData.columnCount).associate { rs.metaData.getColumnLabel(it) to rs.getString(it) })
                        }
                    }
                }
                200 to envelope("S", rows.size, "", rows)
            }
        } catch (e: SQLException) {
            failure(e.message ?: e.toString())
        }
    }

    /** A multipart upload: the part "file" is stored under its file name. */
    private fun upload(contentType: String, body: ByteArray): Pair<Int, Any> {
        val boundary = "--" + contentType.substringAfter("boundary=", "").trim('"')
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split(boundary)) {
            val headers = part.substringBefore("\r\n\r\n")
            val fileName = Regex("name=\"file\"; filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            File(uploadDir, File(fileName).name).writeBytes(content.toByteArray(Charsets.ISO_8859_1))
            return 200 to mapOf("status" to "S", "message" to "")
        }
        return 400 to mapOf("status" to "E", "message" to "The upload holds no file part")
    }

    private fun envelope(status: String, count: Int, message: String, rows: List<Any>) =
        mapOf("status" to mapOf("status" to status, "count" to count, "message" to message), "table" to rows)

    private fun failure(message: String) = 400 to envelope("E", 0, message, emptyList())

    private fun statements(sql: String) = sql.split(Regex(";\\s*(\\n|$)")).map { it.trim() }.filter { it.isNotEmpty() && !it.lines().all { l -> l.isBlank() || l.trimStart().startsWith("--") } }

    companion object {
        private val instances = AtomicInteger()
    }
}
