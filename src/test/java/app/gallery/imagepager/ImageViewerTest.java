/*
 * Drives the image viewer end to end under Robolectric. Each test starts the launcher, waits for
 * it to hand off to home, and finds the Weex view in home's window. It then calls the
 * "yzkNavigator" module's "viewPictures" method with a JSON list of picture URLs on the local test
 * server. The started viewer intent is popped from the application shadow and launched explicitly.
 * One test long-presses the picture, picks the first dialog item, then waits for the success toast
 * and checks the app image folder; the other checks the page count and the "n/total" label before
 * and after a page turn.
 */
package app.gallery.imagepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.taobao.weex.bridge.WXModuleManager;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.img.ImagePagerActivity_;
import com.youzan.mobile.youzanke.medium.weex.YZKWeexView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.common.util.AppStorage;
import app.weex.fragment.WeexTabTest;
import localserver.LocalServer;

/**
 * The home page's "yzkNavigator" module opens the full-screen viewer on a list of pictures; a swipe turns the page, and
 * a long press offers to save the picture, which is downloaded into the app's image folder.
 */
public class ImageViewerTest extends AppTestBase {

    @Test
    public void longPressSavesThePictureToTheAppFolder() throws Exception {
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        // Idles 1.5 s so the launcher gets past its wait and starts its next screen, which
        // nextStarted then returns.
        idle(1500);
        Activity home = launch(nextStarted(launcher));
        YZKWeexView weex = WeexTabTest.find(home.getWindow().getDecorView(), YZKWeexView.class);
        // Five arbitrary bytes are served as image/jpeg. The final assertion expects a saved file
        // of exactly 5 bytes, so the download must be written at its full size.
        String url = LocalServer.get().files.put(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, "image/jpeg", "a.jpg");
        // The argument is a JSON object whose "params" array holds one object per picture, each
        // with a "url".
        WXModuleManager.callModuleMethod(weex.weexBridge.instance.getInstanceId(), "yzkNavigator", "viewPictures",
                "{\"params\":[{\"url\":\"" + url + "\"}]}");
        // The module call only records the viewer intent, so the test launches it itself to get a
        // running ImagePagerActivity.
        ImagePagerActivity pager = launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The long press goes to the first long-clickable ImageView found depth-first in the
        // viewer's window.
        View picture = longClickable(pager.getWindow().getDecorView());
        picture.performLongClick();
        idle(0);
        // The long press shows an AlertDialog, and item 0 of its list is clicked as the save
        // choice; the view is null and the position and id are both 0.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, 0, 0);
        String saved = pager.getString(R.string.toast_save_img_success);
        // Saving finishes asynchronously, so this polls up to 30 times at 100 ms (about 3 s) and
        // stops early once the latest toast matches the success text.
        for (int i = 0; i < 30 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(100);
        }

        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        // Only names starting with "IMG_" are counted. Exactly one is expected, so the folder must
        // not already hold such a file.
        File[] files = new File(AppStorage.imageDir).listFiles((dir, name) -> name.startsWith("IMG_"));
        assertEquals(1, files.length);
        assertEquals(5, files[0].length());
    }

    /**
     * Searches depth-first and returns the first view that is both long-clickable and an
     * ImageView. Other long-clickable views are passed over, but their children are still
     * searched; returns null when nothing matches.
     */
    private static View longClickable(View view) {
        if (view.isLongClickable() && view instanceof android.widget.ImageView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = longClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void weexPageOpensTheViewerOnItsPictures() throws Exception {
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity home = launch(nextStarted(launcher));
        YZKWeexView weex = WeexTabTest.find(home.getWindow().getDecorView(), YZKWeexView.class);
        // The two names under "/localfiles/" are not put on the server in this test, so the checks
        // below cover only the page count and the position label, not the images.
        String base = LocalServer.get().url() + "/localfiles/";
        WXModuleManager.callModuleMethod(weex.weexBridge.instance.getInstanceId(), "yzkNavigator", "viewPictures",
                "{\"params\":[{\"url\":\"" + base + "a.jpg\"},{\"url\":\"" + base + "b.jpg\"}]}");

        Intent viewer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The module must start the generated ImagePagerActivity_ subclass.
        assertEquals(ImagePagerActivity_.class.getName(), viewer.getComponent().getClassName());
        ImagePagerActivity pager = launch(viewer);
        // The pager fragment is looked up in frag_container; its viewPager's adapter must report
        // one page per URL, so 2 here.
        ImagePagerBaseFragment fragment =
                (ImagePagerBaseFragment) pager.getSupportFragmentManager().findFragmentById(com.youzan.mobile.youzanke.R.id.frag_container);
        assertEquals(2, fragment.viewPager.getAdapter().getCount());
        // On the first of two pages the label reads "1/2".
        assertTrue(texts(pager.getWindow().getDecorView()).contains("1/2"));
        // Page index 1 is the second page; idle(0) runs the queued main-thread work so the label
        // reads "2/2" before the check.
        fragment.viewPager.setCurrentItem(1);
        idle(0);
        assertTrue(texts(pager.getWindow().getDecorView()).contains("2/2"));
    }
}
