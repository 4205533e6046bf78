/*
 * Plain holder pairing an image link with its resolution string.
 */
package com.zalvenix.bermi.mvvm.model.schema

data class CategoryCameraImage(

    val link: String,
    val resolution: String
)
