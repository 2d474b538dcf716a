/*
 * Runs a grid media picker: once storage read permission is granted it inflates the layout, themes
 * the bars, loads local media folders through MediaLoader and shows the first folder's items in a
 * PickerAdapter grid. Selection changes come back through onChange and drive the send button and
 * count label. The FolderPopWindow under the title swaps the grid to another folder. EventEntity
 * messages arriving over RxBus steer the rest: code 2771 hands its list to processMedia and 2774
 * replaces the selection. The camera flow needs CAMERA permission, shoots into a
 * FileProvider-shared temp file and posts its own 2774 event carrying the new photo.
 */
package com.youzan.mobile.zanim.picker.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.dip2Px
import com.youzan.mobile.zanim.picker.adapter.PickerAdapter
import com.youzan.mobile.zanim.picker.adapter.PickerAlbumAdapter
import com.youzan.mobile.zanim.picker.bus.ImagesObservable
import com.youzan.mobile.zanim.picker.bus.RxBus
import com.youzan.mobile.zanim.picker.bus.Subscribe
import com.youzan.mobile.zanim.picker.bus.ThreadMode
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MimeType
import com.youzan.mobile.zanim.picker.model.EventEntity
import com.youzan.mobile.zanim.picker.model.MediaFolder
import com.youzan.mobile.zanim.picker.model.MediaLoader
import com.youzan.mobile.zanim.picker.util.LightStatusBarUtils
import com.youzan.mobile.zanim.picker.util.Navigator
import com.youzan.mobile.zanim.picker.util.StringUtils
import com.youzan.mobile.zanim.picker.util.ToolbarUtil
import com.youzan.mobile.zanim.picker.widget.GridSpacingItemDecoration

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * RuntimePermissions makes PermissionsDispatcher generate the choosePictureWithPermissionCheck,
 * takePhotoWithPermissionCheck and onRequestPermissionsResult helpers that this class calls.
 */
@RuntimePermissions
class PickerActivity : PrickerBaseActivity(), View.OnClickListener, PickerAlbumAdapter.OnItemClickListener, PickerAdapter.OnPickChangedListener {
    val TAG: String = this::class.java.simpleName
    /**
     * Loaded in isNumberComplete and played on the count label by changeImageNumber, so it must be
     * loaded before the first selection update.
     */
    private var animation: Animation? = null
    /**
     * Absolute path of the file handed to the camera app, kept here because onActivityResult needs
     * it to build the captured MediaEntity.
     */
    var currentPhotoPath: String? = null
    private lateinit var pickRlTitle: RelativeLayout
    private lateinit var pickTvBack: ImageView
    private lateinit var pickTvTitle: TextView
    private lateinit var pickTvCancel: TextView
    private lateinit var pickRecyclerView: RecyclerView
    private lateinit var pickAdapter: PickerAdapter
    private lateinit var pick_tv_empty: TextView
    private lateinit var pickTvPreview: TextView
    private lateinit var pickTvOk: TextView
    private lateinit var pickTvNumber: TextView
    private lateinit var pickLlOk: LinearLayout
    private lateinit var rl_bottom: RelativeLayout
    /**
     * Created in setupView; readLocalMedia binds folders to it only when it already exists.
     */
    var folderWindow: FolderPopWindow? = null
    private lateinit var mediaLoader: MediaLoader
    /**
     * Media of the first loaded folder, with camera captures inserted at index 0; the title click
     * opens the folder popup only when this is non-empty.
     */
    var allMediaList: MutableList<MediaEntity?> = ArrayList()
    var allFolderList: MutableList<MediaFolder> = ArrayList()
    /**
     * Mirror of the latest selection, replaced by each 2774 event and extended by a camera
     * capture.
     */
    var pickMediaList: MutableList<MediaEntity> = ArrayList()
    /**
     * When true, the next changeImageNumber call skips the count animation once and then resets
     * it.
     */
    private var isAnimation: Boolean = false

