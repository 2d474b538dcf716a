/*
 * Posts status-bar notifications that open a given Intent when tapped. showNotificationWithImage
 * is the hub. With an image URL it fills a custom RemoteViews layout and posts once the image
 * loader reports a placeholder or a loaded bitmap; otherwise it posts a plain text notification.
 * Each post goes to showChannelNotification on Android O and later, which needs a notification
 * channel, or to showLegacyNotification below that. Both variants fall back to the app name for an
 * empty title, give the intent a unique action, auto-cancel on tap and add optional sound and
 * vibration.
 */
package app.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youzan.mobile.youzanke.R;

/**
 * Notification bar helper
 *
 */
public class NotificationHelper {

    /**
     * show pure text notification
     */
    public static void showNotification(Context context, Intent intent, String title, String subTitle, int notificationId, boolean playSound, boolean playVibrate){
        // The empty image URL sends showNotificationWithImage down its plain text branch, with no
        // RemoteViews.
        showNotificationWithImage(context, intent, title, subTitle, notificationId, playSound, playVibrate, "");
    }

    public static void showLegacyNotification(Context context, Intent intent, String title, String subTitle, int notificationId, boolean playSound, boolean playVibrate, RemoteViews remoteViews){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first removes any notification already shown under this id before the new one
        // is posted.
        notificationManager.cancel(notificationId);
        // A timestamp action makes this Intent unequal to earlier ones, so with request code 1
        // each call gets its own PendingIntent instead of matching and updating a previous one.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0x1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // status bar small icon
        int resIcon = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? R.drawable.ic_app_for_status_bar_high_api : R.drawable.app_icon;

        // A custom layout replaces the standard content, so the subtitle becomes content text only
        // when there is no layout. The subtitle is still used as the ticker below.
        if(remoteViews != null) {
            mBuilder.setContent(remoteViews);
        }else{
            mBuilder.setContentText(subTitle);
        }

        // setDefaults(0) turns off default sound, vibration and lights, so only the explicit
        // choices below can alert the user.
        mBuilder.setSmallIcon(resIcon)
                .setContentTitle(StringUtils2.isEmpty(title)? ResourceUtils.getString(R.string.app_name): title)
                .setContentIntent(contentIntent)
                .setTicker(subTitle)
                .setWhen(System.currentTimeMillis())
                .setDefaults(0)
                .setAutoCancel(true)
                .setOngoing(false);
        if (playSound) {
            mBuilder.setSound(defaultSoundUri);
        }
        if (playVibrate) {
            // Android reads the pattern as alternating off and on durations: wait 1000 ms, then
            // vibrate for 1000 ms.
            mBuilder.setVibrate(new long[]{1000, 1000});
        }
        manager.notify(notificationId, mBuilder.build());
    }

    public static void showNotificationWithImage(final Context context, final Intent intent, final String title, final String subTitle, final int notificationId, final boolean playSound, final boolean playVibrate, String imageUrl) {
        // StringUtils2.isAllEmpty is true only for a non-empty URL, so this branch is the image
        // case and the else branch is plain text.
        if(StringUtils2.isAllEmpty(imageUrl)) {
            // Title and subtitle go into the custom layout's text views; the image view is filled
            // by the callbacks below.
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_large_layout);
            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setTextViewText(R.id.sub_title, subTitle);

            // Both posting callbacks use the same notificationId. A placeholder notification from
            // onPrepareLoad is therefore replaced in place once the bitmap arrives.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    remoteViews.setImageViewBitmap(R.id.image_url, bitmap);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        showChannelNotification(context, intent, title, subTitle, notificationId, playSound, playVibrate, remoteViews);
                    } else {
                        showLegacyNotification(context, intent, title, subTitle, notificationId, playSound, playVibrate, remoteViews);
                    }
                }

                // On failure nothing is posted. Whatever onPrepareLoad already showed, if it ran,
                // stays visible with the placeholder icon.
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // The app icon stands in for the image while it loads, so the notification can
                    // appear before the download finishes.
                    remoteViews.setImageViewResource(R.id.image_url, R.drawable.app_icon);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        showChannelNotification(context, intent, title, subTitle, notificationId, playSound, playVibrate, remoteViews);
                    } else {
                        showLegacyNotification(context, intent, title, subTitle, notificationId, playSound, playVibrate, remoteViews);
                    }
                }
            };

            if (StringUtils2.isAllEmpty(imageUrl)) {
                // ImageLoader2.displayImageSized reports the load through this Target's callbacks,
                // which do the actual posting.
                ImageLoader2.displayImageSized(imageUrl, 0, 0, target);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showChannelNotification(context, intent, title, subTitle, notificationId, playSound, playVibrate, null);
            } else {
                showLegacyNotification(context, intent, title, subTitle, notificationId, playSound, playVibrate, null);
            }
        }
    }

    /**
     * This method is valid only from API 26, because it builds a NotificationChannel; callers in
     * this class check the version before choosing it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void showChannelNotification(
            final Context context,
            final Intent intent,
            final String title,
            final String subTitle,
            final int notificationId,
            final boolean playSound,
            final boolean playVibrate,
            final RemoteViews remoteViews) {
        // This uses the same unique-action approach as the legacy path, so each call gets a
        // distinct PendingIntent.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0x1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String CHANNEL_ID = "my_channel_01";
        CharSequence CHANNEL_NAME = "channel_name_1";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // The channel is created on every call. Creating a channel whose id already exists keeps
        // that channel's existing importance, so changing IMPORTANCE_HIGH here does not affect
        // devices that already have the channel.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);

        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if(remoteViews != null) {
            builder.setContent(remoteViews);
        }else{
            builder.setContentText(subTitle);
        }
        // setOnlyAlertOnce makes a repeat post under the same id update silently instead of
        // alerting again. An example is the loaded-image update that follows the placeholder.
        builder.setSmallIcon(R.drawable.ic_app_for_status_bar_high_api)
                .setContentTitle(StringUtils2.isEmpty(title) ? ResourceUtils.getString(R.string.app_name) : title)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(0)
                .setAutoCancel(true)
                .setOngoing(false)
                .setOnlyAlertOnce(true);
        if (playSound) {
            builder.setSound(defaultSoundUri);
        }
        if (playVibrate) {
            builder.setVibrate(new long[]{1000, 1000});
        }
        manager.notify(notificationId, builder.build());

    }
}
