/*
 * Opens the password login screen with a preset phone number and checks its fragment's widgets.
 * The password editor shows its clear button and filled text size only while it holds text, and
 * clearing restores the empty state. The loading view, once shown, is visible, consumes touches so
 * they don't reach the form, and the same view instance is reused when loading is shown again.
 */
package com.youzan.mobile.youzanke.medium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.PswLoginActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.account.login.PasswordLoginFragment;
import app.account.login.PswLoginActivity;

/** The password login form's widgets: the editor with its clear button, and the loading view over the form. */
public class FormViewsTest extends AppTestBase {

    @Test
    public void editorShowsItsClearButtonWhileFilledAndClears() throws Exception {
        MarsEditorView editor = openForm().passwordInput;
        // An empty editor hides its clear button.
        assertEquals(View.GONE, editor.clearButton.getVisibility());

        editor.setText("secret");
        assertEquals(View.VISIBLE, editor.clearButton.getVisibility());
        // The text size follows the fill state; 0.01 is the float tolerance.
        assertEquals(editor.filledTextSize, editor.editText.getTextSize(), 0.01f);
        editor.clearButton.performClick();
        assertEquals("", editor.getText().toString());
        assertEquals(View.GONE, editor.clearButton.getVisibility());
        assertEquals(editor.emptyTextSize, editor.editText.getTextSize(), 0.01f);
    }

    @Test
    public void loadingViewCoversTheFormAndTakesItsTouches() throws Exception {
        PasswordLoginFragment form = openForm();
        form.showLoading();
        idle(0);
        LoadingView loading = form.getView().findViewById(R.id.view_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        long now = SystemClock.uptimeMillis();
        // Returning true means the touch is consumed here instead of reaching the form below.
        assertTrue(loading.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        form.hideLoading();
        idle(0);
        assertEquals(View.GONE, loading.getVisibility());
        form.showLoading();
        idle(0);
        // Showing loading again must reuse the existing view rather than add a new one.
        assertSame(loading, form.getView().findViewById(R.id.view_loading));
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    /**
     * Launches the login screen through its generated intent builder and returns the fragment held
     * in its frag_container.
     */
    private static PasswordLoginFragment openForm() throws Exception {
        PswLoginActivity screen = launch(PswLoginActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .setPhoneNumber("13800000077").get());
        return (PasswordLoginFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }
}
