/*
 * A FrameLayout that previews a phone camera on a SurfaceView and records an MP4 while the record
 * button is held down. It then plays the clip back on the same surface and passes the file path, a
 * first-frame image path, the duration and the size to a callback. Creating the surface opens a
 * camera. Touch-down runs startRecord, which hands the unlocked camera to a MediaRecorder and
 * posts a runnable after one second. Touch-up runs stopRecord, which stops the recorder, releases
 * the camera, asks for a thumbnail and starts playRecord. Three release flags record whether the
 * camera, recorder and player still need freeing, and the host is expected to forward its
 * lifecycle through onStop and onDestroy.
 */
package com.youzan.mobile.zanim.frontend.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.util.DateUtil
import com.youzan.mobile.zanim.util.DownloadUtils
import com.youzan.mobile.zanim.util.MediaUtils

import java.io.File
import java.io.IOException

class ZanVideoRecordView : FrameLayout {

    private val TAG = ZanVideoRecordView::class.java.getSimpleName()

    /**
     * Set by playRecord and cleared only by cancel; onStop reads it to decide whether playback
     * must be stopped.
     */
    private var mPlayFlag = false // 是否播放
    /**
     * Taken just after mRecorder.start(); stopTime minus startTime is the duration in milliseconds
     * given to the callback.
     */
    private var startTime: Long = 0
    private var stopTime: Long = 0
    /**
     * Filled in later by the getImageForVideo callback, so submit checks isInitialized before
     * using it.
     */
    private lateinit var imgPath: String
    /**
     * startRecord first sets this to the download folder, then to the full .mp4 path inside it;
     * cancel, playback and submit all read the full path.
     */
    private lateinit var path: String // 视频路径
    private var size: Long = 0 // 视频大小

    private lateinit var ivBack: ImageView
    private lateinit var btnRecord: RecordButton
    private lateinit var btnPlay: Button

    private lateinit var surfaceView: SurfaceView

    private lateinit var ivLens: ImageView
    private lateinit var btnCancel: ImageView
    private lateinit var btnSubmit: ImageView
    /**
     * Taken from the zanim_record_max_time attribute, falling back to maxSec (15); startRecord
     * multiplies it by 1000 for setMaxDuration.
     */
    internal var recordMaxTime: Int = 0

    private lateinit var rlRecordOp: RelativeLayout
    private lateinit var rlRecordBtn: FrameLayout

    /**
     * Null whenever no camera is held; initCamera, playRecord and stopRecord release it and set it
     * back to null.
     */
    private var mCamera: Camera? = null
    private lateinit var mRecorder: MediaRecorder// 录制视频的类
    private lateinit var mMediaPlayer: MediaPlayer// 播放视频的类

    private lateinit var mSurfaceHolder: SurfaceHolder
    private var mStartedFlag: Boolean = false// 是否开始录像
    /**
     * True while a camera is open and previewing; stopRecord and playRecord clear it after
     * releasing the camera so that onDestroy does not release it a second time.
     */
    private var cameraReleaseEnable: Boolean = true// 摄像头资源是否需要释放
    private var playerReleaseEnable: Boolean = false// 播放是否需要释放
    private var recorderReleaseEnable: Boolean = false// 录制是否需要释放
    /**
     * openCamera overwrites this with the facing it just opened, and initCamera always opens the
     * opposite of the current value, so each initCamera call switches cameras.
     */
    private var currentCameraType: Int = -1// 当前打开的摄像头类型
    private val maxSec: Int = 15// 录制最大时长
    private val FRONT = 1// 前置摄像头标记
    private val BACK = 2// 后置摄像头标记
    /**
     * Initial target for preview size selection (800x480, ratio 1.667); replaced by the chosen
     * preview size, which startRecord then uses as the video size.
     */
    private var mWidth = 800// 视频的宽
    private var mHeight = 480// 视频的高
    internal var timer: Int = 0
    private lateinit var activity: Activity
    /**
     * Posted one second after recording starts; stopRecord and surfaceDestroyed remove it.
     */
    var runnable: Runnable = ZanVideoRecordViewRunnable(this)

