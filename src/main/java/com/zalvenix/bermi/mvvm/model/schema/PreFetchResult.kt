/*
 * Bundles data loaded ahead of use into one read-only value, from liked and followed ids to the
 * comment blacklist, exchange rates and app resources.
 */
package com.zalvenix.bermi.mvvm.model.schema

import com.zalvenix.bermi.retrofit.schema.CommentBlacklist
import com.zalvenix.bermi.retrofit.schema.ExchangeRate

data class PreFetchResult(
    val likedVideoIds: List<String>,
    val likedCommentIds: List<String>,
    val videoCategories: List<List<String>>,
    val followeesIds: List<String>,
    val initSession: Any,
    val commentBlacklist: CommentBlacklist,
    val exchangeRate: Map<String, ExchangeRate>,
    val appResources: AppResources
)
