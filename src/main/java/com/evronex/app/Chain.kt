/*
 * Converts between hex strings, byte arrays and 32-byte big-endian words, and formats 18-decimal
 * integer amounts as short decimal strings.
 */
package com.evronex.app

import java.math.BigInteger

/** Hex + ABI-word helpers. No crypto — pure encoding. */
fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it.toInt() and 0xff) }

fun String.hexToBytes(): ByteArray {
    val clean = removePrefix("0x").removePrefix("0X")
    require(clean.length % 2 == 0) { "Bad hex" }
    // Each pair of digits becomes one byte. An odd length is rejected, and a non-hex digit throws
    // NumberFormatException.
    return ByteArray(clean.length / 2) { clean.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}

fun BigInteger.toBytes32(): ByteArray {
    // toByteArray may add a leading sign byte. Dropping zero bytes leaves the bare magnitude,
    // which is then left-padded to 32 bytes.
    val raw = toByteArray().dropWhile { it == 0.toByte() }.toByteArray()
    require(raw.size <= 32) { "Number too large" }
    return ByteArray(32 - raw.size) + raw
}

fun ByteArray.toBigInteger(): BigInteger = if (isEmpty()) BigInteger.ZERO else BigInteger(1, this)

/** Format a 1e18-scaled amount with up to 4 decimals. */
fun formatCab(wei: BigInteger): String {
    val whole = wei.divide(BigInteger.TEN.pow(18))
    // For example, 1.5e18 wei leaves remainder 5e17, which trims to "5" and prints as 1.5 CAB.
    // Digits past the fourth are cut, not rounded.
    val frac = wei.remainder(BigInteger.TEN.pow(18)).toString().padStart(18, '0').trimEnd('0').take(4)
    return if (frac.isEmpty()) "$whole CAB" else "$whole.$frac CAB"
}

fun formatBnb(wei: BigInteger): String {
    val whole = wei.divide(BigInteger.TEN.pow(18))
    val frac = wei.remainder(BigInteger.TEN.pow(18)).toString().padStart(18, '0').trimEnd('0').take(6)
    return if (frac.isEmpty()) "$whole BNB" else "$whole.$frac BNB"
}
