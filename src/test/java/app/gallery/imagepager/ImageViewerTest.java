package app.gallery.imagepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taobao.weex.bridge.WXModuleManager;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.img.ImagePagerActivity_;
import com.youzan.mobile.youzanke.medium.weex.YZKWeexView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.weex.fragment.WeexTabTest;
import localserver.LocalServer;

/** The home page's "yzkNavigator" module opens the full-screen viewer on a list of pictures; a swipe turns the page. */
public class ImageViewerTest extends AppTestBase {

    @Test
    public void weexPageOpensTheViewerOnItsPictures() throws Exception {
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity home = launch(nextStarted(launcher));
        YZKWeexView weex = WeexTabTest.find(home.getWindow().getDecorView(), YZKWeexView.class);
        String base = LocalServer.get().url() + "/localfiles/";
        WXModuleManager.callModuleMethod(weex.weexBridge.instance.getInstanceId(), "yzkNavigator", "viewPictures",
                "{\"params\":[{\"url\":\"" + base + "a.jpg\"},{\"url\":\"" + base + "b.jpg\"}]}");

        Intent viewer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerActivity_.class.getName(), viewer.getComponent().getClassName());
        ImagePagerActivity pager = launch(viewer);
        ImagePagerBaseFragment fragment =
                (ImagePagerBaseFragment) pager.getSupportFragmentManager().findFragmentById(com.youzan.mobile.youzanke.R.id.frag_container);
        assertEquals(2, fragment.viewPager.getAdapter().getCount());
        assertTrue(texts(pager.getWindow().getDecorView()).contains("1/2"));
        fragment.viewPager.setCurrentItem(1);
        idle(0);
        assertTrue(texts(pager.getWindow().getDecorView()).contains("2/2"));
    }
}
