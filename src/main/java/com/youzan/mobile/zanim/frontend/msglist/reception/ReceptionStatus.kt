package com.youzan.mobile.zanim.frontend.msglist.reception

/**
 * The reception bar's counts: most customers received at once, received now, waiting.
 */
data class ReceptionStatus(var max: Int, var accepting: Int, var waiting: Int)
