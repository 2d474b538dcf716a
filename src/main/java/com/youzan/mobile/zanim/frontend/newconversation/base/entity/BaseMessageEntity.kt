/*
 * Wraps one typed message so entities can read its fields.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.entity

import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage

abstract class BaseMessageEntity<T : BaseMessage>(val message: T) : IMessageEntity
