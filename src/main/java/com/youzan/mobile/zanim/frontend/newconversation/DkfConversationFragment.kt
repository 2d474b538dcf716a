/*
 * Runs a chat conversation screen on top of BaseConversationFragment. It reads its setup from the
 * fragment arguments and builds a DkfConversationPresenter and two quick-reply presenters through
 * one ViewModel factory scoped to the host activity; every send, resend and card action is then
 * passed to that presenter. onAttach must run before anything reads presenter,
 * quickReplyPresenter, searchPresenter or searchInlineAdapter, because those lateinit fields are
 * set there. onViewCreated then wires the inline quick-reply search list, the expire banner, and
 * LiveData observers for expiry, mini-program alerts, summary dialogs and the next receiver. Quick
 * replies also arrive as local broadcasts, registered in onAttach and removed in onDetach.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageCheckOrderItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageCustomerClientFAQItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageCustomerClientFAQKeywordItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageGoodsToSendItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageInviteCommentItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageMarkdownItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageMiniProgramEvaluationSelfItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageMiniProgramEvaluationTargetItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageModifyOrderItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageMultiCardItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageNewsItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageOrderQueryItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessagePersistNoticeItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfGoodsItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfLinkCardItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfMiniProgramItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfVideoItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSellerClientFAQKeywordItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSourceGoodsItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSourceOrderItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSourcePageItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetGoodsItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetLinkCardItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetMiniProgramItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetVideoItemView
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.DkfToolBoxProvider
import com.youzan.mobile.zanim.frontend.conversation.toolbox.IToolBoxProvider
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanim.frontend.quickreply.AutoSearchSettings
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyGuideActivity
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyListPresenter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySearchInlineAdapter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySearchPresenter
import com.youzan.mobile.zanim.frontend.summary.SummaryDialogFragment
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.picker.PictureMedia
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MimeType
import com.youzan.mobile.zanim.config.IMConversationConfig
import com.youzan.mobile.zanim.imAnalysisTrack
import app.remote.rx.transform.RemoteTransformer
import app.sticker.model.Sticker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.UUID

/**
 * Lint's CheckResult warning is silenced because the subscribe calls in onAttach and onFAQClick do
 * not keep the returned Disposable.
 */
@SuppressLint("CheckResult")
open class DkfConversationFragment : BaseConversationFragment() {

    /**
     * Set in onAttach from an activity-scoped ViewModelProvider. The same instance is therefore
     * returned for as long as the activity lives, and the factory reads the constructor arguments
     * only when the first instance is created.
     */
    internal lateinit var presenter: DkfConversationPresenter

    /**
     * Used as the msgId of the goods_to_send message that the factory builds from the KEY_GOODS
     * argument. It is a fixed -1 rather than an id returned by the presenter.
     */
    private val INITIALIZE_MESSAGE_ID: Long = -1

    /**
     * Built once, on first access, through createConversationConfig. The declared type is
     * nullable, so every caller goes through ?. or an elvis return.
     */
    private val conversationConfig: IMConversationConfig? by lazy { createConversationConfig() }

    /**
     * Cleared by TextSenderReceiver while it writes a chosen quick reply into the input. This
     * keeps onTextChanged from starting a keyword search for that text.
     */
    private var shouldShowSuggestion = true

    /**
     * Called from the nextReceiverLive observer when no other agent holds the conversation. It
     * sends the quick-share content as a pending message and then empties the input, but only when
     * the session has not expired and both the content and its type are non-empty.
     */
    private fun checkQuickShare(expired: Boolean) {
        if (expired) {
            //会话过期了，
            return
        }
        // Without arguments there is nothing to share, so the method returns silently.
        val args = arguments ?: return
        val quickShareContent = args[KEY_QUICK_SHARE_CONTENT] as String?
        val quickShareContentType = args[KEY_QUICK_SHARE_CONTENT_TYPE] as String?
        if (!quickShareContent.isNullOrEmpty() && !quickShareContentType.isNullOrEmpty()) {
            // The non-null assertions hold because isNullOrEmpty has just returned false for both
            // values.
            presenter.sendPendingMessage(quickShareContent!!, quickShareContentType!!)
            clearText()
        }
    }

