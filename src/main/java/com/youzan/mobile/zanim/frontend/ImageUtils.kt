/*
 * Holds a string suffix naming a 200x200 JPEG image variant.
 */
package com.youzan.mobile.zanim.frontend

object ImageUtils {

    const val THUMBNAIL_SUFFIX = "!200x200.jpg"
}
