/*
 * Compose UI tests for the card pieces on their own, with no node: the test changes snapshot state
 * and checks that the buttons and the badge follow it.
 */
package com.evronex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.math.BigInteger
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class CardTest {
    @get:Rule val rule = createComposeRule()

    @Test fun refreshAndBuyAreDisabledWhileBusyAndBuyPassesItsCount() {
        var busy by mutableStateOf("Loading balances…")
        val bought = mutableListOf<Int>()
        rule.setContent {
            Column {
                WalletCardContent("0xabc", BigInteger.ZERO, BigInteger.ZERO, LocalClipboardManager.current, {}, busy, mutableStateOf(""))(this)
                BuyRow(50, { bought += it }, busy, "Gold Premium", BigInteger.ONE)
            }
        }
        rule.onNodeWithText("Refresh").assertIsNotEnabled()
        rule.onNodeWithText("Buy with BNB").assertIsNotEnabled()
        // A one-space busy text must enable both buttons, so they treat blank text as idle.
        busy = " "
        rule.onNodeWithText("Refresh").assertIsEnabled()
        rule.onNodeWithText("Buy with BNB").assertIsEnabled().performClick()
        // The click must hand BuyRow's own count back to the buy callback.
        assertEquals(listOf(50), bought)
    }

    @Test fun badgeFollowsTheTierOnEachSideOfTheThresholds() {
        var cabWei by mutableStateOf(BigInteger.ZERO)
        rule.setContent { Column { CabBalanceContent(cabWei).run { Content() } } }
        // Each pair sits just below or exactly at a threshold, in wei with 18 decimals. 9.9 CAB
        // still shows Member and 10 CAB shows Premium, so a fraction never lifts the tier.
        for ((wei, badge) in listOf(
            "9900000000000000000" to "Member", "10000000000000000000" to "Premium",
            "49000000000000000000" to "Premium", "50000000000000000000" to "Gold Premium",
            "99000000000000000000" to "Gold Premium", "100000000000000000000" to "Diamond Premium",
        )) {
            cabWei = BigInteger(wei)
            rule.onNodeWithText(badge).assertExists()
        }
    }
}