    /**
     * Passed into the DkfConversationPresenter constructor as its fetch error callback. The toast
     * is skipped once the fragment is no longer added, since activity may be null by then.
     */
    private val fetchError: (Throwable) -> Unit = {
        it.printStackTrace()
        if (isAdded) {
            Toast.makeText(activity, R.string.zanim_network_error_please_check, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * One factory serves all three ViewModel classes by testing isAssignableFrom on the requested
     * class. Any other class throws IllegalArgumentException, and so does a call made while the
     * fragment has no activity.
     */
    private val viewModelProviders = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val activity = activity ?: throw IllegalArgumentException("Activity Cannot be null")
            when {
                DkfConversationPresenter::class.java.isAssignableFrom(modelClass) -> {
                    // The arguments must exist and must hold "channel" and "conversationId" as
                    // Strings. A missing key fails the non-null cast and throws while the
                    // presenter is being created.
                    val arguments = arguments!!
                    val channel = arguments["channel"] as String
                    val conversationId: String = arguments["conversationId"] as String
                    val senderAvatar = arguments[KEY_SENDER_AVATAR] as String?

                    val additionalList = mutableListOf<Message>()

                    // An absent or empty KEY_GOODS adds no extra message. A malformed JSON value
                    // makes the JSONObject constructor throw JSONException.
                    val goods = arguments.getString(KEY_GOODS, "")
                    if (!goods.isNullOrEmpty()) {
                        val goodsJson = JSONObject(goods)
                        val gson = Factory.get().gson
                        // Fields are renamed for the card. For example,
                        // {"img_url":"a.png","title":"Tea","price":"9.9"} becomes cover "a.png",
                        // title "Tea", desc "9.9", plus the default link. Missing keys become
                        // empty strings.
                        val content = gson.toJson(
                            mapOf(
                                "cover" to goodsJson.optString("img_url", ""),
                                "title" to goodsJson.optString("title", ""),
                                "desc" to goodsJson.optString("price", ""),
                                "link" to goodsJson.optString("link", "https://youzan.com")
                            )
                        )
                        // The message is marked as the user's own. It gets a fresh random
                        // requestId, and createTime and operateTime are both set to now.
                        val message = Message(
                            msgId = INITIALIZE_MESSAGE_ID,
                            messageType = "goods_to_send",
                            isSelf = true,
                            content = content,
                            createTime = System.currentTimeMillis(),
                            conversationId = arguments["conversationId"] as String,
                            requestId = UUID.randomUUID().toString(),
                            operateTime = System.currentTimeMillis()
                        )

                        // The list holds at most this one message. It is handed to the presenter
                        // together with the conversation id and channel.
                        additionalList.add(message)
                    }

                    val application = activity.application

                    // senderAvatar is set after construction because it is not a constructor
                    // parameter, and it may be null.
                    @Suppress("UNCHECKED_CAST")
                    return DkfConversationPresenter(
                            application, conversationId, channel, fetchError, additionalList
                    ).apply { this.senderAvatar = senderAvatar } as T
                }
                // Both quick-reply presenters get their own LocalQuickReplyRepository over the
                // same quickReplyDAO. UserFactory.get() must be non-null here, or the !! throws.
                QuickReplyListPresenter::class.java.isAssignableFrom(modelClass) -> {
                    val db = UserFactory.get()!!.zanIMDB.quickReplyDAO
                    val application = activity.application
                    @Suppress("UNCHECKED_CAST")
                    return QuickReplyListPresenter(application, LocalQuickReplyRepository(db)) as T
                }
                QuickReplySearchPresenter::class.java.isAssignableFrom(modelClass) -> {
                    val db = UserFactory.get()!!.zanIMDB.quickReplyDAO
                    val application = activity.application
                    @Suppress("UNCHECKED_CAST")
                    return QuickReplySearchPresenter(application, LocalQuickReplyRepository(db)) as T
                }
                else -> throw IllegalArgumentException("Not Accept modelClass $modelClass")
            }
        }
    }

    /**
     * Built in onViewCreated. Its positive button dismisses the dialog through this same field,
     * which is why it is a lateinit property and not a local value.
     */
    private lateinit var wechatAppAlertDialog: AlertDialog
    /**
     * Cancelled results are ignored. A successful transfer closes the host activity with
     * refresh_msg_list set to true, and a video verification result makes the presenter fetch the
     * membership again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_CANCELED) {
            when (requestCode) {
                REQUEST_TRANSFER -> {
                    //转入 返回 true false
                    val result = data?.extras?.getBoolean("result", false) ?: return
                    val act = activity ?: return
                    if (result) {
                        // The flag in the result Intent lets the caller that started this activity
                        // know it should reload its message list.
                        act.setResult(Activity.RESULT_OK, Intent().putExtra("refresh_msg_list", true))
                        act.finish()
                    }
                }
                VIDEO_VERIFY -> {
                    presenter.getMembership()
                }
            }
        }
    }

    /**
     * One receiver instance is kept so that onDetach unregisters exactly the object that onAttach
     * registered.
     */
    private val textSenderReceiver = TextSenderReceiver()
    /**
     * The order matters: arguments are checked first, then the presenters are created, then the
     * broadcast receiver is registered. Finally, when the screen was opened from a notification,
     * the conversation is resolved from the fans id.
     */
    override fun onAttach(context: Context) {
        Log.i("", "ConversationFragment onAttach()")
        super.onAttach(context)
        // Missing arguments throw at once, with a message that points to newInstance as the
        // expected way to build the fragment.
        val args = arguments
                ?: throw RuntimeException("please init it by # ${DkfConversationFragment::class.java.simpleName}.newInstance(getIntent().argmuments) #")
        val activity = activity ?: return
        isInBlackList = args.getBoolean(KEY_SHOP_IN_BLACK_LIST, false)
        // All three lookups use the same activity-scoped provider and factory, so they share the
        // activity's ViewModel store.
        presenter = ViewModelProviders.of(activity, viewModelProviders).get(DkfConversationPresenter::class.java)
        Log.i("", "from side B = ${Factory.get().api.fromSideB()}")
        quickReplyPresenter = ViewModelProviders.of(activity, viewModelProviders).get(QuickReplyListPresenter::class.java)
        searchPresenter = ViewModelProviders.of(activity, viewModelProviders).get(QuickReplySearchPresenter::class.java)
        // The inline search adapter is given the list presenter, so it needs quickReplyPresenter
        // to have been assigned first.
        searchInlineAdapter = QuickReplySearchInlineAdapter(activity, quickReplyPresenter)

        // Only these two actions reach textSenderReceiver. "SELECT_QUICKREPLY" fills the input,
        // and any other action sends the text.
        val intentFilter = IntentFilter().apply {
            addAction("SELECT_QUICKREPLY")
            addAction("SEND_QUICKREPLY")
        }
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(textSenderReceiver, intentFilter)

        // The notification path needs a non-empty fans type and a non-zero fans id. getLong
        // returns 0 for a missing key, so an absent id skips the lookup.
        if (args.getBoolean(KEY_IS_FROM_NOTIFICATION, false)) {
            val fansType = args.getString(KEY_FANS_TYPE)
            val fansId = args.getLong(KEY_FANS_ID)
            if (fansType != null && fansId != 0L && !TextUtils.isEmpty(fansType)) {
                val socketApi = Factory.get().socketApi
                // The conversation id is looked up by fans id and type. The result goes to
                // ConversationInfoConsumer built from these arguments, and errors go to
                // ConversationErrorConsumer.
                socketApi.conversationIdByFans(fansId.toString(), fansType, args.getString("channel"), true)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(fansConversationHandler(args), fansConversationErrorHandler)
            }
        }
    }

    /**
     * Records a page view with controllerName "ConversationFragment" once per fragment creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imAnalysisTrack(
            Analysis.ZIM_PV_PAGE,
            mapOf(
                "controllerName" to "ConversationFragment"
            )
        )
    }

    /**
     * Unregisters the receiver registered in onAttach. context is still available here because
     * super.onDetach has not run yet.
     */
    override fun onDetach() {
        context?.also {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(textSenderReceiver)
        }
        super.onDetach()
    }

    /**
     * This method and submitResult wrap presenter requests in a RemoteTransformer built from the
     * current context. Both are handed to MessageInviteCommentItemView as function references, so
     * the item view can make these requests without holding the presenter.
     */
    private fun getRecordList(taskIds: List<Long>): Observable<EvaluationRecordListResponse> {
        return presenter.getRecordList(taskIds).compose(RemoteTransformer(context))
    }

    /**
     * 好评接口的请求
     */
    private fun submitResult(evaluations: List<EvaluationResult>): Observable<EvaluationSaveResponse> {
        return presenter.saveEvaluation(evaluations).compose(RemoteTransformer(context))
    }

    /**
     * Opens the media picker. With no config response yet it uses the broad setup: any media type,
     * up to 9 items. Once a config is present, verified shops keep that setup and all other shops
     * are limited to images.
     */
    override fun choosePicture(view: View) {
        if (presenter.configResponse.value?.response == null) {
            PictureMedia.with()
                    .theme(MediaOption.THEME_BLUE)
                    .fileType(MimeType.ofAll())
                    .maxPickNumber(9)
                    .minPickNumber(0)
                    .spanCount(4)
                    .enablePreview(true)
                    .enableCamera(true)
                    .enableAnimation(true)
                    .enableCompress(true)
                    .compressPictureFilterSize(1024)
                    .compressVideoFilterSize(2018)
                    .thumbnailHeight(160)
                    .thumbnailWidth(160)
                    .enableClickSound(false)
                    .pickedMediaList(ArrayList())
                    .videoFilterTime(15)
                    .mediaFilterSize(1024 * 1024 * 10)
                    .screening(false)
                    .start(this@DkfConversationFragment, 1, 1)
            // Returning here keeps the config-based branch below from opening a second picker.
            return
        }
        // The current config decides the picker once per click.
        presenter.configResponse.value.let { configResponse: ConfigResponse? ->
            configResponse?.response?.also {
                // For example, isVerifyShop false gives MimeType.ofImage() with maxPickNumber 1,
                // and true gives MimeType.ofAll() with 9. Every other option matches the branch
                // above.
                val isVerifyShop = it.isVerifyShop
                PictureMedia.with()
                        .theme(MediaOption.THEME_BLUE)
                        .fileType(if (isVerifyShop) MimeType.ofAll() else MimeType.ofImage())
                        .maxPickNumber(if (isVerifyShop) 9 else 1)
                        .minPickNumber(0)
                        .spanCount(4)
                        .enablePreview(true)
                        .enableCamera(true)
                        .enableAnimation(true)
                        .enableCompress(true)
                        .compressPictureFilterSize(1024)
                        .compressVideoFilterSize(2018)
                        .thumbnailHeight(160)
                        .thumbnailWidth(160)
                        .enableClickSound(false)
                        .pickedMediaList(ArrayList())
                        .videoFilterTime(15)
                        .mediaFilterSize(1024 * 1024 * 10)
                        .screening(false)
                        .start(this@DkfConversationFragment, 1, 1)
            }
        }
    }

    /**
     * Each MessageCard pairs an item view with a predicate on the message. Most types are split by
     * isSelf into a Self view, which gets resend, and a Target view, which gets userSelect. "faq"
     * is split three ways by side and user type, "evaluation" is split by fromSideB, and
     * "sourcecard" is split by the IsGoodsMessage, IsOrderMessage and IsPageMessage checks.
     */
    override fun customCardList(): List<MessageCard> {
        // isSelf decides between the Self and Target variants of video, card, miniprogrampage,
        // linkcard and evaluation_miniprogrampage.
        val isSelfMessage: (MessageEntity) -> Boolean = { it.message.isSelf }
        val factory = Factory.get()
        // Read once when the list is built, so every predicate below sees the same fromSideB
        // value. presenter.isFromWeChat, by contrast, is checked per message.
        val fromSideB = factory.api.fromSideB()
        return listOf(
                MessageCard(MessageCheckOrderItemView()) { messageMatching(it, "check_order") },
                MessageCard(MessageModifyOrderItemView(arguments?.run {
                    if (containsKey("conversationId")) {
                        get("conversationId") as String
                    } else ""
                } ?: "")) { messageMatching(it, "card_text") },
                MessageCard(MessageSelfVideoItemView(::resend)) { messageMatching(it, "video") && isSelfMessage(it) },
                MessageCard(MessageTargetVideoItemView(::userSelect)) { messageMatching(it, "video") && !isSelfMessage(it) },
                MessageCard(MessageSelfGoodsItemView(::resend)) { messageMatching(it, "card") && isSelfMessage(it) },
                MessageCard(MessageTargetGoodsItemView(::userSelect)) { messageMatching(it, "card") && !isSelfMessage(it) },
                MessageCard(MessageSelfMiniProgramItemView(::resend)) { messageMatching(it, "miniprogrampage") && isSelfMessage(it) },
                MessageCard(MessageTargetMiniProgramItemView(::userSelect)) { messageMatching(it, "miniprogrampage") && !isSelfMessage(it) },
                MessageCard(MessageSelfLinkCardItemView(::resend)) { messageMatching(it, "linkcard") && isSelfMessage(it) },
                MessageCard(MessageTargetLinkCardItemView(::userSelect)) { messageMatching(it, "linkcard") && !isSelfMessage(it) },
                MessageCard(MessageSellerClientFAQKeywordItemView()) { messageMatching(it, "faq") && fromSideB },
                MessageCard(MessageCustomerClientFAQKeywordItemView()) { messageMatching(it, "faq") && presenter.isFromWeChat(it.message.userType) },
                MessageCard(MessageCustomerClientFAQItemView(::onFAQClick)) { messageMatching(it, "faq") && !fromSideB && !presenter.isFromWeChat(it.message.userType) },
                MessageCard(MessageMiniProgramEvaluationSelfItemView(::resend)) { messageMatching(it, "evaluation_miniprogrampage") && isSelfMessage(it) },
                MessageCard(MessageMiniProgramEvaluationTargetItemView(::resend)) { messageMatching(it, "evaluation_miniprogrampage") && !isSelfMessage(it) },
                MessageCard(MessagePersistNoticeItemView()) { (messageMatching(it, "evaluation") && fromSideB) || messageMatching(it, "notice", "event", "persistnotice") },
                MessageCard(MessageNewsItemView(::resend)) { messageMatching(it, "news") },
                MessageCard(MessageMultiCardItemView(::resend)) { messageMatching(it, "multicard") },
                MessageCard(MessageGoodsToSendItemView(::sendGoods)) { messageMatching(it, "goods_to_send") },
                MessageCard(MessageOrderQueryItemView()) { messageMatching(it, "order_detail") },
                MessageCard(MessageMarkdownItemView()) { messageMatching(it, "markdown") },
                MessageCard(MessageInviteCommentItemView(::submitResult, ::getRecordList)) { messageMatching(it, "evaluation") && !fromSideB },
                MessageCard(MessageSourceGoodsItemView()) { messageMatching(it, "sourcecard") && IsGoodsMessage(it)() },
                MessageCard(MessageSourceOrderItemView()) { messageMatching(it, "sourcecard") && IsOrderMessage(it)() },
                MessageCard(MessageSourcePageItemView()) { messageMatching(it, "sourcecard") && IsPageMessage(it)() }
        )
    }

    /**
     * Resends a stored message by its type. The text and media paths reuse the original requestId,
     * and so does the generic path; requestId must be non-null there or the !! throws.
     * evaluation_miniprogrampage is resent from its content alone.
     */
    override fun resend(messageEntity: MessageEntity) {
        val message = messageEntity.message
        when (message.messageType) {
            "text" -> {
                presenter.sendTextMessage(message.content, message.requestId!!)
            }
            "image", "video", "voice" -> {
                // For image, video and voice, the message content holds the media URI as a string.
                // It is sent again together with the entity's meta map.
                val uri = Uri.parse(message.content)
                presenter.sendMediaMessage(uri, message.messageType, messageEntity.meta, message.requestId!!)
            }
            "evaluation_miniprogrampage" -> {
                presenter.sendMiniProgramEvaluation(message.content)
            }
            else -> {
                presenter.sendMessage(message.content, message.messageType, message.requestId!!)
            }
        }
    }

    /**
     * Runs the FAQ click request on the IO scheduler. Success is ignored and errors are only
     * printed.
     */
    private fun onFAQClick(faqEntity: MessageFAQ.FAQEntity) {
        presenter.clickFAQ(faqEntity)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { it.printStackTrace() })
    }

