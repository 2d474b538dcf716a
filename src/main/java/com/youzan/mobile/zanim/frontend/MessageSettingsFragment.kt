/*
 * Message settings screen with no behaviour beyond its base fragment.
 */
package com.youzan.mobile.zanim.frontend

import com.youzan.mobile.zanim.frontend.base.IMBaseFragment

/**
 * onDestroyView only delegates to the base class.
 */
class MessageSettingsFragment : IMBaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
