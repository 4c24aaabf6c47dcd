/*
 * STAND-IN, not the real chain: a small in-memory BNB Smart Chain JSON-RPC node that plays the
 * chain, the CAB token and the Hub V2 contract for local runs and tests, since neither can be
 * reached from here. It answers only the methods the app calls; any other gives error -32601.
 * Start: see README ("The stand-in node"); arguments are a port and ADDRESS=BNB funding pairs.
 */
package stubs

import com.evronex.app.Abi
import com.evronex.app.CabCalls
import com.evronex.app.CabConfig
import com.evronex.app.ChainConfig
import com.evronex.app.hexToBytes
import com.evronex.app.toBigInteger
import com.evronex.app.toBytes32
import com.evronex.app.toHex
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.math.BigInteger
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject
import org.web3j.crypto.Hash
import org.web3j.crypto.SignedRawTransaction
import org.web3j.crypto.TransactionDecoder

private class NodeError(val code: Int, message: String) : Exception(message)

/** The chain's state, keyed by lower-case address, served on 127.0.0.1:[port]. */
class BscNode(port: Int, funds: Map<String, BigInteger>) {
    private val bnb = HashMap(funds.mapKeys { it.key.lowercase() })
    private val cab = HashMap<String, BigInteger>()
    private val nonces = HashMap<String, BigInteger>()
    private var block = ChainConfig.DEPLOY_BLOCK
    private var inventory = BigInteger.valueOf(CabConfig.SALE_INVENTORY_WHOLE)
    private val price = CabConfig.PRICE_WEI_PER_TOKEN
    /**
     * eth_gasPrice always answers this fixed value, whereas a real node's gas price can change.
     */
    private val gasPrice = BigInteger.valueOf(1_000_000_000L)
    private val logs = ArrayList<JSONObject>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/") { exchange ->
            val request = JSONObject(exchange.requestBody.bufferedReader().readText())
            val reply = JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"))
            try {
                reply.put("result", answer(request.getString("method"), request.optJSONArray("params") ?: JSONArray()))
            } catch (e: Exception) {
                reply.put("error", JSONObject().put("code", (e as? NodeError)?.code ?: -32602).put("message", e.message ?: e.toString()))
            }
            val bytes = reply.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    @Synchronized
    private fun answer(method: String, params: JSONArray): Any = when (method) {
        "eth_getBalance" -> quantity(bnb[params.getString(0).lowercase()] ?: BigInteger.ZERO)
        "eth_getTransactionCount" -> quantity(nonces[params.getString(0).lowercase()] ?: BigInteger.ZERO)
        "eth_gasPrice" -> quantity(gasPrice)
        "eth_call" -> "0x" + call(params.getJSONObject(0)).toHex()
        "eth_sendRawTransaction" -> send(params.getString(0))
        "eth_getLogs" -> filterLogs(params.getJSONObject(0))
        else -> throw NodeError(-32601, "the method $method does not exist/is not available")
    }

    private fun call(tx: JSONObject): ByteArray {
        val to = tx.getString("to").lowercase()
        val data = tx.optString("data", "0x").hexToBytes()
        return when {
            to == CabConfig.TOKEN_ADDRESS.lowercase() && data.startsWith(CabCalls.balanceOf(ZERO)) ->
                (cab[address(data, 0)] ?: BigInteger.ZERO).toBytes32()
            to == CabConfig.HUB_V2_ADDRESS.lowercase() && data.contentEquals(CabCalls.priceWeiPerToken()) ->
                price.toBytes32()
            else -> throw NodeError(-32000, "execution reverted")
        }
    }

