/*
 * The listing catalogues that turn a listing's codes into display values: countries with their
 * cities, and the brands and subtypes of each category, all indexed by code.
 */
package com.evronex.app

/** A country a listing is placed in, with the cities offered for it. */
data class Country(val name: String, val cities: List<String>)

val countries = listOf(
    Country("Germany", listOf("Berlin", "Hamburg", "Munich")),
    Country("France", listOf("Paris", "Lyon", "Marseille")),
    Country("Spain", listOf("Madrid", "Barcelona", "Valencia")),
)

fun citiesFor(country: Country): List<String> = country.cities

// Category codes: 0 vehicles, 1 electronics, 2 fashion.
private val brands = listOf(
    listOf("Toyota", "BMW", "Volkswagen"),
    listOf("Apple", "Samsung", "Sony"),
    listOf("Nike", "Adidas", "Zara"),
)
private val subtypes = listOf(
    listOf("Car", "Motorcycle", "Truck"),
    listOf("Phone", "Laptop", "Television"),
    listOf("Shoes", "Clothing", "Bags"),
)

fun brandOptions(category: Int): List<String> = brands.getOrElse(category) { emptyList() }

fun subtypeOptions(category: Int): List<String> = subtypes.getOrElse(category) { emptyList() }
