/*
 * Receives push callbacks for arrived, clicked and pass-through messages, tags each with a numeric
 * kind, and sends all three through dispatchMessage. dispatchMessage first sends an analytics
 * receive event built by buildPayload. It then hands the application context and the raw JSON to
 * handlePushPayload, and reports any exception to analytics instead of letting it escape.
 * handlePushPayload parses the message once and picks one route. Chat pushes whose uri contains
 * the chat marker become local notifications. Other messages are mapped onto PushMsg and,
 * depending on their action or uri, open the home screen for a web page or a native page, or force
 * a logout.
 */
package app.push

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import app.account.login.ForcedLogoutActivity
import app.common.util.AppForeground
import app.common.util.EventBus
import app.common.util.JsonUtils
import app.common.util.Logger2
import app.common.util.NotificationHelper
import app.common.util.PrefsStore
import app.common.util.StringUtils2
import app.business.UserManager
import app.im.manager.ImManager
import app.util.AppHelper
import analytics.tracking.Analytics
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.youzan.mobile.youzanke.YouZanKeAppLike
import com.youzan.mobile.youzanke.business.main.HomeActivity_
import com.youzan.mobile.youzanke.business.message.MessageCenterActivity_
import com.youzan.mobile.youzanke.business.push.PushMsg
import com.youzan.mobile.youzanke.business.push.PushMsgAlertDialogActivity
import com.youzan.mobile.youzanke.medium.event.AccessTokenInValidEvent
import com.youzan.mobile.youzanke.medium.event.LogoutEvent
import lornetia.core.PushMessageListener
import java.util.Collections

/**
 * The constructor's context is not stored; every callback supplies its own context, and
 * dispatchMessage uses that context's application context.
 */
class PushMessageReceiver2 constructor(context: Context) : PushMessageListener {

      private val tag = "LorneTia"
      /**
       * Message kinds are sent as msg_type in analytics and compared in handlePushPayload. Arrived
       * (1) triggers no UI in any route, but a forced-logout message still logs the user out for
       * every kind.
       */
      private val arrivedType = 1
      private val clickedType = 2
      private var passThroughType = 0
      /**
       * The first event name is sent for each message before it is handled; the second is sent
       * only when handling throws.
       */
      private val receiveEventName = "mars_push_receive"
      private val receiveErrorEventName = "mars_push_receive_error"

      override fun onNotificationMessageArrived(context: Context, messageData: String, passway: String) {
            // Only arrived messages set this flag. It is assigned on Logger2 itself, so it stays
            // on for later logging by other callers as well.
            Logger2.debugEnabled = true
            Logger2.logInfo(tag, "new arrivedMessage form $passway, message = $messageData")
            dispatchMessage(context, messageData, arrivedType)
      }

      override fun onNotificationMessageClicked(context: Context, messageData: String, passway: String) {
            Logger2.logInfo(tag, "new clickMessage form $passway, message = $messageData")
            dispatchMessage(context, messageData, clickedType)
      }

      override fun onReceivePassThroughMessage(context: Context, messageData: String, passway: String) {
            Logger2.logInfo(tag, "new passThroughMessage form $passway, message = $messageData")
            AppHelper.getUniqueId(messageData)

            dispatchMessage(context, messageData, passThroughType)
      }

      /**
       * Analytics go first, then handling. Every exception from either step is caught here, so a
       * malformed push never propagates back to the push library.
       */
      private fun dispatchMessage(context: Context?, messageData: String?, msgType: Int) {
            try {
                  // getInstance may return null, and then the receive event is skipped. Because it
                  // is sent before parsing, malformed messages are still counted.
                  var analytics = Analytics.getInstance(context?.applicationContext)
                  analytics?.let {
                        var eventBuilder = it.createEvent(receiveEventName).bindEvent(buildPayload(messageData, msgType))
                        eventBuilder.send()
                  }

                  val applicationContext = context?.applicationContext
                  if (null != applicationContext) {
                        // A null message is passed on as empty text, so handlePushPayload always
                        // receives a non-null String.
                        handlePushPayload(msgType, applicationContext, messageData ?: "")
                  } else {
                        // Throwing here sends a missing application context into the catch below,
                        // so it is reported like any other handling failure.
                        throw NullPointerException()
                  }
            } catch (e: Exception) {
                  e.printStackTrace()
                  // Failures are reported twice: once as a receive-error event carrying the
                  // exception message (empty when there is none), and once through
                  // reportException.
                  Analytics.getInstance(context?.applicationContext)?.createEvent(receiveErrorEventName)?.bindEvent(Collections.singletonMap("msg_data", e.message
                      ?: ""))?.send()
                  Analytics.getInstance(context?.applicationContext)!!.reportException(e)
            }
      }

