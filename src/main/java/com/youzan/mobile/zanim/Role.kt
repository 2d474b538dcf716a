package com.youzan.mobile.zanim

/**
 * Role of the signed-in IM user. USER is the customer side (C); every other role is the shop side (B).
 */
enum class Role(val type: String) {
    USER("user"),
    ADMIN("admin")
}
