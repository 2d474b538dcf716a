/*
 * A ViewModel that loads a list of admins for a channel, lets the user pick one, and hands the
 * current conversation over to that admin. initLoading and refreshListBySite replace the list, and
 * loadMore adds the next page to it. Every load writes into the private adminList and then posts a
 * copy of it to adminListLive. itemChecked marks one admin as selected, and transferCustomer reads
 * that selection. The isLoading flag is checked and set inside synchronized(this), so only one
 * list request runs at a time; failures from any request are posted to showFailLive.
 */
package com.youzan.mobile.zanim.frontend.transfer

import android.annotation.SuppressLint
import android.app.Application
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.ext.notEmptyOrNull
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import com.youzan.mobile.zanim.frontend.response.ShopSettingResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.AdminListResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.AdminService
import com.youzan.mobile.zanim.frontend.transfer.remote.ShopSettingService
import com.youzan.mobile.zanim.frontend.transfer.site.SiteEntity
import com.youzan.mobile.zanim.state.AdminIdStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

@SuppressLint("CheckResult")
class AdminPresenter(val app: Application, val channel: String) : AndroidViewModel(app) {

    /**
     * The !! makes construction fail with a NullPointerException if the gateway returns no
     * AdminService.
     */
    private val adminService: AdminService = AppHelper.createGatewayService(AdminService::class.java)!!
    private val shopSettingService =
        AppHelper.createGatewayService(ShopSettingService::class.java)
    /**
     * Observers get adminList.toList() snapshots, so later clear/addAll calls on adminList never
     * change a list that has already been posted.
     */
    private val adminListLive = MutableLiveData<List<Admin>>()
    private val adminList = mutableListOf<Admin>()
    /**
     * Holds true while any admin in adminList is selected; init posts false so observers start
     * with the button hidden.
     */
    private val showBtnLive = MutableLiveData<Boolean>()
    private val showFailLive = MutableLiveData<Throwable>()
    @Volatile
    var isLoading = false
    /**
     * One-based page index shared by initLoading, loadMore and refreshListBySite; loadMore raises
     * it before each request.
     */
    private var currentPage: Int = 1
    private val PAGE_SIZE = 30
    private val ONLINE_TYPE = "online,busy"
    private val ALL_TYPE = "online,busy,offline"
    private val socketApi: IMSocketApi

    init {
        socketApi = Factory.get().socketApi
        showBtnLive.postValue(false)
    }

