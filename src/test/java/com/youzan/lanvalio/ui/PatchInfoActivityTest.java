/*
 * Launches the patch info screen with the loaded and pending patch ids and versions and an app
 * version, lays out its list, and compares the texts shown, in order.
 */
package com.youzan.lanvalio.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;

/** The patch info screen lists the loaded and the pending patch and the app version from its extras. */
public class PatchInfoActivityTest extends AppTestBase {

    @Test
    public void rowsShowLoadedAndPendingPatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PatchInfoActivity.class)
                .putExtra("key_loaded_id", 3).putExtra("key_loaded_version", 30)
                .putExtra("key_patch_id", 4).putExtra("key_patch_version", 40)
                .putExtra("key_app_version", "2.1.0");
        PatchInfoActivity activity = launch(intent);
        // The recycler view is measured and laid out on a 1080 by 1920 area by hand, so it binds
        // its rows and their texts can be read.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);

        // Rows come as label and value pairs, loaded before pending, version before id, and the
        // app version last.
        assertEquals(Arrays.asList("已加载补丁版本号", "30", "已加载补丁ID", "3", "待加载补丁版本号", "40",
                "待加载补丁ID", "4", "应用版本号", "2.1.0"), texts(activity.recyclerView));
    }
}
