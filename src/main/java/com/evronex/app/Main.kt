/*
 * Starts the app: one window with the in-app wallet card on a dark surface, the CAB card and a buy
 * row for each premium tier. Balances and the Hub's price load off the UI thread at start and on
 * Refresh; Buy signs a buyTokens transaction with the wallet key and sends it, then reloads.
 */
package com.evronex.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import java.io.File
import java.math.BigInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.web3j.crypto.Credentials
import org.web3j.crypto.Keys
import org.web3j.crypto.RawTransaction
import org.web3j.crypto.TransactionEncoder

/** Gas limit sent with a buyTokens transaction. */
private val BUY_GAS_LIMIT: BigInteger = BigInteger.valueOf(200_000L)

/**
 * The wallet is the key kept under the user's home folder, and WalletScreen gets it as its only
 * input.
 */
fun main() = application {
    val wallet = loadWallet(File(System.getProperty("user.home"), ".evronex/wallet.key"))
    Window(onCloseRequest = ::exitApplication, title = "EvroNex", icon = painterResource("ic_launcher.png")) {
        WalletScreen(wallet)
    }
}

/** The in-app wallet: a private key made with web3j on first start and kept in [file]. */
fun loadWallet(file: File): Credentials {
    // On first start the folder may not exist yet, so it is made before the key is written. Later
    // starts reuse the stored key, so the address stays the same.
    if (!file.exists()) {
        file.parentFile.mkdirs()
        // The key is kept as bare hex without a 0x prefix, and BigInteger.toString(16) also drops
        // leading zeros.
        file.writeText(Keys.createEcKeyPair().privateKey.toString(16))
    }
    // trim drops a trailing newline or spaces that the file may have gained.
    return Credentials.create(file.readText().trim())
}

@Composable
fun WalletScreen(wallet: Credentials) {
    val address = wallet.address
    var balanceWei by remember { mutableStateOf(BigInteger.ZERO) }
    var cabWei by remember { mutableStateOf(BigInteger.ZERO) }
    var price by remember { mutableStateOf<BigInteger?>(null) }
    // An empty busy text means no job is running; the card and the buy rows use it to enable or
    // disable their buttons.
    var busy by remember { mutableStateOf("") }
    // Kept as a MutableState object rather than a delegated var, so WalletCardContent gets the
    // holder itself and can set the message as well as show it.
    val message = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Runs [work] off the UI thread with the busy text set; a failure's text becomes the message.
    fun launchJob(busyText: String, work: () -> Unit) {
        scope.launch {
            busy = busyText
            // The previous message is cleared when a new job starts, so an old error or notice
            // does not linger.
            message.value = ""
            try {
                // withContext suspends this coroutine until work returns, so busy is cleared only
                // after the job ends, whether it succeeds or throws.
                withContext(Dispatchers.IO) { work() }
            } catch (e: RpcException) {
                message.value = e.message ?: ""
            } finally {
                busy = ""
            }
        }
    }

    fun load() {
        balanceWei = BscRpc.quantity("eth_getBalance", JSONArray().put(address).put("latest"))
        cabWei = BscRpc.ethCall(CabCalls.balanceOf(address), CabConfig.TOKEN_ADDRESS).toBigInteger()
        // ethCall with no target address goes to the Hub V2 contract, as BscRpcTest checks. The
        // price is set last, so once a load sets it, that load has already set both balances.
        price = BscRpc.ethCall(CabCalls.priceWeiPerToken()).toBigInteger()
    }

    val refresh = { launchJob("Loading balances…") { load() } }
    val buy = { count: Int ->
        launchJob("Buying $count CAB…") {
            // The pending tag counts transactions the node holds but has not yet mined, so a buy
            // sent right after another gets the next nonce.
            val nonce = BscRpc.quantity("eth_getTransactionCount", JSONArray().put(address).put("pending"))
            val gasPrice = BscRpc.quantity("eth_gasPrice", JSONArray())
            // price is non-null here because buy rows are only shown once it is loaded. For
            // example, 50 CAB sends 50 × the Hub's per-token wei price as the value.
            val value = price!! * BigInteger.valueOf(count.toLong())
            val data = "0x" + CabCalls.buyTokens(count.toLong()).toHex()
            // A legacy transaction: it carries the node's gas price and the fixed gas limit, and
            // goes to the Hub V2 contract with the BNB value attached.
            val tx = RawTransaction.createTransaction(nonce, gasPrice, BUY_GAS_LIMIT, CabConfig.HUB_V2_ADDRESS, value, data)
            // Signing with the chain id binds the signature to this chain, following EIP-155.
            val signed = TransactionEncoder.signMessage(tx, ChainConfig.CHAIN_ID, wallet)
            BscRpc.call("eth_sendRawTransaction", JSONArray().put("0x" + signed.toHex()))
            // Balances are reloaded only after the node accepts the transaction; a failed send
            // skips this and leaves the error message.
            load()
        }
    }
    // Keyed on the address, the first load runs once when the screen appears, not on every
    // recomposition.
    LaunchedEffect(address) { refresh() }

    MaterialTheme {
        Column(Modifier.fillMaxSize().background(Color.White).verticalScroll(rememberScrollState()).padding(16.dp)) {
            // The dark scheme applies only inside the wallet card, so its Material parts read well
            // on the Ink surface while the rest of the screen stays light.
            MaterialTheme(colorScheme = darkColorScheme()) {
                Column(Modifier.fillMaxWidth().background(Ink, RoundedCornerShape(16.dp))) {
                    WalletCardContent(address, balanceWei, cabWei, LocalClipboardManager.current, refresh, busy, message)(this)
                }
            }
            CabBalanceContent(cabWei).run { Content() }
            // Without a loaded price, no buy rows are shown.
            price?.let { p ->
                for (count in listOf(CabConfig.MINIMUM_PURCHASE_WHOLE.toInt(), 50, 100)) {
                    BuyRow(count, buy, busy, premiumBadge(count.toLong()), p * BigInteger.valueOf(count.toLong()))
                }
            }
        }
    }
}
