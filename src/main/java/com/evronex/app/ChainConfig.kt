/*
 * Holds fixed network settings in one object: a contract address, a chain id, a starting block
 * number, a unit price in wei and an ordered list of public RPC endpoints.
 */
package com.evronex.app

import java.math.BigInteger

/** On-chain configuration. */
object ChainConfig {
    const val CONTRACT = "0x1A24F5C7c09D17D963C7757003a591104B196252"
    const val CHAIN_ID = 56L
    const val DEPLOY_BLOCK = 140032279L
    // 0.0003 CAB, in wei.
    val CAB_PRICE_WEI: BigInteger = BigInteger("300000000000000")

    // Broad BSC fallback chain. All free / public. The setting evronex.rpc (comma-separated URLs)
    // replaces it when given, e.g. -Devronex.rpc=http://localhost:8545/ for the local node.
    val RPC_URLS get() = System.getProperty("evronex.rpc")?.split(",") ?: listOf(
        "https://bsc-dataseed.binance.org/",
        "https://bsc-dataseed1.binance.org/", "https://bsc-dataseed2.binance.org/",
        "https://bsc-dataseed3.binance.org/", "https://bsc-dataseed4.binance.org/",
        "https://bsc-dataseed1.defibit.io/", "https://bsc-dataseed2.defibit.io/",
        "https://bsc-dataseed3.defibit.io/", "https://bsc-dataseed4.defibit.io/",
        "https://bsc-dataseed1.ninicoin.io/", "https://bsc-dataseed2.ninicoin.io/",
        "https://bsc-dataseed3.ninicoin.io/", "https://bsc-dataseed4.ninicoin.io/",
        "https://bsc-rpc.publicnode.com",
        "https://1rpc.io/bnb",
        "https://rpc.ankr.com/bsc",
        "https://bsc.drpc.org",
        "https://bsc.meowrpc.com",
        "https://rpc-bsc.48.club",
        "https://bsc.blockpi.network/v1/rpc/public",
    )
}
