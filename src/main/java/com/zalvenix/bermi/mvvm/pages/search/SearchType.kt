package com.zalvenix.bermi.mvvm.pages.search

/**
 * Tabs of the search page; the ordinal is the tab position and the page key.
 */
enum class SearchType {
    VIDEO,
    HASHTAG,
    USER
}