    /**
     * The paged message list shown by the base fragment comes straight from the presenter.
     */
    override fun dataSource(): LiveData<PagedList<MessageEntity>> {
        return presenter.getMessagePagedListLiveData()
    }

    /**
     * Collects the caller-supplied user fields, each of which may be null, plus the required
     * conversationId. It throws if the arguments are missing or conversationId is not a String.
     */
    fun getConversationInfo(): Info {
        val arguments = arguments
                ?: throw IllegalArgumentException("Arguments omit")
        val userId = arguments[KEY_USER_ID] as String?
        val userType = arguments[KEY_USER_TYPE] as String?
        val nickname = arguments[KEY_NICK_NAME] as String?
        val userAvatar = arguments[KEY_USER_AVATAR] as String?
        val conversationId = arguments["conversationId"] as String
        return Info(userId, userType, nickname, userAvatar, conversationId)
    }

    override fun messages(): MutableList<MessageEntity> {
        return presenter.messages
    }

    /**
     * Called by the goods_to_send card. Its stored content is sent again with the message type
     * "card".
     */
    private fun sendGoods(message: Message) {
        presenter.sendMessage(message.content, "card")
    }

    override fun onToolbarInflated(toolbar: Toolbar) {
        this.conversationConfig?.onToolbarInflated(toolbar)
    }

