/*
 * Sends JSON-RPC requests to BNB Smart Chain over HttpURLConnection. call() walks
 * ChainConfig.RPC_URLS in order and hands each to callOne(). callOne() posts one request and
 * returns the reply's result or throws on a JSON-RPC error, and the first endpoint that succeeds
 * wins. quantity(), ethCall() and logs() build params, go through call() and cast the result,
 * throwing RpcException when the type does not match.
 */
package com.evronex.app

import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/** Thin JSON-RPC client using only java.net — no third-party HTTP library. */
object BscRpc {

    /**
     * Send a JSON-RPC call. Tries each configured public endpoint in order and returns
     * the first success; only when every endpoint fails does this throw a clean error.
     */
    fun call(method: String, params: JSONArray, timeoutMs: Int = 12_000): Any? {
        // Only the latest failure is kept, and its message is appended to the final error, for
        // example " (connect timed out)".
        var lastError: Exception? = null
        for (url in ChainConfig.RPC_URLS) {
            try {
                return callOne(url, method, params, timeoutMs)
            } catch (e: Exception) {
                // Remember the most recent failure but keep trying the next endpoint.
                lastError = e
            }
        }
        // If RPC_URLS is empty the loop never runs, lastError stays null and the message has no
        // detail.
        val detail = lastError?.message?.let { " ($it)" } ?: ""
        throw RpcException(
            "Could not reach BNB Smart Chain. Check your internet and try again.$detail"
        )
    }

    private fun callOne(url: String, method: String, params: JSONArray, timeoutMs: Int): Any? {
        val body = JSONObject()
            .put("jsonrpc", "2.0")
            .put("id", 1)
            .put("method", method)
            .put("params", params)
            .toString()

        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            // The connect wait is capped at 6 s. With the default 12 000 ms, connect waits 6 000
            // ms and read waits 12 000 ms.
            connectTimeout = minOf(6_000, timeoutMs)
            readTimeout = timeoutMs
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
        }

        try {
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }

            // On a non-2xx status the error stream is read, so a JSON error body can still be
            // parsed and reported.
            val stream = if (connection.responseCode in 200..299) {
                connection.inputStream
            } else {
                connection.errorStream ?: connection.inputStream
            }
            val responseText = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            val json = JSONObject(responseText)

            // optString returns an empty string rather than null when "message" is missing. The
            // fallback text is used only when "error" is not a JSON object.
            if (json.has("error") && !json.isNull("error")) {
                val error = json.optJSONObject("error")
                throw RpcException(error?.optString("message") ?: "BNB Smart Chain rejected the request.")
            }
            // get throws JSONException when "result" is absent, and call() then tries the next
            // endpoint. A JSON null comes back as JSONObject.NULL, which the wrappers reject as an
            // unexpected reply.
            return json.get("result")
        } finally {
            // Runs whether the request succeeded or threw.
            connection.disconnect()
        }
    }

    // ----- Convenience wrappers for the specific methods this wallet needs -----

    /** eth_* methods returning a 0x-prefixed hex quantity (balance, nonce, gas price, …). */
    fun quantity(method: String, params: JSONArray): BigInteger {
        val hex = call(method, params) as? String ?: throw RpcException("Unexpected BNB Smart Chain reply.")
        // A bare "0x" becomes "0" and parses to zero, and "0x1a" parses to 26.
        val clean = hex.removePrefix("0x").ifBlank { "0" }
        return BigInteger(clean, 16)
    }

    /** Read-only contract call (eth_call). Returns the raw return data as bytes. */
    fun ethCall(data: ByteArray, to: String = CabConfig.HUB_V2_ADDRESS): ByteArray {
        val transaction = JSONObject()
            .put("to", to)
            .put("data", "0x" + data.toHex())
        val params = JSONArray().put(transaction).put("latest")
        val hex = call("eth_call", params) as? String ?: throw RpcException("Unexpected BNB Smart Chain reply.")
        return hex.hexToBytes()
    }

    /** eth_getLogs over a block range for the Hub V2 contract. */
    fun logs(fromBlock: Long, toBlock: Long): JSONArray {
        // Block numbers are sent as hex quantities, so 255 becomes "0xff".
        val filter = JSONObject()
            .put("address", CabConfig.HUB_V2_ADDRESS)
            .put("fromBlock", "0x" + fromBlock.toString(16))
            .put("toBlock", "0x" + toBlock.toString(16))
        val params = JSONArray().put(filter)
        // Uses a shorter 8 s read timeout than the 12 s default.
        return call("eth_getLogs", params, timeoutMs = 8_000) as? JSONArray
            ?: throw RpcException("Unexpected BNB Smart Chain reply.")
    }
}
