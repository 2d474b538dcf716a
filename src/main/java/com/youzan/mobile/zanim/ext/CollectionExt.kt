/*
 * Extension helpers for mutable lists: replace the first element equal to a value and report its
 * index, or remove the first element matching a predicate; each removal loop stops right after one
 * removal.
 */
package com.youzan.mobile.zanim.ext

import java.util.Vector
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Uses equals via indexOf, so only the first equal element is replaced; returns its index, or null
 * when absent.
 */
fun <E> MutableList<E>.replaceFirstItem(
    element: E,
    replacement: E
): Int? {
    indexOf(element)
        .takeIf { it != -1 }
        ?.let {
            this[it] = replacement
            return it
        }
    return null
}

/**
 * Stops iterating immediately after the removal, so at most one item goes.
 */
inline fun <E> CopyOnWriteArrayList<E>.removeFirstWhen(condition: (E) -> Boolean) {
    for (item in this) {
        if (condition(item)) {
            this.remove(item)
            break
        }
    }
}

inline fun <E> Vector<E>.removeFirstWhen(condition: (E) -> Boolean) {
    for (item in this) {
        if (condition(item)) {
            this.remove(item)
            break
        }
    }
}

inline fun <E> MutableList<E>.removeFirstWhen(condition: (E) -> Boolean) {
    for (item in this) {
        if (condition(item)) {
            this.remove(item)
            break
        }
    }
}
