/*
 * Runs WalletScreen end to end against a TestRpc node and a fake clipboard. Each test gets a fresh
 * key file in a temporary home folder, and setUp waits for the first load before any test acts.
 * The node's replies come from volatile fields that the tests change, and sent records the raw
 * transaction so a test can decode and check it.
 */
package com.evronex.app

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.math.BigInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.web3j.crypto.SignedRawTransaction
import org.web3j.crypto.TransactionDecoder
import org.web3j.utils.Numeric

class WalletScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val home = TemporaryFolder()

    private val oneBnb = BigInteger.TEN.pow(18)
    /**
     * Volatile because the node's handler thread reads these fields while the test thread writes
     * them.
     */
    @Volatile private var bnb = oneBnb
    @Volatile private var cab = BigInteger.ZERO
    @Volatile private var sendError: String? = null
    @Volatile private var sent: String? = null
    private val node = TestRpc { method, params ->
        when (method) {
            "eth_getBalance" -> "0x" + bnb.toString(16)
            "eth_call" -> "0x" + (if (params.getJSONObject(0).getString("to") == CabConfig.TOKEN_ADDRESS) cab else CabConfig.PRICE_WEI_PER_TOKEN).toBytes32().toHex()
            "eth_getTransactionCount" -> "0x5"
            "eth_gasPrice" -> "0x3b9aca00"
            else -> sendError?.let { throw RpcException(it) } ?: params.getString(0).also { sent = it }
        }
    }
    /**
     * Keeps copied text in memory so the test can read it back.
     */
    private val clipboard = object : ClipboardManager {
        var copied: AnnotatedString? = null
        override fun getText() = copied
        override fun setText(annotatedString: AnnotatedString) { copied = annotatedString }
    }
    private lateinit var keyFile: File

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Before fun setUp() {
        System.setProperty("evronex.rpc", node.url)
        keyFile = File(home.root, ".evronex/wallet.key")
        // Creates the key file here; the tests call loadWallet again on the same file and get the
        // same address.
        val wallet = loadWallet(keyFile)
        // The clipboard is swapped in through LocalClipboardManager, which WalletScreen reads for
        // the card.
        rule.setContent { CompositionLocalProvider(LocalClipboardManager provides clipboard) { WalletScreen(wallet) } }
        // The buy row text appears only once the price is loaded, and load sets the price after
        // both balances, so the whole first load is done.
        waitFor("Premium • 0.003 BNB")
    }

    @After fun tearDown() {
        node.stop()
        System.clearProperty("evronex.rpc")
    }

    @Test fun showsTheKeptWalletAndItsBalancesFromTheNode() {
        val address = loadWallet(keyFile).address
        rule.onNodeWithText(address).assertExists()
        rule.onNodeWithText("1 BNB").assertExists()
        rule.onNodeWithText("0 CAB on-chain").assertExists()
        rule.onNodeWithText("Member").assertExists()
        rule.onNodeWithText("Premium • 0.003 BNB").assertExists()
    }

    @Test fun copyAddressPutsItOnTheClipboard() {
        rule.onNodeWithText("Copy address").performClick()
        rule.onNodeWithText("Wallet address copied.").assertExists()
        assertEquals(loadWallet(keyFile).address, clipboard.copied?.text)
    }

    @Test fun refreshReloadsChangedBalances() {
        // These change on the node only; nothing on screen changes until Refresh reloads.
        bnb = oneBnb * BigInteger.TWO
        cab = oneBnb * BigInteger.valueOf(50)
        rule.onNodeWithText("Refresh").performClick()
        waitFor("2 BNB")
        rule.onNodeWithText("50 CAB on-chain").assertExists()
        rule.onNodeWithText("Gold Premium").assertExists()
    }

    @Test fun buySendsASignedBuyTokensTransaction() {
        // The first buy row is the minimum tier, and the test expects its count to be 10.
        rule.onAllNodesWithText("Buy with BNB")[0].performClick()
        // sent is set on the node's thread when the transaction arrives.
        rule.waitUntil(10_000) { sent != null }
        val tx = TransactionDecoder.decode(sent) as SignedRawTransaction
        assertEquals(loadWallet(keyFile).address, tx.from)
        assertEquals(ChainConfig.CHAIN_ID, tx.chainId)
        // Compared in lower case, since the decoded to-address need not keep the configured letter
        // case.
        assertEquals(CabConfig.HUB_V2_ADDRESS.lowercase(), tx.to.lowercase())
        assertEquals(CabConfig.PRICE_WEI_PER_TOKEN * BigInteger.TEN, tx.value)
        assertEquals(BigInteger.valueOf(5), tx.nonce)
        assertEquals(CabCalls.buyTokens(10).toHex(), Numeric.cleanHexPrefix(tx.data))
    }

    @Test fun anRpcErrorShowsItsMessage() {
        sendError = "insufficient funds for gas * price + value"
        rule.onAllNodesWithText("Buy with BNB")[0].performClick()
        // The node's error reply reaches the screen as BscRpc's message, with the node's text in
        // brackets.
        waitFor("Could not reach BNB Smart Chain. Check your internet and try again. (insufficient funds for gas * price + value)")
    }
}
