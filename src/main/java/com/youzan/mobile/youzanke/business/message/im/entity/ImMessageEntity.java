/*
 * Empty base class shared by the message models, kept from shrinking by @Keep.
 */
package com.youzan.mobile.youzanke.business.message.im.entity;

import androidx.annotation.Keep;

@Keep
public class ImMessageEntity {
}
