/*
 * Holds three long timing values that Gson fills from the JSON keys given in the annotations.
 */
package com.youzan.spiderman.utils;

import com.google.gson.annotations.SerializedName;

public class Timing {
    @SerializedName("navigationStart")
    public long navigationStart;
    @SerializedName("responseStart")
    public long responseStart;
    @SerializedName("loadEventStart")
    public long loadEventStart;

}
