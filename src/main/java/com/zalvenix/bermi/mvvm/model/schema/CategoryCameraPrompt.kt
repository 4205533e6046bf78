/*
 * Bundles a prompt's image, hashtags and description; count defaults to zero.
 */
package com.zalvenix.bermi.mvvm.model.schema

data class CategoryCameraPrompt(

    val count: Int = 0,
    val image: CategoryCameraImage,
    val hashtags: String,
    val description: String
)
