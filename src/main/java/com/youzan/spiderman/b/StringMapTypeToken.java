/*
 * Gson type token capturing LinkedHashMap<String, String> as a generic Type.
 */
package com.youzan.spiderman.b;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

public final class StringMapTypeToken extends TypeToken<LinkedHashMap<String, String>>
{
}
