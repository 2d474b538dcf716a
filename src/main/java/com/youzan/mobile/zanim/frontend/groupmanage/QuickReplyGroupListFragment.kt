/*
 * Shows the quick-reply groups of one kind, personal or team, and lets the user add, rename and
 * delete them. Posting an empty list to the MutableLiveData works only as a refresh signal. Its
 * observer reloads the groups from the local repository, remembers the default group's id and
 * hands the list to the adapter. Adding and renaming call the remote group service first, then
 * write the new or edited group to the local database and post the signal again. Deletion is
 * handed to a confirm dialog that gets the same LiveData and the remembered default group id.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 快捷回复分组列表
 */
class QuickReplyGroupListFragment : Fragment() {

    private lateinit var adapter: QuickReplyGroupSettingsAdapter

    /**
     * Stays 0 until a reload finds the default group; it is passed unchanged to the delete dialog.
     */
    private var defaultGroupId: Long = 0

    // 根据类型：团队分组
    // 个人分组
    private var type = 0

    private val groupManageService: GroupManageService by lazy {
        AppHelper.createGatewayService(GroupManageService::class.java)
    }

    /**
     * Resolved when the fragment is built; the !! throws if UserFactory has no current user.
     */
    private val groupDAO: QuickReplyGroupDAO = UserFactory.get()!!.zanIMDB.quickReplyGroupDao

    private val repo = LocalQuickReplyGroupRepository(groupDAO)

    /**
     * The posted list is never read; each post only triggers a reload from the repository.
     */
    private val liveData = MutableLiveData<List<GroupEntity>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_group_list_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 未附加到 Activity 时 context 为空
        val context = context ?: return
        with(view.findViewById<RecyclerView>(R.id.recyclerview)) {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            val divider = ContextThemeWrapper(context, R.style.ZanIM_BottomDialog)
            addItemDecoration(DividerItemDecoration(divider, DividerItemDecoration.VERTICAL))

            // 删除接口
            this@QuickReplyGroupListFragment.adapter = QuickReplyGroupSettingsAdapter(context, {
                showDeleteConfirmDialog(it)
            }) { newName, oldGroup ->
                // 修改分组名称
                updateGroup(newName, oldGroup)
            }
            setAdapter(this@QuickReplyGroupListFragment.adapter)

            layoutManager = LinearLayoutManager(context)
        }
        // Falls back to PERSONAL only when there are no arguments; if arguments exist without the
        // key, getInt returns 0.
        type = arguments?.getInt("type") ?: GroupManageService.PERSONAL

        // This local repo shadows the field. The observer and the add flow use it, while
        // updateGroup uses the field; both wrap the same DAO.
        val repo = LocalQuickReplyGroupRepository(UserFactory.get()!!.zanIMDB.quickReplyGroupDao)

        // 分组列表
        liveData.observe(this, Observer {
            // Runs a fresh query on every post, so several quick posts start several queries.
            repo.run {
                (if (type == GroupManageService.PERSONAL)
                    getPersonalGroupList()
                else
                    getTeamGroupList()).observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
                    val defaultGroup = list.firstOrNull {
                        // The default group is matched by its localized name and an adminId of 0
                        // or -1; a group with that name and adminId 5 is not taken.
                        it.name == context.getString(R.string.zanim_default_group)
                                && (it.adminId == 0L || it.adminId == -1L)
                    }
                    defaultGroup?.let { defaultGroupId = it.id }
                    adapter.setList(list)
                }) { error ->
                    error.printStackTrace()
                }
            }
        })
        // The first post triggers the first load once the observer is active.
        liveData.postValue(arrayListOf())

        // 添加分组
        view.findViewById<RelativeLayout>(R.id.add_group_btn).setOnClickListener({
            // TEAM uses the team endpoint; any other type uses the personal one.
            AddGroupDialog.newInstance { name ->
                (if (type == GroupManageService.TEAM)
                    groupManageService.addTeamGroup(name)
                else
                    groupManageService.addPersonalGroup(name))
                        .compose(RemoteTransformer(this@QuickReplyGroupListFragment.context))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            // 成功，更新本地数据库
                            repo.updateGroupList(listOf(response.response)).subscribe({
                                // Posted only after the local write completes, so the reload
                                // includes the new group.
                                liveData.postValue(arrayListOf())
                            }) { error ->
                                error.printStackTrace()
                            }
                            // Shown as soon as the server succeeds, without waiting for the local
                            // write.
                            Toast.makeText(context, R.string.zanim_add_success, Toast.LENGTH_SHORT).show()
                        }) { error ->
                            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                        }
            }.show(childFragmentManager, null)
        })
    }

    private fun updateGroup(newName: String, oldGroup: GroupEntity) {
        (if (type == GroupManageService.TEAM)
            groupManageService.updateTeamGroup(newName, oldGroup.id)
        else
            groupManageService.updatePersonalGroup(newName, oldGroup.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The entity's name changes only after the server accepts the rename.
                    oldGroup.name = newName
                    repo.updateGroupList(listOf(oldGroup)).subscribe({ }, {})
                    liveData.postValue(arrayListOf())
                    Toast.makeText(activity, R.string.zanim_modify_name_success, Toast.LENGTH_SHORT).show()
                }, { error ->
                    Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                })
    }

    private fun showDeleteConfirmDialog(group: GroupEntity) {
        // context!! throws if the fragment is detached. The dialog gets type and liveData so it
        // can pick the endpoint and post a refresh.
        DeleteGroupConfirmDialog(
                context!!,
                group,
                type,
                liveData,
                defaultGroupId).apply {
            setCanceledOnTouchOutside(true)
            show()
        }
    }
}
