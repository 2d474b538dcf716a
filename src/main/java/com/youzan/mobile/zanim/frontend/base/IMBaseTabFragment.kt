/*
 * Abstract fragment that, once its view exists, installs the layout's toolbar as the host
 * activity's action bar. It shows a home arrow with an empty title and finishes the host activity
 * when that arrow is tapped. Subclasses supply a title through title(context) and need a view with
 * id toolbar. The host must be an AppCompatActivity, or the cast throws.
 */
package com.youzan.mobile.zanim.frontend.base

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.youzan.mobile.zanim.R

abstract class IMBaseTabFragment : IMBaseFragment() {

    private lateinit var toolBar:Toolbar

    abstract fun title(context: Context):String


    /**
     * Returning true for home consumes the event; other items return false so they are left for
     * other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when(item?.itemId){
        android.R.id.home -> {
            activity?.finish()
            true
        }
        else -> false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolBar = view.findViewById(R.id.toolbar)
        activity.run {
            val at = this as AppCompatActivity
            at.setSupportActionBar(toolBar)
            // Without this call the fragment is not offered menu items, so the home handler above
            // would never run.
            setHasOptionsMenu(true)
            val supportActionBar = at.supportActionBar
            supportActionBar?.run {
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setDisplayShowHomeEnabled(true)
                supportActionBar.setTitle("")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
