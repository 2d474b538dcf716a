/*
 * Hosts a chat screen: it inflates the conversation layout, binds the message list, text box,
 * voice toggle, hold-to-talk, toolbox and send buttons, and turns what the user types, records,
 * shoots or picks into sends through sendTextMessage, sendMediaMessage and sendSticker.
 * onViewCreated wires all listeners and registers message cards on a ConversationAdapter fed by
 * the paged LiveData from dataSource(). The camera, media picker, video recorder and sticker
 * screens are opened with the companion request codes, and their results come back through
 * onActivityResult, which wraps files in FileProvider URIs before sending. The photo path is the
 * one value this class saves into instance state, and the rationale and denied methods supply the
 * dialogs and toasts for permission-checked actions.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.dornevik.kdt.sticker.StickerClickListener
import com.dornevik.kdt.sticker.StickerEmotionManager
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.VideoRecordActivity
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.conversation.ConversationAdapter
import com.youzan.mobile.zanim.frontend.conversation.TouchToTalk
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfImageItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfTextItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfVoiceItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetImageItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetTextItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetVoiceItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageUnknownItemView
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxManager
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.frontend.view.imagepreview.ImageViewer
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.model.message.MessageVideo
import com.youzan.mobile.zanim.picker.PictureMedia
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MimeType
import com.youzan.mobile.zanim.picker.ui.AddEmoticonActivity
import com.youzan.mobile.zaninput.ZanInputLayout
import app.sticker.model.Sticker
import app.ui.emotion.InputPanelListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import permissions.dispatcher.PermissionRequest

/**
 * 新对话界面基类
 */
