package com.zalvenix.bermi.mvvm.pages.search

/**
 * What search_video matches the query against; toString() is sent as search_type.
 */
enum class SearchFilter(private val searchType: String) {
    TITLE("title"),
    HASHTAG("hashtag");

    override fun toString(): String = searchType
}
