/*
 * Builds ViewModel factories for view models whose constructor takes one argument.
 */
package com.youzan.mobile.zanim.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The result maps an argument to a factory. That factory's create ignores modelClass, builds the
 * model with constructor(arg) and casts it to V.
 */
inline fun <T: ViewModel, A> singleArgViewModelFactory(crossinline constructor: (arg: A) -> T) : (A) -> ViewModelProvider.Factory {
    return {
        arg -> object : ViewModelProvider.Factory {
            override fun <V : ViewModel> create(modelClass: Class<V>): V {
                return constructor(arg) as V
            }
        }
    }
}
