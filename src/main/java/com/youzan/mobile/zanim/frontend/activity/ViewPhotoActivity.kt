/*
 * Shows one image full screen and zoomable, given by a URL and a preview rectangle in the intent
 * extras. The container grows out of that rectangle on entry and shrinks back into it in finish
 * before the activity really closes. onContentChanged wires everything: it swaps the attacher,
 * then loads a cached thumbnail offline into the PhotoView, and after either outcome loads the
 * full image into a Target. That Target fills the lateinit bitmap, and both the long-press menu
 * and the save button check that bitmap before saving.
 */
package com.youzan.mobile.zanim.frontend.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.chrisbanes.photoview.PhotoView
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.toBuilder
import com.youzan.mobile.zanim.frontend.view.ListPopupWindow
import java.io.File
import java.io.FileOutputStream

class ViewPhotoActivity : AppCompatActivity() {

    companion object {
        const val KEY_URL = "url"
        const val KEY_FRAME = "preview_frame"
    }

    /**
     * Picasso instance taken from the shared Factory; used for both the thumbnail and full-size
     * loads.
     */
    private val picasso = Factory.get().picasso
    private lateinit var photoView: PhotoView
    private lateinit var closeView: View
    /**
     * Screen rectangle of the caller's preview, read from the extras. It is the start of the entry
     * animation and the end of the exit animation.
     */
    private lateinit var previewFrame: Rect
    /**
     * Set only when the full-size load succeeds; until then isInitialized is false, and long-press
     * and save do nothing.
     */
    private lateinit var bitmap: Bitmap
    private lateinit var saveView: View
    /**
     * Raw screen coordinates of the last touch-down, copied from the attacher when the popup is
     * shown.
     */
    private var touchX = 0f
    private var touchY = 0f

    // Swaps PhotoView's private attacher for one that records the touch position.
    private fun initAttacher(photoView: PhotoView) {
        val customeAttacher = CustomePhotoAttacher(photoView)
        val cls = PhotoView::class.java
        val field = cls.getDeclaredField("attacher")
        field.isAccessible = true
        field.set(photoView, customeAttacher)
    }

