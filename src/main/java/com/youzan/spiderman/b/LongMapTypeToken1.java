package com.youzan.spiderman.b;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

public final class LongMapTypeToken1 extends TypeToken<LinkedHashMap<String, Long>>
{
}
