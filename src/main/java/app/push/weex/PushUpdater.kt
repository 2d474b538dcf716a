/*
 * Reloads Weex configs on two triggers: a push message and the network becoming available.
 * register subscribes to push events of type mobile_broadcast/weex and parses each JSON message
 * into PushContent. It keeps messages whose appType is android in any letter case, then reloads
 * the manager named by the message's uri. It also reloads every known manager whenever the network
 * detector emits true. register needs the IM client to exist first.
 */
package app.push.weex

import android.annotation.SuppressLint
import android.content.Context
import app.common.util.Logger2
import app.weex.config.WeexConfigManager
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.IMFactory
import com.youzan.mobile.zanim.eventpush.IMEventPush
import com.youzan.weex.config.update.NetChangeObservable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

@SuppressLint("CheckResult")
class PushUpdater {
    /**
     * calls [WeexConfigManager]'s loadConfigs method
     * for the app id [appId].
     */
    fun update(appId: String) {
        Logger2.logDebug("PushUpdater", "weex push start update: $appId")
        // call load config
        WeexConfigManager.getInstance(appId).loadConfigs()
    }

    /**
     * updates all loaded appId's configs.
     */
    fun updateAll() {
        Logger2.logDebug("PushUpdater", "network available, start update all")
        // Only app ids already present in WeexConfigManager.instances are refreshed.
        val appIds = WeexConfigManager.instances.keys
        for (appId in appIds) {
            WeexConfigManager.instances[appId]!!.loadConfigs()
        }
    }

    fun register(context: Context) {
        // Push events come from the IM client, so register throws a RuntimeException when that
        // client has not been created.
        if (null == IMFactory.get()) {
            throw RuntimeException("PUSH NOT READY!!!!!!")
        }
        // The uri field of each message becomes the app id passed to update.
        IMEventPush.registerByType("mobile_broadcast", "weex")
                .map(ContentParser)
                .filter(ContentFilter)
                .map(UriExtractor)
                .subscribe(ActionAdapter(::update), ErrorLogger.errorLogger)
        // Only true values from the detector pass BooleanFilter and trigger updateAll.
        NetChangeObservable(context).availableDetector
                .filter(BooleanFilter)
                .subscribe(Consumer<Boolean> { updateAll() }, ErrorLogger.fatalLogger)
    }

    object ContentParser : Function<String, PushContent> {
        override fun apply(msg: String): PushContent {
            // A message that is not valid JSON throws here; the error goes to errorLogger and ends
            // that subscription.
            return Gson().fromJson<PushContent>(msg, PushContentTypeToken().type)
        }
    }

    object ContentFilter : Predicate<PushContent> {
        override fun test(content: PushContent): Boolean {
            // Lowercasing makes the match ignore case, so "Android" passes and any other platform
            // is dropped.
            return content.appType.toLowerCase() == "android"
        }
    }

    object UriExtractor : Function<PushContent, String> {
        override fun apply(content: PushContent): String {
            return content.uri
        }
    }

    object BooleanFilter : Predicate<Boolean> {
        override fun test(b: Boolean): Boolean {
            return b
        }
    }

    data class PushContent(
            @SerializedName("appType") var appType: String,
            @SerializedName("uri") var uri: String)

    /**
     * Prints the stack trace of errors; [kind] tells which subscription it serves.
     */
    class ErrorLogger private constructor(kind: Int) : Consumer<Throwable> {
        private val kind: Int

        init {
            this.kind = kind
        }

        companion object {
            val errorLogger = ErrorLogger(0)
            val fatalLogger = ErrorLogger(1)
        }

        /**
         * Both kinds print the stack trace the same way; kind 0 serves the push subscription and
         * kind 1 the network one.
         */
        override fun accept(throwable: Throwable) {
            when (kind) {
                0 -> {
                    throwable.printStackTrace()
                }
                1 -> {
                    throwable.printStackTrace()
                }
            }
        }
    }
}
