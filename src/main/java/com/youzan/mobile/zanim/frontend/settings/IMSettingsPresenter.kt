/*
 * Keeps one channel's maximum-reception count in step with the server through the socket API.
 * fetchMaxReception reads the count, and setMaxReception writes it. Both post their outcome into
 * maxReceptionNumLive, and any failure from either call goes to err, so a view observes these two
 * LiveData objects. The constructor needs a channel string that the default factory cannot supply,
 * so instances must be obtained through the companion create factory.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.model.Reception

@SuppressLint("CheckResult")
class IMSettingsPresenter(
    application: Application,
    private val channel: String
) : AndroidViewModel(application) {


    /**
     * Resolved once per presenter, so every call below goes through the same socket API instance.
     */
    private val socketApi: IMSocketApi = Factory.get().socketApi

    private val maxReceptionNumLive = MutableLiveData<Int>()

    private val err = MutableLiveData<Throwable>()

    fun err(): MutableLiveData<Throwable> = err


    /**
     * The result is delivered with postValue, so the subscriber may run on any thread. The
     * returned subscription is dropped, which is what the CheckResult suppression on the class
     * covers.
     */
    fun fetchMaxReception() {
        socketApi.receptionStatus(channel)
            .subscribe({ reception: Reception ->
                maxReceptionNumLive.postValue(
                    reception
                        .maxNumber
                )
            }, { err.postValue(it) })
    }

    fun maxReceptionNum(): MutableLiveData<Int> {
        return maxReceptionNumLive
    }

    /**
     * The count is posted only when the server call succeeds. On failure, for example with new 5
     * and old 3, observers receive 3 and err receives the throwable, so callers must pass the
     * value shown before the change as old.
     */
    fun setMaxReception(new: Int, old: Int) {
        // Optimistically keep the new value; roll back to the old one on failure
        socketApi.setMaxReception(channel, new)
            .subscribe({
                maxReceptionNumLive.postValue(new)
            }, {
                maxReceptionNumLive.postValue(old)
                err.postValue(it)
            })
    }


    companion object {
        /**
         * Any model class that is IMSettingsPresenter or a subclass is built by reflection through
         * a public (Application, String) constructor; a subclass without one would throw. Every
         * other class falls back to the standard AndroidViewModelFactory.
         */
        fun create(application: Application, channel: String): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return if (IMSettingsPresenter::class.java.isAssignableFrom(modelClass)) {
                        modelClass.getConstructor(Application::class.java, String::class.java)
                            .newInstance(application, channel)
                    } else super.create(modelClass)
                }
            }
        }
    }

}
