/*
 * Draws one purchase row inside a column: the text on the left shows the CAB count, a label and
 * the formatted cost, and the button passes that same count back through onBuy.
 */
package com.evronex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.math.BigInteger

/**
 * Callers must pass a non-null cost, because it is force-unwrapped when the row is composed. The
 * button stays disabled while memBusy holds any non-whitespace text, so only an empty or blank
 * string enables it. The weight(1f) text column takes whatever width the button leaves.
 */
@Composable
fun ColumnScope.WalletCardContent(count: Int, onBuy: (Int) -> Unit, memBusy: String, label: String, cost: BigInteger?) { Row(Modifier.fillMaxWidth().padding(18.dp), verticalAlignment = Alignment.CenterVertically) { Column(Modifier.weight(1f)) { Text("$count CAB", color = DeepTeal, fontSize = 21.sp, fontWeight = FontWeight.ExtraBold); Text("$label • ${formatBnb(cost!!)}", color = Muted) }; Button(onClick = { onBuy(count) }, enabled = memBusy.isBlank(), colors = ButtonDefaults.buttonColors(containerColor = DeepTeal)) { Text("Buy with BNB") } } }
