/*
 * Binds paged SiteEntity items into rows that show the site name. A tapped row is reported by
 * posting its item to the siteLiveData of the hosting TransferCustomerActivity, which SiteListPop
 * observes in order to dismiss itself. If the context is not that activity, the tap does nothing.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

class SiteListAdapter(val context: Context) : PagedListAdapter<SiteEntity, SiteListAdapter.ViewHolder>(COMPARATOR) {

    companion object {
        val COMPARATOR = object : DiffUtil.ItemCallback<SiteEntity>() {
            override fun areItemsTheSame(oldItem: SiteEntity, newItem: SiteEntity): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: SiteEntity, newItem: SiteEntity): Boolean {
                return false
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.zanim_item_site_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * The class is inner so that a row's click listener can reach the adapter's context.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val text = itemView.findViewById<TextView>(R.id.site_name)
        private val container = itemView.findViewById<LinearLayout>(R.id.container)
        /**
         * The item is nullable because getItem can return null; in that case the text is cleared
         * and a click posts null.
         */
        fun bindData(item: SiteEntity?) {
            text.text = item?.name
            container.setOnClickListener {
                if (context is TransferCustomerActivity) {
                    // postValue delivers the selection to observers on the main thread, whatever
                    // thread calls it.
                    context.siteLiveData.postValue(item)
                }
            }
        }
    }

}
