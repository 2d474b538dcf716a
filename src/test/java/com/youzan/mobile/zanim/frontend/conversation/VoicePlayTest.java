/*
 * Drives one voice-playback case against the local IM server. A signed-in agent's shop gets a
 * conversation with fan-18 ("Lou"). The fan sends a voice message, whose URL Robolectric's media
 * player is told it can play, and then a text. The chat is opened, its message content is tapped,
 * and the indicator image is polled until it holds a running AnimationDrawable.
 */
package com.youzan.mobile.zanim.frontend.conversation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;
import com.youzan.mobile.zanim.frontend.newconversation.ChatTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/** Voice messages: tapping a fan's voice message plays it, and the bubble shows the playing indicator. */
public class VoicePlayTest extends AppTestBase {

    @After
    public void forgetUser() {
        // signIn leaves the user in this static field, so clearing it keeps the next test in the
        // process from starting signed in.
        UserManager.loggedInUser = null;
    }

    @Test
    public void tappingAVoiceMessagePlaysIt() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002025");
        ImServer im = LocalServer.get().im();
        ImServer.Conversation conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-18",
                "youzan");
        im.setProfile("fan-18", "Lou", "");
        // The '#duration=3' fragment is part of the URI, and ShadowMediaPlayer matches on the data
        // source built from this exact string, so the two must stay identical.
        String voice = LocalServer.get().url() + "/localfiles/7/hello.m4a#duration=3";
        // the device can play it: 3 s of audio
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(voice)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The same reflective send that fanSends uses, but with message type "voice" and the audio
        // URL as the body.
        ImServer.class.getMethod("send", String.class, String.class, String.class, String.class).invoke(im,
                "fan-18", conversation.id, "voice", voice);
        // A text after the voice message; its "listen" is passed on to ChatTest.openChat together
        // with the fan's name.
        MessageListTest.fanSends(im, "fan-18", conversation.id, "listen");
        Activity chat = ChatTest.openChat(conversation, "Lou", "listen");

        // findViewById returns the first match in the view tree, so this clicks the first message
        // content view it reaches.
        chat.findViewById(R.id.view_message_content).performClick();
        ImageView indicator = chat.findViewById(R.id.iv_indicator);
        Drawable shown = indicator.getDrawable();
        // Playback starts asynchronously, so the drawable is re-read after each 100 ms idle, for
        // at most 30 rounds (3 s), until it is an AnimationDrawable that is running.
        for (int i = 0; i < 30 && !(shown instanceof AnimationDrawable && ((AnimationDrawable) shown).isRunning()); i++) {
            idle(100);
            shown = indicator.getDrawable();
        }
        // The failure message is the last drawable seen, so a failing run shows what the indicator
        // held instead.
        assertTrue(String.valueOf(shown), shown instanceof AnimationDrawable && ((AnimationDrawable) shown).isRunning());
    }
}
