/*
 * Exposes the input bar settings, such as whether voice input is enabled.
 */
package com.youzan.mobile.zanim.frontend.newconversation

interface IInputLayoutConfig {
    val inputLayoutConfig: InputLayoutConfig
}
