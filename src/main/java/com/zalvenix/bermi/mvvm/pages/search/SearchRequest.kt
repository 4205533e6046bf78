package com.zalvenix.bermi.mvvm.pages.search

/**
 * One search the page starts: the text and the tab it runs in.
 */
data class SearchRequest(val query: String, val type: SearchType)
