/*
 * Lifecycle hook that binds the registered event push subscriptions again when IM resumes or
 * switches shop; the other lifecycle callbacks do nothing.
 */
package com.youzan.mobile.zanim.eventpush

import com.youzan.mobile.zanim.IMLifecycle

internal object EventPushLifecycleRegisty:IMLifecycle{
    override fun onIMCreate() {

    }

    override fun onIMStop() {

    }

    override fun onIMResume() {
        IMEventPush.onImResume()
    }

    override fun onIMSwitchShop() {
        IMEventPush.onImResume()
    }

    override fun onIMLogout() {

    }

}
