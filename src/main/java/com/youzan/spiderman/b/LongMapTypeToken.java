/*
 * Subclassing keeps LinkedHashMap<String, Long> at runtime, so Gson reads sizes as Long.
 */
package com.youzan.spiderman.b;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

public final class LongMapTypeToken extends TypeToken<LinkedHashMap<String, Long>>
{
}
