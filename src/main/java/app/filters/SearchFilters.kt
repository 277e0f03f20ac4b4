package app.filters

import androidx.annotation.DrawableRes
import app.search.ui.SearchAction
import app.text.UiText

/** The chips that show or hide the sections of the search screen. */
data class SearchFilters(private val filters: List<SearchFilter>) {
    fun toList() = filters

    data class SearchFilter(val id: String, val name: UiText, @DrawableRes val icon: Int, private val selected: Boolean) {
        fun isSelected() = selected

        fun action(): SearchAction = SearchAction.FilterToggled(this)
    }
}
