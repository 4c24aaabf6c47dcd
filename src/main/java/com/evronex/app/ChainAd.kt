/*
 * Keeps one listing's raw codes and turns them into display values on each read, falling back to a
 * default entry when a code is out of range.
 */
package com.evronex.app

/** On-chain listing. Country, city, brand and subtype are derived from their codes. */
data class ChainAd(
    val id: Long,
    val seller: String,
    val category: Int,
    val purpose: Int,
    val countryCode: Int,
    val cityCode: Int,
    val brandCode: Int,
    val subtypeCode: Int,
    val conditionScore: Int,
    val rarityScore: Int,
    val price: Long,
    var expiresAt: Long,
    var active: Boolean = true,
    val spec: ByteArray
) {
    val country: Country get() = countries.getOrElse(countryCode) { countries[0] }
    /**
     * The city list follows the resolved country, so an unknown country code also moves the city
     * lookup to the first country's cities.
     */
    val city: String get() = citiesFor(country).getOrElse(cityCode) { citiesFor(country)[0] }
    val brand: String get() = brandOptions(category).getOrElse(brandCode) { "Other" }
    val subtype: String get() = subtypeOptions(category).getOrElse(subtypeCode) { "General" }

    // Whole days until expiry, rounded up; 0 once expired.
    val daysLeft: Long
        get() {
            val s = expiresAt - System.currentTimeMillis() / 1000
            // For example, 90000 seconds left gives (90000 + 86399) / 86400 = 2 days.
            return if (s <= 0) 0 else (s + 86399) / 86400
        }
}
