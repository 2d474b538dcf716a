/*
 * Opens a web page via WebViewActivityTest and sends a "doCall" prompt naming "previewWebImages"
 * with two image URLs and position 2. It checks the viewer intent that gets started: the list
 * arrives as a JSON array string in "imageList" and the position as an int extra.
 */
package app.preview.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.ui.core.activity.WebViewActivity;
import app.ui.core.activity.WebViewActivityTest;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.medium.img.ImagePagerActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** previewWebImages: a page hands its images to the image viewer, opened on the tapped one. */
public class PreviewWebImagesTest extends AppTestBase {

    @Test
    public void pageImagesOpenInTheViewer() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        Map<String, Object> params = new HashMap<>();
        params.put("list", Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"));
        // The page's position 2 is asserted to reach the viewer as index 1, the second URL, b.png.
        params.put("position", 2);
        Map<String, Object> call = new HashMap<>();
        call.put("name", "previewWebImages");
        call.put("params", params);
        assertTrue(WebViewActivityTest.prompt(page, "doCall", call));

        Intent viewer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerActivity_.class.getName(), viewer.getComponent().getClassName());
        // The list must arrive in order as a JSON array string, not as separate extras.
        assertEquals("[\"http://127.0.0.1/a.png\",\"http://127.0.0.1/b.png\"]", viewer.getStringExtra("imageList"));
        assertEquals(1, viewer.getIntExtra("position", -1));
    }
}
