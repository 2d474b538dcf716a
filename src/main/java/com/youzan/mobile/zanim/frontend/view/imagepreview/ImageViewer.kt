/*
 * Builder collects a context, the url list and a start page; its show builds the viewer and opens
 * a full-screen black dialog whose only content is a ViewPager. Each page is an ImageView that
 * Glide fills from its url, and tapping any page dismisses the dialog.
 */
package com.youzan.mobile.zanim.frontend.view.imagepreview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/**
 * Full-screen preview of a list of image urls, paged sideways; a tap closes it.
 */
class ImageViewer private constructor(private val builder: Builder) {

    private fun show() {
        val context = builder.context
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager(context)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = builder.urls.size

            // instantiateItem returns the page view itself as its key, so identity is the match.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { dialog.dismiss() }
                Glide.with(container.context).load(builder.urls[position]).into(imageView)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // Set after the adapter is attached so the pager has pages to move to.
        pager.currentItem = builder.startPosition
        dialog.setContentView(pager)
        dialog.show()
    }

    class Builder(context: Context?, val urls: List<String>) {
        /**
         * A null context fails here with a NullPointerException, before any dialog is built.
         */
        val context: Context = context!!
        var startPosition = 0
            private set

        fun setStartPosition(position: Int) = apply { startPosition = position }

        fun show() = ImageViewer(this).show()
    }
}
