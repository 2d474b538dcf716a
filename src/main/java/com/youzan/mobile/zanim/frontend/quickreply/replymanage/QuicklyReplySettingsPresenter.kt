/*
 * A view model for the quick-reply settings screen. It loads personal or team reply groups from a
 * local repository, marks one as selected, and publishes three things through LiveData: the
 * groups, the full reply list of the chosen group, and a paged reply source. getGroup must run
 * first, because onGroupSelected reads the lateinit groupSelectList that getGroup fills. Each
 * selection cancels the previous reply subscription and rebuilds the paged source.
 * deleteQuickReply removes replies on the server, then deletes them locally and shows a toast.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import com.growingio.android.sdk.agent.VdsAgent
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyDeleteResponse
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyEditService
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyRepository
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the quick reply groups and the paged replies of the selected group for the settings screen.
 */
class QuicklyReplySettingsPresenter(val app: Application,
                                    val replyRepository: QuickReplyRepository,
                                    val adminId: Long,
                                    val groupRepository: LocalQuickReplyGroupRepository) : AndroidViewModel(app) {
    /**
     * Subscription to the selected group's replies. It is replaced on every selection and disposed
     * in onCleared.
     */
    var foreDisposable: Disposable? = null
    var groupDisposable: Disposable? = null
    /**
     * Gateway service; this class uses it only for server-side deletion.
     */
    val quickReplyService = AppHelper.createGatewayService(QuickReplyEditService::class.java)
    val groupLive: MutableLiveData<List<QuickReplySettingTypedFragment.Companion.GroupSelectEntity>> = MutableLiveData()
    val replyLive = MutableLiveData<List<QuickReply>>()
    /**
     * Emits a new inner LiveData each time a paged source is built, so observers must switch to
     * the latest inner source.
     */
    val sourceLive: MutableLiveData<LiveData<PagedList<QuickReply>>> = MutableLiveData()
    private lateinit var frequentlyQuickReplyData: LiveData<PagedList<QuickReply>>
    /**
     * Assigned only inside getGroup, so reading it before the first non-empty group list arrives
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var groupSelectList: List<QuickReplySettingTypedFragment.Companion.GroupSelectEntity>
    /**
     * Index reused to mark the selected group whenever the group list is reloaded.
     */
    private var selectPosition: Int = 0
    val groupList = mutableListOf<GroupEntity>()

    fun getPagedReplyLive(): MutableLiveData<LiveData<PagedList<QuickReply>>> {
        return sourceLive
    }

    /**
     * The ids travel as the list's toString form, so listOf(3L, 7L) is sent as "[3, 7]".
     */
    fun deleteQuickReply(idList: List<Long>, type: Int) {
        val testReply = if (type == GroupManageService.PERSONAL) {
            quickReplyService.deletePersonalQuickReply(idList.toString())
        } else {
            quickReplyService.deleteTeamQuickReply(idList.toString())
        }
        testReply.subscribeOn(Schedulers.io())
                .compose(RemoteTransformer<QuickReplyDeleteResponse>(app))
                .filter {
                    // Starts true and ANDs in each entry, so one entry with deleted != 1 drops the
                    // emission: no local delete, no toast. An empty response list leaves it true,
                    // and local deletion proceeds.
                    var deleteSuccess = true
                    for (reply in it.response) {
                        deleteSuccess = deleteSuccess and (reply.deleted == 1)
                    }
                    deleteSuccess
                }
                .flatMap { replyRepository.deleteReplyById(idList) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val toast = Toast.makeText(app, R.string.zanim_delete_success, Toast.LENGTH_SHORT)
                    toast.show()
                    // Extra call made when the analytics agent recognises the Toast.show
                    // signature.
                    if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                        VdsAgent.showToast(toast)
                    }

                }, {
                    // Falls back to the throwable's toString when it has no message.
                    Toast.makeText(app, it.message ?: it.toString(), Toast.LENGTH_SHORT).show()
                })

    }

    fun getGroup(type: Int) {
        // Only non-empty group lists reach the subscriber; an empty list leaves every LiveData
        // unchanged.
        groupDisposable = (if (type == GroupManageService.PERSONAL) {
            groupRepository.getPersonalGroupList()
        } else {
            groupRepository.getTeamGroupList()
        })
                .filter { it.isNotEmpty() }
                .subscribe({ list ->
                    groupList.clear()
                    groupList.addAll(list)
                    groupSelectList = list.map { QuickReplySettingTypedFragment.Companion.GroupSelectEntity(it, false) }
                    // The stored index is applied to the new list, so it must be smaller than that
                    // list's size.
                    groupSelectList[selectPosition].isSelect = true
                    // Passing 0 as the position resets selectPosition to 0 for later reloads.
                    onGroupSelected(groupSelectList[selectPosition].entity.id, type, 0)
                    groupLive.postValue(groupSelectList)
                    val replyDataSource = replyRepository.getQuickReplyByGroupId(groupSelectList[0].entity.id)
                    // Page size 30, first load hint 90 (30 * 3), a prefetch when within 2 items of
                    // the end, and no placeholders.
                    frequentlyQuickReplyData = LivePagedListBuilder(
                            replyDataSource, PagedList.Config.Builder()
                            .setPageSize(30)
                            .setPrefetchDistance(2)
                            .setEnablePlaceholders(false)
                            .setInitialLoadSizeHint(30 * 3)
                            .build()).build()
                    sourceLive.postValue(frequentlyQuickReplyData)
                }, {
                    it.printStackTrace()
                })

    }

    override fun onCleared() {
        groupDisposable?.dispose()
        foreDisposable?.dispose()
        super.onCleared()

    }

    /**
     * Records the position, then marks the group with the matching id as selected in place.
     */
    fun onGroupSelected(groupId: Long, type: Int, selectPosition: Int) {
        this.selectPosition = selectPosition
        groupSelectList.forEach { it.isSelect = it.entity.id == groupId }
        foreDisposable?.dispose()
        // Personal groups are queried with the current admin's id and team groups with 0. The bang
        // operator throws if UserFactory.get() returns null.
        foreDisposable = replyRepository.getAllQuickReplyByGroupId(
                if (type == GroupManageService.PERSONAL) UserFactory.get()!!.adminId.toLong() else 0, groupId)
                .subscribe({ replys ->
                    groupSelectList.forEach {
                        // Posts only if this group is still the selected one, so a late emission
                        // for a group deselected meanwhile is ignored.
                        if (it.isSelect && it.entity.id == groupId) {
                            replyLive.postValue(replys)
                            val replyDataSource = replyRepository.getQuickReplyByGroupId(groupId)
                            frequentlyQuickReplyData = LivePagedListBuilder(
                                    replyDataSource, PagedList.Config.Builder()
                                    .setPageSize(30)
                                    .setPrefetchDistance(2)
                                    .setEnablePlaceholders(false)
                                    .setInitialLoadSizeHint(30 * 3)
                                    .build()).build()
                            sourceLive.postValue(frequentlyQuickReplyData)
                        }
                    }

                }, {

                })
        // Builds a fresh selection list from groupList, marking the group whose id matches, rather
        // than posting groupSelectList itself.
        if (groupList.isNotEmpty()) {
            groupLive.postValue(groupList.map { QuickReplySettingTypedFragment.Companion.GroupSelectEntity(it, it.id == groupId) })

        }
    }


    /**
     * Passes its stored constructor arguments through; the unchecked cast assumes modelClass is
     * QuicklyReplySettingsPresenter.
     */
    class Factory(val app: Application,
                  private val quickReplyRepository: QuickReplyRepository,
                  private val adminId: Long,
                  private val groupRepository: LocalQuickReplyGroupRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QuicklyReplySettingsPresenter(app, quickReplyRepository, adminId, groupRepository) as T
        }
    }

}
