/*
 * Renders a card row for a CAB balance given in wei: a logo, a title, a badge label based on the
 * balance, and two fixed lines of explanatory text. The class only stores the balance. Its Content
 * extension is declared on ColumnScope, so it can only be called inside a Column.
 */
package com.evronex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.math.BigInteger

/**
 * cabWei is a read-only val, so showing a different balance needs a new instance. The whole-CAB
 * conversion truncates: 9,900,000,000,000,000,000 wei (9.9 CAB) counts as 9.
 */
internal class CabBalanceContent(private val cabWei: BigInteger) {
    @Composable fun ColumnScope.Content() {
        // Vertical centering lines the 64 dp logo up with the text column beside it. The padding
        // and the 14 dp spacer set the gaps.
        Row(Modifier.fillMaxWidth().padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
            LogoMark(64.dp)
            Spacer(Modifier.size(14.dp))
            Column {
                Text("CAB token", color = DeepTeal, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                // Badge tier is based on whole CAB (balance in wei / 10^18)
                Text(premiumBadge((cabWei / BigInteger.TEN.pow(18)).toLong()), color = Gold, fontWeight = FontWeight.Bold)
                // This is static text. Nothing in the code ties these thresholds to the label
                // premiumBadge returns, so the two must be kept in step by hand.
                Text("Premium tiers from CAB balance: Member below 10 CAB, Premium 10+, Gold Premium 50+, Diamond Premium 100+. Premium never makes contact free; every paid action remains 5 CAB.", color = Muted)
                Text("Total supply 1,000,000,000 CAB. Adds Hub token and Hub V2 are deployed on BNB Smart Chain. Buying CAB here is automatic in one transaction (minimum 10 CAB): BNB in, CAB out. Every paid action costs 5 CAB, burned.", color = Muted)
            }
        }
    }
}
