/*
 * Generic wrapper for a search's result list, which is empty by default.
 */
package com.zalvenix.bermi.mvvm.model.schema

data class SearchResult<T>(var results: List<T> = emptyList())
