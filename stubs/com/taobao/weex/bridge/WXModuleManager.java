package com.taobao.weex.bridge;

import android.content.Intent;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
/**
 * Module instances live in the JS engine, which the stand-in does not have: results have no module to reach.
 */
public class WXModuleManager {

    public static void onActivityResult(String instanceId, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(String instanceId, int requestCode, String[] permissions,
                                                  int[] grantResults) {
    }
}
