/*
 * Declares an empty public class; it holds no state or behaviour.
 */
package com.youzan.spiderman.cache;

public class CacheStore {
}