    private fun saveBitmap() {
        // The folder is created on first use; mkdir makes only this one level.
        val dir = File(Environment.getExternalStorageDirectory(), "youzan")
        if (!dir.exists()) {
            dir.mkdir()
        }
        // A millisecond timestamp name keeps each save from overwriting an earlier one.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(dir, fileName)
        try {
            val out = FileOutputStream(file)
            // Quality 100 is the highest JPEG setting, so the saved copy loses as little as JPEG
            // allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            // Copies the written file into the system image collection so it shows in galleries; a
            // failure here returns before the success toast.
            MediaStore.Images.Media.insertImage(contentResolver,
                    file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        Toast.makeText(this@ViewPhotoActivity, R.string.zanim_save_pic_success, Toast.LENGTH_SHORT).show()
        // Hides the button after a successful save, but the long-press menu can still save again.
        saveView.visibility = View.GONE
    }

    private fun showDialog() {
        // The list has one entry, so index 0 is the only choice that triggers a save.
        val popUp = ListPopupWindow(this, listOf("\u4fdd\u5b58\u56fe\u7247")) {
            index ->
            if (index == 0) {
                saveBitmap()
            }
        }
        // The cast holds only because initAttacher replaced the attacher; the popup opens at the
        // raw point of the press.
        touchX = (photoView.attacher as CustomePhotoAttacher).touchX
        touchY = (photoView.attacher as CustomePhotoAttacher).touchY
        popUp.showAtLocation(photoView, Gravity.NO_GRAVITY, touchX.toInt(), touchY.toInt())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_view_photo)
    }

    /**
     * Calling super.finish only when the animation ends lets the view shrink back into
     * previewFrame first.
     */
    override fun finish() {
        val v = findViewById<View>(R.id.container)
        val frame = RectF()
        frame.set(previewFrame)
        val animatorX = ObjectAnimator.ofFloat(v, "x", v.x, frame.left)
        val animatorY = ObjectAnimator.ofFloat(v, "y", v.y, frame.top)
        // Width and height have no animatable property, so each frame writes layoutParams and
        // requests a new layout.
        val animatorW = ValueAnimator.ofInt(v.width, frame.width().toInt())
        val animatorH = ValueAnimator.ofInt(v.height, frame.height().toInt())
        animatorW.addUpdateListener { animation: ValueAnimator ->
            val w = animation.animatedValue as Int
            v.layoutParams.width = w
            v.requestLayout()
        }
        animatorH.addUpdateListener { animation: ValueAnimator ->
            val h = animation.animatedValue as Int
            v.layoutParams.height = h
            v.requestLayout()
        }
        val set = AnimatorSet()
        set.playTogether(animatorX, animatorY, animatorW, animatorH)
        set.duration = 200
        set.interpolator = AccelerateDecelerateInterpolator()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Qualified super call, so ending the animation doesn't re-enter this override and
                // loop.
                super@ViewPhotoActivity.finish()
                // Zero animations stop the default window transition from playing on top of the
                // custom shrink.
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        set.start()
    }

    /**
     * setContentView in onCreate triggers this callback, so the views exist and the extras are
     * read here.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        photoView = findViewById(R.id.photoview)
        closeView = findViewById(R.id.close)
        saveView = findViewById(R.id.btn_save_pic)
        // Runs before any listener is set on photoView.
        initAttacher(photoView)
        photoView.setOnClickListener { this@ViewPhotoActivity.finish() }
        // Both extras are required; a missing bundle or key throws here.
        val extras = this.intent.extras!!
        val url = extras[KEY_URL] as String
        previewFrame = extras[KEY_FRAME] as Rect
        val thumbNail =
                if (!url.startsWith("content")) {
                    val original = Uri.parse(url)
                    original.toBuilder()
                            .path(original.path + "!200x200.jpg")
                            .fragment(null)
                            .build()
                } else {
                    Uri.parse(url)
                }
        val uri = Uri.parse(url)
        val target = object : Target {
            override fun onBitmapLoaded(origin: Bitmap?, from: Picasso.LoadedFrom?) {
                // A null bitmap here throws; a successful load is what enables saving.
                bitmap = origin!!
                photoView.setImageBitmap(origin)
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }
        }
        // The tag keeps a strong reference to the anonymous Target, because Picasso holds Targets
        // only weakly.
        photoView.setTag(target)
        val loadRemote = {
            if (thumbNail !== uri) {
                picasso.load(uri)
                        .into(target)
            }
        }
        // OFFLINE means the thumbnail only comes from cache; success and error both go on to the
        // full-size load.
        picasso.load(thumbNail)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(photoView, object : Callback {
                    override fun onSuccess() = loadRemote()
                    override fun onError(e: Exception) = loadRemote()
                })
        closeView.setOnClickListener { this@ViewPhotoActivity.finish() }
        photoView.setOnLongClickListener {
            // Returning false before the bitmap exists leaves the long press unconsumed.
            return@setOnLongClickListener if (this::bitmap.isInitialized) {
                showDialog()
                true
            } else {
                false
            }
        }
        saveView.setOnClickListener {
            if (this::bitmap.isInitialized) {
                saveBitmap()
            }
        }

        val v = findViewById<View>(R.id.container)
        val frame = RectF()
        frame.set(previewFrame)
        // Waits for the first layout so v.x, v.y and the size are final, then animates from the
        // preview frame into them.
        v.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (v.viewTreeObserver.isAlive) {
                    // Removed at once so the animation starts only on the first pre-draw.
                    v.viewTreeObserver.removeOnPreDrawListener(this)
                }
                val animatorX = ObjectAnimator.ofFloat(v, "x", frame.left, v.x)
                val animatorY = ObjectAnimator.ofFloat(v, "y", frame.top, v.y)
                val animatorW = ValueAnimator.ofInt(frame.width().toInt(), v.width)
                val animatorH = ValueAnimator.ofInt(frame.height().toInt(), v.height)
                animatorW.addUpdateListener { animation: ValueAnimator ->
                    val w = animation.animatedValue as Int
                    v.layoutParams.width = w
                    v.requestLayout()
                }
                animatorH.addUpdateListener { animation: ValueAnimator ->
                    val h = animation.animatedValue as Int
                    v.layoutParams.height = h
                    v.requestLayout()
                }
                val set = AnimatorSet()
                set.playTogether(animatorX, animatorY, animatorW, animatorH)
                set.duration = 200
                set.interpolator = AccelerateDecelerateInterpolator()
                set.start()
                // False skips this draw pass, so the container is never drawn at full size before
                // the animation starts.
                return false
            }

        })
    }

    /**
     * Records rawX and rawY on every touch-down so the popup can open at the press. It then hands
     * the event to the base attacher, which keeps zoom and pan working.
     */
    inner class CustomePhotoAttacher(private val imageView: ImageView) : PhotoViewAttacher(imageView) {
        var touchX = 0f
        var touchY = 0f
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                touchX = event.rawX
                touchY = event.rawY
                v!!.performClick()
            }
            return super.onTouch(v, event)
        }
    }
}