    /**
     * The config may replace the default toolbox list. When there is no config, or it returns
     * null, defaultList is used as it is.
     */
    fun onInputExtraViewInflated(defaultList: List<ToolBox>): List<ToolBox> {
        return this.conversationConfig?.onInputExtraViewInflated(defaultList)?.toList() ?: defaultList
    }

    /**
     * Does nothing unless the message has both a senderId and a userType and both the config and a
     * context exist. In that case the config handles the avatar click.
     */
    override fun userSelect(messageEntity: MessageEntity) {
        val senderId = messageEntity.message.senderId
        val userType = messageEntity.message.userType
        if (senderId != null && userType != null) {
            val config = conversationConfig ?: return
            val context = context ?: return
            config.onUserAvatarClicked(context, senderId, userType)
        }
    }

    override fun sendMediaMessage(uri: Uri, messageType: String, meta: Map<String, Any?>) {
        presenter.sendMediaMessage(uri, messageType, meta)
    }

    override fun sendTextMessage(text: String) {
        presenter.sendTextMessage(text)
    }

    /**
     * Sends arbitrary content under the given type. sendCardMessage below is the same call with
     * the type fixed to "card".
     */
    fun sendMessage(content: String, messageType: String) {
        presenter.sendMessage(content, messageType)
    }

