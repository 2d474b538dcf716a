/*
 * Read-only List view over an AsyncPagedListDiffer, sized and indexed by the differ's current
 * list.
 */
package com.youzan.mobile.zanim.frontend

import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList

import java.util.AbstractList

class MultiAdapterList<E : Any>(private val content: AsyncPagedListDiffer<E>) : AbstractList<E>() {

    override val size: Int
        get() = content.itemCount

    /**
     * Throws on null entries, such as unloaded placeholders.
     */
    override fun get(index: Int): E = content.getItem(index)!!

    /**
     * The inherited implementation throws UnsupportedOperationException.
     */
    override fun removeAt(index: Int): E = super.removeAt(index)

    /**
     * Diffing runs asynchronously, so size and items change only once the differ applies the list.
     */
    fun submitList(list: PagedList<E>) {
        content.submitList(list)
    }
}
