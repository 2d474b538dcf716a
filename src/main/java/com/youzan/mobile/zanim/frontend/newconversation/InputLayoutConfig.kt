/*
 * Input bar settings; voice input stays enabled unless it is set to false.
 */
package com.youzan.mobile.zanim.frontend.newconversation

data class InputLayoutConfig(val voiceEnable: Boolean = true)
