/*
 * Loads and creates quick-reply groups for either the team or the personal scope, chosen by
 * isTeam, and publishes the results through LiveData. fetchGroup reads the server list.
 * createGroup adds a group on the server, stores the returned group in the local quick-reply group
 * table, reloads the full list and posts the id of the group whose name matches the new one. Both
 * paths refill the shared groupList before posting it, and any failure posts the throwable's
 * message to the error stream.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository

/**
 * isTeam is fixed for the model's lifetime and picks the team or personal endpoint and group type
 * in every call.
 */
class QuickReplyGroupPresenter (app: Application, val isTeam: Boolean): AndroidViewModel(app) {

    private val groupManageService: GroupManageService = AppHelper.createGatewayService(GroupManageService::class.java)
    private val groupListLive: MutableLiveData<List<GroupEntity>> = MutableLiveData()
    /**
     * Backing list reused across loads; each successful response clears and refills it, so it
     * holds only the latest server list.
     */
    private val groupList = mutableListOf<GroupEntity>()
    private val errorLive: MutableLiveData<String> = MutableLiveData()
    private val selectedIdLive: MutableLiveData<Long> = MutableLiveData()

    fun registerGroupListLive(): MutableLiveData<List<GroupEntity>> = groupListLive
    fun registerSelectIdLive(): MutableLiveData<Long> = selectedIdLive
    fun whenFetchError(): MutableLiveData<String> = errorLive

    fun createGroup(name: String) {
        (if (isTeam) {
            groupManageService.addTeamGroup(name)
        } else {
            groupManageService.addPersonalGroup(name)
        }).compose(RemoteTransformer(getApplication()))
                .flatMap {
                    // Stores only the newly created group from the add response before the full
                    // list is requested; if UserFactory.get() returns null, the !! throws and the
                    // chain ends in the error callback.
                    LocalQuickReplyGroupRepository(UserFactory.get()!!.zanIMDB.quickReplyGroupDao).updateGroupList(arrayListOf(it.response))
                }.flatMap {
                    groupManageService.getGroupInfo(if (isTeam) GroupManageService.TEAM else GroupManageService.PERSONAL).compose(RemoteTransformer(getApplication()))
                }.subscribe({
                    if (it != null) {
                        groupList.clear()
                        groupList.addAll(it.response)
                        groupListLive.postValue(groupList)
                        // Picks the first group whose name equals the one just created; if none
                        // matches, null is posted as the selected id.
                        val find = groupList.find {
                            it.name == name
                        }
                        selectedIdLive.postValue(find?.id)
                    }
                }, {
                    errorLive.postValue(it.message)
                    it.printStackTrace()
                })
    }

    fun fetchGroup() {
        groupManageService.getGroupInfo(if (isTeam) GroupManageService.TEAM else GroupManageService.PERSONAL).compose(RemoteTransformer(getApplication()))
                .subscribe({
                    if (it != null) {
                        groupList.clear()
                        groupList.addAll(it.response)
                        groupListLive.postValue(groupList)
                    }
                }, {
                    errorLive.postValue(it.message)
                    it.printStackTrace()
                })
    }

    /**
     * Needed because the default provider cannot pass the extra isTeam constructor argument.
     */
    class Factory(val app: Application, val isTeam: Boolean): ViewModelProvider.NewInstanceFactory(){
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QuickReplyGroupPresenter(app, isTeam) as T
        }
    }
}