    fun sendCardMessage(content: String) {
        presenter.sendMessage(content, "card")
    }

    override fun sendSticker(sticker: Sticker) {
        presenter.sendSticker(sticker)
    }

    /**
     * The provider gets a TransferCustomer callback built for this fragment and this fragment as
     * its host.
     */
    override fun toolBoxProvider(): IToolBoxProvider {
        return DkfToolBoxProvider(createToolBoxCallback(this)).also {
            it.setupHost(this)
        }
    }

    /**
     * Wires the view in this order: the inline search list, the alert dialog, the text watcher,
     * the presenter observers, the draft or expired state, the search results, and the optional
     * guide screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return
        recyclerViewSearch = view.findViewById(R.id.recyclerview_search)
        // The search list is made visible here and filled or emptied by the text watcher and the
        // searchRecords observer.
        recyclerViewSearch.visibility = View.VISIBLE
        recyclerViewSearch.adapter = searchInlineAdapter
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.zanim_item_divider)!!)
        recyclerViewSearch.addItemDecoration(divider)
        wechatAppAlertDialog = AlertDialog.Builder(context)
                .setTitle(R.string.zanim_miniprogram_alert_title)
                .setMessage(R.string.zanim_miniprogram_alert_message)
                .setPositiveButton(R.string.zanim_i_know) { _, _ -> wechatAppAlertDialog.dismiss() }
                .create()

        // Only onTextChanged does anything. A search needs suggestions enabled, associate search
        // turned on in AutoSearchSettings, and the B side.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Whitespace is trimmed first. "  hi " searches "hi", while "   " clears the
                // suggestion list.
                val keyword = s.trim()
                if (shouldShowSuggestion
                        && AutoSearchSettings.associateSearchEnabled(activity!!)
                        && Factory.get().api.fromSideB()) {
                    if (!TextUtils.isEmpty(keyword)) {
                        searchPresenter.searchKeyword(keyword.toString(), true)
                    } else {
                        searchInlineAdapter.submitList(ArrayList(), null)
                    }
                }
            }
        })
        // A mini-program alert counts as a failed send: a toast is shown and the emitted text
        // appears in the expire banner.
        presenter.miniprogramAlertLive.observe(viewLifecycleOwner, Observer {
            Toast.makeText(context, R.string.zanim_send_fail, Toast.LENGTH_SHORT).show()
            expireView.visibility = View.VISIBLE
            expireView.text = it
        })
        // The banner follows the flag: it is shown when true and hidden when false. The toast
        // appears only on true, and the banner text is always reset to the session-expired string.
        presenter.messageExpireLive.observe(viewLifecycleOwner, Observer {
            if (it!!) {
                Toast.makeText(context, R.string.zanim_send_fail, Toast.LENGTH_SHORT).show()
            }
            expireView.visibility = if (it) View.VISIBLE else View.GONE
            expireView.text = getString(R.string.zanim_session_expired)
        })
        // Shows the summary dialog for the current consult when the presenter emits a category
        // Bundle. Null emissions are ignored.
        presenter.summaryCommand.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            }
            progressBar.visibility = View.GONE
            // Without a consult id no dialog is shown. The progress bar is still hidden.
            val consultId = presenter.consultIdContainer.value ?: return@Observer
            val fm = fragmentManager
            // The tag check keeps a repeated emission from stacking a second summary dialog.
            if (fm?.findFragmentByTag("summaryDialog") != null) {
                return@Observer
            }
            // A missing KEY_TIMEOUT counts as false, so the consult-mode check below is skipped.
            val timeout = arguments?.getBoolean(KEY_TIMEOUT) ?: false
            val consultMode = presenter.consultModeContainer.value
            if (timeout && consultMode != "system") {
                //超时且咨询模式不是 system，不展示弹框
                return@Observer
            }
            // The dialog receives the conversation id, the consult id and the emitted Bundle under
            // KEY_CATEGORY.
            SummaryDialogFragment()
                    .apply {
                        val bundle = Bundle()
                        bundle.putString("KEY_CONVERSATION_ID", presenter.conversationId)
                        bundle.putLong("KEY_CONSULT_ID", consultId)
                        bundle.putBundle("KEY_CATEGORY", it)
                        arguments = bundle
                    }
                    .show(fm!!, "summaryDialog")
        })
        // A live session gets its draft text back and asks the presenter for the next receiver. An
        // expired one clears the input and shows the supplied expire info, or the default expired
        // text.
        val args = arguments
        val expired = args?.getBoolean(KEY_EXPIRED) ?: false
        expireView.visibility = View.GONE
        if (!expired) {
            // KYE_EDIT_CONTENT is read with "" as its default, so a missing draft leaves the input
            // empty.
            editText.setText(Editable.Factory.getInstance().newEditable(args?.getString(KYE_EDIT_CONTENT, "")))
            presenter.nextReceiver()
        } else {
            clearText()
            expireView.text = args?.getString(KEY_EXPIRE_INFO) ?: getString(R.string.zanim_session_expired)
            expireView.visibility = View.VISIBLE
        }
        // An empty receiver, or a shop on the black list, lets the quick share proceed. Any other
        // value means another agent has taken the conversation, so the input is cleared and the
        // banner says so.
        presenter.nextReceiverLive.observe(viewLifecycleOwner, Observer {
            if (isInBlackList || TextUtils.isEmpty(it)) {
                checkQuickShare(expired)
            } else {
                expireView.setText(R.string.zanim_recepted_by_others)
                expireView.visibility = View.VISIBLE
                clearText()
            }

        })

        // Empty results and the C side are ignored. Otherwise the adapter gets the records along
        // with the trimmed text currently in the input.
        searchPresenter.searchRecords()
                .observe(viewLifecycleOwner, Observer {
                    if (it.isNullOrEmpty()) {
                        return@Observer
                    }
                    if (Factory.get().api.fromSideC()) {
                        return@Observer
                    }
                    searchInlineAdapter.submitList(it, editText.text.toString().trim())
                })
        // The guide screen opens only on the B side and when AutoSearchSettings.shouldShowGuide
        // says so.
        if (AutoSearchSettings.shouldShowGuide(context) && Factory.get().api.fromSideB()) {
            startActivity(Intent(context, QuickReplyGuideActivity::class.java))
        }
    }

    /**
     * Returns a new ConversationConfigProvider. Only the lazy conversationConfig property calls
     * it.
     */
    private fun createConversationConfig(): IMConversationConfig? = ConversationConfigProvider()

