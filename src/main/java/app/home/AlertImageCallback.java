/*
 * Acts as the Picasso target for an alert image and controls the pop-up based on the load result.
 * SplashActivity.showAlertPopup creates alertPopup before starting the load, and this class reads
 * that field only in its callbacks. On success it fills the image, makes it clickable, and shows
 * the pop-up; on failure it dismisses the pop-up.
 */
package app.home;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youzan.mobile.youzanke.medium.base.entity.Alert;

public class AlertImageCallback implements Target {

    public final SplashActivity splashActivity;
    public final ImageView imageView;
    public final Alert alert;

    public AlertImageCallback(SplashActivity splashActivity, ImageView imageView, Alert alert) {
        this.splashActivity = splashActivity;
        this.imageView = imageView;
        this.alert = alert;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    /**
     * On failure the pop-up is dismissed, so an alert with no image is never left on screen.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        splashActivity.alertPopup.dismiss();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new AlertCloseListener(this));
        PopupWindow popupWindow = splashActivity.alertPopup;
        View view = splashActivity.getWindow().getDecorView();
        // Anchored to the window's decor view at offset 0,0 with no gravity, covering the
        // full-window pop-up area.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        // Reports the same showAtLocation call to VdsAgent when its isRightClass check matches.
        if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAtLocation", "(Landroid/view/View;III)V",
                "android/widget/PopupWindow")) {
            VdsAgent.showAtLocation(popupWindow, view, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
