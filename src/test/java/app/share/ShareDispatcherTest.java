/*
 * Checks that ShareDispatcher copies text to the system clipboard for SharePlatform.CLIPBOARD. The
 * text travels in a MusicShareParams' musicUrl field, and the clipboard's first item must equal it
 * exactly, including the non-ASCII label before the link.
 */
package app.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import app.share.model.MusicShareParams;
import app.share.model.SharePlatform;

import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Copy link: the dispatcher routes a CLIPBOARD share to the clipboard helper. */
public class ShareDispatcherTest extends AppTestBase {

    @Test
    public void clipboardShareCopiesTheText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MusicShareParams params = new MusicShareParams();
        params.activity = activity;
        params.platform = SharePlatform.CLIPBOARD;
        params.musicUrl = "Goods 【下单链接】https://shop.example/g/1";

        ShareDispatcher.INSTANCE.share(params);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is read straight after share with no idle call, so the copy must happen
        // within that call.
        assertEquals(params.musicUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
