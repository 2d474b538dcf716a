/*
 * Gson-mapped splash ad config response: a list of items, each with a file URL, a config type and
 * a JSON config string that can be parsed into AdUrl.
 */
package app.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdResponse implements Serializable {

    public List<AdItem> items;

    public static class AdItem {

        @SerializedName(value = "fileUrl")
        public String fileUrl;

        @SerializedName(value = "configType")
        public String configType;

        @SerializedName(value = "config")
        public String config;
    }

    public static class AdUrl {

        @SerializedName(value = "url")
        public String url;

    }
}
