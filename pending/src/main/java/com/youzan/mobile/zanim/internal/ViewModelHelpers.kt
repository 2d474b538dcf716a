package com.youzan.mobile.zanim.internal

import c.n.u
import c.n.v

/**
 * Each returned factory ignores modelClass and builds a new instance from the captured arg.
 */
inline fun <T: u, A> singleArgViewModelFactory(crossinline constructor: (arg: A) -> T) : (A) -> v.c {
    return {
        arg -> object : v.c {
            override fun <V : u> create(modelClass: Class<V>): V {
                return constructor(arg) as V
            }
        }
    }
}
