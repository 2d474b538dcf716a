package com.youzan.mobile.zanim.internal.network

/**
 * The reqType a socket API method sends.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestType(val reqType: Int)

/**
 * The parameter holding the request channel.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestChannel

/**
 * The parameter holding the JSON request body.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestBody
