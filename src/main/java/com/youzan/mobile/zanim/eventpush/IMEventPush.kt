/*
 * Keeps one PublishSubject for each business type and event type pair, keyed by the two strings
 * joined together. The first registration of a business type subscribes once to the shared event
 * push stream and sends a bind request for that type. Incoming events are routed by the same key
 * to the matching subject. On resume the map is rebuilt from its old entries, so the bind requests
 * are sent again while subscribers keep their subjects.
 */
package com.youzan.mobile.zanim.eventpush

import android.annotation.SuppressLint

import com.youzan.mobile.zanim.IMFactory
import com.youzan.mobile.zanim.api.ApiFactory
import com.youzan.mobile.zanim.model.EventPush
import com.youzan.mobile.zanim.model.EventPushBindRequestBody

import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * 用于注册事件接口 主要用于先跟进bizType分类 再按eventType 分类 如果有注册新 并且没有
 * 就会去执行绑定操作 并返回Observable 如果存在 就直接会直接返回
 */

@SuppressLint("CheckResult")
internal object IMEventPush{

    /**
     * Guarded by its own lock everywhere; registerMap's values are also used to check whether a
     * business type is already bound.
     */
    private val  registerMap:MutableMap<String,PushRegitry> = mutableMapOf()

    private var  dispose:Disposable?=null

    private var  bindApi:EventPushBindApi?=null

    private fun bindPush(bizType:String, eventType:String, observable: PublishSubject<String>? = null): PublishSubject<String>{
        val key = "$bizType$eventType"
        synchronized(registerMap) {
        if(registerMap.containsKey(key)){
            // A repeat registration returns the existing subject, so callers of the same pair
            // share one stream.
            return registerMap[key]?.observable?:PublishSubject.create()
        }else{
            val registerEvent = PushRegitry(bizType, eventType, observable?:PublishSubject.create())
            // A bind request is sent only for the first event type of a business type; later event
            // types reuse that binding.
            val config = registerMap.values.find { it.bizType == bizType }
            //如果不存在
            if(config == null){
                val api = IMFactory.get().api
                val gson = IMFactory.get().gson

                // The shared push stream is subscribed to only once and the subscription is kept;
                // errors on it are ignored.
                if(dispose == null){
                    dispose = IMFactory.get().api.eventPushObservable
                            .observeOn(Schedulers.io())
                            .subscribe(
                                    Consumer<EventPush> { dispatchEvent(it) },
                                    Consumer<Throwable> { }
                            )
                }

                if (bindApi == null) {
                    bindApi = ApiFactory(api.coreClient, gson).create(EventPushBindApi::class.java)
                }

                bindApi?.let {
                    val body =  gson.toJson(EventPushBindRequestBody(bizType,null))
                     it.bindPush("eventPush",body)?.subscribe({
                        //Do nothing
                    },{
                        // If the bind fails, the entry is dropped, so that subject stops receiving
                        // events until it is registered again.
                        synchronized(registerMap) { registerMap.remove(key) }
                    })
                }
            }// 当存在的时候 不做任何操作
            registerMap[key] = registerEvent
        }
        return registerMap[key]?.observable!!
        }
    }

    /**
     * 分发事件
     */
    private fun dispatchEvent(event: EventPush){
        // Events whose pair is not registered, or whose content is null, are dropped.
        val key = "${event.bizType}${event.eventType}"
        synchronized(registerMap) { registerMap[key]?.observable }?.let {
            event.content?.let {cont->
                it.onNext(cont)
            }
        }
    }

    fun onImResume() {
        synchronized(registerMap) {
        // The entries are copied before clearing so the loop can walk the old ones. Passing each
        // old subject back keeps its subscribers attached, and the empty map makes every business
        // type bind again.
        val map = registerMap.toList()
        registerMap.clear()
        map.forEach {
            bindPush(it.second.bizType,it.second.eventType,it.second.observable)
        }
        }
    }

    /**
     * 注册接收消息 主要是注册主要的业务类型
     * @param bizType 路由key 消息的上一层分类 主要用于分发
     * @param eventType 事件类型 消息的第二层分类 针对不同类型再次做细分
     */
    fun registerByType(bizType: String, eventType: String): PublishSubject<String> = bindPush(bizType, eventType)

     data class PushRegitry(
             val bizType:String,
             val eventType:String,
             val observable:PublishSubject<String>
     )
}
