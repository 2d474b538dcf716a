package com.youzan.mobile.zanim.frontend

import c.s.a_2
import c.s.h_2

import java.util.AbstractList

/**
 * List view over content in which size and items are read live and submitList replaces them.
 */
class MultiAdapterList<E : Any>(private val content: a_2<E>) : AbstractList<E>() {

    override val size: Int
        get() = content.a()

    override fun get(index: Int): E = content.a(index)

    /**
     * AbstractList's default throws UnsupportedOperationException, so removal is unsupported.
     */
    override fun removeAt(index: Int): E = super.removeAt(index)

    fun submitList(list: h_2<E>) {
        content.a(list)
    }
}
