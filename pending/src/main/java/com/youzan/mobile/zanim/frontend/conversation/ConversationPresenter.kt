package com.youzan.mobile.zanim.frontend.conversation

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.ConnectionState
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.MessageException
import com.youzan.mobile.zanim.SingleLiveEvent
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.EvaluationAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.MediaAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.frontend.conversation.remote.VideoAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvalutaionWechatResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.TokenResponse
import com.youzan.mobile.zanim.frontend.conversation.repository.BaseConversationDataSource
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSource
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceFactory
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceParam
import com.youzan.mobile.zanim.frontend.settings.IMSettings
import com.youzan.mobile.zanim.frontend.summary.remote.CategoryResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryService
import com.youzan.mobile.zanim.frontend.summary.remote.SummarySettingResponse
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.summary.Category
import com.youzan.mobile.zanim.util.DownloadUtils
import com.youzan.mobile.zanim.getAnalysisKdtIdPair
import com.youzan.mobile.zanim.getAnalysisUserIdPair
import com.youzan.mobile.zanim.imAnalysisTrackInternal
import app.remote.rx.transform.ErrorMappingTransformer
import app.remote.rx.transform.RemoteTransformer
import app.lib.remote.service.createGatewayService
import app.lib.remote.service.createOauthService
import app.lib.remote.service.createRetrofit
import app.sticker.model.Sticker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import retrofit2.Response