    /**
     * Registers with RxBus before the permission check. The layout is set only inside
     * choosePicture, so while storage permission is not granted no content view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToolbarUtil.setColorNoTranslucent(this, this@PickerActivity.themeColor)
        LightStatusBarUtils.setLightStatusBar(this, false)
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this)
        }
        choosePictureWithPermissionCheck()
    }

    /**
     * The framework calls this from setContentView, so the lateinit views are bound before
     * choosePicture moves on to setupView and setupData.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        pickRlTitle = findViewById(R.id.pickRlTitle)
        pickTvBack = findViewById(R.id.pickTvBack)
        pickTvTitle = findViewById(R.id.pickTvTitle)
        pickTvCancel = findViewById(R.id.pickTvCancel)
        pickRecyclerView = findViewById(R.id.pickRecyclerView)
        rl_bottom = findViewById(R.id.rl_bottom)
        pickLlOk = findViewById(R.id.pickLlOk)
        pickTvOk = findViewById(R.id.pickTvOk)
        pickTvPreview = findViewById(R.id.pickTvPreview)
        pickTvNumber = findViewById(R.id.pickTvNumber)
        pick_tv_empty = findViewById(R.id.pick_tv_empty)
    }

    @NeedsPermission(value = [(Manifest.permission.READ_EXTERNAL_STORAGE)])
    fun choosePicture() {
        setContentView(R.layout.zanim_activity_picker)
        setupView()
        setupData()
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showReadExternalStorageRationale(request: PermissionRequest) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.zanim_rationale_read_ex_storage_for_pick_picture)
        // proceed re-issues the system permission request; cancel routes to
        // showDeniedForExternalStorage.
        builder.setPositiveButton(R.string.zanim_allow) { dialog, which -> request.proceed() }
        builder.setNegativeButton(R.string.zanim_deny) { dialog, which -> request.cancel() }
        builder.show()
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showDeniedForExternalStorage() {
        Toast.makeText(this, R.string.zanim_cannot_read_external_storage_check_settings, Toast.LENGTH_SHORT).show()
    }

    /**
     * Loads asynchronously and replaces allMediaList only when the first folder holds at least as
     * many items as the list already does. For example, with 3 items present (two loaded plus one
     * capture) and a reload returning 2, the 3 are kept and the popup is not rebound. The empty
     * label is INVISIBLE rather than GONE when media exist, and the loading dialog is dismissed
     * even when no folders come back.
     */
    private fun readLocalMedia() {
        mediaLoader.loadAllMedia(object : MediaLoader.LocalMediaLoadListener {
            override fun loadComplete(folders: MutableList<MediaFolder>) {
                if (folders.size > 0) {
                    allFolderList = folders
                    val folder = folders[0]
                    folder.isChecked = true
                    val medias: MutableList<MediaEntity?> = folder.images
                    if (medias.size >= allMediaList.size) {
                        allMediaList = medias
                        if (folderWindow != null) {
                            folderWindow?.bindFolder(folders)
                        }
                    }
                }
                if (pickAdapter != null) {
                    if (allMediaList == null) {
                        allMediaList = ArrayList()
                    }
                    pickAdapter.setAllMediaList(allMediaList)
                    pick_tv_empty.visibility = if (allMediaList.size > 0) View.INVISIBLE else View.VISIBLE
                }
                dismissLoadingDialog()
            }

        })
    }

