/*
 * Wraps an item of any type with a mutable selection flag that starts false.
 */
package com.youzan.mobile.zanim.frontend.view.list

class ItemHolder<T>(val item: T) {

    var isSelected: Boolean = false

}
