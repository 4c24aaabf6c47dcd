/*
 * Checks how ChainAd turns its numeric codes into catalogue entries, falls back when a code is out
 * of range, and counts the days left before expiry.
 */
package com.evronex.app

import org.junit.Assert.assertEquals
import org.junit.Test

class ChainAdTest {
    /**
     * Only the codes and the expiry vary; every other constructor argument is fixed.
     */
    private fun ad(country: Int, city: Int, brand: Int, subtype: Int, expiresAt: Long = 0) =
        ChainAd(1, "0x0", 1, 0, country, city, brand, subtype, 0, 0, 0, expiresAt, spec = ByteArray(0))

    @Test fun codesInRangeShowTheirEntries() {
        val listing = ad(1, 2, 0, 1)
        // Country 1 is France and its city 2 is Marseille. Brand 0 and subtype 1 resolve to Apple
        // and Laptop from the electronics lists.
        assertEquals(listOf("France", "Marseille", "Apple", "Laptop"), listOf(listing.country.name, listing.city, listing.brand, listing.subtype))
    }

    @Test fun codesOutOfRangeFallBack() {
        val listing = ad(9, 2, 9, 9)
        // Out-of-range country 9 falls back to Germany, where city 2 is Munich, and brand and
        // subtype become Other and General. City 9 in France falls back to the first city, Paris.
        assertEquals(listOf("Germany", "Munich", "Other", "General"), listOf(listing.country.name, listing.city, listing.brand, listing.subtype))
        assertEquals("Paris", ad(1, 9, 0, 0).city)
    }

    @Test fun daysLeftRoundsUpAndIsZeroOnceExpired() {
        val now = System.currentTimeMillis() / 1000
        // 90,000 seconds is about 1.04 days, which rounds up to 2. A past expiry gives 0, not a
        // negative count.
        assertEquals(2L, ad(0, 0, 0, 0, now + 90_000).daysLeft)
        assertEquals(0L, ad(0, 0, 0, 0, now - 10).daysLeft)
    }
}
