/*
 * Tests BscRpc against TestRpc endpoints named in the evronex.rpc system property, a
 * comma-separated list that is tried in order. serve puts a port nothing listens on first, so each
 * call must fail over to the live endpoint. tearDown stops the endpoint and clears the property so
 * no test leaks its setting into the next.
 */
package com.evronex.app

import java.math.BigInteger
import java.net.ServerSocket
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class BscRpcTest {
    /**
     * Binds a free port and closes it at once, so the URL names a port nothing listens on and
     * connecting is refused.
     */
    private val deadUrl = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
    private var node: TestRpc? = null

    /** Points the setting at a dead endpoint and then at a test endpoint answering with [answer]. */
    private fun serve(answer: (String, JSONArray) -> Any?): TestRpc =
        TestRpc(answer).also { node = it; System.setProperty("evronex.rpc", "$deadUrl,${it.url}") }

    @After fun tearDown() {
        node?.stop()
        System.clearProperty("evronex.rpc")
    }

    @Test fun deadFirstEndpointFallsThroughToTheNextAndQuantityParsesHex() {
        serve { _, _ -> "0x1a" }
        assertEquals(BigInteger.valueOf(26), BscRpc.quantity("eth_getBalance", JSONArray().put("0xabc").put("latest")))
    }

    @Test fun jsonRpcErrorBecomesRpcExceptionCarryingTheNodesMessage() {
        val rpc = serve { _, _ -> throw RpcException("insufficient funds for gas * price + value") }
        // Both entries are the erroring endpoint. Two recorded requests show that a JSON-RPC error
        // reply is also retried on the next endpoint, and the final message wraps the node's own
        // text.
        System.setProperty("evronex.rpc", "${rpc.url},${rpc.url}")
        val e = assertThrows(RpcException::class.java) { BscRpc.call("eth_sendRawTransaction", JSONArray()) }
        assertEquals("Could not reach BNB Smart Chain. Check your internet and try again. (insufficient funds for gas * price + value)", e.message)
        assertEquals(2, rpc.requests.size)
    }

    @Test fun noEndpointReachableGivesCouldNotReachWithTheLastFailure() {
        System.setProperty("evronex.rpc", deadUrl)
        val e = assertThrows(RpcException::class.java) { BscRpc.call("eth_gasPrice", JSONArray()) }
        // With only the dead port listed, the last failure's text, Connection refused, is put in
        // brackets after the fixed message.
        assertEquals("Could not reach BNB Smart Chain. Check your internet and try again. (Connection refused)", e.message)
    }

    @Test fun replyOfTheWrongTypeIsRejected() {
        // The answer 26 goes out as a JSON number, not a hex string, and quantity refuses it.
        serve { _, _ -> 26 }
        val e = assertThrows(RpcException::class.java) { BscRpc.quantity("eth_gasPrice", JSONArray()) }
        assertEquals("Unexpected BNB Smart Chain reply.", e.message)
    }

    @Test fun ethCallSendsTheCallDataAndReturnsTheBytes() {
        val rpc = serve { _, _ -> "0x" + BigInteger.TEN.toBytes32().toHex() }
        assertEquals(BigInteger.TEN, BscRpc.ethCall(CabCalls.priceWeiPerToken()).toBigInteger())
        val call = rpc.requests.single().getJSONArray("params").getJSONObject(0)
        assertEquals(CabConfig.HUB_V2_ADDRESS, call.getString("to"))
        assertEquals("0x" + CabCalls.priceWeiPerToken().toHex(), call.getString("data"))
    }

    @Test fun logsSendsTheHexBlockRangeAndReturnsTheArray() {
        val rpc = serve { _, _ -> JSONArray().put(JSONObject().put("blockNumber", "0xff")) }
        // The block numbers 255 and 4096 must be sent as the hex quantities 0xff and 0x1000.
        assertEquals("0xff", BscRpc.logs(255, 4096).getJSONObject(0).getString("blockNumber"))
        val filter = rpc.requests.single().getJSONArray("params").getJSONObject(0)
        assertEquals("0xff" to "0x1000", filter.getString("fromBlock") to filter.getString("toBlock"))
        assertEquals(CabConfig.HUB_V2_ADDRESS, filter.getString("address"))
    }
}
