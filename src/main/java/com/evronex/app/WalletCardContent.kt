/*
 * Renders the wallet card body as a composable function object that a caller builds from an
 * address, two wei balances, a clipboard, a refresh callback, a busy string and a shared message
 * state, then invokes inside a column. The copy button puts the address on the clipboard and sets
 * the shared message, which this card then shows below the buttons. Refresh is clickable only
 * while the busy string is blank.
 */
package com.evronex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.math.BigInteger

// Card content of the wallet screen: address, balances and the copy / refresh actions.
internal class WalletCardContent(
    private val walletAddress: String,
    private val balanceWei: BigInteger,
    private val cabWei: BigInteger,
    private val clipboard: ClipboardManager,
    private val onRefresh: () -> Unit,
    private val busy: String,
    copiedState: MutableState<String>,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Delegates to the caller's MutableState, so the message outlives this object and any write
     * recomposes every reader of that state.
     */
    private var copied by copiedState

    @Composable
    override fun invoke(card: ColumnScope) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Your in-app wallet", color = Gold, fontWeight = FontWeight.Bold)
                Text(walletAddress, color = Color.White, fontSize = 15.sp)
                Text(formatBnb(balanceWei), color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.ExtraBold)
                Text("${formatCab(cabWei)} on-chain", color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Keyed on clipboard and address, so the click lambda is reused across
                    // recompositions and rebuilt only when either changes, always copying the
                    // current address.
                    val onCopy = remember(clipboard, walletAddress) {
                        {
                            clipboard.setText(AnnotatedString(walletAddress))
                            copied = "Wallet address copied."
                        }
                    }
                    Button(onClick = onCopy, colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = Ink)) {
                        Text("Copy address")
                    }
                    // isBlank counts whitespace as blank, so a busy value of "  " still leaves
                    // Refresh enabled.
                    OutlinedButton(onClick = onRefresh, enabled = busy.isBlank()) {
                        Text("Refresh")
                    }
                }
                // Nothing here clears the message, so once set it stays shown until the state's
                // owner resets it.
                if (copied.isNotBlank()) {
                    Text(copied, color = Gold)
                }
            }
    }
}

/*
 * Draws one purchase row inside a column: the text on the left shows the CAB count, a label and
 * the formatted cost, and the button passes that same count back through onBuy.
 */

/**
 * Callers must pass a non-null cost, because it is force-unwrapped when the row is composed. The
 * button stays disabled while busy holds any non-whitespace text, so only an empty or blank
 * string enables it. The weight(1f) text column takes whatever width the button leaves.
 */
@Composable
fun ColumnScope.BuyRow(count: Int, onBuy: (Int) -> Unit, busy: String, label: String, cost: BigInteger?) { Row(Modifier.fillMaxWidth().padding(18.dp), verticalAlignment = Alignment.CenterVertically) { Column(Modifier.weight(1f)) { Text("$count CAB", color = DeepTeal, fontSize = 21.sp, fontWeight = FontWeight.ExtraBold); Text("$label • ${formatBnb(cost!!)}", color = Muted) }; Button(onClick = { onBuy(count) }, enabled = busy.isBlank(), colors = ButtonDefaults.buttonColors(containerColor = DeepTeal)) { Text("Buy with BNB") } } }
