/*
 * Turns an interface of annotated methods into a working client by handing out a dynamic proxy.
 * Each call is parsed once into a cached ServiceMethod and turned into a Request with an id from
 * coreClient. It returns a cold Observable, so nothing is sent until subscription; the request
 * then goes to coreClient.sendToServer as JSON. Disposal drops the pending reqId. A 30-second
 * timeout on the io scheduler turns a missing reply into a MessageException after dropping the
 * request.
 */
package com.youzan.mobile.zanim.api

import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.zanim.CoreClient
import com.youzan.mobile.zanim.MessageException
import com.youzan.mobile.zanim.Request
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.internal.network.Callback
import com.youzan.mobile.zanim.internal.network.ServiceMethod
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Cancellable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class ApiFactory(val coreClient: CoreClient,
                 val gson: Gson) {
    /**
     * Shared by every proxy this factory creates and keyed by the reflected Method, so each
     * interface method's annotations are parsed only once.
     */
    val serviceMethodCache: ConcurrentHashMap<Method, ServiceMethod> = ConcurrentHashMap()

    companion object {
        @JvmStatic
        var TAG = "ZanIM"
    }

    /**
     * The lock-free read serves cached methods; on a miss, the synchronized getOrPut lets only one
     * thread build the ServiceMethod while racing callers wait and reuse it.
     */
    fun loadServiceMethod(method: Method): ServiceMethod {
        val result = serviceMethodCache[method]
        if (result != null) return result

        synchronized(serviceMethodCache) {
            return serviceMethodCache.getOrPut(method) {
                ServiceMethod(method)
            }
        }
    }

    /**
     * Allows only a plain interface that extends nothing, so every proxied method is declared
     * directly on the service.
     */
    private fun <T> validateServiceInterface(service: Class<T>) {
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        if (service.interfaces.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        validateServiceInterface(service)
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service), object : InvocationHandler {
            override fun invoke(proxy: Any?, method: Method, args: Array<Any>?): Any? {
                // Object methods such as toString or hashCode run on the factory itself and are
                // never sent.
                if (method.declaringClass == Any::class.java) {
                    return method.invoke(this@ApiFactory, *(args ?: arrayOf()))
                }

                val serviceMethod = loadServiceMethod(method)
                // The Request and its reqId are fixed at call time, so subscribing twice to the
                // same Observable sends the same reqId twice.
                val request = serviceMethod.generateRequest(args, createUniqueId())
                val returnTypeToken = serviceMethod.getReturnTypeToken()

                return Observable.create(object : ObservableOnSubscribe<Any> {
                    override fun subscribe(e: ObservableEmitter<Any>) {
                        // Disposal, including the switch away after a timeout, tells coreClient to
                        // drop this reqId.
                        val disposable = object : Cancellable {
                            override fun cancel() {
                                coreClient.dropRequest(request.reqId)
                            }
                        }
                        e.setCancellable(disposable)
                        // The serialized Request travels under the "DATA" key, and the Callback
                        // carries the method's return type token.
                        coreClient.sendToServer(4, request.reqId,
                                Bundle().apply {
                                    putString("DATA", gson.toJson(request))
                                }, object : Callback(returnTypeToken) {
                            override fun call(t: Any?) {
                                // A reply yields exactly one item and then completion.
                                e.onNext(t!!)
                                e.onComplete()
                            }

                            override fun onError(error: Throwable?) {
                                e.onError(error!!)
                            }
                        })
                    }
                }).compose(RequestTimeoutTransformer(request))
            }
        }) as T
    }

    /**
     * Runs the upstream on Schedulers.io(); if no item arrives within 30 s, it switches to a
     * fallback that drops the request, logs it and emits CODE_REQUEST_TIMEOUT. A reply at 31 s
     * arrives too late.
     */
    inner class RequestTimeoutTransformer<T>(val request: Request) : ObservableTransformer<T, T> {
        override fun apply(upstream: Observable<T>): Observable<T> {
            val observable: Observable<T> = Observable.create(object : ObservableOnSubscribe<T> {
                override fun subscribe(e: ObservableEmitter<T>) {
                    coreClient.dropRequest(request.reqId)
                    Log.e("ZanIM", "Request Timeout! request: $request ")
                    e.onError(MessageException(RemoteProtocol.StatusCode.CODE_REQUEST_TIMEOUT,
                            "ZanIM Request Timeout",
                            Throwable("request: $request")
                    ))
                }
            })
            val timedObservable = upstream
                    .subscribeOn(Schedulers.io())
                    .timeout(30, TimeUnit.SECONDS, observable)
            return timedObservable
        }
    }


    /**
     * Each proxy call takes exactly one id from here.
     */
    fun createUniqueId() = coreClient.createUniqueId()
}
