/*
 * Holds one conversation's chat state and actions: it sends text, stickers, goods cards and
 * uploaded media over the socket API, takes this conversation's pushed messages, and pages the
 * history through a ConversationDataSourceFactory whose fetcher is this presenter. Sends and
 * pushes both change the inherited dataSource, which is null until the paged source has been
 * fetched. Each outgoing message is found again by its requestId when the send succeeds or fails.
 * Summary, evaluation-invite, transfer and membership requests post their results to LiveData
 * fields for the screen. The constructor subscribes to reconnects and pushes at once, and
 * onCleared disposes only those two subscriptions.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.MessageException
import com.youzan.mobile.zanim.SingleLiveEvent
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.EvaluationAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.MediaAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.VideoAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationEntranceResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvalutaionWechatResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.TokenResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.VideoResponse
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceFactory
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceParam
import com.youzan.mobile.zanim.frontend.settings.IMSettings
import com.youzan.mobile.zanim.frontend.summary.remote.CategoryResponse
import com.youzan.mobile.zanim.frontend.summary.remote.ConsultResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryService
import com.youzan.mobile.zanim.frontend.summary.remote.SummarySettingResponse
import com.youzan.mobile.zanim.frontend.uploader.MediaUploader
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageVideo
import com.youzan.mobile.zanim.model.summary.Category
import com.youzan.mobile.zanim.remote.response.UploadResponse
import com.youzan.mobile.zanim.util.DownloadUtils
import com.youzan.mobile.zanim.ext.toBuilder
import com.youzan.mobile.zanim.getAnalysisSourceTypePair
import com.youzan.mobile.zanim.getAnalysisKdtIdPair
import com.youzan.mobile.zanim.getAnalysisUserIdPair
import com.youzan.mobile.zanim.imAnalysisTrackInternal
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import app.sticker.model.Sticker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * The err callback receives the errors of fetchAutoCommentInfo and is also passed to the paged
 * data source. goodsToSend is handed to the data source parameters unchanged. Most subscribe calls
 * below discard their Disposable, which is why CheckResult is suppressed for the class.
 */
