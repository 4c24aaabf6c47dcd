package com.evronex.app

import org.web3j.crypto.Hash

/** Keccak-256 as Ethereum uses it (the pre-standard padding, not NIST SHA3-256). */
object Keccak {
    fun hash(input: ByteArray): ByteArray = Hash.sha3(input)
}
