/*
 * Builds Ethereum ABI call data by hand for static argument types only. Selectors and event topics
 * come from Keccak hashes of ASCII signatures, and each argument becomes a 32-byte word that
 * call() appends after the selector, with no offsets or length prefixes.
 */
package com.evronex.app

import java.math.BigInteger

/** Minimal, dependency-free Ethereum ABI encoding for the exact calls this wallet makes. */
object Abi {

    /** 4-byte function selector: first 4 bytes of keccak256(signature). */
    fun selector(signature: String): ByteArray =
        Keccak.hash(signature.toByteArray(Charsets.US_ASCII)).copyOfRange(0, 4)

    /** Encode an unsigned integer as a 32-byte big-endian word. */
    fun uint(value: BigInteger): ByteArray = value.toBytes32()

    /**
     * Routes through BigInteger so both overloads share the same toBytes32 padding.
     */
    fun uint(value: Long): ByteArray = BigInteger.valueOf(value).toBytes32()

    /** Encode an address as a 32-byte word (left-padded). */
    fun address(value: String): ByteArray =
        ByteArray(12) + value.hexToBytes()

    /** Encode a raw 32-byte value (already exactly 32 bytes, e.g. an EIP-712 digest). */
    fun bytes32(value: ByteArray): ByteArray {
        // Throws IllegalArgumentException for any other length.
        require(value.size == 32)
        return value
    }

    /** Full call data: selector followed by encoded words. */
    fun call(signature: String, vararg words: ByteArray): ByteArray {
        var data = ByteArray(0)
        // Words are joined in argument order, so a selector plus three words gives 4 + 96 = 100
        // bytes.
        for (word in words) data += word
        return selector(signature) + data
    }

    /** Event topic0: the full keccak256 of the event signature, 0x-prefixed. */
    fun topic(signature: String): String =
        "0x" + Keccak.hash(signature.toByteArray(Charsets.US_ASCII)).toHex()
}