    /**
     * The returned callback is the TransferCustomer built for the given fragment, and it is handed
     * to DkfToolBoxProvider.
     */
    private fun createToolBoxCallback(fragment: DkfConversationFragment): () -> Unit = TransferCustomer(fragment)

    private fun fansConversationHandler(args: Bundle) = ConversationInfoConsumer(args)

    private val fansConversationErrorHandler = ConversationErrorConsumer

    /**
     * Returned by getConversationInfo. Only conversationId is guaranteed to be present.
     */
    data class Info(
            val userId: String?,
            val userType: String?,
            val nickname: String?,
            val avatar: String?,
            val conversationId: String
    )

    /**
     * These keys are read from the fragment arguments. KYE_EDIT_CONTENT is referenced by that
     * exact name.
     */
    companion object {
        const val KEY_FANS_ID = "fans_id"
        const val KEY_FANS_TYPE = "fans_type"
        const val KEY_SENDER_AVATAR = "senderAvatar"
        const val KEY_SHOP_IN_BLACK_LIST = "in_black_list"
        const val KEY_GOODS = "goods"
        const val KEY_IS_FROM_NOTIFICATION = "from_notification"

        const val KEY_USER_ID = "userId"
        const val KEY_NICK_NAME = "nickname"
        const val KEY_TITLE = "title"
        const val KEY_USER_AVATAR = "userAvatar"
        const val KYE_EDIT_CONTENT = "edit_content"
        const val KEY_USER_TYPE = "userType"
        const val KEY_EXPIRED = "expired"
        const val KEY_EXPIRE_INFO = "expire_info"
        const val KEY_TIMEOUT = "timeout"
        const val KEY_QUICK_SHARE_CONTENT = "quick_share_content"
        const val KEY_QUICK_SHARE_CONTENT_TYPE = "quick_share_content_type"
        /**
         * Request codes matched in onActivityResult.
         */
        const val REQUEST_TRANSFER = 4
        const val VIDEO_VERIFY = 6

        /**
         * An empty default Bundle passes the null check in onAttach. Creating the presenter still
         * needs "channel" and "conversationId" inside it.
         */
        @JvmStatic
        fun newInstance(arguments: Bundle = Bundle()): DkfConversationFragment {
            val instance = DkfConversationFragment()
            instance.arguments = arguments
            return instance
        }
    }

    /**
     * Assigned in onViewCreated. The three fields below are assigned in onAttach.
     */
    private lateinit var recyclerViewSearch: RecyclerView
    private lateinit var quickReplyPresenter: QuickReplyListPresenter
    private lateinit var searchPresenter: QuickReplySearchPresenter
    private lateinit var searchInlineAdapter: QuickReplySearchInlineAdapter

    /**
     * Read from KEY_SHOP_IN_BLACK_LIST in onAttach. When true, the next-receiver check never
     * blocks a quick share.
     */
    private var isInBlackList = false

    /**
     * Handles the quick-reply broadcasts registered in onAttach. Any action other than
     * "SELECT_QUICKREPLY" sends the content right away.
     */
    inner class TextSenderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val content = intent.getStringExtra("content")
            if (action == "SELECT_QUICKREPLY") {
                // setText fires onTextChanged synchronously, so the flag is cleared first and
                // restored afterwards. This keeps a chosen reply from starting a new search.
                shouldShowSuggestion = false
                editText.setText(content)
                // The cursor is placed after the inserted text.
                editText.setSelection(content.length)
                shouldShowSuggestion = true
            } else {
                // Sends the content through sendText, which this class inherits.
                sendText(content)
            }
        }
    }
}