    constructor(context: Context) : super(context) {

        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    // 初始化
    private fun init(context: Context, attrs: AttributeSet?) {
        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // later used for dialogs, finish(), rotation and MediaPlayer.create.
        activity = context as Activity
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZanIM_zanVideoView)
        recordMaxTime = typedArray.getInteger(R.styleable.ZanIM_zanVideoView_zanim_record_max_time, maxSec)
        typedArray.recycle()
        LayoutInflater.from(context).inflate(R.layout.zanim_view_video_record, this)
        surfaceView = findViewById(R.id.surfaceView)
        btnRecord = findViewById(R.id.btnRecord)
        btnPlay = findViewById(R.id.btnPlay)
        ivBack = findViewById(R.id.ivBack)
        ivLens = findViewById(R.id.ivLens)
        btnCancel = findViewById(R.id.btnCancel)
        btnSubmit = findViewById(R.id.btnSubmit)
        rlRecordOp = findViewById(R.id.rlRecordOp)
        rlRecordBtn = findViewById(R.id.rlRecordBtn)

        // Stays hidden until a playback finishes or is stopped, and only then offers a replay.
        btnPlay.visibility = View.GONE
        // 配置SurfaceView
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
                // The holder is kept for setPreviewDisplay and for MediaPlayer.setDisplay, so
                // preview and playback share one surface.
                mSurfaceHolder = holder!!
                if (null != mCamera)
                    mCamera!!.startPreview()
                cameraReleaseEnable = true
            }

