/*
 * Fetches the permission keys granted to the current shop and admin from a gateway PermissionAPI
 * and keeps them in an in-memory list. It then answers whether given keys are all present.
 * fetchPermissionSetting replaces the store when a fetch succeeds and ignores errors, and
 * permissionEnable checks keys against the store. The check applies only when the app's package
 * name equals the fixed value in bizSupportPermission, and in any other package every key passes.
 * In the matching package, the store stays empty until a fetch succeeds, so any non-empty key
 * check fails.
 */
package com.youzan.mobile.zanim.impermission

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.conversation.remote.PermissionAPI
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object IMPermissionManager {

    private val permissionAPI: PermissionAPI

    init {
        permissionAPI = AppHelper.createGatewayService(PermissionAPI::class.java)
    }

    @JvmStatic
    fun fetchPermissionSettingObservable(context: Context): Observable<List<String>> {
        Log.d("IM PermissionManager", "kdtId: ${ZanIMManager.imConfig.userConfig.kdtId()} " +
                "adminId: ${ZanIMManager.imConfig.userConfig.adminId()}")
        return permissionAPI
            .getPermissionSetting(ZanIMManager.imConfig.userConfig.kdtId() ?: "", ZanIMManager.imConfig.userConfig.adminId().toString())
            .compose(RemoteTransformer(context))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                // A null acl and an empty acl both map to an empty list, so subscribers never
                // receive null.
                if (it.response.acl == null || it.response.acl.isEmpty()) {
                    emptyList()
                } else {
                    it.response.acl
                }
            }
    }

    private var permissionStore: MutableList<String>? = null
    /**
     * Creates the list on first access, so callers can use the store without a null check.
     */
    private val permissionStoreSafe: MutableList<String>
        get() {
            if (permissionStore == null) {
                permissionStore = mutableListOf()
            }
            return permissionStore!!
        }

    @JvmStatic
    fun updatePermissionStore(list: List<String>) {
        // Clearing first makes the new list replace the old one entirely instead of merging with
        // it.
        permissionStoreSafe.clear()
        permissionStoreSafe.addAll(list)
    }

    fun bizSupportPermission(): Boolean {
        val context = Factory.get().applicationContext
        return context.packageName == "com.dornevik.kdt"
    }

    @SuppressLint("CheckResult")
    fun fetchPermissionSetting(context: Context) {
        fetchPermissionSettingObservable(context)
            .subscribe({
                updatePermissionStore(it)
            }, {})
    }

    /**
     * On denial nothing runs unless withoutPermissionBlock is given.
     */
    fun permissionCheck(
        permissionKeys: Array<String>,
        withPermissionBlock: () -> Unit,
        withoutPermissionBlock: (() -> Unit)? = null
    ) {
        val permissionResult = permissionEnable(*permissionKeys)
        if (permissionResult) {
            withPermissionBlock()
        } else {
            withoutPermissionBlock?.invoke()
        }
    }

    fun permissionEnable(vararg permissionKeys: String): Boolean {
        if (bizSupportPermission()) {
            if (!bizSupportPermission()) {
                return false
            }
            // Every key must be in the store. With a store of ["109"], keys ["109"] pass, and
            // ["109", "109102107"] fail. An empty key set always passes.
            val isSubList = permissionStoreSafe.containsAll(permissionKeys.toList())
            if (!isSubList) {
                return false
            }
        }
        return true
    }

}
