/*
 * Builds call data for the CAB token and the Hub V2 contract by pairing a Solidity signature
 * string with words from Abi. It also computes the EIP-712 Permit digest that an owner signs. The
 * resulting v, r and s are passed to unlockWithPermit or renewWithPermit. nonces() builds the read
 * for an owner's EIP-2612 nonce, which is one input to permitDigest.
 */
package com.evronex.app

import java.math.BigInteger

/**
 * Pure (no network, no signing) data builders for the CAB token and Hub V2 contract calls we can
 * encode locally. Each function returns the raw call data.
 */
object CabCalls {

    /** CAB.balanceOf(address) */
    fun balanceOf(address: String): ByteArray = Abi.call("balanceOf(address)", Abi.address(address))

    /** CAB.nonces(address) — the EIP-2612 permit nonce for an owner. */
    fun nonces(address: String): ByteArray = Abi.call("nonces(address)", Abi.address(address))

    /** Hub V2 read methods. */
    fun priceWeiPerToken(): ByteArray = Abi.call("priceWeiPerToken()")
    fun saleInventory(): ByteArray = Abi.call("saleInventory()")
    fun nextAdId(): ByteArray = Abi.call("nextAdId()")

    /** getAd(uint256 adId) */
    fun getAd(adId: Long): ByteArray = Abi.call("getAd(uint256)", Abi.uint(adId))

    /** sendReadyMessage(uint256 adId, address buyer, uint8 messageCode) */
    fun sendReadyMessage(adId: Long, buyer: String, messageCode: Int): ByteArray =
        Abi.call(
            "sendReadyMessage(uint256,address,uint8)",
            Abi.uint(adId), Abi.address(buyer), Abi.uint(messageCode.toLong())
        )

    /** buyTokens(uint256 wholeAmount) */
    fun buyTokens(wholeTokens: Long): ByteArray =
        Abi.call("buyTokens(uint256)", Abi.uint(wholeTokens))

    /** unlockContactWithPermit(uint256,uint256,uint8,bytes32,bytes32) */
    fun unlockWithPermit(adId: Long, deadline: Long, v: Int, r: BigInteger, s: BigInteger): ByteArray =
        Abi.call(
            "unlockContactWithPermit(uint256,uint256,uint8,bytes32,bytes32)",
            Abi.uint(adId), Abi.uint(deadline), Abi.uint(v.toLong()),
            Abi.bytes32(r.toBytes32()), Abi.bytes32(s.toBytes32())
        )

    /** renewAdWithPermit(uint256,uint256,uint8,bytes32,bytes32) */
    fun renewWithPermit(adId: Long, deadline: Long, v: Int, r: BigInteger, s: BigInteger): ByteArray =
        Abi.call(
            "renewAdWithPermit(uint256,uint256,uint8,bytes32,bytes32)",
            Abi.uint(adId), Abi.uint(deadline), Abi.uint(v.toLong()),
            Abi.bytes32(r.toBytes32()), Abi.bytes32(s.toBytes32())
        )

    /**
     * The EIP-712 digest for a CAB `Permit` approving [spender] to pull [valueWei] from [owner]
     * on chain id 56.
     */
    fun permitDigest(
        tokenAddress: String,
        owner: String,
        spender: String,
        valueWei: BigInteger,
        nonce: BigInteger,
        deadline: Long
    ): ByteArray {
        // The type string is hashed exactly as written, so any change in spacing, names or field
        // order yields a different digest.
        val domainTypehash = Keccak.hash(
            "EIP712Domain(string name,string version,uint256 chainId,address verifyingContract)"
                .toByteArray(Charsets.US_ASCII)
        )
        // Per EIP-712, the string fields name and version are hashed first. The separator
        // therefore hashes five words: 5 × 32 = 160 bytes, with chain id 56 and tokenAddress as
        // the verifying contract.
        val domainSeparator = Keccak.hash(
            domainTypehash +
                Keccak.hash("Adds Hub".toByteArray(Charsets.US_ASCII)) +
                Keccak.hash("1".toByteArray(Charsets.US_ASCII)) +
                BigInteger.valueOf(ChainConfig.CHAIN_ID).toBytes32() +
                Abi.address(tokenAddress)
        )

        // Field order here must match the order of the words hashed into structHash.
        val permitTypehash = Keccak.hash(
            "Permit(address owner,address spender,uint256 value,uint256 nonce,uint256 deadline)"
                .toByteArray(Charsets.US_ASCII)
        )
        // Six 32-byte words, 192 bytes in all, in the same order as the Permit type string.
        val structHash = Keccak.hash(
            permitTypehash +
                Abi.address(owner) +
                Abi.address(spender) +
                valueWei.toBytes32() +
                nonce.toBytes32() +
                BigInteger.valueOf(deadline).toBytes32()
        )

        // The 0x19 0x01 prefix plus two 32-byte hashes gives 66 bytes. Their Keccak hash is the
        // 32-byte value the owner signs.
        return Keccak.hash(byteArrayOf(0x19, 0x01) + domainSeparator + structHash)
    }
}