    private fun send(raw: String): String {
        val tx = TransactionDecoder.decode(raw) as? SignedRawTransaction
            ?: throw NodeError(-32000, "transaction is not signed")
        if (tx.chainId != ChainConfig.CHAIN_ID) throw NodeError(-32000, "invalid chain id")
        val from = tx.from.lowercase()
        val nonce = nonces[from] ?: BigInteger.ZERO
        if (tx.nonce != nonce) throw NodeError(-32000, "invalid nonce: expected $nonce, got ${tx.nonce}")
        val data = tx.data.hexToBytes()
        if (tx.to?.lowercase() != CabConfig.HUB_V2_ADDRESS.lowercase() || !data.startsWith(CabCalls.buyTokens(0))) {
            throw NodeError(-32000, "execution reverted: unsupported call")
        }
        val amount = data.copyOfRange(4, 36).toBigInteger()
        val cost = amount * price
        // The full gas limit times the gas price is charged, while a real node charges only for
        // the gas the transaction used.
        val total = tx.value + tx.gasLimit * tx.gasPrice
        when {
            amount < BigInteger.valueOf(CabConfig.MINIMUM_PURCHASE_WHOLE) ->
                throw NodeError(-32000, "execution reverted: minimum purchase is ${CabConfig.MINIMUM_PURCHASE_WHOLE} CAB")
            tx.value != cost -> throw NodeError(-32000, "execution reverted: value must be $cost wei")
            amount > inventory -> throw NodeError(-32000, "execution reverted: sale inventory too low")
            (bnb[from] ?: BigInteger.ZERO) < total ->
                throw NodeError(-32000, "insufficient funds for gas * price + value: have ${bnb[from] ?: 0} want $total")
        }
        bnb[from] = bnb.getValue(from) - total
        cab[from] = (cab[from] ?: BigInteger.ZERO) + amount * BigInteger.TEN.pow(18)
        nonces[from] = nonce + BigInteger.ONE
        inventory -= amount
        // A block is added only when a transaction is sent, and the transaction is applied at
        // once. On the real chain, blocks follow on their own and a sent transaction waits to be
        // mined.
        block++
        val hash = "0x" + Hash.sha3(raw.hexToBytes()).toHex()
        logs += JSONObject()
            .put("address", CabConfig.HUB_V2_ADDRESS)
            .put("topics", JSONArray().put(Abi.topic("TokensPurchased(address,uint256,uint256)")).put("0x" + Abi.address(from).toHex()))
            .put("data", "0x" + (amount.toBytes32() + cost.toBytes32()).toHex())
            .put("blockNumber", quantity(BigInteger.valueOf(block)))
            .put("transactionHash", hash)
        return hash
    }

    private fun filterLogs(filter: JSONObject): JSONArray {
        // A missing fromBlock means block 0 here but the latest block on a real node, and the
        // filter's topics are ignored.
        val from = filter.optString("fromBlock", "0x0").removePrefix("0x").toLong(16)
        val to = filter.optString("toBlock", "0x" + block.toString(16)).removePrefix("0x").toLong(16)
        val address = filter.optString("address").lowercase()
        return JSONArray(logs.filter {
            it.getString("blockNumber").removePrefix("0x").toLong(16) in from..to &&
                (address.isEmpty() || it.getString("address").lowercase() == address)
        })
    }

    private fun quantity(value: BigInteger) = "0x" + value.toString(16)

    private fun address(data: ByteArray, word: Int) = "0x" + data.copyOfRange(16 + 32 * word, 36 + 32 * word).toHex()

    private fun ByteArray.startsWith(call: ByteArray) = size >= 4 && copyOfRange(0, 4).contentEquals(call.copyOfRange(0, 4))

    private companion object {
        const val ZERO = "0x0000000000000000000000000000000000000000"
    }
}

/** Arguments: PORT [ADDRESS=BNB ...], e.g. 8545 0xAbc...=1.5 */
fun main(args: Array<String>) {
    val funds = args.drop(1).associate {
        val (address, amount) = it.split("=")
        address to BigDecimal(amount).movePointRight(18).toBigInteger()
    }
    BscNode(args[0].toInt(), funds)
    println("Stand-in BNB Smart Chain node on http://localhost:${args[0]}/ funding ${funds.keys}")
}
