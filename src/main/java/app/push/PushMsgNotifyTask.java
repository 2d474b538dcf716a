package app.push;

import app.common.util.NotificationHelper;
import app.im.manager.ImManager;

import android.content.Context;
import android.content.Intent;

import com.youzan.mobile.youzanke.business.push.PushMsg;

public final class PushMsgNotifyTask implements Runnable {

    public final Context context;
    public final Intent intent;
    public final PushMsg pushMsg;

    public PushMsgNotifyTask(Context context, Intent intent, PushMsg pushMsg) {
        this.context = context;
        this.intent = intent;
        this.pushMsg = pushMsg;
    }

    @Override
    public void run() {
        NotificationHelper.showNotificationWithImage(context, intent,
                pushMsg.getTitle(), pushMsg.getContent(), pushMsg.getNotificationId(),
                ImManager.isVoiceEnabled(), ImManager.isVibrateEnabled(), pushMsg.getImageUrl());
    }
}
