/*
 * Open base fragment whose onDestroyView only delegates to Fragment, adding nothing of its own.
 */
package com.youzan.mobile.zanim.frontend.base

import androidx.fragment.app.Fragment

open class IMBaseFragment : Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
