/*
 * Lets the user manage a server-side list of custom emoticons. It loads the list into a
 * four-column grid, uploads picked local images and registers their URLs, deletes the selected
 * items, and moves the selected items to the front. Every change goes through the emoticon gateway
 * service and, on success, reloads the list through the consumer from dataObservable, which
 * rebuilds allMediaList and resets the adapter's edit and pick state. emotionChanged records any
 * confirmed change, so that leaving through back or the home button returns RESULT_OK. setupData
 * needs the layout and the loading spinner that onCreate sets up first.
 */
package com.youzan.mobile.zanim.picker.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.dip2Px
import com.youzan.mobile.zanim.frontend.conversation.remote.EmoticonAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EmoticonResponse
import com.youzan.mobile.zanim.picker.PictureMedia
import com.youzan.mobile.zanim.picker.adapter.AddEmaticonAdapter
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.widget.GridSpacingItemDecoration
import app.upload.ImageUploader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File

@SuppressLint("CheckResult")
class AddEmoticonActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Assigned in setupData; dataObservable and the click handlers write to it, so neither may run
     * before setupData.
     */
    private lateinit var pickAdapter: AddEmaticonAdapter
    /**
     * Emoticons as last loaded from the server, in server order; its size is checked against the
     * 79-item limit in onActivityResult.
     */
    private var allMediaList: MutableList<MediaEntity> = ArrayList()
    /**
     * Copy of the adapter's current picks, refilled on each pick change and cleared after every
     * server action; only the move-to-front action reads it.
     */
    private var selectList: MutableList<MediaEntity> = ArrayList()
    /**
     * Built once per activity; the add, list, delete and sort calls all go through this instance.
     */
    private val emotionAPI = AppHelper.createGatewayService(EmoticonAPI::class.java)
    private lateinit var toolbar: Toolbar
    /**
     * Set only after the server answers an add, delete or sort call; read when the screen is left.
     */
    private var emotionChanged = false
    /**
     * Spinner created in code and laid over the whole window rather than taken from the layout.
     */
    private lateinit var loading: ProgressBar
    /**
     * Sends all uploaded URLs as one JSON array string and emits the server's boolean. doOnNext
     * marks the list as changed for any emitted value, before upload checks whether it is true.
     */
    private fun addEmoticon(files: List<String>): Observable<Boolean> {
        return emotionAPI
            .addEmoticon(
                Factory.get().gson.toJson(files)
            )
            .compose(RemoteTransformer(this))
            .map {
                it.response
            }.doOnNext {
                emotionChanged = true
            }
    }

    /**
     * Cold request: each subscription shows the spinner on subscribe and hides it when the request
     * completes or fails. upload subscribes to it a second time after the add succeeds.
     */
    private fun fetchDataObservable(): Observable<EmoticonResponse> {
        return emotionAPI
            .getEmoticonList()
            .doOnSubscribe {
                showLoading()
            }.doOnTerminate {
                dismissLoading()
            }
            .compose(RemoteTransformer(this))
    }

    /**
     * Errors are only printed, so a failed load leaves the grid showing its previous content.
     */
    private fun fetchData() {
        fetchDataObservable().subscribe(
            dataObservable(),
            Consumer { it.printStackTrace() }
        )
    }

    /**
     * Builds one MediaEntity per server item, storing picUrl in localPath so the adapter shows
     * remote images through the same field as local ones. It then leaves edit mode, clears all
     * picks and restores the "整理" label. It writes to views, and upload switches to the main
     * thread before delivering to it.
     */
    private fun dataObservable(): Consumer<EmoticonResponse> {
        return Consumer { emoticons ->
            allMediaList.clear()
            allMediaList.forEach { it.isChecked = false }
            // An empty server list leaves allMediaList empty, and the grid shows nothing.
            if (!emoticons.emotionList.isEmpty()) {
                emoticons.emotionList.map {
                    val media = MediaEntity()
                    media.id = it.id
                    media.localPath = it.picUrl
                    allMediaList.add(media)
                }
            }
            pickAdapter.isEdit = false
            selectList.clear()
            pickAdapter.setPickMediaList(ArrayList())
            pickAdapter.setAllMediaList(allMediaList)
            pickAdapter.notifyDataSetChanged()
            pickTvCancel.text = "整理"
        }
    }

    /**
     * Ids are sent as one JSON array. Only a true response reloads the list and marks it changed;
     * the caller has already cleared the picks either way.
     */
    private fun deleteEmoticon(ids: List<Long>) {
        emotionAPI
            .deleteEmoticon(
                Factory.get().gson.toJson(ids)
            )
            .compose(RemoteTransformer(this))
            .subscribe(
                Consumer {
                    if (it.response) {
                        fetchData()
                        emotionChanged = true
                    }
                },
                Consumer { it.printStackTrace() }
            )
    }

    /**
     * Builds one upload observable per picked image and zips them, so addEmoticon gets every URL
     * in pick order only after all uploads finish. With delayError false, the first failed upload
     * ends the chain and nothing is added. For example, three images give three URLs, then one add
     * call, then one reload.
     */
    private fun upload(allMediaList: List<MediaEntity>) {
        val listObservable = allMediaList.map {
            itemObservable(it)
        }
        Observable.zipArray(
            Function<Array<Any>, List<String>> { list ->
                list.map {
                    // zipArray hands its results over as an untyped array; each element is an
                    // upload URL.
                    it as String
                }
            },
            false,
            Observable.bufferSize(),
            *listObservable.toTypedArray()
        ).doOnSubscribe {
            showLoading()
        }.doOnTerminate {
            dismissLoading()
        }.flatMap {
            addEmoticon(it)
        }.flatMap {
            // A false reply is turned into an error, so the reload is skipped and only a stack
            // trace is printed.
            if (it) fetchDataObservable() else Observable.error(Throwable("fail"))
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                dataObservable(),
                Consumer {
                    it.printStackTrace()
                }
            )
    }

    /**
     * Posting to the main looper lets doOnTerminate call this from whatever thread the request
     * ends on.
     */
    private fun dismissLoading() {
        Handler(Looper.getMainLooper()).post {
            loading.visibility = View.GONE
        }
    }

    /**
     * Wraps the callback-based uploader in a one-value observable. The file is exposed through the
     * FileProvider authority built from the package name. On success, the entity's localPath is
     * overwritten with the remote URL.
     */
    private fun itemObservable(imageEntity: MediaEntity): Observable<String> {
        return Observable.create { oe ->
            val contentUri = FileProvider.getUriForFile(
                this,
                "${applicationInfo.packageName}.zanim.fileprovider",
                File(imageEntity.localPath)
            )
            ImageUploader.upload(
                this,
                contentUri,
                object : ImageUploader.UploadListener {
                    override fun startUpLoad() {
                    }

                    override fun uploading(written: Long, total: Long) {
                    }

                    override fun uploadFinish(fileUrl: String) {
                        imageEntity.localPath = fileUrl
                        oe.onNext(fileUrl)
                        oe.onComplete()
                    }

                    override fun uploadError(msg: String?) {
                        // A null message still produces an error, just one with a null message.
                        oe.onError(Throwable(msg))
                    }
                }
            )
        }
    }

    /**
     * Sets up a four-column grid with 2dp spacing. The delete and move-to-front buttons start
     * dimmed and unclickable until something is picked. It ends with the first list load.
     */
    private fun setupData() {
        pickRecyclerView.setHasFixedSize(true)
        pickRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                dip2Px(2f),
                false
            )
        )
        pickRecyclerView.layoutManager = GridLayoutManager(this, 4)
        // 关闭条目变更动画
        (pickRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        pickAdapter = AddEmaticonAdapter(this)
        pickRecyclerView.adapter = pickAdapter
        pickAdapter.setPickMediaList(ArrayList())
        pickTvCancel.setOnClickListener(this)
        pickTvPreview.setOnClickListener(this)
        pickTvOk.setOnClickListener(this)
        pickTvOk.text = "删除"
        pickTvPreview.isClickable = false
        pickTvPreview.alpha = 0.4f
        pickTvOk.alpha = 0.4f
        pickTvOk.isClickable = false

        // A non-empty pick list enables both buttons and shows the count on the delete label;
        // three picks give "删除(3)". An empty pick list resets both buttons.
        pickAdapter.setOnPickChangedListener(object : AddEmaticonAdapter.OnPickChangedListener {
            override fun onChange(
                pickList: List<MediaEntity>
            ) {
                // 更新拾取图片状态
                if (pickList.isEmpty()) {
                    pickTvOk.text = "删除"
                    pickTvPreview.isClickable = false
                    pickTvOk.isClickable = false
                    pickTvPreview.alpha = 0.4f
                    pickTvOk.alpha = 0.4f
                } else {
                    // Clearing first keeps selectList equal to the latest pickList instead of
                    // piling up picks across callbacks.
                    if (!selectList.isEmpty()) {
                        selectList.clear()
                    }
                    pickTvPreview.isClickable = true
                    pickTvOk.isClickable = true
                    pickTvPreview.alpha = 1f
                    pickTvOk.alpha = 1f
                    rl_bottom.visibility = View.VISIBLE
                    selectList.addAll(pickList)
                    pickTvOk.text = String.format("删除(%d)", pickList.size)
                }
            }
        })

        fetchData()
    }

    /**
     * Sends the complete id order. Only a true response reloads the list and marks it changed.
     */
    private fun sortEmoticon(ids: List<Long>) {
        val sortObservable = emotionAPI
            .sortEmoticon(
                Factory.get().gson.toJson(ids)
            )
            .compose(RemoteTransformer(this))

        sortObservable
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { sortRes ->
                if (sortRes.response) {
                    fetchData()
                    emotionChanged = true
                }
            }, Consumer { it.printStackTrace() })
    }

    private fun showLoading() {
        Handler(Looper.getMainLooper()).post {
            loading.visibility = View.VISIBLE
        }
    }

    /**
     * Handles only results for REQUEST_CODE that are OK and carry data. The total must stay at or
     * below 79: 70 existing plus 10 picked makes 80, which shows the toast and uploads nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // This local list shadows the field; this.allMediaList below refers to the field.
            val allMediaList = PictureMedia.result(data)
            if (this.allMediaList.size + allMediaList.size > 79) {
                Toast.makeText(this, "添加失败，最多添加79个", Toast.LENGTH_SHORT).show()
                return
            }
            upload(allMediaList)
        }
    }

    /**
     * Finishes directly instead of calling super. The result is set to OK only if something
     * changed.
     */
    override fun onBackPressed() {
        if (emotionChanged) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button leaves the screen the same way back does.
        item?.itemId?.takeIf { it == android.R.id.home }?.let {
            if (emotionChanged) {
                setResult(Activity.RESULT_OK)
            }
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pickTvBack -> {
                finish()
            }
            // Toggles edit mode through the label text. Leaving edit mode unchecks every item,
            // clears the picks and hides the bottom bar.
            R.id.pickTvCancel -> {
                if (pickTvCancel.text == "整理") {
                    pickAdapter.isEdit = true
                    rl_bottom.visibility = View.VISIBLE
                    pickTvCancel.text = "完成"
                } else {
                    pickAdapter.isEdit = false
                    pickTvCancel.text = "整理"
                    allMediaList.forEach { it.isChecked = false }
                    selectList.clear()
                    rl_bottom.visibility = View.GONE
                    pickAdapter.setPickMediaList(ArrayList())
                    pickAdapter.notifyDataSetChanged()
                }
                pickAdapter.notifyDataSetChanged()
            }
            // Builds the new order with the picks first, in pick order, and the rest after them in
            // their current order. For example, list [1,2,3,4] with picks [3,1] becomes [3,1,2,4].
            // removeAll changes allMediaList before the server replies; the reload then replaces
            // it.
            R.id.pickTvPreview -> {
                if (selectList.size > 0) {
                    val temp = ArrayList<MediaEntity>()
                    temp.addAll(selectList)
                    allMediaList.removeAll(selectList)
                    temp.addAll(allMediaList)
                    val ids = arrayListOf<Long>()
                    temp.map {
                        ids.add(it.id)
                    }
                    sortEmoticon(ids)
                    selectList.clear()
                    pickAdapter.setPickMediaList(ArrayList())
                }
            }
            // Deletion asks for confirmation first and takes its ids from the adapter's pick list;
            // cancelling does nothing.
            R.id.pickTvOk -> {
                AlertDialog.Builder(this)
                    .setTitle("确认删除吗")
                    .setMessage("删除后将无法恢复")
                    .setPositiveButton("删除") { _, _ ->
                        val medias = pickAdapter.pickMediaList
                        val ids = arrayListOf<Long>()
                        medias.map {
                            ids.add(it.id)
                        }
                        deleteEmoticon(ids)
                        selectList.clear()
                        pickAdapter.setPickMediaList(ArrayList())
                    }
                    .setNegativeButton("取消") { _, _ ->
                    }.show()
            }
        }
    }

    /**
     * The spinner is added centred on the decor view and hidden at once. The bottom bar stays
     * hidden until edit mode or a pick shows it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_add_emoticon)
        loading = ProgressBar(this)
        this.window
            .decorView.let {
                (it as ViewGroup).addView(
                    loading,
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                )
                dismissLoading()
            }
        rl_bottom.visibility = View.GONE
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupData()
    }

    companion object {
        /**
         * onActivityResult accepts picker results only under this request code.
         */
        var REQUEST_CODE = 0x111
    }
}

// Views of zanim_activity_add_emoticon, as kotlinx.android.synthetic named them.
private val AddEmoticonActivity.pickRecyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.pickRecyclerView)
/**
 * Each getter calls findViewById on every access, so it resolves only after setContentView has run
 * in onCreate.
 */
private val AddEmoticonActivity.pickTvCancel: android.widget.TextView get() = findViewById(R.id.pickTvCancel)
private val AddEmoticonActivity.pickTvPreview: android.widget.TextView get() = findViewById(R.id.pickTvPreview)
private val AddEmoticonActivity.pickTvOk: android.widget.TextView get() = findViewById(R.id.pickTvOk)
private val AddEmoticonActivity.rl_bottom: View get() = findViewById(R.id.rl_bottom)