    companion object {
        /**
         * Builds AdminPresenter by reflection through its (Application, String) constructor so the
         * channel can be passed in; any other ViewModel class goes to the default
         * AndroidViewModelFactory.
         */
        fun create(app: Application, channel: String): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(app) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (AdminPresenter::class.java.isAssignableFrom(modelClass)) {
                        return modelClass.getConstructor(
                            Application::class.java,
                            String::class.java)
                            .newInstance(app, channel)
                    }
                    return super.create(modelClass)
                }
            }
        }
    }

    fun getShopSetting(): Observable<Response<ShopSettingResponse>> {
        return shopSettingService.getShopSetting()
    }

    fun getSiteProEnable(kdtId: String): Observable<Response<BooleanResponse>> {
        return shopSettingService.getSiteProEnable(kdtId)
    }

    /**
     * Starts at Integer.MAX_VALUE so loadMore's end-of-list check cannot stop paging before a
     * response has set the real count.
     */
    @Volatile
    var totalNum = Integer.MAX_VALUE

    fun initLoading(keyword: String) {
        // The lock and the isLoading check allow one request at a time; a call made while one is
        // in flight returns without doing anything. isLoading is cleared in the success and
        // error callbacks.
        synchronized(this) {
            // A keyword that notEmptyOrNull accepts selects the search endpoint; otherwise all
            // admins of the channel are listed in every status of ALL_TYPE.
            val isSearch = notEmptyOrNull(keyword)
            if (isLoading) {
                return
            } else {
                isLoading = true
                // The list is emptied when the request starts, but observers only see the change
                // when the response or error arrives.
                adminList.clear()
                currentPage = 1
                val observable: Observable<Response<AdminListResponse>> = if (isSearch) {
                    adminService.searchCustomer(keyword, PAGE_SIZE, currentPage)
                } else {
                    adminService.getAdminStatusList(channel, PAGE_SIZE, currentPage, ALL_TYPE)
                }
                observable.compose(
                    RemoteTransformer(
                        app
                    )
                )
                    .doOnNext {
                        totalNum = it.totalCount()
                    }
                    .map {
                        // With RxJava 2, returning null from map is sent to the error callback as
                        // a NullPointerException, so missing items end up in showFailLive instead
                        // of adminList.
                        it.data?.items
                    }
                    .subscribe({
                        adminList.addAll(it!!)
                        this.adminListLive.postValue(adminList.toList())
                        // Recomputed from the isSelected values the freshly loaded items carry,
                        // since the old selection was cleared along with the list.
                        this.showBtnLive.postValue(adminList.indexOfFirst {
                            it.isSelected
                        } > -1)
                        isLoading = false
                    }, {
                        isLoading = false
                        showFailLive.postValue(it)
                    })
            }
        }
    }

    /**
     * Keeps at most one distinct adminId selected: with ids 1, 2, 3 and a changed item of id 2,
     * only 2 ends up selected. If changedItem has a null adminId, every item with a null adminId
     * becomes selected.
     */
    fun itemChecked(changedItem: Admin) {
        adminList.forEach {
            it.isSelected = it.adminId == changedItem.adminId
        }
        adminListLive.postValue(adminList.toList())
        showBtnLive.postValue(adminList.indexOfFirst {
            it.isSelected
        } > -1)
    }

    fun loadMore(keyword: String, entity: SiteEntity? = null) {
        synchronized(this) {
            val isSearch = notEmptyOrNull(keyword)
            if (isLoading) {
                return
            } else if (totalNum <= adminList.size) {
                return
            } else {
                isLoading = true
                val observable =
                    if (isSearch) {
                        // The pre-increment sets currentPage to the page being requested, and the
                        // error callback lowers it again so a retry asks for the same page. Called
                        // before any initLoading, this asks for page 2.
                        adminService.searchCustomer(keyword, PAGE_SIZE, ++currentPage)
                    } else {
                        adminService.getAdminStatusList(channel, PAGE_SIZE, ++currentPage, ALL_TYPE)
                    }
                observable.compose(
                    RemoteTransformer(
                        app
                    )
                )
                    .doOnNext {
                        totalNum = it.totalCount()
                    }
                    .map {
                        it.data?.items
                    }
                    .subscribe({
                        adminList.addAll(it!!)
                        this.adminListLive.postValue(adminList.toList())
                        isLoading = false
                    }, {
                        it.printStackTrace()
                        currentPage--
                        isLoading = false
                        showFailLive.postValue(it)
                    })
            }
        }
    }

    /**
     * Site lists come back as a single unpaged response, so totalNum is not updated here and
     * currentPage is simply reset to 1.
     */
    fun refreshListBySite(keyword: String, siteEntity: SiteEntity) {
        synchronized(this) {
            val isSearch = notEmptyOrNull(keyword)
            if (isLoading) {
                return
            } else {
                isLoading = true
                adminList.clear()
                currentPage = 1
                val observable =
                    if (isSearch) {
                        adminService.searchCustomerBySite(keyword, siteEntity.id!!)
                    } else {
                        adminService.getAdminStatusListBySite(siteEntity.id!!, ALL_TYPE)
                    }
                observable.compose(
                    RemoteTransformer(
                        app
                    )
                )
                    .map {
                        // Site responses have no data wrapper; items is read straight from the
                        // transformed body and then mapped into Admin objects.
                        it.items
                    }
                    .subscribe({
                        // site admins only carry id, phone, nick name and status
                        adminList.addAll(it.map { siteAdmin ->
                            Admin(
                                adminId = siteAdmin.adminId,
                                mobile = siteAdmin.phone,
                                nickName = siteAdmin.nickName!!,
                                status = siteAdmin.status
                            )
                        })
                        this.adminListLive.postValue(adminList.toList())
                        this.showBtnLive.postValue(adminList.indexOfFirst {
                            it.isSelected
                        } > -1)
                        isLoading = false
                    }, {
                        isLoading = false
                        showFailLive.postValue(it)
                    })
            }
        }
    }

    /**
     * If no admin is selected, or the selected admin has a null adminId, the method returns
     * without ever invoking result.
     */
    fun transferCustomer(conversationId: String, result: (Boolean) -> Unit) {
        val targetAdmin = adminList.firstOrNull {
            it.isSelected
        } ?: return
        val targetUserId = targetAdmin.adminId
        if (targetUserId != null) {
            // The status check runs before the self-transfer check, so an offline target reports
            // the offline message even when it is the current admin.
            if (targetAdmin.onlineStatus() == MobileOnlineStatus.HOLD) {
                showFailLive.postValue(Throwable("无法转接给离线用户~"))
                result(false)
                return
            }
            if (targetUserId == AdminIdStore.adminId) {
                showFailLive.postValue(Throwable("不能转接给自己奥~"))
                result(false)
                return
            }
            socketApi.fetchReceptionList(
                channel,
                conversationId
            )
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    // The transfer goes ahead only if exactly one receptionist is serving the
                    // conversation. Throwing here skips flatMap and goes to the error callback,
                    // which posts the message and calls result(false).
                    if (it.isEmpty()) {
                        throw Throwable("你当前没有接待该客户，无法转接")
                    } else if (it.size != 1) {
                        throw Throwable("该客户被多人接待，无法转接")
                    }
                }
                .flatMap {
                    socketApi.transferCustomer(
                        channel,
                        targetUserId, conversationId
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    result(true)
                }, {
                    showFailLive.postValue(it)
                    result(false)
                })
        }
    }

    /**
     * These accessors return the mutable holders themselves, so the caller observes the same
     * instances this class posts to.
     */
    fun adminListLive(): MutableLiveData<List<Admin>> {
        return adminListLive
    }

    fun showBtn(): MutableLiveData<Boolean> {
        return showBtnLive
    }

    fun whenFail(): MutableLiveData<Throwable> {
        return showFailLive
    }
}