@SuppressLint("CheckResult")
abstract class BaseConversationFragment :
        IMBaseFragment(),
        IToolBox,
        IMessageSender,
        IMessageListSource,
        IMessageClickEvent,
        IInputLayoutConfig {
    /**
     * All view fields are lateinit and are bound in onViewCreated, so touching them earlier, e.g.
     * from onCreate, throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: Toolbar
    lateinit var progressBar: View
    private lateinit var recyclerView: RecyclerView
    lateinit var editText: EditText
    private lateinit var voiceToggleBtn: View
    private lateinit var holdToTalkBtn: View
    private lateinit var extraBtn: View
    private lateinit var sendBtn: View
    lateinit var expireView: TextView
    private lateinit var inputLayout: ZanInputLayout
    private lateinit var messagePagingLive: LiveData<PagedList<MessageEntity>>
    private lateinit var adapter: ConversationAdapter
    private lateinit var touchToTalkExecutor: TouchToTalk
    /**
     * Built with this fragment as its IToolBox, and asked for the view that the extra button shows
     * inside the input layout.
     */
    private lateinit var toolboxManager: ToolBoxManager
    private lateinit var stickerManager: StickerEmotionManager
    /**
     * Absolute path of the temporary file the camera writes into; set before the camera opens and
     * read when REQUEST_TAKE_PHOTO returns.
     */
    private var currentPhotoPath: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_conversation_base, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // When there is no saved state the elvis keeps the current value, so a fresh fragment
        // starts with null and a recreated one gets back the path of a photo still being taken.
        currentPhotoPath = savedInstanceState?.getString(KEY_PHOTO_PATH) ?: currentPhotoPath
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHOTO_PATH, currentPhotoPath)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item == null) {
            return false
        }
        // The copy action expects the message text under the "content" extra of the menu item's
        // intent; it is put on the clipboard as plain text with the same label.
        if (item.itemId == R.id.zanim_action_copy) {
            val messageText = item.intent.extras.get("content") as String
            context?.apply {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager
                val clip = ClipData.newPlainText("content", messageText)
                clipboard.primaryClip = clip
            } ?: return false
            view?.apply {
                Snackbar.make(this, R.string.zanim_copy_successfully, Snackbar.LENGTH_SHORT).show()
            }
            return true
        }
        return super.onContextItemSelected(item)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar's up arrow is handled, by closing the host activity; every other item
        // returns false without calling super.
        return when (item?.itemId) {
            android.R.id.home -> {
                activity?.finish()
                true
            }
            else -> false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return
        toolbar = view.findViewById(R.id.toolbar)
        progressBar = view.findViewById(R.id.progressbar)
        // Subclasses get the toolbar right after it is found, before it becomes the support action
        // bar below.
        onToolbarInflated(toolbar)
        recyclerView = view.findViewById(R.id.conversation_view)
        editText = view.findViewById(android.R.id.edit)
        voiceToggleBtn = view.findViewById(R.id.btn_voice_toggle)
        holdToTalkBtn = view.findViewById(R.id.btn_hold_to_talk)
        extraBtn = view.findViewById(R.id.btn_extra)
        sendBtn = view.findViewById(R.id.btn_send)
        inputLayout = view.findViewById(R.id.input_layout)
        expireView = view.findViewById(R.id.tv_expire_conversation)
        // Must run after voiceToggleBtn is bound, since it sets that button's visibility from
        // inputLayoutConfig.
        updateByInputConfig()
        toolboxManager = ToolBoxManager(this)
        // The cast throws if the input layout's emotion manager is not a StickerEmotionManager;
        // adding stickers returns through REQUEST_SELECT_EMOTICON, and tapping one sends it at
        // once.
        stickerManager = inputLayout.emotionManager as StickerEmotionManager
        stickerManager.setStickerClickListener(object : StickerClickListener {
            override fun clickAddBtn() {
                val intent = Intent(context, AddEmoticonActivity::class.java)
                startActivityForResult(intent, REQUEST_SELECT_EMOTICON)
            }

            override fun clickSticker(sticker: Sticker) {
                sendSticker(sticker)
            }
        })
        // the user's own stickers are loaded into the panel (refreshed again after adding some)
        stickerManager.refreshSticker()
        recyclerView.layoutManager = SmoothScrollLayoutManager(context)
        recyclerView.itemAnimator = NoAlphaItemAnimator()
        (activity as AppCompatActivity).apply {
            title = arguments?.getString(KEY_TITLE, "")
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        adapter = ConversationAdapter()
        // The IME send key sends the trimmed text and returns true only when that text is not
        // empty; for blank input or any other action, false leaves the event to the default
        // handling.
        editText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    editText.text.toString().run {
                        val text = trim()
                        if (!TextUtils.isEmpty(text)) {
                            sendText(text)
                            return@setOnEditorActionListener true
                        }
                    }
                }
            }
            return@setOnEditorActionListener false
        }
        // The button's selected state records whether talk mode is on, so each click flips it.
        voiceToggleBtn.setOnClickListener {
            shouldShowTalkComponent(!voiceToggleBtn.isSelected)
        }
        inputLayout.setEmotionEventListener(object : InputPanelListener {
            // Opening the emoji panel leaves talk mode first, so the text box is visible again
            // next to the panel.
            override fun onPreEmotionPanelShow(visible: Boolean) {
                if (voiceToggleBtn.isSelected) {
                    shouldShowTalkComponent(false)
                }
            }

            override fun onInputViewClick() {

            }
        })
        // Leaves talk mode and shows the toolbox view in the input layout's custom panel area.
        extraBtn.setOnClickListener {
            shouldShowTalkComponent(false)
            inputLayout.showCustomView(toolboxManager.getToolBoxView())
        }
        // Same trim rule as the IME send key: whitespace-only input sends nothing and the text
        // stays in the box.
        sendBtn.setOnClickListener {
            editText.text.toString().run {
                val text = trim()
                if (!TextUtils.isEmpty(text)) {
                    sendText(text)
                }
            }
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Swaps the extra and send buttons so only one is visible: "  " counts as empty and
            // shows the extra button, while "a" shows the send button.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.trim().isEmpty()) {
                    extraBtn.visibility = View.VISIBLE
                    sendBtn.visibility = View.GONE
                } else {
                    extraBtn.visibility = View.GONE
                    sendBtn.visibility = View.VISIBLE
                }
            }
        })
        recyclerView.adapter = adapter
        // Hides the keyboard or panel once a finger drags down the list by at least the system
        // touch slop; with a slop of 24 px, a down at y=100 and a move to y=130 gives 30 ≥ 24, so
        // it hides. Upward drags never hide it.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
            var touchDown = -1f
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDown = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (event.y - touchDown >= touchSlop) {
                            inputLayout.hideKeyboardPanel(true)
                        }
                    }
                }
                // Returning false lets the RecyclerView keep receiving the events, so scrolling
                // still works.
                return false
            }
        })
        // TouchToTalk drives recording from the hold button and reports finished, cancelled or
        // failed recordings to TalkListener.
        touchToTalkExecutor = TouchToTalk(holdToTalkBtn)
        touchToTalkExecutor.setListener(TalkListener())
        // Each touch goes through the permission-checked wrapper before recordAudio forwards it to
        // TouchToTalk; false leaves the event unconsumed.
        holdToTalkBtn.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            recordAudioWithPermissionCheck(view, motionEvent)
            false
        }
        // 注册消息卡片
        (defaultCards() + customCardList() + MessageCard(MessageUnknownItemView(), { true })).let { list ->
            adapter.register(MessageEntity::class.java).to(*list.map { it.binder }.toTypedArray()).withClassLinker(MessageClassLinker(list))
        }
        // dataSource() supplies the paged message list; it is read once, after the adapter has its
        // cards.
        messagePagingLive = dataSource()
        // The list is tied to the fragment view's lifecycle, and null pages are ignored so the adapter
        // keeps its last list.
        messagePagingLive.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                adapter.submitList(it)
            }
        })
    }

    /**
     * true enters talk mode: it hides the keyboard panel and shows the hold button in place of the
     * text box; false reverses this and focuses the text box. INVISIBLE rather than GONE keeps the
     * text box's space so the row does not reflow.
     */
    private fun shouldShowTalkComponent(show: Boolean) {
        if (show) {
            voiceToggleBtn.isSelected = true
            inputLayout.hideKeyboardPanel(true)
            holdToTalkBtn.visibility = View.VISIBLE
            editText.visibility = View.INVISIBLE
        } else {
            voiceToggleBtn.isSelected = false
            holdToTalkBtn.visibility = View.INVISIBLE
            editText.visibility = View.VISIBLE
            editText.requestFocus()
        }
    }

    private fun updateByInputConfig() {
        // inputLayoutConfig is read once here, so its value at view creation decides whether the
        // voice toggle is shown at all.
        inputLayoutConfig.apply {
            voiceToggleBtn.visibility = if (voiceEnable) View.VISIBLE else View.GONE
        }
    }

    abstract fun onToolbarInflated(toolbar: Toolbar)

    /**
     * Only opens the camera if some app can handle ACTION_IMAGE_CAPTURE, otherwise a toast is
     * shown. The file is shared through a FileProvider whose authority is the package name plus
     * ".zanim.fileprovider", which must match a provider in the manifest, and EXTRA_OUTPUT makes
     * the camera write into that file.
     */
    fun takePhoto(photoFile: File) {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(context!!.packageManager)?.also {
                val photoUri: Uri = FileProvider.getUriForFile(context!!,
                        "${context!!.applicationInfo.packageName}.zanim.fileprovider",
                        photoFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            } ?: Toast.makeText(context, R.string.zanim_open_camera_app_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Creates an empty file named from the prefix "PNG_" plus a timestamp in yyyyMMdd_HHmmss form,
     * followed by digits that createTempFile adds, with a .png suffix, in the app's external
     * pictures folder. The path is stored before the permission check so onActivityResult can find
     * the photo.
     */
    fun createTemporaryFileForTakePhoto(view: View) {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val photoFile: File = File.createTempFile(
                "PNG_${timeStamp}_", /* prefix */
                ".png", /* suffix */
                context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
        )
        currentPhotoPath = photoFile.absolutePath
        takePhotoWithPermissionCheck(photoFile)
    }

    fun showCameraRationale(request: PermissionRequest) {
        // Allow calls request.proceed() to go on with the permission request, and Deny calls
        // request.cancel(), which ends it as denied; the same pattern is used by every rationale
        // dialog below.
        AlertDialog.Builder(context!!).apply {
            setMessage(R.string.zanim_rationale_camera_for_pick_picture)
            setPositiveButton(R.string.zanim_allow) { _, _ ->
                request.proceed()
            }
            setNegativeButton(R.string.zanim_deny) { _, _ ->
                request.cancel()
            }
        }.create().apply {
            show()
        }
    }

    /**
     * Opens the media picker for images, with up to 9 picks, a 4-column grid and 160×160
     * thumbnails. Results arrive under REQUEST_PICK_IMAGE, and the method is open so subclasses
     * can change these options.
     */
    open fun choosePicture(view: View) {
        PictureMedia.with()
                .theme(MediaOption.THEME_BLUE)
                .fileType(MimeType.ofImage())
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
                .pickedMediaList(ArrayList<MediaEntity>())
                .videoFilterTime(15)
                .mediaFilterSize(10485760)
                .screening(false)
                .start(this, REQUEST_PICK_IMAGE, 1)
    }

    /**
     * The recorder reports back under REQUEST_TAKE_VIDEO with path, thumbnail, duration and size
     * extras.
     */
    fun chooseRecord() {
        startActivityForResult(Intent(context, VideoRecordActivity::class.java), REQUEST_TAKE_VIDEO)
    }

    fun showDeniedForExternalStorage() {
        Toast.makeText(context, R.string.zanim_cannot_read_external_storage_check_settings, Toast.LENGTH_SHORT).show()
    }

    fun showReadExternalStorageRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!).apply {
            setMessage(R.string.zanim_rationale_read_ex_storage_for_pick_picture)
            setPositiveButton(R.string.zanim_allow) { _, _ ->
                request.proceed()
            }
            setNegativeButton(R.string.zanim_deny) { _, _ ->
                request.cancel()
            }
        }.create().apply {
            show()
        }
    }

    /**
     * Receives the hold button's touches once recording is allowed and hands them to TouchToTalk,
     * which decides when recording starts and stops.
     */
    fun recordAudio(view: View, event: MotionEvent) {
        touchToTalkExecutor.onTouch(view, event)
    }

    fun showDeniedForExternalStorageRecord() {
        Toast.makeText(context, R.string.zanim_open_mic_failed, Toast.LENGTH_SHORT).show()
    }

    fun showRecordAudioRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!).apply {
            setMessage(R.string.zanim_rationale_record_audio)
            setPositiveButton(R.string.zanim_allow) { _, _ ->
                request.proceed()
            }
            setNegativeButton(R.string.zanim_deny) { _, _ ->
                request.cancel()
            }
        }.create().apply {
            show()
        }
    }

    fun showReadExternalStorageRationaleRecord(request: PermissionRequest) {
        AlertDialog.Builder(context!!).apply {
            setMessage(R.string.zanim_rationale_record_audio_and_camera)
            setPositiveButton(R.string.zanim_allow) { _, _ ->
                request.proceed()
            }
            setNegativeButton(R.string.zanim_deny) { _, _ ->
                request.cancel()
            }
        }.create().apply {
            show()
        }
    }

    fun showWriteExternalStorageRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!).apply {
            setMessage(R.string.zanim_rationale_write_ex_storage_for_pick_picture)
            setPositiveButton(R.string.zanim_allow) { _, _ ->
                request.proceed()
            }
            setNegativeButton(R.string.zanim_deny) { _, _ ->
                request.cancel()
            }
        }.create().apply {
            show()
        }
    }

    /**
     * Hands the permission answers to the dispatcher, which then runs the pending action.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This two-argument overload is a different function from the one being overridden, so the
        // call does not recurse.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result is dropped for every request code before the branch below.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        when (requestCode) {
            REQUEST_PICK_IMAGE -> {
                // The analytics event fires once per batch, not per item. Inside the loop,
                // `context ?: return` leaves the whole method, so items not yet sent are skipped
                // if the context is gone.
                val mSelected = PictureMedia.result(data)
                if (mSelected.size > 0) {
                    imAnalysisTrack(Analysis.ZIM_VIDEOMESSAGE_SEND_ALBUM)
                    for (media in mSelected) {
                        val uri = FileProvider.getUriForFile(context ?: return,
                                "${context!!.applicationInfo.packageName}.zanim.fileprovider",
                                File(media.localPath))
                        // Durations arrive in milliseconds and become whole seconds, e.g. 15300 →
                        // 15; the size goes from bytes to kilobytes by integer division before
                        // becoming a Double.
                        val duration = (media.duration / 1000).toInt()
                        // Videos are sent with a MessageVideo payload and an empty thumbnail,
                        // audio files as voice, and anything else as an image.
                        if (MimeType.isVideo(media.mimeType)) {
                            sendMediaMessage(uri, "video", mapOf("CONTENT_DATA" to MessageVideo(media.localPath, "", (media.size / 1024).toDouble(), duration)))
                        } else if (MimeType.getFileType(media.mimeType) == MimeType.ofAudio()) {
                            sendMediaMessage(uri, "voice")
                        } else {
                            sendMediaMessage(uri, "image")
                        }
                    }
                }
            }
            REQUEST_TAKE_PHOTO -> {
                // This depends on the path stored by createTemporaryFileForTakePhoto, kept across
                // recreation through the saved instance state.
                val uri = FileProvider.getUriForFile(context ?: return,
                        "${context!!.applicationInfo.packageName}.zanim.fileprovider",
                        File(currentPhotoPath))
                // The camera wrote straight into the file, so the result intent is not read here.
                sendMediaMessage(uri, "image")
            }
            REQUEST_TAKE_VIDEO -> {
                val context = context ?: return
                data?.run {
                    this@BaseConversationFragment.imAnalysisTrack(Analysis.ZIM_VIDEOMESSAGE_SEND_TRANSCRIBE)
                    val videoUrl = getStringExtra(VideoRecordActivity.VIDEOURL)//路径
                    val thumbUrl = getStringExtra(VideoRecordActivity.THUMBURL)//缩略图
                    // Duration goes from milliseconds to whole seconds and size from bytes to
                    // kilobytes, both by integer division, e.g. 2048000 bytes → 2000 KB; a missing
                    // extra gives 0.
                    val duration = (getLongExtra(VideoRecordActivity.TIME, 0) / 1000).toInt()//时长 sec
                    val size = getLongExtra(VideoRecordActivity.SIZE, 0) / 1024// 大小 kb

                    val uri = FileProvider.getUriForFile(context,
                            "${context.applicationInfo.packageName}.zanim.fileprovider",
                            File(videoUrl))
                    // Unlike picked videos, recorded ones carry the thumbnail path from the
                    // recorder.
                    sendMediaMessage(uri, "video", mapOf("CONTENT_DATA" to MessageVideo(videoUrl, thumbUrl, size.toDouble(), duration)))
                }
            }
            // A chosen quick reply only fills the text box; the user still has to send it.
            REQUEST_SELECT_REPLY -> data?.extras?.getString("content")?.let { content -> editText.setText(content) }
            REQUEST_SELECT_EMOTICON -> {
                // Unlike the other branches, this one also requires RESULT_OK, and only then does
                // it reload the sticker panel.
                if (resultCode == Activity.RESULT_OK) {
                    stickerManager.refreshSticker()
                }
            }
        }
    }

    fun clearText() {
        editText.text.clear()
    }

    /**
     * Clears the box before sending, so the text cannot be sent twice by a second tap.
     */
    fun sendText(text: String) {
        clearText()
        sendTextMessage(text)
    }

    fun setText(text: String) {
        editText.setText(text)
    }

    abstract fun customCardList(): List<MessageCard>

    /**
     * Each message type gets a self and a target card, chosen by message.isSelf. Self cards
     * receive ::resend and target cards ::userSelect, and image cards also receive ::showImages.
     * Text cards accept both "link" and "text" types.
     */
    open fun defaultCards(): List<MessageCard> {
        val isSelfMessage: (MessageEntity) -> Boolean = {
            it.message.isSelf
        }
        return listOf(
                MessageCard(MessageSelfTextItemView(::resend), { messageMatching(it, "link", "text") && isSelfMessage(it) }),
                MessageCard(MessageTargetTextItemView(::userSelect), { messageMatching(it, "link", "text") && !isSelfMessage(it) }),
                MessageCard(MessageSelfImageItemView(::resend, showImages = ::showImages), { messageMatching(it, "image") && isSelfMessage(it) }),
                MessageCard(MessageTargetImageItemView(::userSelect, showImages = ::showImages), { messageMatching(it, "image") && !isSelfMessage(it) }),
                MessageCard(MessageSelfVoiceItemView(::resend), { messageMatching(it, "voice") && isSelfMessage(it) }),
                MessageCard(MessageTargetVoiceItemView(::userSelect), { messageMatching(it, "voice") && !isSelfMessage(it) })
        )
    }

    /**
     * True if the message's type equals any of the given types; with no types it is false.
     */
    fun messageMatching(message: MessageEntity, vararg types: String): Boolean {
        types.forEach { t ->
            if (t == message.message.messageType) {
                return true
            }
        }
        return false
    }

    fun showImages(messageEntity: MessageEntity) {
        // Builds the gallery from every image message in messages(); indexOf relies on equals, and
        // when the tapped entity is not found only its own content is shown. With images A, B, C
        // and B tapped, the viewer opens all three at position 1.
        val pictures = messages().filter { it.message.messageType == "image" }
        val position = pictures.indexOf(messageEntity)
        if (position == -1) {
            ImageViewer.Builder(context, listOf(messageEntity.message.content)).show()
        } else {
            ImageViewer.Builder(context, pictures.map {
                it.message.content
            }).setStartPosition(position).show()
        }
    }

    /**
     * A getter, so each read builds a new InputLayoutConfig; subclasses override it to change the
     * input options.
     */
    override val inputLayoutConfig: InputLayoutConfig
        get() = InputLayoutConfig()

    inner class TalkListener : TouchToTalk.TalkEventListener {
        override fun onCancel() {
        }

        // The recorded file is sent as a voice message with the duration exactly as TouchToTalk
        // reports it, under "MEDIA_DURATION"; nothing is sent once the fragment has lost its
        // context.
        override fun onFinish(file: File, duration: Long) {
            val uri = FileProvider.getUriForFile(context ?: return,
                    "${context!!.applicationInfo.packageName}.zanim.fileprovider",
                    file)
            sendMediaMessage(uri, "voice", mapOf("MEDIA_DURATION" to duration))
        }

        override fun onError() {
            // The toast is skipped when the fragment no longer has a context.
            Toast.makeText(context ?: return, R.string.zanim_open_mic_failed, Toast.LENGTH_SHORT).show()
        }

    }

    companion object {
        const val KEY_TITLE = "title"
        /**
         * onActivityResult tells results apart by these codes, so each one must stay distinct from
         * the others.
         */
        const val REQUEST_PICK_IMAGE = 1
        const val REQUEST_TAKE_PHOTO = 2
        const val REQUEST_SELECT_REPLY = 3
        const val REQUEST_TAKE_VIDEO = 5
        const val REQUEST_SELECT_EMOTICON = 7
        /**
         * Bundle key for currentPhotoPath, written in onSaveInstanceState and read in onCreate.
         */
        private const val KEY_PHOTO_PATH = "current_photo_path"
    }

}