@SuppressLint("CheckResult")
internal class ConversationPresenter(
        val app: Application,
        val conversationId: String,
        private val channel: String,
        private val goodsToSend: List<Message>,
        private var quickShareContent: String? = null,
        private var quickShareContentType: String? = null,
        private var err: (Throwable) -> Unit
) : AndroidViewModel(app), ConversationDataSourceFactory.DataSourceFetcher {

    private val localBroadcastManager = LocalBroadcastManager.getInstance(app)

    private val messageList = mutableListOf<MessageEntity>()

    private val factory = Factory.get()

    private val api = factory.API

    private val socketApi = factory.socketApi

    private val gson = factory.gson

    private val token = Factory.get().API.token

    /**
     * Shared by fetch(), the paged data source and the PagedList config.
     */
    private val PAGE_SIZE = 20

    private val NOT_FOUND_INDEX = -1

    internal var mediaAPI: MediaAPI = createGatewayService(MediaAPI::class.java)

    private val summaryAPI = createGatewayService(SummaryService::class.java)

    private val qiniuApi = createRetrofit("https://up.qbox.me").create(QiniuUploadApi::class.java)

    private var videoAPI: VideoAPI = createOauthService(VideoAPI::class.java)

    private val evaluationAPI = createGatewayService(EvaluationAPI::class.java)

    /**
     * 0 marks the first page; fetch() treats a load from this id as a reload that clears
     * messageList.
     */
    private var INITIALIZE_MESSAGE_ID = 0L

    private var messageLoading = false

    private var shouldFetchUnreadMessage = false

    private var dataSource: ConversationDataSource? = null

    val messageExpireLive = MutableLiveData<Boolean>()

    val messageLoadingLive = MutableLiveData<Boolean>()

    val nextReceiverLive = MutableLiveData<String>()

    val miniprogramAlertLive = MutableLiveData<String>()

    /**
     * 自动邀请评价
     */
    val autoCommentLive = MutableLiveData<Boolean>()

    private val _consultIdContainer = MutableLiveData<Long>()

    val consultIdContainer: LiveData<Long>
        get() = _consultIdContainer

    private val _consultModeContainer = MutableLiveData<String>()

    val consultModeContainer: LiveData<String>
        get() = _consultModeContainer

    private val _summaryCommand = SingleLiveEvent<Bundle>()

    val summaryCommand: LiveData<Bundle>
        get() = _summaryCommand

    private val _summarySettings = MutableLiveData<SummarySettingResponse.Settings>()

    val summarySettings: LiveData<SummarySettingResponse.Settings>
        get() = _summarySettings

    /**
     * 开通套餐时的返回数据
     */
    val configResponse = MutableLiveData<ConfigResponse>()

    private val senderAvatar: String by lazy {
        Factory.get().API.avatar
    }

    private var connectChangeDisposable: Disposable

    /**
     * Only an OPENED transition with a positive msgId triggers compensation. Until
     * onDataSourceFetched has run, dataSource is null and the event is skipped.
     */
    init {
        // Refresh when reconnect succeed
        connectChangeDisposable = api.connectChangeObservable
                .observeOn(Schedulers.newThread())
                .filter { it.changeTo == ConnectionState.OPENED && it.msgId > 0 }
                .subscribe({ dataSource?.compensateMessage() }, {})
    }

    /**
     * Only push frames of type 7 are parsed. Of those, only messages for this conversation that
     * are not "notice" reach receiveMessage. retry() resubscribes after any error, such as a body
     * Gson cannot parse, so one bad frame does not stop delivery.
     */
    private val pushDispose = api.pushObservable
            .filter { it != null }
            .filter { it.type == 7 }
            .map { gson.fromJson<Message>(it.body, object : TypeToken<Message>() {}.type) }
            .filter { it.conversationId == conversationId && it.messageType != "notice" }
            .doOnError { Log.e("ZanIM", "Error Occur in ${javaClass.simpleName}", it) }
            .retry()
            .subscribe(::receiveMessage, {})

    private var filterAutoReplyMessage = false
    private var filterOperationMessage = false
    private var filterWeChatFansMessage = false
    private var filterWeChatTemplateMessage = false

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block runs
     * after the `= false` initializers above and the values read from IMSettings are the ones that
     * stick. Each flag is true when the matching setting is disabled.
     */
    init {
        val imSetting = IMSettings(app)
        filterAutoReplyMessage = !imSetting.wechatAutoReplyEnabled
        filterOperationMessage = !imSetting.wechatCustomerOperationEnabled
        filterWeChatFansMessage = !imSetting.wechatFansMessageEnable
        filterWeChatTemplateMessage = !imSetting.wechatTemplateMessageEnable
    }

    /**
     * Links the categories to their parents and returns the first one without children.
     */
    private fun buildCategoryList(categories: List<CategoryResponse>): Category {
        val categoryList = categories.map { Category(it.name, it.id) }
        for (response in categories) {
            // Top-level entries (pid 0) get no parent. For the others, both the entry and its
            // parent are looked up by id, and a missing parent leaves parent unset.
            if (response.pid == 0L) continue
            categoryList.firstOrNull { response.id == it.id }?.let { category ->
                categoryList.firstOrNull { response.pid == it.id }?.let { parent ->
                    category.parent = parent
                }
            }
        }
        // Throws NullPointerException when categories is empty or every category has children.
        // Inside fetchConsultInfo that error reaches the e callback.
        return categoryList.firstOrNull { it.children.isEmpty() }!!
    }

    /**
     * Known MessageException codes are surfaced only when they carry a non-empty message. Every
     * failure, known or not, marks the entity with this localMsgId as deliveryState 2, the same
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
        dataSource?.replaceMessage({ it.message.localMsgId == messageId }, { it.copy(deliveryState = 2) })
    }

    @SuppressLint("CheckResult")
    fun fetch(err: (Throwable) -> Unit = {}) {
        // If message is loading now, we do nothing here
        if (messageLoading) return
        // Continues from the msgId of the last entry in messageList. With an empty list it starts
        // from INITIALIZE_MESSAGE_ID, which the subscriber treats as a full reload.
        val msgId = messageList.lastOrNull()?.message?.msgId ?: INITIALIZE_MESSAGE_ID

        socketApi.historyMessage(conversationId, msgId, PAGE_SIZE, channel)
                .doOnSubscribe {
                    // messageLoading is set on subscribe and cleared in doOnTerminate, which runs
                    // on both completion and error, so a failed load does not block later calls.
                    messageLoading = true
                    messageLoadingLive.postValue(messageLoading)
                }
                .doOnTerminate {
                    messageLoading = false
                    messageLoadingLive.postValue(messageLoading)
                }
                .doOnNext {
                    // Each loaded page marks the conversation read on the server, ignoring the
                    // result, and tells the message list screen through a local broadcast.
                    socketApi.markRead(conversationId = conversationId, channel = channel)
                            .subscribe({}, {})
                    localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead").apply {
                        putExtra("conversationId", conversationId)
                    })
                }
                .map { messages ->
                    val behaviors = mutableListOf<Message>()
                    // show starts true and each enabled filter can only clear it, so with every
                    // filter off all messages pass.
                    messages.forEach { message ->
                        var show = true
                        if (filterAutoReplyMessage) {
                            show = !message.automate
                        }
                        if (filterOperationMessage) {
                            show = show && !message.isEvent
                        }
                        if (filterWeChatFansMessage) {
                            show = show && "wechat_push" == message.source
                        }
                        if (filterWeChatTemplateMessage) {
                            show = show && "wechat_template_push" == message.source
                        }
                        if (show) behaviors.add(message)
                    }
                    behaviors.toList()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A follow-up page is inserted at the front. A first page replaces the whole
                    // list and is followed by the goods cards passed to the constructor.
                    if (msgId != INITIALIZE_MESSAGE_ID) {
                        messageList.addAll(0, it.map { MessageEntity(message = it) })
                    } else {
                        messageList.clear()
                        messageList.addAll(it.map { MessageEntity(message = it) })
                        messageList.addAll(goodsToSend.map { MessageEntity(message = it) })
                    }

                    // Quick-share content is sent once, after a successful load, and only when
                    // both content and type are non-empty. Clearing them afterwards keeps later
                    // pages from sending it again.
                    quickShareContent.takeUnless { it.isNullOrEmpty() }?.let { content ->
                        quickShareContentType.takeUnless { it.isNullOrEmpty() }?.let { type ->
                            sendMessage(content, type)
                            quickShareContent = null
                            quickShareContentType = null
                        }
                    }
                }, {
                    err(it)
                })
    }

    /**
     * 邀请评价
     */
    fun fetchAutoCommentInfo(userType: String?) {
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
        // Emits a single true only when the entrance is open and the invite is automatic,
        // WeChat-authorised and not yet valid. If any of these checks fails, the stream completes
        // empty and fetchAutoCommentInfo posts nothing. fromSideC(), a null userType, or a
        // userType containing "spotlight" or "yzWeapp" gives an error instead, which
        // fetchAutoCommentInfo passes to err.
        if (!api.fromSideC() && userType != null) {
            if (!userType.contains("spotlight") && !userType.contains("yzWeapp")) {
                return evaluationAPI.evaluationEntrance()
                        .compose(RemoteTransformer(getApplication()))
                        .filter { it.data?.entrance?.isOpen == true }
                        .flatMap {
                            evaluationAPI.getInviteIsAuto().compose(RemoteTransformer(getApplication()))
                        }
                        .filter { it.data?.it?.isAuto == true }
                        .filter { it.data?.it?.isWxAuth == true }
                        .filter { it.data?.it?.isValid == false }
                        .map { true }
            }
            return Observable.error(Throwable("auserType.contains(\"spotlight\") || userType.contains(\"yzWeapp\")"))
        } else {
            return Observable.error(Throwable("api.fromSideC() || userType == null"))
        }
    }

    fun fetchConsultInfo(e: (Throwable) -> Unit) {
        // Loads the consult id and end mode, then the summary for that consult. It then posts a
        // Bundle with "remark", "selectedIds" and "selectedNames" to summaryCommand. Any failure
        // goes to e.
        summaryAPI.getConsultId(conversationId = conversationId)
                .doOnSubscribe {
                    messageLoadingLive.postValue(messageLoading)
                }
                .doOnTerminate {
                    messageLoadingLive.postValue(messageLoading)
                }
                .compose(RemoteTransformer(getApplication()))
                .doOnNext { consultResponse ->
                    _consultIdContainer.value = consultResponse.consult.consultId
                    _consultModeContainer.value = consultResponse.consult.endMode
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    summaryAPI.getSummaryInfo(consultId = it.consult.consultId)
                }
                .compose(RemoteTransformer(getApplication()))
                .map { it.response }
                .map { summary ->
                    val remark = summary.remark
                    Bundle().apply {
                        putString("remark", remark)

                        val paint = TextPaint()
                        val selectedIds = mutableListOf<Long>()
                        val selectedNames = mutableListOf<String>()
                        summary.categoryList?.forEach { categories ->
                            var category = buildCategoryList(categories)
                            val id = category.id
                            selectedIds.add(id)

                            val categoryNames = mutableListOf<String>()
                            // Walks from the leaf up through the parent links, then reverses the
                            // names, so a leaf "Refund" under "After-sales" becomes "After-sales /
                            // Refund". Each title is first ellipsized to 40 pixels as measured by
                            // a default TextPaint.
                            do {
                                categoryNames.add(TextUtils.ellipsize(category.title, paint, 40.0f, TextUtils.TruncateAt.END).toString())
                                category = category.parent ?: break
                            } while (true)
                            categoryNames.reverse()
                            val name = TextUtils.join(" / ", categoryNames)
                            selectedNames.add(name)
                        }

                        // selectedIds and selectedNames are parallel, with one entry per element
                        // of categoryList in the same order.
                        putLongArray("selectedIds", selectedIds.toLongArray())
                        putStringArrayList("selectedNames", ArrayList(selectedNames))
                    }
                }
                .subscribe({
                    _summaryCommand.postValue(it)
                }, {
                    e(it)
                })
    }

    fun fetchSummarySettings() {
        summaryAPI.settings
                .compose(RemoteTransformer(getApplication()))
                .map { it.settings }
                .subscribe({ result ->
                    _summarySettings.postValue(result)
                }, {})
    }

    /**
     * 获取开通或者升级套餐信息
     */
    fun getMembership() {
        videoAPI.getBusineConfig()
                .map { it.body() }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    configResponse.postValue(it)
                    // validTimeInterval and currentTime are updated only when a response is
                    // present, while configResponse is posted either way. If body() is null,
                    // RxJava's map rejects it and the empty error handler drops it, so nothing is
                    // posted.
                    if (it?.response != null) {
                        validTimeInterval = it.response.validTimeInterval
                        currentTime = it.response.currentTime
                    }
                }, {})
    }

    fun getRecordList(recordList: List<Long>): Observable<Response<EvaluationRecordListResponse>> {
        // The id list is sent as a JSON array string, so listOf(3L, 7L) gives "[3,7]".
        val condition = gson.toJson(recordList)
        return evaluationAPI.getRecordList(condition)
    }

    /**
     * These initializers must stay above the last init block, which calls getMembership(). If they
     * were declared below it, the 0L assignment would run after the request had already started
     * and could overwrite its result.
     */
    var validTimeInterval = 0L
    var currentTime = 0L


    internal fun getUri(intent: Intent): Uri? {
        var uri: Uri? = intent.data
        val type = intent.type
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
                    cursor!!.moveToFirst()
                    var _id = 0
                    // If several rows match, the last one's id wins. With no match, _id stays 0
                    // and the file URI is kept.
                    while (!cursor.isAfterLast) {
                        _id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                        cursor.moveToNext()
                    }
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
     * A null or empty userType is not WeChat. "mmp", "spotlight" and "yzWeapp" must be prefixes,
     * but "weixin" may appear anywhere.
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

    fun nextReceiver() {
        socketApi.nextReceiver(conversationId, channel)
                .subscribe({ nextReceiverLive.postValue(it.receptionist) }, {})
    }

    /**
     * Disposes the push and reconnect subscriptions, so receiveMessage and compensateMessage stop
     * running once the view model is cleared.
     */
    override fun onCleared() {
        pushDispose.dispose()
        connectChangeDisposable.dispose()
        super.onCleared()
    }

    private fun receiveMessage(message: Message) {
        // On the system end-of-conversation notice, the summary prompt is fetched only if settings
        // have loaded and quitPromptEnabled is set. Before fetchSummarySettings returns, no prompt
        // is shown.
        if (message.messageType == "persistnotice" && message.content == "系统结束会话") {
            _summarySettings.value?.let {
                if (it.quitPromptEnabled) {
                    fetchConsultInfo {}
                }
            }
        }
        // Any incoming message for this conversation clears the expired flag set by doOnError.
        messageExpireLive.postValue(false)

        socketApi.markRead(conversationId = conversationId, channel = channel)
                .subscribe({}, {})

        // Without a data source the message is not shown, but it is still marked read and
        // broadcast.
        dataSource?.let {
            val messageEntity = MessageEntity(message = message)
            // Appends the 80x80 thumbnail query once; the contains check stops a second suffix.
            // For example, "a.png" becomes "a.png?imageView2/2/w/80/h/80".
            if (message.fansAvatar != null && message.fansAvatar?.contains("imageView2/2/w/80/h/80") != true) {
                message.fansAvatar = message.fansAvatar + "?imageView2/2/w/80/h/80"
            }
            if (message.senderAvatar != null && message.senderAvatar?.contains("imageView2/2/w/80/h/80") != true) {
                message.senderAvatar = message.senderAvatar + "?imageView2/2/w/80/h/80"
            }
            it.appendMessage(messageEntity)
        }

        localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead").apply {
            putExtra("conversationId", conversationId)
        })
    }

    override fun <T : BaseConversationDataSource<*>> onDataSourceFetched(dataSource: T) {
        // Throws ClassCastException for any other data source type. Each new source replaces the
        // old one, so appends and replacements always target the latest.
        this.dataSource = dataSource as ConversationDataSource
    }

    fun saveEvaluation(requestList: List<EvaluationResult>): Observable<Response<EvaluationSaveResponse>> {
        // The evaluations are serialized with the shared Gson into a single JSON string.
        val result = gson.toJson(requestList)
        return evaluationAPI.saveEvaluation(result)
    }

    /**
     * @param userType      来源渠道
     * @param targetChannel 目标渠道的token
     */
    fun sendEvaluate(userType: String?, targetChannel: String?) {
        if (!userType.isNullOrEmpty() && !targetChannel.isNullOrEmpty()) {
            if (isFromWeChat(userType)) {
                val source = userType?.let {
                    if (it.isNotEmpty()) {
                        // isFromWeChat has already passed, and each of its prefixes implies the
                        // matching contains check, so one branch always matches. The first match
                        // wins; for example "mmp_weixin" gives "mmp".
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
                sendWeChatInviteComment(getApplication(), source, targetChannel ?: "", conversationId)
            } else {
                sendNormalInviteComment(getApplication(), targetChannel ?: "", conversationId)
            }
        }
    }

    fun sendGoodsToSendMessage(item: Message) {
        val requestId = socketApi.createUniqueId()
        val content = item.content
        // The card is sent to the item's own conversation id, which shadows this presenter's
        // conversationId inside this method.
        val conversationId = item.conversationId
        val message = Message(msgId = 0L, messageType = "card", content = content, conversationId = conversationId,
                createMillisecond = System.currentTimeMillis(),
                lastModifyMillisecond = System.currentTimeMillis(), isSelf = true, localMsgId = requestId)

        socketApi.sendMessage(message, channel)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    dataSource?.prependMessage(MessageEntity(message = message))
                }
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
                .subscribe({
                    // On success, the optimistic entry, found by requestId, is swapped for one
                    // with deliveryState 1.
                    dataSource?.replaceMessage({ it.message.localMsgId == requestId }, { MessageEntity(message = message, deliveryState = 1) })
                }, {
                    doOnError(it, requestId)
                })
    }

    private fun getMediaToken(channel: String, messageType: String): Observable<Response<TokenResponse>> {
        // Buyer-side sessions use the buyer upload token endpoint.
        return if (Factory.get().API.fromSideC()) {
            mediaAPI.getUploadBuyerToken(messageType)
        } else {
            mediaAPI.getUploadToken(messageType)
        }
    }

    fun sendMediaMessage(uri: Uri,
                         messageType: String,
                         meta: Map<String, Any> = emptyMap(),
                         requestId: String = socketApi.createUniqueId()) {
        val contentResolver = getApplication<Application>().contentResolver

        var size: Long = 0
        var displayName = ""
        var thumbnailFileName = ""
        // 上传文件的url
        var sourceFileUrl = ""

        val type = contentResolver.getType(uri)
        val cursor = contentResolver.query(uri, null, null, null, null)
        cursor.use {
            // A null cursor throws NullPointerException here, and use closes the cursor on every
            // path. Both SIZE and DISPLAY_NAME columns must be present.
            it!!.moveToFirst()
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            val displayNameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            size = it.getLong(sizeIndex)
            displayName = it.getString(displayNameIndex)
        }
        val message = Message(msgId = 0L, messageType = messageType, content = uri.toString(),
                createMillisecond = System.currentTimeMillis(),
                lastModifyMillisecond = System.currentTimeMillis(),
                isSelf = true, conversationId = conversationId,
                senderAvatar = senderAvatar,
                localMsgId = requestId)
        // 上传进度
        val updateProgress: (Int) -> Unit = { progress ->
            dataSource?.updateProgress(requestId, progress)
        }
        val initialInputStream = contentResolver.openInputStream(uri)
        // 压缩图片，并生产预览地址
        val mapStreamToStreamList = Observable.just(initialInputStream).map {
            // Builds parallel lists under "data" and "size". For a video with a thumbnail, index 0
            // is the compressed thumbnail and index 1 is the original stream. An image uploads
            // only the compressed copy. Any other type uploads the original stream with the size
            // read from the cursor.
            when (messageType) {
                "video" -> {
                    // thumb image url
                    val localUri = DownloadUtils.getFileImgUrl(uri.path!!)
                    // local image url
                    val filePath = DownloadUtils.getFileImgUrl(uri.path!!)
                    // 本地图片存在
                    if (filePath.isNotEmpty()) {
                        //用图片的名称进行拼接图片名称
                        thumbnailFileName = DownloadUtils.getExtensionFile(localUri)
                        // 加载图片的流
                        val localInputStream = contentResolver.openInputStream(Uri.parse(filePath))
                        // 加载图片bitmap
                        val bitmap = BitmapFactory.decodeStream(localInputStream)
                        // 图片的byteArray
                        val byteArray = DownloadUtils.toCompress(bitmap)
                        mapOf("data" to listOf(ByteArrayInputStream(byteArray), initialInputStream),
                                "size" to listOf(byteArray.size.toLong(), size))
                    } else {
                        // This path runs when no local thumbnail file exists. It grabs a frame
                        // from the video itself and names the thumbnail after the display name
                        // with ".jpg". If the retriever rejects the source, only the original
                        // video is uploaded.
                        val thumbnailRetriever = MediaMetadataRetriever()

                        try {
                            val fileName = DownloadUtils.getFileName(displayName)
                            thumbnailFileName = "$fileName.jpg"
                            thumbnailRetriever.setDataSource(app, uri)
                            val frameAtTime = thumbnailRetriever.frameAtTime
                            val byteArray = DownloadUtils.toCompress(frameAtTime)
                            mapOf("data" to listOf(ByteArrayInputStream(byteArray), initialInputStream),
                                    "size" to listOf(byteArray.size.toLong(), size))
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                            mapOf("data" to listOf(it), "size" to listOf(size))
                        } finally {
                            try {
                                // An exception from release() would otherwise replace the map
                                // returned by the try or catch.
                                thumbnailRetriever.release()
                            } catch (e: RuntimeException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                "image" -> {
                    val bitmap = BitmapFactory.decodeStream(it)
                    val byteArray = DownloadUtils.toCompress(bitmap)
                    mapOf("data" to listOf(ByteArrayInputStream(byteArray)),
                            "size" to listOf(byteArray.size.toLong()))
                }
                else -> {
                    mapOf("data" to listOf(it), "size" to listOf(size))
                }
            }
        }.subscribeOn(Schedulers.computation())
        // 获取七牛token
        val obtainQiniuToken = if (messageType == "video") {
            // The placeholder message is prepended when the token request is subscribed, so it
            // appears in the list while compression and upload are still running. Video uses the
            // video token endpoint; every other type uses getMediaToken.
            videoAPI.videoToken
                    .compose(RemoteTransformer(app))
                    .doOnSubscribe {
                        dataSource?.prependMessage(MessageEntity(message = message.copy(meta = meta)))
                    }
                    .map { it.response }
                    .subscribeOn(Schedulers.io())
        } else {
            getMediaToken(channel, messageType)
                    .doOnSubscribe {
                        dataSource?.prependMessage(MessageEntity(message = message.copy(meta = meta)))
                    }
                    .compose(ErrorMappingTransformer(getApplication<Application>()))
                    .map { it.response }
                    .subscribeOn(Schedulers.io())
        }

        // 先进行流的压缩；然后获取七牛的token；上传到七牛；发送图片
        val operation = Observable.zip(obtainQiniuToken, mapStreamToStreamList,
                BiFunction<TokenResponse.Response, Map<String, List<Any?>>, Pair<TokenResponse.Response, Map<String, List<Any?>>>> { token, streamMap ->
                    token to streamMap
                }).observeOn(Schedulers.io()).flatMap { (token, streamMap) ->
            // 上传到七牛
            sourceFileUrl = "${token.domain}/${token.key}"
            // These names must line up with the "data" list built above; for video that means the
            // thumbnail first, then the original.
            val fileNames = if (messageType == "video") listOf(thumbnailFileName, displayName) else listOf(displayName)
            qiniuApi.uploadPostMultipartVideoData(token.uploadToken, token.key, streamMap, fileNames, type, updateProgress)
                    .subscribeOn(Schedulers.io())
        }.flatMap {
            // The server receives the uploaded file's address as "<domain>/<key>", so domain "d"
            // and key "k" give "d/k". sourceFileUrl is written in the previous flatMap and read
            // here only after the upload emits. The local entity keeps the content URI, so the
            // list keeps showing the local file.
            socketApi.sendMessage(message.copy(content = sourceFileUrl,
                    meta = mapOf("size" to size, "localUri" to uri.toString()), localMsgId = requestId), channel)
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
        }

        val closeInputStream: () -> Unit = { initialInputStream?.close() }
        // Closes the original stream when the chain completes or fails. This also covers image
        // uploads, where only the compressed copy was sent.
        operation.doOnTerminate(closeInputStream)
                .subscribe({
                    dataSource?.replaceMessage({ it.message.localMsgId == requestId }, { MessageEntity(message = message, deliveryState = 1) })
                }, {
                    it.printStackTrace()
                    doOnError(it, requestId)
                })
    }

    fun sendMessage(content: String, messageType: String, requestId: String = socketApi.createUniqueId()) {
        val message = Message(msgId = 0L, content = content, messageType = messageType, conversationId = conversationId,
                createMillisecond = System.currentTimeMillis(),
                lastModifyMillisecond = System.currentTimeMillis(), isSelf = true,
                senderAvatar = senderAvatar, localMsgId = requestId)
        socketApi.sendMessage(message, channel)
                .doOnSubscribe {
                    // The entry is prepended at subscription with requestId as localMsgId, so the
                    // success and failure paths can find it again. The broadcasts tell the message
                    // list screen delivery_state 1 on success and 2 on failure.
                    dataSource?.prependMessage(MessageEntity(message = message))
                }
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
                .subscribe({
                    dataSource?.replaceMessage({ it.message.localMsgId == requestId }, { MessageEntity(message = message, deliveryState = 1) })
                }, { doOnError(it, requestId) })
    }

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
                    // Mini-program sources get an evaluation card, while "weixin" gets the
                    // response sent as plain text.
                    if (source == "mmp" || source == "spotlight" || source == "yzWeapp") {
                        sendMiniprogramEvaluation(it.response)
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

    fun clickFAQ(entity: MessageFAQ.FAQEntity) = socketApi.clickFAQ(entity, conversationId)

    fun sendTextMessage(content: String, requestId: String = socketApi.createUniqueId()) = sendMessage(content, "text", requestId)

    fun sendMiniprogramEvaluation(string: String) = sendMessage(string, "evaluation_miniprogrampage")

    fun sendSticker(sticker: Sticker) {
        val requestId = socketApi.createUniqueId()
        val message = Message(msgId = 0L, content = sticker.picUrl,
                senderAvatar = senderAvatar, conversationId = conversationId,
                createMillisecond = System.currentTimeMillis(),
                lastModifyMillisecond = System.currentTimeMillis(), isSelf = true,
                localMsgId = requestId, messageType = "image")
        Observable.just(message).doOnNext {
            localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage").apply {
                putExtra("message_entity", message)
                putExtra("delivery_state", 1)
            })
        }.doOnError {
            localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage").apply {
                putExtra("message_entity", message)
                putExtra("delivery_state", 2)
            })
        }.flatMap {
            socketApi.sendMessage(it, channel)
        }.subscribe({
            // The sticker is added to the list only after the server accepts it, with
            // deliveryState 1, and the emoji click is tracked only then.
            dataSource?.appendMessage(MessageEntity(message = message, deliveryState = 1))
            getApplication<Application>().imAnalysisTrackInternal(Analysis.ZIM_EMOJI_CLICK,
                    mapOf(getAnalysisUserIdPair(), getAnalysisKdtIdPair(), "id" to sticker.stickerId))
        }, {
            it.printStackTrace()
            doOnError(it, requestId)
        })
    }

    private var messagePagedListLiveData: LiveData<PagedList<MessageEntity>>

    private val sourceFactory: ConversationDataSourceFactory

    init {
        // The paged source loads through the same history call and page size as fetch(). The
        // constructor's err callback is passed on to it.
        val dataSourceParam = ConversationDataSourceParam({ msgId: Long ->
            socketApi.historyMessage(conversationId, msgId, PAGE_SIZE, channel)
        }, goodsToSend, err)
        sourceFactory = ConversationDataSourceFactory(dataSourceParam)
        sourceFactory.dataSourceFetcher = this

        // Placeholders are off and the first load asks for a single page of 20 entries.
        val pagedListConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(PAGE_SIZE)
                .setInitialLoadSizeHint(PAGE_SIZE)
                .build()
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

    fun summarySettingObservable(): Observable<SummarySettingResponse.Settings> {
        return summaryAPI.settings
                .compose(RemoteTransformer(app))
                .map { it.settings }
    }

    /**
     * 转接
     */
    fun transferCustomer(activity: Activity, showLoading: () -> Unit, dismissLoading: () -> Unit) {
        // The reception list is fetched first, so a failure shows a toast instead of opening the
        // transfer screen; the list itself is not used. dismissLoading runs on the main thread
        // because it follows observeOn.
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
                    // The calling activity's onActivityResult must handle request code 4.
                    activity.startActivityForResult(intent, 4)
                }, {
                    Toast.makeText(getApplication(), it.message, Toast.LENGTH_SHORT).show()
                })
    }

    fun updateMembership() {
        // After the upgrade call completes, membership is reloaded whatever the body holds. Errors
        // are ignored.
        videoAPI.verifyUpdata()
                .map { it.body() }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // 刷新本地的membership信息
                    getMembership()
                }, {})
    }
}
