/*
 * Starts an HTTP server on a free loopback port when constructed, and it runs until stop. Each
 * request is parsed, recorded in requests and answered under the same id, so a test can both
 * script the node and inspect what was sent.
 */
package com.evronex.app

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject

/** A tiny JSON-RPC endpoint for tests: [answer] gives each result (an RpcException becomes an error reply). */
class TestRpc(private val answer: (method: String, params: JSONArray) -> Any?) {
    /**
     * Synchronized because the server's handler thread adds requests while the test thread reads
     * them.
     */
    val requests: MutableList<JSONObject> = java.util.Collections.synchronizedList(mutableListOf())
    /**
     * Port 0 lets the system pick a free port, and url reads that port back once the server is
     * bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val request = JSONObject(exchange.requestBody.readBytes().decodeToString())
            requests += request
            val reply = JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"))
            try {
                reply.put("result", answer(request.getString("method"), request.getJSONArray("params")))
            } catch (e: RpcException) {
                reply.put("error", JSONObject().put("code", -32000).put("message", e.message))
            }
            val bytes = reply.toString().toByteArray()
            // The HTTP status is 200 even for an error reply; the error lives in the JSON body.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)
}
