/*
 * Keeps a category tree consistent: assigning a node's parent also moves the node between parents'
 * children lists.
 */
package com.youzan.mobile.zanim.model.summary

data class Category(val title: String, val id: Long = 0,
                    var children: List<Category> = arrayListOf()) {
    var parent: Category? = null
        set(v) {
            if (v == null) {
                // detach from the previous parent
                field?.let { it.children = it.children - this }
            } else {
                // detach from a different previous parent
                if (field !== v) field?.let { it.children = it.children - this }
                if (!v.children.contains(this)) {
                    v.children += this
                }
            }
            field = v
        }

    /**
     * Each passed child takes this as parent; the setter's contains check then finds it already
     * listed, so it is not duplicated.
     */
    init {
        children.forEach { it.parent = this }
    }
}