    /**
     * The adapter is seeded with the base class's mediaList as the initial selection, and the
     * button state is set from it before any media load.
     */
    private fun setupData() {
        pickRecyclerView.setHasFixedSize(true)
        pickRecyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount,
                dip2Px(2f), false))
        pickRecyclerView.layoutManager = GridLayoutManager(this, spanCount)
        (pickRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        pickAdapter = PickerAdapter(mContext, option)
        pickRecyclerView.adapter = pickAdapter
        pickAdapter.setOnPickChangedListener(this)
        pickAdapter.setPickMediaList(mediaList)
        changeImageNumber(mediaList)
        mediaLoader = MediaLoader(this@PickerActivity, fileType, isGif, screening, videoFilterTime, mediaFilterSize)
        readLocalMedia()
        pickRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Image loading pauses while the list scrolls and resumes once it is idle
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Factory.get().picasso.resumeTag("PictureMedia")
                } else {
                    Factory.get().picasso.pauseTag("PictureMedia")
                }
            }
        })
    }

    /**
     * With the default theme colour the bottom bar shares it; any other colour gives a white
     * bottom bar, a themed preview text and an OK button tinted from zanim_btn_primary.
     */
    private fun setupView() {
        pickRlTitle.setBackgroundColor(themeColor)
        if (themeColor == MediaOption.THEME_DEFAULT) {
            rl_bottom.setBackgroundColor(themeColor)
        } else {
            rl_bottom.setBackgroundColor(Color.WHITE)
            pickTvPreview.setTextColor(themeColor)
            pickLlOk.background = tintDrawable(R.drawable.zanim_btn_primary,
                    themeColor)
        }

        isNumberComplete()

        // Audio pickers get the audio title and empty text; every other file type uses the
        // camera-roll strings.
        pickTvTitle.text = getString(if (fileType == MimeType.ofAudio()) R.string.zanim_all_audio else R.string.zanim_camera_roll)
        pick_tv_empty.text = getString(if (fileType == MimeType.ofAudio()) R.string.zanim_audio_empty else R.string.zanim_picture_empty)
        StringUtils.tempTextFont(pick_tv_empty, fileType)
        val title: CharSequence = pickTvTitle.text.toString()
        // trim with it <= ' ' strips leading and trailing spaces and control characters.
        val titleText: String = title.trim { it <= ' ' }.toString()
        // enableCamera can only be switched off here: it stays true only when StringUtils.isCamera
        // accepts the trimmed title.
        if (enableCamera) enableCamera = StringUtils.isCamera(titleText)

        folderWindow = FolderPopWindow(this, fileType)
        folderWindow?.setPictureTitleView(pickTvTitle)
        folderWindow?.setOnItemClickListener(this)
        pickTvPreview.setOnClickListener(this)
        pickTvBack.setOnClickListener(this)
        pickTvCancel.setOnClickListener(this)
        pickLlOk.setOnClickListener(this)
        pickTvTitle.setOnClickListener(this)
    }

    @SuppressLint("StringFormatMatches")
    private fun isNumberComplete() {
        pickTvOk.text = getString(R.string.zanim_send)
        animation = AnimationUtils.loadAnimation(this, R.anim.zanim_window_in)
    }

    @SuppressLint("StringFormatMatches")
    private fun changeImageNumber(selectMedia: List<MediaEntity>) {
        if (selectMedia.isNotEmpty()) {
            pickLlOk.isEnabled = true
            pickLlOk.alpha = 1.0f
            pickTvPreview.isEnabled = true
            pickTvPreview.setTextColor(themeColor)

            if (!isAnimation) {
                pickTvNumber.startAnimation(animation)
            }
            pickTvNumber.visibility = View.VISIBLE
            pickTvNumber.text = String.format("(%d)", selectMedia.size)
            isAnimation = false
        } else {
            pickLlOk.isEnabled = false
            pickLlOk.alpha = 0.7f
            pickTvPreview.isEnabled = false
            pickTvPreview.setTextColor(ContextCompat.getColor(mContext, R.color.zanim_color_gray_9b))
            pickTvNumber.visibility = View.GONE
        }
    }

    /**
     * Delivered on the main thread by RxBus because the class is registered in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.ZANIM_MAIN)
    fun eventBus(event: EventEntity) {
        when (event.what) {
            2771 -> {
                val list = event.mediaEntities
                processMedia(list)
            }
            2774 -> {
                val medias = event.mediaEntities
                // Suppresses the count animation for the next changeImageNumber call when the
                // incoming selection is non-empty.
                isAnimation = medias.size > 0
                //拿到当前点击的位置
                val position = event.position
                pickAdapter.setPickMediaList(medias)
                pickMediaList = medias
                // A maxSelectNum of 0 never marks the grid as full; with a limit of 9, a selection
                // of 9 or more sets exceedMax.
                pickAdapter.setExceedMax(medias.size >= maxSelectNum && maxSelectNum != 0)
                pickAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onChange(selectImages: List<MediaEntity>) {
        changeImageNumber(selectImages)
    }

    /**
     * Only the adapter's visible list changes; allMediaList keeps the first folder's items.
     */
    override fun onItemClick(folderName: String, images: MutableList<MediaEntity>) {
        pickTvTitle.text = folderName
        pickAdapter.setAllMediaList(images)
        if (null != folderWindow) folderWindow?.dismiss()
    }

    override fun onTakePhoto() {
        // Camera access goes through the generated check, which calls takePhoto once CAMERA is
        // granted.
        takePhotoWithPermissionCheck()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the generated handler that invokes the @NeedsPermission or
        // @OnPermissionDenied method; without it, granting from the system dialog would never
        // reach choosePicture or takePhoto.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @NeedsPermission(value = [Manifest.permission.CAMERA])
    fun takePhoto() {
        startCamera()
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    fun showCameraRationale(request: PermissionRequest) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.zanim_rationale_camera_for_pick_picture)
        builder.setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
        builder.setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
        builder.show()
    }

    private fun startCamera() {
        // createTempFile adds random digits between the timestamped prefix and ".png", so two
        // shots in the same second still get distinct files. The file is created before checking
        // whether any camera app can handle the intent.
        val cameraFile = File.createTempFile("PNG_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}_",
                ".png", getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        currentPhotoPath = cameraFile.absolutePath
        val intent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            // The authority must match a FileProvider declared for this package, and the directory
            // must be covered by its paths, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                    this@PickerActivity,
                    applicationInfo.packageName + ".zanim.fileprovider",
                    cameraFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // Request code 2 is the only case onActivityResult handles.
            startActivityForResult(intent, 2)
        } else {
            Toast.makeText(this@PickerActivity, R.string.zanim_open_camera_app_failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed captures return here, leaving the selection and lists unchanged.
        if (Activity.RESULT_OK != resultCode) return
        when (requestCode) {
            2 -> {
                val selectedImages = mutableListOf<MediaEntity>()
                val mediaEntity: MediaEntity = MediaEntity.newBuilder()
                        .localPath(currentPhotoPath)
                        .fileType(MimeType.ofImage())
                        .mimeType(MimeType.createImageType(currentPhotoPath))
                        .build()
                selectedImages.add(mediaEntity)
                // Putting the capture at index 0 makes it the first item in the full list.
                allMediaList.add(0, mediaEntity)
                ImagesObservable.getInstance().savePreviewMediaList(selectedImages)

                // Copies the adapter's selection before appending, so the adapter's list is not
                // changed directly. The 2774 post is then received by this activity's eventBus,
                // which applies the new selection and refreshes the grid.
                pickMediaList = ArrayList(pickAdapter.pickMediaList)
                pickMediaList.add(mediaEntity)
                val event = EventEntity(2774, pickMediaList, pickMediaList.size)
                RxBus.getDefault().post(event)
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    override fun onClick(v: View) {
        when (v.id) {
            //取消
            R.id.pickTvBack,
            R.id.pickTvCancel -> {
                // Back and cancel share one rule: an open folder popup is dismissed first,
                // otherwise the activity finishes.
                if (null != folderWindow && folderWindow?.isShowing ?: false) folderWindow?.dismiss() else finish()
            }
        }
        if (v.id == R.id.pickTvTitle) {
            if (null != folderWindow && folderWindow?.isShowing ?: false) {
                folderWindow?.dismiss()
            } else {
                if (allMediaList.size > 0) {
                    // Before the popup shows, the current selection is passed to
                    // notifyDataCheckedStatus.
                    folderWindow?.showAsDropDown(pickRlTitle)
                    val selectedPaths = pickAdapter.pickMediaList
                    folderWindow?.notifyDataCheckedStatus(selectedPaths)
                }
            }
        }
        //预览
        if (v.id == R.id.pickTvPreview) {
            val selectedPaths = pickAdapter.pickMediaList
            // Preview opens with the selection as both the shown list and the selected list,
            // starting at the first item.
            Navigator.showPreviewView(this@PickerActivity, option, selectedPaths, selectedPaths, 0)
        }
        //完成
        if (v.id == R.id.pickLlOk) {
            val pickedMedias = pickAdapter.pickMediaList
            // The message choice depends only on the first picked item. With minSelectNum 2 and a
            // single image picked, zanim_min_img_num is shown and nothing is sent.
            val mimeType = if (pickedMedias.size > 0) pickedMedias[0].mimeType else ""
            val num: Int = pickedMedias.size
            val isImage = if (!TextUtils.isEmpty(mimeType)) mimeType.contains("image") else false
            if (minSelectNum > 0) {
                if (num < minSelectNum) {
                    val message = if (isImage)
                        getString(R.string.zanim_min_img_num, minSelectNum)
                    else
                        getString(R.string.zanim_message_min_number, minSelectNum)
                    showToast(message)
                    return
                }
            }
            processMedia(pickedMedias)
        }
    }

    override fun onPictureClick(media: MediaEntity, position: Int) {
        // Preview opens on the whole visible grid at the tapped position, carrying the current
        // selection.
        Navigator.showPreviewView(this@PickerActivity, option, pickAdapter.allMediaList, pickAdapter.pickMediaList, position)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applies the same popup-or-finish rule as the back and cancel buttons.
        if (null != folderWindow && folderWindow?.isShowing ?: false) folderWindow?.dismiss() else finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this)
        }
        // Clears the preview list cached through ImagesObservable, which the camera flow fills.
        ImagesObservable.getInstance().clearCachedData()
        animation?.cancel()
    }

}
