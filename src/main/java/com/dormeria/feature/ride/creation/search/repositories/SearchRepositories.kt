package com.dormeria.feature.ride.creation.search.repositories

/** A place saved under a name of the user's choice. */
data class AddressFavorite(val name: String, val title: String, val subtitle: String, val placeId: String)

/** The home and work addresses the user saved. */
data class SavedAddresses(private val home: SavedAddress, private val work: SavedAddress) {
    fun home() = home

    fun work() = work

    fun moreFiltersEnabled() = true

    sealed class SavedAddress {
        data class Place(private val favorite: AddressFavorite) : SavedAddress() {
            fun name() = favorite.title
        }

        data class Station(private val name: String) : SavedAddress() {
            fun name() = name
        }

        data object None : SavedAddress()
    }
}
