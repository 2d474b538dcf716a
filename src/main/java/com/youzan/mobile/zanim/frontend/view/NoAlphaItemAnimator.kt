package com.youzan.mobile.zanim.frontend.view

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * DefaultItemAnimator without the cross-fade on item changes, so a refreshed row does not blink.
 */
class NoAlphaItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
