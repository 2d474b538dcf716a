package com.youzan.mobile.zanim

/**
 * Hooks ZanIMManager calls as IM starts, stops, resumes, switches shop and logs out.
 */
interface IMLifecycle {
    fun onIMCreate()

    fun onIMStop()

    fun onIMResume()

    fun onIMSwitchShop()

    fun onIMLogout()
}