            override fun surfaceCreated(holder: SurfaceHolder?) {
                try {
                    mSurfaceHolder = holder!!
                    // Setting FRONT here makes initCamera open the back camera first, because it
                    // opens the opposite facing.
                    currentCameraType = FRONT
                    initCamera()
                } catch (e: RuntimeException) {
                    val mBuilder = AlertDialog.Builder(activity)
                    mBuilder.setTitle(R.string.zanim_miniprogram_alert_title)
                    mBuilder.setMessage(R.string.zanim_phone_error)
                    mBuilder.setPositiveButton(R.string.zanim_i_know) { dialog, which ->
                        dialog.dismiss()
                        activity.finish()
                    }
                    mBuilder.show()
                }
            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {
                // Removing the runnable keeps it from firing after the surface is gone.
                handler.removeCallbacks(runnable)
            }
        })
        onViewClick()
    }

    private fun getScreen(): Float {
        val display = resources.displayMetrics
        val screenWidth = display.widthPixels
        val screenHeight = display.heightPixels
        return screenHeight.toFloat() / screenWidth
    }

    // 点击事件
    @SuppressLint("ClickableViewAccessibility")
    private fun onViewClick() {
        // 开始录像
        btnRecord.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {// 松开事件发生后执行代码的区域
                stopRecord()
            }
            if (event.action == MotionEvent.ACTION_DOWN) {// 按住事件发生后执行代码的区域
                startRecord()
            }
            // Returning false lets RecordButton's own touch handling still run after these
            // callbacks.
            false
        }
        // 播放录像
        btnPlay.setOnClickListener { playRecord() }
        // 返回
        ivBack.setOnClickListener { activity.finish() }
        // 镜头切换
        ivLens.setOnClickListener {
            // Because initCamera opens the facing opposite to currentCameraType, each click
            // switches between front and back.
            initCamera()
        }
        // 取消操作
        btnCancel.setOnClickListener {
            stopPlay()
            val file = File(path!!)
            // 删除操作
            if (file.exists() && file.isFile) {
                file.delete()
            }
            // After stopRecord the recorder and camera flags are already false, so in practice
            // this releases only the playback MediaPlayer.
            this@ZanVideoRecordView.onDestroy()
            btnRecord.isEnabled = true
            btnRecord.isClickable = true
            cameraReleaseEnable = true
            mStartedFlag = false
            mPlayFlag = false
            playerReleaseEnable = false
            recorderReleaseEnable = false
            // This is flipped before initCamera, which flips it again, so the same camera reopens.
            // For example, after recording with BACK it becomes FRONT here, and initCamera then
            // opens BACK.
            currentCameraType = if (currentCameraType == FRONT) BACK else FRONT
            initCamera()

            rlRecordOp.visibility = View.GONE
            btnPlay.visibility = View.GONE
            rlRecordBtn.visibility = View.VISIBLE
        }
        btnSubmit.setOnClickListener {
            stopPlay()
            // Submit does nothing until the thumbnail callback has set imgPath; the time passed on
            // is stopTime minus startTime in milliseconds.
            if (onCompleteCallback != null && this@ZanVideoRecordView::imgPath.isInitialized)
                onCompleteCallback!!.onComplete(path, imgPath, stopTime - startTime, size)
        }
    }

    private var onCompleteCallback: OnCompleteCallback? = null

    /**
     * Releases any held camera, opens the opposite facing, rotates the preview to match the
     * display, attaches it to the surface, then picks a preview size near mWidth x mHeight and
     * turns on continuous video focus.
     */
    private fun initCamera() {
        if (mCamera != null) {
            if (null != mCamera)
                mCamera!!.stopPreview()
            if (null != mCamera)
                mCamera!!.release()
            mCamera = null
        }
        try {
            if (currentCameraType == FRONT) {
                mCamera = openCamera(BACK)
            } else if (currentCameraType == BACK) {
                mCamera = openCamera(FRONT)
            }
            mCamera?.setDisplayOrientation(getPreviewDegree())
            mCamera?.setPreviewDisplay(mSurfaceHolder)
            mCamera?.startPreview()
        } catch (e: IOException) {
            e.printStackTrace()
            val mBuilder = AlertDialog.Builder(activity)
            mBuilder.setTitle(R.string.zanim_miniprogram_alert_title)
            mBuilder.setMessage(R.string.zanim_phone_error)
            mBuilder.setPositiveButton(R.string.zanim_i_know) { dialog, which ->
                dialog.dismiss()
                activity.finish()
            }
            mBuilder.show()
        }

        // If openCamera found no camera of the requested facing, mCamera is null and every step
        // below is skipped through the safe calls.
        val params = mCamera?.parameters
        // The call passes the width where a ratio is expected; getPreviewSize divides it by the
        // height (800/480 = 1.667) and requires a height of at least 480.
        val previewSize = getPreviewSize(params?.supportedPreviewSizes, 480, mWidth.toFloat(), mHeight.toFloat())
        if (previewSize != null) {
            mWidth = previewSize!!.width
            mHeight = previewSize!!.height
        }
        params?.setPictureFormat(ImageFormat.JPEG)
        params?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO

        if (null != mCamera)
            mCamera!!.parameters = params
    }

    private fun openCamera(id: Int): Camera? {

        val cameraCount = Camera.getNumberOfCameras()
        val cameraInfo = Camera.CameraInfo()
        var frontCameraId = -1
        var backCameraId = -1

        for (i in 0 until cameraCount) {//开始寻找前后置摄像头
            Camera.getCameraInfo(i, cameraInfo)
            val facing = cameraInfo.facing
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i
            } else if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i
            }
        }
        currentCameraType = id
        if (currentCameraType == FRONT) {
            if (frontCameraId != -1) {
                return Camera.open(frontCameraId)
            }
        } else if (currentCameraType == BACK) {
            if (backCameraId != -1) {
                return Camera.open(backCameraId)
            }
        }

        return null
    }

    private fun getPreviewDegree(): Int {
        // 获得手机的方向
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degree = 0
        // 根据手机的方向计算相机预览画面应该选择的角度
        when (rotation) {
            Surface.ROTATION_0 -> degree = 90
            Surface.ROTATION_90 -> degree = 0
            Surface.ROTATION_180 -> degree = 270
            Surface.ROTATION_270 -> degree = 180
        }
        return degree
    }

    /**
     * minRadio arrives as a width and becomes width/height. The first pass keeps sizes whose ratio
     * is within 0.2 and whose height is at least th, choosing the height nearest minHeight. For
     * example, with target 1.667 and height 480, 1280x720 differs by 0.11 at distance 240, and
     * 800x480 at distance 0 wins. If none qualifies, the second pass ignores ratio and th and
     * picks the nearest height.
     */
    private fun getPreviewSize(list: List<Camera.Size>?, th: Int, minRadio: Float, minHeight: Float): Camera.Size? {
        var minRadio = minRadio
        var maxRadio = Double.MAX_VALUE
        minRadio /= minHeight
        if (null == list) {
            return null
        }
        var resSize: Camera.Size? = null
        for (size in list) {
            if (Math.abs(minRadio - size.width.toFloat() / size.height) > 0.2f) {
                continue
            }
            if (size.height >= th) {
                if (Math.abs(size.height - minHeight) < maxRadio) {
                    maxRadio = Math.abs(size.height - minHeight).toDouble()
                    resSize = size
                }
            }
        }
        if (null == resSize) {
            for (size in list) {
                if (Math.abs(size.height - minHeight) < maxRadio) {
                    maxRadio = Math.abs(size.height - minHeight).toDouble()
                    resSize = size
                }
            }
        }
        return resSize
    }

    /**
     * Compares width/height with rate using a 0.2 tolerance; for example, 1280x720 gives 1.778,
     * which matches 1.667.
     */
    fun equalRate(s: Camera.Size, rate: Float): Boolean {
        val r = s.width / s.height.toFloat()
        return Math.abs(r - rate) <= 0.2
    }

    /**
     * Frees only the resources whose flags say they are still held; the cancel handler reuses it
     * between recordings.
     */
    fun onDestroy() {
        //释放MediaRecorder资源
        if (recorderReleaseEnable) {
            mRecorder?.release()
        }
        //释放camera资源

        if (cameraReleaseEnable && mCamera != null) {
            if (null != mCamera)
                mCamera!!.stopPreview()
            if (null != mCamera)
                mCamera!!.release()
        }

        if (playerReleaseEnable) {
            mMediaPlayer?.release()
        }
    }

    /**
     * Stops whichever of playback or recording is active. Stopping a recording also releases the
     * camera and starts playback of the new clip.
     */
    fun onStop() {
        if (mPlayFlag) {
            stopPlay()
        }
        if (mStartedFlag) {
            stopRecord()
        }
    }

    /**
     * 检查内存空间
     */
    private fun checkFreeSpace(): Boolean {
        // Requires strictly more than 10 MiB (10,485,760 bytes) free.
        val freeSpace = getSDFreeSpace()
        return freeSpace > 1024 * 1024 * 10

    }

    /**
     * 检查存储卡可用内存空间
     */
    private fun getSDFreeSpace(): Long {
        // 取得SD卡文件路径
        val path = Environment.getExternalStorageDirectory()
        // Free bytes are available blocks times block size on the external storage root; for
        // example, 2560 blocks of 4096 bytes is exactly 10 MiB, which fails the strict check.
        val sf = StatFs(path.absolutePath)
        // 获取单个数据块的大小(Byte)
        val blockSize = sf.blockSizeLong
        // 空闲的数据块的数量
        val freeBlocks = sf.availableBlocksLong
        // 返回SD卡空闲大小
        return freeBlocks * blockSize // 单位Byte
    }

    /**
     * Frees the camera before playing, because the player draws on the same SurfaceView holder
     * that the preview used.
     */
    private fun playRecord() {
        if (this@ZanVideoRecordView::mMediaPlayer.isInitialized)
            mMediaPlayer.release()
        mMediaPlayer = MediaPlayer()
        //释放camera资源
        if (cameraReleaseEnable) {
            Log.d(TAG, "回收摄像头资源")
            if (null != mCamera)
                // lock() takes back camera access from a MediaRecorder before stopping and
                // releasing the camera.
                mCamera!!.lock()
            if (null != mCamera)
                mCamera!!.stopPreview()
            if (null != mCamera)
                mCamera!!.release()
            mCamera = null
            cameraReleaseEnable = false
        }
        playerReleaseEnable = true
        mPlayFlag = true
        this@ZanVideoRecordView.btnPlay.visibility = View.GONE
        mMediaPlayer.release()
        // 设置播放视频与surfaceview控件的surface地址
        val uri = Uri.parse(path)
        // The player is built from the saved path and drawn on the holder that was kept from the
        // surface callbacks.
        mMediaPlayer = MediaPlayer.create(activity, uri)
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mMediaPlayer.setDisplay(mSurfaceHolder)
        //监听是否播放完成
        mMediaPlayer.setOnCompletionListener { this@ZanVideoRecordView.btnPlay.visibility = View.VISIBLE }
        // Any exception from prepare is only printed, and start() still runs afterwards.
        try {
            mMediaPlayer.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mMediaPlayer.start()
    }

    // 开始录制
    private fun startRecord() {
        // The flag keeps repeated ACTION_DOWN events from starting a second recorder.
        if (!mStartedFlag) {
            mStartedFlag = true
            rlRecordOp.visibility = View.GONE
            btnPlay.visibility = View.GONE
            rlRecordBtn.visibility = View.VISIBLE
            this@ZanVideoRecordView.handler.postDelayed(runnable, 1000) // 将启动runnable启动
            recorderReleaseEnable = true
            // 申请录制的资源
            mRecorder = MediaRecorder()
            mRecorder.reset()
            if (null != mCamera)
                // The camera must be unlocked before MediaRecorder.setCamera. The setters below
                // follow MediaRecorder's required order: sources, then output format, then
                // encoders and sizes, then output file, prepare and start.
                mCamera!!.unlock()
            mCamera?.let {
                mRecorder.setCamera(it)
            }
            // 录音设置
            // 录像源为Camera(摄像头)
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            // 视频输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            // 音频格式
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // 视频格式
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            // 设置录制视频的大小
            mRecorder.setVideoSize(mWidth, mHeight)
            // 30 frames per second at 1024*1024 = 1,048,576 bits per second.
            mRecorder.setVideoFrameRate(30)
            mRecorder.setVideoEncodingBitRate(1024 * 1024)
            // Back-camera clips are tagged with a 90-degree rotation and front-camera clips with
            // 270 degrees.
            if (currentCameraType == BACK)
                mRecorder.setOrientationHint(90)
            else
                mRecorder.setOrientationHint(270)
            // 设置录制的最长时间
            mRecorder.setMaxDuration(recordMaxTime * 1000)
            // 下载视频保存的路径
            path = DownloadUtils.videoPath
            // 视频文件夹
            val file = File(path)
            if (!file.exists()) {
                file.mkdir()
            }
            // 保存录制的视频
            path = file.absolutePath + File.separator + DateUtil.getDate() + ".mp4"
            Log.d(TAG, "文件路径： $path")
            mRecorder.setOutputFile(path)
            mRecorder.prepare()
            mRecorder.start()
            startTime = System.currentTimeMillis()

        }
    }

    // 停止播放
    private fun stopPlay() {
        // Stops only a player that is currently playing, and shows the play button so the user can
        // restart it.
        if (playerReleaseEnable) {// 播放中
            if (mMediaPlayer.isPlaying()) {
                btnPlay.visibility = View.VISIBLE
                mMediaPlayer.stop()
            }
        }
    }

    // 停止录制
    internal fun stopRecord() {
        // Locks the record button until cancel re-enables it, so only one clip exists at a time.
        if (mStartedFlag) {// 录制中
            mStartedFlag = false
            btnRecord.isEnabled = false
            btnRecord.isClickable = false
            rlRecordBtn.visibility = View.GONE
            this@ZanVideoRecordView.handler.removeCallbacks(runnable)
            stopTime = System.currentTimeMillis()
            // Pads any recording shorter than 1100 ms by sleeping on the calling thread; for
            // example, a release after 400 ms sleeps 700 ms. MediaRecorder.stop throws a
            // RuntimeException when too little data was recorded.
            if (stopTime - startTime < 1100) {
                Thread.sleep(1100 - (stopTime - startTime))
            }
            mRecorder.stop()
            mRecorder.reset()
            mRecorder.release()
            recorderReleaseEnable = false
            //释放camera资源
            if (null != mCamera)
                mCamera!!.lock()
            if (null != mCamera)
                mCamera!!.stopPreview()
            if (null != mCamera)
                mCamera!!.release()
            mCamera = null
            // The camera is already released here, so the flag is cleared for playRecord and
            // onDestroy.
            cameraReleaseEnable = false
            rlRecordOp.visibility = View.VISIBLE
            size = MediaUtils.getFileSize(File(path))
            // The frame is extracted asynchronously; imgPath is only set when this callback runs,
            // and submit depends on it.
            MediaUtils.getImageForVideo(path!!) {
                Log.d(TAG, "获取到了第一帧")
                imgPath = it.absolutePath
            }
            // 内存空间不足
            if (!checkFreeSpace()) {
                val file = File(path!!)
                if (file.exists() && file.isFile()) {
                    file.delete()
                }
                Toast.makeText(activity, "系统空间不足，请优化系统空间", Toast.LENGTH_SHORT).show()
                return
            }
            // Playback starts right away on the surface the camera preview has just left.
            playRecord()
        }
    }


    fun setOnCompleteCallback(recordListener: OnCompleteCallback) {
        this.onCompleteCallback = recordListener
    }

    interface OnCompleteCallback {
        /**
         * time is stopTime minus startTime in milliseconds, and size is the value
         * MediaUtils.getFileSize returned for the file.
         */
        fun onComplete(path: String, imgPath: String, time: Long, size: Long)
    }
}
