/*
 * Checks the ABI helpers, CabCalls' call data, the EIP-712 permit digest, the CAB and BNB
 * formatting, and the hex and 32-byte conversions. Each is compared with a value built by hand or
 * by web3j.
 */
package com.evronex.app

import java.math.BigInteger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.web3j.crypto.StructuredDataEncoder

class EncodingTest {
    private val buyer = "0x" + "ab".repeat(20)

    /**
     * Left-pads hex to 64 digits, which is one 32-byte ABI word.
     */
    private fun word(hex: String) = hex.padStart(64, '0')

    @Test fun selectorWordsAndTopic() {
        assertEquals("a9059cbb", Abi.selector("transfer(address,uint256)").toHex())
        assertEquals("0xddf252ad1be2c89b69c2b068fc378daa952ba7f163c4a11628f55a4df523b3ef", Abi.topic("Transfer(address,address,uint256)"))
        assertEquals(word("ab".repeat(20)), Abi.address(buyer).toHex())
        assertEquals(word("ff"), Abi.uint(BigInteger.valueOf(255)).toHex())
        // bytes32 refuses anything but exactly 32 bytes.
        assertThrows(IllegalArgumentException::class.java) { Abi.bytes32(ByteArray(31)) }
    }

    @Test fun callDataIsTheSelectorThenTheWordsInOrder() {
        // The expected data is the 4-byte selector, then each argument as one word in signature
        // order; the address word is the buyer's 20 bytes, left-padded.
        assertEquals(
            Abi.selector("sendReadyMessage(uint256,address,uint8)").toHex() + word("7") + word("ab".repeat(20)) + word("2"),
            CabCalls.sendReadyMessage(7, buyer, 2).toHex()
        )
        // 100 and 27 appear as the words 64 and 1b, and the two BigIntegers become the two bytes32
        // words.
        assertEquals(
            Abi.selector("unlockContactWithPermit(uint256,uint256,uint8,bytes32,bytes32)").toHex() +
                word("3") + word("64") + word("1b") + word("aa") + word("bb"),
            CabCalls.unlockWithPermit(3, 100, 27, BigInteger("aa", 16), BigInteger("bb", 16)).toHex()
        )
        assertEquals(Abi.selector("buyTokens(uint256)").toHex() + word("a"), CabCalls.buyTokens(10).toHex())
    }

    @Test fun permitDigestMatchesAnIndependentEip712Encoding() {
        val owner = "0x" + "11".repeat(20)
        // The typed data is written out by hand and hashed by web3j's StructuredDataEncoder. The
        // digests match only if permitDigest uses the same domain (name, version, chain 56, the
        // token contract) and the test's value equals ACTION_FEE_WEI.
        val json = """{"types":{
            "EIP712Domain":[{"name":"name","type":"string"},{"name":"version","type":"string"},
              {"name":"chainId","type":"uint256"},{"name":"verifyingContract","type":"address"}],
            "Permit":[{"name":"owner","type":"address"},{"name":"spender","type":"address"},
              {"name":"value","type":"uint256"},{"name":"nonce","type":"uint256"},{"name":"deadline","type":"uint256"}]},
          "primaryType":"Permit",
          "domain":{"name":"Adds Hub","version":"1","chainId":56,"verifyingContract":"${CabConfig.TOKEN_ADDRESS}"},
          "message":{"owner":"$owner","spender":"$buyer","value":"5000000000000000000","nonce":3,"deadline":1900000000}}"""
        assertArrayEquals(
            StructuredDataEncoder(json).hashStructuredData(),
            CabCalls.permitDigest(CabConfig.TOKEN_ADDRESS, owner, buyer, CabConfig.ACTION_FEE_WEI, BigInteger.valueOf(3), 1_900_000_000)
        )
    }

    /**
     * 1.23456789 CAB shows as 1.2345 and 0.00123456789 BNB as 0.001234, so extra digits are cut
     * off, not rounded. Whole amounts and zero drop the decimal point.
     */
    @Test fun formattingCutsPastFourOrSixDigits() {
        assertEquals("2 CAB", formatCab(BigInteger("2000000000000000000")))
        assertEquals("1.5 CAB", formatCab(BigInteger("1500000000000000000")))
        assertEquals("1.2345 CAB", formatCab(BigInteger("1234567890000000000")))
        assertEquals("0 BNB", formatBnb(BigInteger.ZERO))
        assertEquals("0.001234 BNB", formatBnb(BigInteger("1234567890000000")))
    }

    @Test fun badHexAndTooLargeNumbersAreRefused() {
        // Odd-length hex is refused outright, while even-length text with non-hex digits fails
        // during parsing.
        assertThrows(IllegalArgumentException::class.java) { "0xabc".hexToBytes() }
        assertThrows(NumberFormatException::class.java) { "0xzz".hexToBytes() }
        // 2^256 − 1 is the largest value one word holds; 2^256 is refused.
        assertEquals("ff".repeat(32), (BigInteger.TWO.pow(256) - BigInteger.ONE).toBytes32().toHex())
        assertThrows(IllegalArgumentException::class.java) { BigInteger.TWO.pow(256).toBytes32() }
    }
}
