/*
 * Holds fixed mainnet constants for the CAB token and Hub V2 contract. BscRpc uses HUB_V2_ADDRESS
 * as the default target. ACTION_FEE_WEI at 5 × 10^18 for 5 CAB shows that one whole CAB is 10^18
 * atomic units.
 */
package com.evronex.app

import java.math.BigInteger

/**
 * CAB mainnet configuration: token and Hub V2 contract addresses, prices, fees and links.
 */
object CabConfig {

    /** CAB token contract address. */
    const val TOKEN_ADDRESS: String = "0x768c5aEAec771fda36578A5aab08a58d4C425572"
    const val SYMBOL: String = "CAB"

    /** Hub V2 contract address. */
    const val HUB_V2_ADDRESS: String = "0x1A24F5C7c09D17D963C7757003a591104B196252"

    /** Sale price in wei per whole CAB. */
    val PRICE_WEI_PER_TOKEN: BigInteger = BigInteger("300000000000000")

    /** Fixed action fee in whole CAB. */
    const val ACTION_FEE_WHOLE: Long = 5L

    /** Fixed action fee in atomic units (5 CAB). */
    val ACTION_FEE_WEI: BigInteger = BigInteger("5000000000000000000")

    /** Supply and sale figures in whole CAB. */
    const val TOTAL_SUPPLY_WHOLE: Long = 1000000000L
    /**
     * The sale inventory is one tenth of TOTAL_SUPPLY_WHOLE.
     */
    const val SALE_INVENTORY_WHOLE: Long = 100000000L
    /**
     * At PRICE_WEI_PER_TOKEN, the 10 CAB minimum costs 10 × 300 000 000 000 000 = 3 000 000 000
     * 000 000 wei.
     */
    const val MINIMUM_PURCHASE_WHOLE: Long = 10L

    /** Official links. */
    const val OFFICIAL_WEBSITE: String = "https://cab-token.example"
    const val OFFICIAL_TELEGRAM: String = "https://t.me/example_channel"

    /** True once both token and Hub addresses are set. */
    val deployed: Boolean get() = TOKEN_ADDRESS.isNotBlank() && HUB_V2_ADDRESS.isNotBlank()
}
