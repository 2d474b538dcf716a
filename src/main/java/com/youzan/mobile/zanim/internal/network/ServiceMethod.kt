/*
 * Builds IM requests from a reflected interface method: generateRequest takes the request type
 * from the method's RequestType annotation and the channel and body from arguments whose
 * parameters carry RequestChannel and RequestBody, then packs them with the protocol version and
 * the caller's request id into a Request. getReturnTypeToken separately checks that the method
 * returns an Observable and yields a token for its element type, for decoding responses. Each call
 * works only on the wrapped method and the arguments passed in, with no mutable state shared
 * between calls.
 */
package com.youzan.mobile.zanim.internal.network

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Request
import com.youzan.mobile.zanim.internal.RemoteProtocol
import io.reactivex.Observable
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * 解析接口IM方法的注解，生成请求参数
 *
 * @param method 有效的Rts接口方法，具体详情为被[RequestType]标记的方法
 */
class ServiceMethod(private val method: Method) {

    private val version = RemoteProtocol.IM_VERSION

    /**
     * 解析方法的注解，返回[RequestType.reqType]，不是[RequestType]时返回0
     */
    private fun parseMethodAnnotation(annotation: Annotation): Int {
        // Any other annotation maps to 0, which generateRequest treats as absent.
        return when (annotation) {
            is RequestType -> annotation.reqType
            else -> 0
        }
    }

    /**
     * 解析方法参数的注解，取出被[RequestChannel]与[RequestBody]标记的参数
     */
    private fun parseParamAnnotation(annotationsList: Array<Array<Annotation>>, args: Array<Any>?): RequestParameters {
        var requestChannel: String? = null
        var body: String? = null
        // With null args nothing is matched, so the channel check below throws. A non-String
        // argument on an annotated parameter fails the cast.
        args?.let {
            for ((index, pan) in annotationsList.withIndex()) {
                for (an in pan) {
                    when (an) {
                        is RequestChannel -> {
                            requestChannel = args[index] as String?
                        }
                        is RequestBody -> body = args[index] as String?
                    }
                }
            }
        }
        // Channel is checked before body, so when both are missing the channel message is the one
        // reported.
        requestChannel ?: throw IllegalArgumentException("@Channel annotation cannot be omitted")
        body ?: throw IllegalArgumentException("@Body annotation cannot be omitted")
        return RequestParameters(requestChannel!!, body!!)
    }

    fun generateRequest(args: Array<Any>?, requestId: String): Request {
        var type = 0
        // A later non-zero reqType replaces an earlier one, while zero values leave type
        // unchanged.
        method.annotations.forEach { annotation ->
            type = parseMethodAnnotation(annotation).takeIf { it != 0 } ?: type
        }
        // Parameters are parsed before the type check, so a missing channel or body error takes
        // precedence over a missing type.
        val params = parseParamAnnotation(method.parameterAnnotations, args)
        if (type == 0) {
            throw IllegalArgumentException("@RequestType value cannot be omit")
        }
        return Request(
                version,
                reqType = type,
                reqId = requestId,
                requestChannel = params
                        .requestChannel,
                body = params
                        .body
        )
    }

    fun getReturnTypeToken(): TypeToken<out Any> {
        val genericReturnType = method.genericReturnType
        if (TypeUtils.getRawType(genericReturnType) != Observable::class.java) {
            throw IllegalArgumentException("return type must be io.reactivex.Observable")
        }
        val types = (genericReturnType as ParameterizedType).actualTypeArguments
        val actualType = types[0]
        // For Observable<? extends Foo> the upper bound Foo is used, and for Observable<List<Bar>>
        // the token is List<Bar>.
        return when (actualType) {
            is WildcardType -> TypeToken.get(actualType.upperBounds[0])
            else -> TypeToken.get(actualType)
        }
    }

    data class RequestParameters(val requestChannel: String, val body: String)

    private fun methodError(message: String, vararg args: Any): RuntimeException {
        return methodError(null, message, *args)
    }

    private fun methodError(
        e: Throwable?, message: String,
        vararg args: Any
    ): RuntimeException {
        var m = String.format(message, *args)
        m += "\n    for method ${method.declaringClass.simpleName}.${method.name}"
        return IllegalArgumentException(m, e)
    }
}
