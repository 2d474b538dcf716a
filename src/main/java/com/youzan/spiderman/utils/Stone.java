/*
 * Groups string arrays of URL schemes, host names and file extensions used for matching requests.
 */
package com.youzan.spiderman.utils;

public class Stone {
    public static final String[] schemes = new String[]{"https","http"};
    public static final String[] trustedHosts = new String[]{"h5.shop.example"};
    public static final String[] cdnHosts = new String[]{"b.cdn.example", "su.cdn.example", "img.cdn.example"};
    /**
     * This array holds exactly the image and text extensions below combined, but it is not final,
     * so it can be reassigned.
     */
    public static String[] staticExtensions = new String[]{"js","css","jpg","png","webp","jpeg","bmp","gif","ico"};
    public static final String[] imageExtensions = new String[]{"jpg","png","webp","bmp","jpeg","gif","ico"};
    public static final String[] textExtensions = new String[]{"js","css"};
}
