package com.zalvenix.bermi.mvvm.common.media

/**
 * Equality of the list follows CameraDraft, so drafts compare by root directory only.
 */
public data class CameraDraftListWrapper constructor(
    val drafts: List<CameraDraft>
)
