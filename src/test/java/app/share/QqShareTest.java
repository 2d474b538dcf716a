/*
 * Checks that ShareDispatcher answers a web-page share to SharePlatform.QQ with the not-installed
 * toast. A bare Robolectric Activity carries the params, and that app is not installed in the test
 * environment.
 */
package app.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.share.model.ImageSource;
import app.share.model.SharePlatform;
import app.share.model.ShareType;
import app.share.model.WebPageShareParams;
import app.ui.share.callback.AppNotInstalledHandler;
import app.ui.share.callback.NetworkErrorHandler;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Share to QQ: on a device without QQ the dispatcher answers with the not-installed handler. */
public class QqShareTest extends AppTestBase {

    @Test
    public void qqShareWithoutQqSaysNotInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebPageShareParams params = new WebPageShareParams();
        params.activity = activity;
        params.platform = SharePlatform.QQ;
        params.shareKind = ShareType.WEB_PAGE;
        params.location = ImageSource.REMOTE;
        params.webUrl = "https://shop.example/p/1";
        // Both handler objects are passed in; the assertion reads only the resulting toast, not
        // which handler produced it.
        params.scene = new NetworkErrorHandler();
        params.content = new AppNotInstalledHandler();

        // The toast is asserted straight after share with no idle call, so the not-installed
        // answer must happen within this call.
        ShareDispatcher.INSTANCE.share(params);

        assertEquals(activity.getString(R.string.app_is_not_install), ShadowToast.getTextOfLatestToast());
    }
}
