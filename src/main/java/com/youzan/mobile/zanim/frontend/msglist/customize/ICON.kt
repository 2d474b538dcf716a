/*
 * Icon type, with LocalImage and NetImage as its subclasses.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

sealed class ICON