      /**
       * For example, a clicked push gives msg_data = the raw JSON text, msg_type = 2 and account =
       * the current admin id. A null message becomes empty text.
       */
      private fun buildPayload(msgData: String?, msgType: Int): Map<String, Any> {
            return mapOf(
                      "msg_data" to (msgData ?: ""),
                      "msg_type" to msgType,
                      "account" to UserManager.getCurrentAdminId()
                 )
      }

      /**
       * If the text is not a JSON object, or uri, content or title is missing or not readable as a
       * string, this throws to the caller. In dispatchMessage that leads to an error report.
       */
      fun handlePushPayload(msgType: Int, context: Context, message: String) {
            val jsonParser = JsonParser()
            val jsonObject = jsonParser.parse(message).asJsonObject

            if (jsonObject.has("sound")) {
                  val sound = jsonObject["sound"].asString
                  if (!TextUtils.isEmpty(sound)) {
                        when (sound) {
                              "cashier_human_voice.mp3" -> {
                              }
                              "trade_human_voice.mp3" -> {
                              }
                              "default.mp3" -> {
                              }
                              "silent.mp3" -> {
                              }
                              "close" -> {
                              }
                              else -> {
                              }
                        }
                  }
            }

            // Only messages with a params key go any further; without it nothing else happens.
            if (jsonObject.has("params")) {
                  val uri = jsonObject["uri"].asString
                  val content = jsonObject["content"].asString
                  val title = jsonObject["title"].asString
                  var paramsStr = ""
                  // asJsonObject throws IllegalStateException when params is not an object. That
                  // case is only logged, and handling continues with the uri checks.
                  try {
                        val params = jsonObject["params"].asJsonObject
                        paramsStr = params.toString()
                  } catch (e: IllegalStateException) {
                        Log.i(tag, "jsonerr:" + message)
                  }

                  if (uri.contains("message_youzan_mars")) {
                        // Chat pushes produce a notification only for pass-through messages and
                        // only while IM notifications are enabled. Arrived and clicked chat pushes
                        // show nothing, and neither does empty content.
                        if (ImManager.isNotificationEnabled() && msgType == passThroughType) {
                              val intent = Intent(context, MessageCenterActivity_::class.java)
                              intent.putExtra("from_push", true)
                              intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_CLEAR_TOP
                              if (!TextUtils.isEmpty(content)) {
                                    var msgContent: String?
                                    if (content.contains("{") && content.indexOf("{") < content.lastIndexOf("}")) {
                                          // Example: content "Hi{\"title\":\"New\"}" gives json =
                                          // "{\"title\":\"New\"}" and msgContent "Hi"; the title
                                          // "New" is shown as the text.
                                          val json = content.substring(content.indexOf("{"), content.lastIndexOf("}") + 1)
                                          // Text before the first brace becomes the notification
                                          // text. If the embedded object lacks a string title, the
                                          // call below throws and the catch takes over.
                                          msgContent = content.substring(0, content.indexOf("{"))
                                          try {


                                                NotificationHelper.showNotification(context, intent, msgContent,
                                                          JsonParser().parse(json).asJsonObject.get("title").asString, 6,
                                                          ImManager.isVoiceEnabled(), ImManager.isVibrateEnabled()
                                                )
                                          } catch (e: Exception) {
                                                // Braces that don't enclose a JSON object with a
                                                // title fall back to fixed title and text.
                                                NotificationHelper.showNotification(context, intent, "\u63a5\u6536\u5230\u65b0\u6d88\u606f", "[\u56fe\u6587]",
                                                          6, ImManager.isVoiceEnabled(), ImManager.isVibrateEnabled()
                                                )
                                          }
                                    } else {

                                          // Content without a brace pair is shown as-is, with the
                                          // push's own title.
                                          NotificationHelper.showNotification(context, intent, title,
                                                    content, 6,
                                                    ImManager.isVoiceEnabled(), ImManager.isVibrateEnabled()
                                          )
                                    }
                              }
                        }
                  } else {
                        //默认消息
                        Log.i(tag, "defaultmessage:" + message)
                        // JsonUtils maps the whole message onto PushMsg. When the result is null,
                        // no route runs.
                        val pushMsg = JsonUtils.fromJson(message, PushMsg::class.java)
                        if (pushMsg != null) {
                              //跳转到webview
                              if (StringUtils2.equals2("go_to_web_view", pushMsg.action)) {
                                    val intent = Intent(context, HomeActivity_::class.java)
                                    intent.putExtra("from_push", true)
                                    intent.putExtra("action", "to_web")
                                    intent.putExtra("url", pushMsg.url)
                                    intent.putExtra("context", pushMsg.state)
                                    // These flags are used only by the pass-through path. The
                                    // click path replaces them before starting the activity.
                                    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_CLEAR_TOP

                                    // startActivity from a non-Activity context such as the
                                    // application context needs FLAG_ACTIVITY_NEW_TASK, so the
                                    // click path sets it together with CLEAR_TOP.
                                    if (msgType == clickedType) {
                                          //点击
                                          intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                          context.startActivity(intent)
                                    } else if (msgType == passThroughType) {
                                          //根据生命周期来判断是否需要使用自定义Dialog
                                          if (!AppForeground.isForeground(context)) {
                                                //后台使用全屏弹窗
                                                PushMsgAlertDialogActivity.show(context, true, pushMsg)
                                          } else {
                                                // In the foreground, the intent and the message go
                                                // to PushMsgNotifyRunnable on the UI thread instead
                                                // of a full-screen dialog.
                                                YouZanKeAppLike.get().runOnUiThread(PushMsgNotifyRunnable(context, intent, pushMsg))
                                          }
                                    }
                                    //跳转到native
                              } else if (StringUtils2.equals2("go_to_native_view", pushMsg.action)) {
                                    val intent = Intent(context, HomeActivity_::class.java)
                                    intent.putExtra("from_push", true)
                                    intent.putExtra("action", "to_page")
                                    intent.putExtra("page", pushMsg.page)
                                    // extras are serialized to JSON text, so the home screen
                                    // receives them as a single string extra.
                                    intent.putExtra("extras", JsonUtils.toJson(pushMsg.extras))
                                    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    // Same click and pass-through split as the web route, with
                                    // page and extras in place of url and state.
                                    if (msgType == clickedType) {
                                          //点击
                                          intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                          context.startActivity(intent)
                                    } else if (msgType == passThroughType) {
                                          if (!AppForeground.isForeground(context)) {
                                                //后台使用全屏弹窗
                                                PushMsgAlertDialogActivity.show(context, true, pushMsg)
                                          } else {
                                                YouZanKeAppLike.get().runOnUiThread(PushMsgNotifyRunnable(context, intent, pushMsg))
                                          }
                                    }
                              } else if (StringUtils2.equals2("single_point_login_out", pushMsg.uri)) {
                                    // Foreground state is read before the logout steps run. It
                                    // later decides between a notification and
                                    // ForcedLogoutActivity.
                                    val onForeground = AppForeground.isForeground(context)
                                    // Logout and both events run for every message kind, arrived
                                    // included, before any UI choice is made.
                                    YouZanKeAppLike.get().logout()
                                    EventBus.post(LogoutEvent())
                                    EventBus.post(AccessTokenInValidEvent())
                                    val intent = Intent(context, HomeActivity_::class.java)
                                    intent.putExtra("from_push", true)
                                    intent.putExtra("action", "forced_logout")
                                    intent.putExtra("content", pushMsg.content)
                                    // Only CLEAR_TOP is set here. The foreground notification uses
                                    // this intent, and the click path replaces the flags.
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    if (msgType == clickedType) {
                                          //点击
                                          intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                          context.startActivity(intent)
                                          // The prefs flag is set after the click start and in the
                                          // foreground notification case. It is not set when
                                          // ForcedLogoutActivity is started in the background.
                                          PrefsStore.DEFAULT.setValue("push_forced_logout_dialog", true)
                                    } else if (msgType == passThroughType) {
                                          if (onForeground) {
                                                NotificationHelper.showNotification(context, intent, pushMsg.title, pushMsg.content, 7,
                                                          ImManager.isVoiceEnabled(), ImManager.isVibrateEnabled()
                                                )
                                                PrefsStore.DEFAULT.setValue("push_forced_logout_dialog", true)
                                          } else {
                                                // In the background, ForcedLogoutActivity is opened
                                                // directly instead of posting a notification.
                                                ForcedLogoutActivity.startSingleLogin(context, true)
                                          }
                                    }
                              }
                        }
                  }
            }
      }

}
