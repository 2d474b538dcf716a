/*
 * Resolves the entry activity through the package manager and launches it. It then follows up to
 * five hops, each after 2 s of clock, to the activity the current one started. The walk stops at
 * the first hop that starts nothing explicit. The test prints the final activity and its visible
 * texts, draws its decor view into a bitmap and writes that bitmap out as a PNG.
 */
package com.youzan.mobile.youzanke;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the manifest's Application, then the LAUNCHER activity (or the activity that takes the start URL
 * given as -Dstart.url), following the app's own flow to the screen it settles on. Prints that screen and its
 * texts and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void startsFromLauncherToTheScreenItSettlesOn() throws Exception {
        YouZanKeApp app = (YouZanKeApp) RuntimeEnvironment.getApplication();
        String startUrl = System.getProperty("start.url", "");
        // An empty start.url picks the MAIN/LAUNCHER intent; any other value becomes a VIEW intent
        // for that URI. Both are limited to this package.
        Intent intent = startUrl.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(startUrl)).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity takes " + intent, info);
        // The resolved class name is put on the intent because launch loads the class from the
        // intent's component.
        intent.setClassName(app, info.activityInfo.name);

        Activity activity = launch(intent);
        for (int hops = 0; hops < 5; hops++) {
            idle(2000);
            Intent next = nextStarted(activity);
            // A null or implicit intent ends the walk, and the last launched activity is the one
            // reported.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("START activity: " + activity.getClass().getName());
        System.out.println("START texts: " + texts(root));
        // Width and height are floored at 1 because createBitmap rejects zero sizes, which a view
        // that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        // Creates the parent directory of the output file when it is missing, so the stream can
        // open.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screenshot: " + png.getAbsolutePath());
    }
}
