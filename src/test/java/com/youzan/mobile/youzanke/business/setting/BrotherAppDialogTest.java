/*
 * Shows the family-apps dialog fragment on a bare activity and checks the seller app's button
 * reads the download label, as that app is not installed here. Clicking its row must then fire a
 * view intent for the download url that WebUrl builds.
 */
package com.youzan.mobile.youzanke.business.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.browser.WebUrl;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The family-apps dialog: a seller app that is not installed is offered for download from its page. */
public class BrotherAppDialogTest extends AppTestBase {

    /**
     * Deprecation is suppressed for the platform fragment manager the dialog is shown with.
     */
    @Test
    @SuppressWarnings("deprecation")
    public void missingAppOpensItsDownloadPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrotherAppDialog dialog = new BrotherAppDialog();
        dialog.show(activity.getFragmentManager(), "brother_app");
        // Runs the transaction committed by show now, so getDialog returns the created dialog
        // rather than null.
        activity.getFragmentManager().executePendingTransactions();
        idle(0);
        Dialog shown = dialog.getDialog();
        assertEquals(activity.getString(R.string.download),
                ((android.widget.TextView) shown.findViewById(R.id.btn_kdt_op)).getText().toString());

        shown.findViewById(R.id.brother_app_wsc_layout).performClick();
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(WebUrl.getDownloadWscAppUrl(), view.getDataString());
    }
}