@SuppressLint("CheckResult")
class DkfConversationPresenter(
        val app: Application,
        val conversationId: String,
        val channel: String,
        private var err: (Throwable) -> Unit,
        private val goodsToSend: List<Message>
) : BaseConversationPresenter(app) {

    /**
     * Carries the "SendMessage" and "MarkRead" broadcasts that keep the message list screen in
     * step with this conversation.
     */
    val localBroadcastManager = LocalBroadcastManager.getInstance(app)

    /**
     * The messages the current data source holds, oldest first.
     */
    val messages: MutableList<MessageEntity>
        get() = dataSource?.getMessages()?.toMutableList() ?: mutableListOf()

    /**
     * Run once, after the next page of history has arrived (see MessageAvatarNormalizer).
     */
    val pendingActionsAfterFetchMessage: MutableList<() -> Unit> = mutableListOf()

    private val factory = Factory.get()

    private val api = factory.api

    /**
     * Used for sending, marking read, next receiver, reception list, FAQ clicks and new request
     * ids.
     */
    val socketApi = factory.socketApi

    private val gson = factory.gson

    private val token = Factory.get().api.token

    /**
     * Shared by the paged data source and the PagedList config.
     */
    private val PAGE_SIZE = 20

    private val NOT_FOUND_INDEX = -1

    /**
     * Serves image and voice upload tokens through getMediaToken.
     */
    internal var mediaAPI: MediaAPI = AppHelper.createGatewayService(MediaAPI::class.java)

    private val summaryAPI = AppHelper.createGatewayService(SummaryService::class.java)

    /**
     * Serves the video upload token, the membership config and verifyUpdata.
     */
    private var videoAPI: VideoAPI = AppHelper.createOauthService(VideoAPI::class.java)

    private val evaluationAPI = AppHelper.createGatewayService(EvaluationAPI::class.java)

    var messageLoading = false

    /**
     * Posted true when a send fails with OUT_DATED and a non-empty message, and reset to false by
     * every pushed message this presenter accepts.
     */
    val messageExpireLive = MutableLiveData<Boolean>()

    /**
     * True only while fetchConsultInfo's consult-id request is running.
     */
    val messageLoadingLive = MutableLiveData<Boolean>()

    /**
     * Receives the receptionist that nextReceiver returns.
     */
    val nextReceiverLive = MutableLiveData<String>()

    /**
     * Receives the error text of a send that failed with MINIPROGRAM_SEND_LIMIT.
     */
    val miniprogramAlertLive = MutableLiveData<String>()

    /**
     * 自动邀请评价
     */
    val autoCommentLive = MutableLiveData<Boolean>()

    /**
     * Set by fetchConsultInfo before the summary request is made.
     */
    private val _consultIdContainer = MutableLiveData<Long>()

    val consultIdContainer: LiveData<Long>
        get() = _consultIdContainer

    private val _consultModeContainer = MutableLiveData<String>()

    val consultModeContainer: LiveData<String>
        get() = _consultModeContainer

    /**
     * Filled by fetchConsultInfo with "remark", "selectedIds" and "selectedNames".
     */
    private val _summaryCommand = SingleLiveEvent<Bundle>()

    val summaryCommand: LiveData<Bundle>
        get() = _summaryCommand

    /**
     * receiveMessage reads its current value to decide whether a system-ended conversation opens
     * the summary.
     */
    private val _summarySettings = MutableLiveData<SummarySettingResponse.Settings>()

    val summarySettings: LiveData<SummarySettingResponse.Settings>
        get() = _summarySettings

    /**
     * 开通套餐时的返回数据
     */
    val configResponse = MutableLiveData<ConfigResponse>()

    /**
     * The chat arguments carry the own avatar under "senderAvatar"; see DkfConversationFragment.
     */
    var senderAvatar: String? = null

    /**
     * Assigned in the first init block and disposed in onCleared.
     */
    private var connectChangeDisposable: Disposable

    /**
     * Only the connecting-to-connected transition triggers compensation. Until
     * onDataSourceFetched has run, dataSource is null and the event is skipped.
     */
    init {
        // Refresh when reconnect succeed
        connectChangeDisposable = api.connectChangeObservable
                .observeOn(Schedulers.newThread())
                .filter(ConnectedStatePredicate)
                .subscribe({ dataSource?.compensateMessage() }, {})
    }

    /**
     * Only push frames of reqType 11 with a body are parsed. Of those, only messages for this
     * conversation that are not "notice" reach receiveMessage. retry() resubscribes after any
     * error, such as a body Gson cannot parse, so one bad frame does not stop delivery.
     */
    private val pushDispose = api.pushObservable
            .filter(ReqType11Predicate)
            .filter(NonEmptyBodyPredicate)
            .map { gson.fromJson<Message>(it.body, object : TypeToken<Message>() {}.type) }
            .filter { it.conversationId == conversationId && it.messageType != "notice" }
            .doOnError { Log.e("ZanIM", "Error Occur in ${javaClass.simpleName}", it) }
            .retry()
            .subscribe(::receiveMessage, {})

    /**
     * Each of these four flags is true when its kind of WeChat message is switched off in
     * IMSettings. They are the negation of the stored switches.
     */
    var filterAutoReplyMessage = false
    var filterOperationMessage = false
    var filterWeChatFansMessage = false
    var filterWeChatTemplateMessage = false

    /**
     * This block runs after pushDispose has already subscribed, because Kotlin runs initializers
     * in declaration order.
     */
    init {
        val imSetting = IMSettings(app)
        filterAutoReplyMessage = !imSetting.getWechatAutoReplyEnabled()
        filterOperationMessage = !imSetting.getWechatCustomerOperationEnabled()
        filterWeChatFansMessage = !imSetting.getWechatFansMessageEnable()
        filterWeChatTemplateMessage = !imSetting.getWechatTemplateMessageEnable()
    }

    /**
     * Links the categories to their parents and returns the first one without children.
     */
    private fun buildCategoryList(categories: List<CategoryResponse>): Category {
        // Builds one Category for each response, in input order. Example: A(id 1, pid 0), B(id 2,
        // pid 1), C(id 3, pid 2) gives B the parent A and C the parent B.
        val categoryList = categories.map { Category(it.name, it.id) }
        for (response in categories) {
            // Roots have pid 0 and keep a null parent.
            if (response.pid == 0L) continue
            // Both lookups are linear and take the first id match, so with duplicate ids only the
            // first copy is linked.
            categoryList.firstOrNull { response.id == it.id }?.let { category ->
                categoryList.firstOrNull { response.pid == it.id }?.let { parent ->
                    category.parent = parent
                }
            }
        }
        // The !! throws NullPointerException when no category has empty children, which includes
        // an empty input list.
        return categoryList.firstOrNull { it.children.isEmpty() }!!
    }

    /**
     * Known MessageException codes are surfaced only when they carry a non-empty message. Every
     * failure, known or not, marks the entity with this requestId as deliveryState 2, the same
     * value the send broadcasts use for failure.
     */
    private fun doOnError(e: Throwable, messageId: String) {
        if (e is MessageException) {
            if (e.code == RemoteProtocol.StatusCode.MINIPROGRAM_SEND_LIMIT) {
                if ("" != e.message)
                    miniprogramAlertLive.postValue(e.message)
            } else if (e.code == RemoteProtocol.StatusCode.OUT_DATED && "" != e.message) {
                messageExpireLive.postValue(true)
            }
        }
        dataSource?.replaceMessage(FailedRequestMatcher(messageId), FailedMessageMarker)
    }

    /**
     * 邀请评价
     */
    fun fetchAutoCommentInfo(userType: String?) {
        // Nothing is posted when the stream completes empty, so autoCommentLive keeps its last
        // value in that case.
        fetchAutoCommentInfoObservable(userType).subscribe({ autoComment ->
            autoCommentLive.postValue(autoComment)
        }, {
            err(it)
        })
    }

    /**
     * 获取自动评价信息
     */
    fun fetchAutoCommentInfoObservable(userType: String?): Observable<Boolean> {
        // Emits a single true only when the entrance is enabled, the invite is not automatic and
        // one of its two invite types is open. If any of these checks fails, the stream completes
        // empty and fetchAutoCommentInfo posts nothing. fromSideC(), a null userType, or a
        // userType containing "spotlight" or "yzWeapp" gives an error instead, which
        // fetchAutoCommentInfo passes to err.
        if (!api.fromSideC() && userType != null) {
            // The user type is checked with contains, so "xx_yzWeapp_1" is excluded as well.
            if (!userType.contains("spotlight") && !userType.contains("yzWeapp")) {
                // The chain runs three requests in sequence: the entrance check, then the
                // auto-invite config, then the invite-type filters, each one only if the previous
                // filter passed.
                return evaluationAPI.evaluationEntrance()
                        .compose(RemoteTransformer<EvaluationEntranceResponse>(getApplication()))
                        .filter(EnabledPredicate)
                        .flatMap {
                            // The entrance response is discarded, and only the auto-invite
                            // response reaches the later filters.
                            evaluationAPI.getInviteIsAuto().compose(RemoteTransformer<EvaluationIsAutoResponse>(getApplication()))
                        }
                        .filter(NotAutoPredicate)
                        .filter(InviteTypeCountPredicate)
                        .filter(InviteTypeNotClosedPredicate)
                        .map(AlwaysTrueMapper)
            }
            // This error text is a message for err, not a user-facing string.
            return Observable.error(Throwable("auserType.contains(\"spotlight\") || userType.contains(\"yzWeapp\")"))
        } else {
            return Observable.error(Throwable("api.fromSideC() || userType == null"))
        }
    }

    /**
     * Fetches the consult id, stores its id and end mode, then fetches that consult's summary and
     * posts it as a Bundle for the summary screen. Any failure in either request goes to e instead
     * of err.
     */
    fun fetchConsultInfo(e: (Throwable) -> Unit) {
        summaryAPI.getConsultId(conversationId = conversationId)
                .doOnSubscribe {
                    // The loading flag covers only the consult-id request, because both hooks sit
                    // before flatMap.
                    messageLoadingLive.postValue(true)
                }
                .doOnTerminate {
                    messageLoadingLive.postValue(false)
                }
                .compose(RemoteTransformer<ConsultResponse>(getApplication()))
                .doOnNext { consultResponse ->
                    _consultIdContainer.value = consultResponse.consult.consultId
                    // Set with value rather than postValue, so this runs on the thread that
                    // delivers the consult response.
                    _consultModeContainer.value = consultResponse.consult.endMode
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // Runs on the io scheduler set just above.
                    summaryAPI.getSummaryInfo(consultId = it.consult.consultId)
                }
                .compose(RemoteTransformer<SummaryResponse>(getApplication()))
                .map(ConsultInfoExtractor)
                .map { summary ->
                    val remark = summary.remark
                    // The Bundle has parallel arrays: selectedIds[i] is the leaf id of path i, and
                    // selectedNames[i] is that path's text.
                    Bundle().apply {
                        putString("remark", remark)

                        // A default TextPaint measures the 40-pixel width that each level's title
                        // is cut to, with an ellipsis at the end.
                        val paint = TextPaint()
                        val selectedIds = mutableListOf<Long>()
                        val selectedNames = mutableListOf<String>()
                        // Each entry of categoryList is one list of responses and gives one leaf,
                        // so the two output lists have one element per entry.
                        summary.categoryList?.forEach { categories ->
                            var category = buildCategoryList(categories)
                            val id = category.id
                            selectedIds.add(id)

                            val categoryNames = mutableListOf<String>()
                            // Walks from the leaf up through the parents, collecting titles leaf
                            // first; a null parent ends the loop.
                            do {
                                categoryNames.add(TextUtils.ellipsize(category.title, paint, 40.0f, TextUtils.TruncateAt.END).toString())
                                category = category.parent ?: break
                            } while (true)
                            // Reversed to root first, so the path Leaf to Mid to Root becomes
                            // "Root / Mid / Leaf".
                            categoryNames.reverse()
                            val name = TextUtils.join(" / ", categoryNames)
                            selectedNames.add(name)
                        }

                        putLongArray("selectedIds", selectedIds.toLongArray())
                        putStringArrayList("selectedNames", ArrayList(selectedNames))
                    }
                }
                .subscribe({
                    // postValue because this runs off the main thread.
                    _summaryCommand.postValue(it)
                }, {
                    e(it)
                })
    }

    /**
     * Run once from the last init block. Failures go to SummarySettingsErrorIgnorer, and
     * summarySettings then keeps its previous value.
     */
    fun fetchSummarySettings() {
        summaryAPI.getSettings()
                .compose(RemoteTransformer<SummarySettingResponse>(getApplication()))
                .map(SettingsExtractor)
                .subscribe({ result ->
                    _summarySettings.postValue(result)
                }, SummarySettingsErrorIgnorer)
    }

    /**
     * 获取开通或者升级套餐信息
     */
    fun getMembership() {
        // Also run again after updateMembership succeeds. There is no observeOn, so the callbacks
        // run on the io thread and use postValue.
        videoAPI.getBusineConfig()
                .map(ConfigResponseExtractor)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    configResponse.postValue(it)
                    // The two time fields are copied only when a response body is present, and
                    // otherwise keep their last values.
                    if (it?.response != null) {
                        validTimeInterval = it.response.validTimeInterval
                        currentTime = it.response.currentTime
                    }
                }, MembershipErrorLogger)
    }

    /**
     * The ids are sent as a JSON array string, so [3, 5] is sent as "[3,5]".
     */
    fun getRecordList(recordList: List<Long>): Observable<Response<EvaluationRecordListResponse>> {
        val condition = gson.toJson(recordList)
        return evaluationAPI.getRecordList(condition)
    }

    /**
     * Both fields stay 0 until getMembership succeeds.
     */
    var validTimeInterval = 0L
    var currentTime = 0L


    internal fun getUri(intent: Intent): Uri? {
        var uri: Uri? = intent.data
        val type = intent.type
        // intent.data must be non-null, or the !! throws.
        if (uri!!.scheme == "file") {
            if (null != type && type.contains("image/")) {
                val filePath = uri.encodedPath
                if (null != filePath) {
                    val imagePath = Uri.decode(filePath)
                    val cursor = getApplication<Application>().contentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            arrayOf(MediaStore.Images.ImageColumns._ID),
                            "(" + MediaStore.Images.ImageColumns.DATA + "=?)",
                            arrayOf(imagePath),
                            null)
                    // The query result must be non-null, or the !! throws.
                    cursor!!.moveToFirst()
                    var _id = 0
                    // When several rows match the path, the id of the last row wins.
                    while (!cursor.isAfterLast) {
                        _id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                        cursor.moveToNext()
                    }
                    // An _id of 0 means no row matched, so the file URI is kept.
                    if (_id != 0) {
                        uri = Uri.parse("content://media/external/images/media/$_id")
                    }
                    cursor.close()
                }
            }
        }
        return uri
    }

    /**
     * True for types starting with "mmp", "spotlight" or "yzWeapp", or containing "weixin"
     * anywhere. So "mmp_1" and "a_weixin" are true, "xmmp" is false, and null or empty is false.
     */
    fun isFromWeChat(userType: String?): Boolean {
        return userType?.let {
            if (it.isNotEmpty()) {
                it.startsWith("mmp")
                        || it.startsWith("spotlight")
                        || it.startsWith("yzWeapp")
                        || it.contains("weixin")
            } else {
                false
            }
        } ?: run {
            false
        }
    }

    /**
     * Errors go to NextReceiverErrorConsumer, and nextReceiverLive is left unchanged.
     */
    fun nextReceiver() {
        socketApi.nextReceiver(conversationId, channel)
                .subscribe({ nextReceiverLive.postValue(it.receptionist) }, NextReceiverErrorConsumer)
    }

    /**
     * Ends the push and reconnect subscriptions. Other requests that are still running are not
     * cancelled.
     */
    override fun onCleared() {
        pushDispose.dispose()
        connectChangeDisposable.dispose()
        super.onCleared()
    }

    /**
     * Runs on the thread that delivers the push observable. That is why most LiveData here is set
     * with postValue, while the _summarySettings.value read may be stale.
     */
    private fun receiveMessage(message: Message) {
        // Only this exact system notice triggers the summary fetch, and only when
        // quitPromptEnabled is on. The fetch's errors are ignored.
        if (message.messageType == "persistnotice" && message.content == "系统结束会话") {
            _summarySettings.value?.let {
                if (it.quitPromptEnabled) {
                    fetchConsultInfo {}
                }
            }
        }
        // Any accepted incoming message clears the expired state.
        messageExpireLive.postValue(false)

        // Marks the conversation read on the server for every accepted message, and the result is
        // ignored.
        socketApi.markRead(conversationId = conversationId, channel = channel)
                .subscribe({}, {})

        // When the data source is not ready yet, the message is not stored here and the avatar
        // URLs are not changed.
        dataSource?.let {
            val messageEntity = MessageEntity(message = message)
            // Appends the 80×80 thumbnail parameter once, so "a.png" becomes
            // "a.png?imageView2/2/w/80/h/80" and a URL that already contains it is left alone.
            if (message.fansAvatar != null && message.fansAvatar?.contains("imageView2/2/w/80/h/80") != true) {
                message.fansAvatar = message.fansAvatar + "?imageView2/2/w/80/h/80"
            }
            if (message.senderAvatar != null && message.senderAvatar?.contains("imageView2/2/w/80/h/80") != true) {
                message.senderAvatar = message.senderAvatar + "?imageView2/2/w/80/h/80"
            }
            // The entity was built before the avatar edits. It shows them because it holds the
            // same Message object, which is changed in place.
            it.appendMessage(messageEntity)
        }

        // Tells the message list that this conversation has been read, even when the data source
        // was null.
        localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead").apply {
            putExtra("conversationId", conversationId)
        })
    }

    /**
     * The results are sent as one JSON array string.
     */
    fun saveEvaluation(requestList: List<EvaluationResult>): Observable<Response<EvaluationSaveResponse>> {
        val result = gson.toJson(requestList)
        return evaluationAPI.saveEvaluation(result)
    }

    /**
     * @param userType      来源渠道
     * @param targetChannel 目标渠道的token
     */
    fun sendEvaluation(userType: String?, targetChannel: String?) {
        // Does nothing unless both userType and targetChannel are non-empty.
        if (!userType.isNullOrEmpty() && !targetChannel.isNullOrEmpty()) {
            if (isFromWeChat(userType)) {
                // Uses contains in this fixed order, so "weixin_mmp" gives "mmp". A type that
                // passed isFromWeChat always matches one of these branches.
                val source = userType?.let {
                    if (it.isNotEmpty()) {
                        when {
                            it.contains("mmp") -> "mmp"
                            it.contains("spotlight") -> "spotlight"
                            it.contains("yzWeapp") -> "yzWeapp"
                            it.contains("weixin") -> "weixin"
                            else -> ""
                        }
                    } else {
                        ""
                    }
                } ?: run {
                    ""
                }
                // Mini-program sources get an evaluation_miniprogrampage message, and "weixin"
                // gets a text message.
                sendWeChatInviteComment(getApplication(), source, targetChannel ?: "", conversationId)
            } else {
                // Sends the evaluation config JSON as an "evaluation" message. A failure shows a
                // toast and sends nothing.
                sendNormalInviteComment(getApplication(), targetChannel ?: "", conversationId)
            }
        }
    }

    /**
     * Sends a goods card with the item's content and the item's own conversationId. The message
     * has no senderAvatar, unlike the other sends.
     */
    fun sendGoodsToSendMessage(item: Message) {
        val requestId = socketApi.createUniqueId()
        val content = item.content
        val conversationId = item.conversationId
        val message = Message(msgId = 0L, messageType = "card", content = content, conversationId = conversationId,
                createTime = System.currentTimeMillis(),
                operateTime = System.currentTimeMillis(), isSelf = true, requestId = requestId)

        // The subscription is made on the main thread, so the doOnSubscribe entry is added there.
        // There is no observeOn, so the result callbacks run where sendMessage emits.
        socketApi.sendMessage(message, channel)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(SendGoodsMessageConsumer(this, requestId, message))
                .doOnNext {
                    localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage").apply {
                        putExtra("message_entity", message)
                        putExtra("delivery_state", 1)
                    })
                }
                .doOnError {
                    localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage").apply {
                        putExtra("message_entity", message)
                        putExtra("delivery_state", 2)
                    })
                }
                .subscribe(SendGoodsReplaceConsumer(this, requestId, message), Consumer {
                    doOnError(it, requestId)
                })
    }

    private fun getMediaToken(channel: String, messageType: String): Observable<Response<TokenResponse>> {
        // The customer side uses the buyer token endpoint, and the shop side uses the normal one.
        // The channel parameter is not used.
        return if (Factory.get().api.fromSideC()) {
            mediaAPI.getUploadBuyerToken(messageType)
        } else {
            mediaAPI.getUploadToken(messageType)
        }
    }

    /**
     * Uploads the file at uri, then sends a message whose content is the uploaded address. The
     * local entry is added at subscription and keeps the local uri as its content.
     */
    fun sendMediaMessage(uri: Uri,
                         messageType: String,
                         meta: Map<String, Any?> = emptyMap(),
                         requestId: String = socketApi.createUniqueId()) {
        // The content starts as the local uri string, and only the copy sent to the server gets
        // the uploaded content.
        val message = Message(msgId = 0L, messageType = messageType, content = uri.toString(),
                createTime = System.currentTimeMillis(),
                operateTime = System.currentTimeMillis(),
                isSelf = true, conversationId = conversationId,
                senderAvatar = senderAvatar,
                requestId = requestId)
        // Entries with null values are dropped, so the cast to a non-null map holds.
        @Suppress("UNCHECKED_CAST")
        val entityMeta = meta.filterValues { it != null } as Map<String, Any>
        // 获取七牛token: video needs an image token for its thumbnail first, then the video token.
        val tokenFetcher = if (messageType == "video") {
            // Both token fetches run on io and are mapped to the form MediaUploader takes;
            // ImageVideoTokenMapper does this for video.
            videoAPI.getVideoToken()
                    .compose(RemoteTransformer<VideoResponse>(app))
                    .map(ImageVideoTokenMapper)
                    .subscribeOn(Schedulers.io())
        } else {
            getMediaToken(channel, messageType)
                    .compose(RemoteTransformer<TokenResponse>(app))
                    .map(TokenListMapper)
                    .subscribeOn(Schedulers.io())
        }

        // 先进行流的压缩；然后获取七牛的token；上传到七牛；发送消息
        MediaUploader(tokenFetcher, SendMediaProgressFunction(this, requestId))
                .uploadMedia(app, uri, messageType, entityMeta)
                .flatMap { uploaded ->
                    // The server receives the uploaded file's address; the local entity keeps the
                    // content URI, so the list keeps showing the local file.
                    socketApi.sendMessage(message.copy(content = uploadedContent(messageType, uri, requestId, uploaded)), channel)
                }
                .doOnSubscribe(SendMediaMessageConsumer(this, requestId, message, entityMeta))
                .doOnNext {
                    // The broadcasts report the original message, which has the local uri as its
                    // content.
                    localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage").apply {
                        putExtra("message_entity", message)
                        putExtra("delivery_state", 1)
                    })
                }.doOnError {
                    localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage").apply {
                        putExtra("message_entity", message)
                        putExtra("delivery_state", 2)
                    })
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SendMediaReplaceConsumer(this, requestId, message), Consumer {
                    // A failure at any stage, upload or send, ends here and marks the entry with
                    // this requestId as failed.
                    it.printStackTrace()
                    doOnError(it, requestId)
                })
    }

    /**
     * The content sent for an uploaded file. An image carries the attachment URL with its size as
     * the fragment ("…/a.jpg#width=640&height=480"), a voice its duration ("…#duration=12.0"),
     * which MessageParseTypeRegister reads back. A video sends the MessageVideo JSON itself.
     */
    private fun uploadedContent(messageType: String, uri: Uri, requestId: String, uploaded: UploadResponse.Data): String {
        // For image and voice, attachmentFullUrl becomes the base of the returned URI.
        val url = uploaded.attachmentFullUrl
        // The meta JSON is parsed with Gson, whose numbers come out as Double, hence the toInt
        // calls for width and height.
        val metaType = gson.fromJson<Map<String, Any>>(uploaded.meta, object : TypeToken<Map<String, Any>>() {}.type)
        // A type other than image, voice or video gets an empty fragment.
        val finalExtra = when (messageType) {
            "image" -> {
                "width=${(metaType["width"] as Double).toInt()}&height=${(metaType["height"] as Double).toInt()}"
            }
            "voice" -> {
                @Suppress("UNCHECKED_CAST")
                val audio = metaType["audio"] as Map<String, Any>
                "duration=${audio["duration"]}"
            }
            "video" -> {
                // The local path and the uploaded url are passed to DownloadUtils.interactionName,
                // and its result is not used here.
                val file = uri.encodedPath
                DownloadUtils.interactionName(file, url!!)
                @Suppress("UNCHECKED_CAST")
                val videoAttachment = metaType["video"] as Map<String, Any>
                // The duration must be a String here, or the cast throws, and
                // DownloadUtils.getFileName must return an integer string.
                val duration = videoAttachment["duration"] as String
                val durationInt = DownloadUtils.getFileName(duration).toInt()
                // The source size is turned from bytes into whole kilobytes, so 2,097,152 bytes
                // gives 2048, and a missing size gives 0.
                val fileSize = (uploaded.mediaUploadArgs?.mediaUrlMessage?.sourceSize ?: 0L) / 1024
                imAnalysisTrackInternal(app,
                        Analysis.ZIM_VIDEOMESSAGE_SEND_TRANSCRIBE, mapOf(
                        getAnalysisUserIdPair(),
                        getAnalysisKdtIdPair(),
                        getAnalysisSourceTypePair(),
                        "size" to fileSize
                ))
                // The thumbnail comes from videoCoverUri and the size in KB is stored as a Double.
                val videoData = MessageVideo(url, uploaded.videoCoverUri, fileSize.toDouble(), durationInt)
                // Puts the video data into the local entry's meta before the send, matched by
                // requestId.
                dataSource?.replaceMessage(FailedRequestMatcher(requestId),
                        MetaMapCopier(mapOf(MessageEntity.CONTENT_DATA to videoData)))
                // A video returns here, so it gets no URL fragment.
                return gson.toJson(videoData)
            }
            else -> {
                ""
            }
        }
        return Uri.parse(url).toBuilder().fragment(finalExtra).build().toString()
    }

    /**
     * Sends a text-like message of any type. On success, the entry matched by requestId gets the
     * server msgId and deliveryState 1.
     */
    fun sendMessage(content: String, messageType: String, requestId: String = socketApi.createUniqueId()) {
        val message = Message(msgId = 0L, content = content, messageType = messageType, conversationId = conversationId,
                createTime = System.currentTimeMillis(),
                operateTime = System.currentTimeMillis(), isSelf = true,
                senderAvatar = senderAvatar, requestId = requestId)
        socketApi.sendMessage(message, channel)
                // The entry is added at subscription with its requestId, so the success and
                // failure paths can find it again. The broadcasts tell the message list screen
                // delivery_state 1 on success and 2 on failure.
                .doOnSubscribe(SendMessageConsumer(this, requestId, message))
                .doOnNext {
                    localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage").apply {
                        putExtra("message_entity", message)
                        putExtra("delivery_state", 1)
                    })
                }
                .doOnError {
                    localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage").apply {
                        putExtra("message_entity", message)
                        putExtra("delivery_state", 2)
                    })
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ sent ->
                    dataSource?.replaceMessage(MessageRequestIdMatcher(message), { it.copy(message = message.copy(msgId = sent.msgId), deliveryState = 1) })
                }, { doOnError(it, requestId) })
    }

    /**
     * Sent once, after the next page of history has been loaded.
     */
    fun sendPendingMessage(content: String, messageType: String) {
        // The queued lambda creates its requestId only when it runs, not when it is queued.
        pendingActionsAfterFetchMessage.add { sendMessage(content, messageType) }
    }

    /**
     * Sends the config's response object as JSON in an "evaluation" message. A failure only shows
     * a toast.
     */
    private fun sendNormalInviteComment(context: Context, token: String, conversationId: String) {
        getEvaluationConfig(token, conversationId)
                .compose(RemoteTransformer(context))
                .subscribe({
                    sendMessage(Factory.get().gson.toJson(it.response), "evaluation")
                }, {
                    Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                })
    }

    private fun sendWeChatInviteComment(context: Context, source: String, token: String, conversationId: String) {
        getWeChatConfig(token, conversationId, source)
                .compose(RemoteTransformer(context))
                .subscribe({
                    // Mini-program sources send the response as an evaluation_miniprogrampage
                    // message, and others send it as plain text.
                    if (source == "mmp" || source == "spotlight" || source == "yzWeapp") {
                        sendMiniProgramEvaluation(it.response)
                    } else {
                        sendMessage(it.response, "text")
                    }
                }, {
                    Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                })
    }

    private fun getEvaluationConfig(token: String, conversationId: String): Observable<Response<EvaluationConfigResponse>> {
        return evaluationAPI.getEvaluationConfig(token, conversationId)
    }

    private fun getWeChatConfig(token: String, conversationId: String, source: String): Observable<Response<EvalutaionWechatResponse>> {
        return evaluationAPI.getWeChatConfig(token, source, conversationId)
    }

    /**
     * Returns the socket call unsubscribed, so the caller must subscribe to it.
     */
    fun clickFAQ(entity: MessageFAQ.FAQEntity) = socketApi.clickFAQ(entity, conversationId)

    /**
     * Sends through sendMessage with type "text".
     */
    fun sendTextMessage(content: String, requestId: String = socketApi.createUniqueId()) = sendMessage(content, "text", requestId)

    fun sendMiniProgramEvaluation(string: String) = sendMessage(string, "evaluation_miniprogrampage")

    /**
     * Unlike the other sends, nothing is added before the send. The image entry is appended only
     * after success, so a failure finds no entry with this requestId to mark.
     */
    fun sendSticker(sticker: Sticker) {
        val requestId = socketApi.createUniqueId()
        val message = Message(msgId = 0L, content = sticker.picUrl,
                senderAvatar = senderAvatar, conversationId = conversationId,
                createTime = System.currentTimeMillis(),
                operateTime = System.currentTimeMillis(), isSelf = true,
                requestId = requestId, messageType = "image")
        // just plus flatMap defers the socket call until subscription.
        Observable.just(message).flatMap {
            socketApi.sendMessage(it, channel)
        }.doOnNext {
            localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage").apply {
                putExtra("message_entity", message)
                putExtra("delivery_state", 1)
            })
        }.doOnError {
            localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage").apply {
                putExtra("message_entity", message)
                putExtra("delivery_state", 2)
            })
        }.subscribe({
            // Appended as delivered but without the server msgId, and the emoji click is tracked
            // only after success.
            dataSource?.appendMessage(MessageEntity(message = message, deliveryState = 1))
            imAnalysisTrackInternal(getApplication<Application>(), Analysis.ZIM_EMOJI_CLICK,
                    mapOf(getAnalysisUserIdPair(), getAnalysisKdtIdPair(), "id" to sticker.stickerId))
        }, {
            it.printStackTrace()
            doOnError(it, requestId)
        })
    }

    /**
     * Replaced through setMessagePagedListLiveData. getMessagePagedListLiveData returns whichever
     * value was set last.
     */
    private var messagePagedListLiveData: LiveData<PagedList<MessageEntity>>

    private val sourceFactory: ConversationDataSourceFactory

    /**
     * Runs last among the initializers, after the push and reconnect subscriptions and after the
     * filter flags are read.
     */
    init {
        // The paged source loads through HistoryMessageQuery (mark read, filters, avatars). The
        // constructor's err callback is passed on to it.
        val dataSourceParam = ConversationDataSourceParam(HistoryMessageQuery(this), goodsToSend, err)
        // The factory reports each new data source back to this presenter through
        // dataSourceFetcher.
        sourceFactory = ConversationDataSourceFactory(dataSourceParam)
        sourceFactory.dataSourceFetcher = this

        // Placeholders are off, and both the first load and later pages ask for PAGE_SIZE (20)
        // messages.
        val pagedListConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(PAGE_SIZE)
                .setInitialLoadSizeHint(PAGE_SIZE)
                .build()
        // Building the LiveData starts no load; loading begins once the LiveData is observed.
        messagePagedListLiveData = LivePagedListBuilder(sourceFactory, pagedListConfig).build()

        // fetch membership data everytime when entering the detail
        getMembership()
        // fetch summary settings everytime when entering the detail
        fetchSummarySettings()
    }

    fun getMessagePagedListLiveData(): LiveData<PagedList<MessageEntity>> {
        return messagePagedListLiveData
    }

    fun setMessagePagedListLiveData(messagePagedListLiveData: LiveData<PagedList<MessageEntity>>) {
        this.messagePagedListLiveData = messagePagedListLiveData
    }

    /**
     * Same request as fetchSummarySettings, but returned unsubscribed and without storing the
     * result.
     */
    fun summarySettingObservable(): Observable<SummarySettingResponse.Settings> {
        return summaryAPI.getSettings()
                .compose(RemoteTransformer<SummarySettingResponse>(app))
                .map(SettingsExtractor)
    }

    /**
     * 转接
     */
    fun transferCustomer(activity: Activity, showLoading: () -> Unit, dismissLoading: () -> Unit) {
        // The reception list is fetched only as a check, and its content is not used. The transfer
        // screen opens only on success, and an error shows its message as a toast.
        socketApi.fetchReceptionList(channel, conversationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading() }
                .doOnNext { }
                .doOnTerminate { dismissLoading() }
                .subscribe({
                    val intent = Intent(app, TransferCustomerActivity::class.java).apply {
                        putExtra("channel", channel)
                        putExtra("conversationId", conversationId)
                    }
                    // The result returns to the caller's activity under
                    // DkfConversationFragment.REQUEST_TRANSFER.
                    activity.startActivityForResult(intent, DkfConversationFragment.REQUEST_TRANSFER)
                }, {
                    Toast.makeText(getApplication(), it.message, Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * On success, getMembership runs again so configResponse and the time fields are refreshed.
     * Failures are ignored.
     */
    fun updateMembership() {
        videoAPI.verifyUpdata()
                .map { it.body() }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // 刷新本地的membership信息
                    getMembership()
                }, {})
    }
}
