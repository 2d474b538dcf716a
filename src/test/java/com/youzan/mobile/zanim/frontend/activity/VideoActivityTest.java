/*
 * The test seeds the local server with a video message from fan-13 followed by a text. It opens
 * the chat, taps the row's image view and launches the player from the intent the chat recorded.
 * The player's VideoView is then read through its shadow to check the address it was given and
 * that playback was started. The @After hook clears the user kept in UserManager, so later tests
 * begin signed out.
 */
package com.youzan.mobile.zanim.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;
import com.youzan.mobile.zanim.frontend.newconversation.ChatTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/** Video messages: tapping a fan's video in the chat opens the player, which plays the video's address. */
public class VideoActivityTest extends AppTestBase {

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    @Test
    public void tappingAVideoMessagePlaysIt() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002017");
        ImServer im = LocalServer.get().im();
        ImServer.Conversation conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-13",
                "youzan");
        im.setProfile("fan-13", "Hal", "");
        String media = LocalServer.get().url() + "/localfiles/9/unboxing.mp4";
        // send is found by reflection with four strings: the sender, the conversation id, the
        // message type and the content JSON.
        ImServer.class.getMethod("send", String.class, String.class, String.class, String.class).invoke(im,
                "fan-13", conversation.id, "video",
                "{\"media\":\"" + media + "\",\"thumb\":\"\",\"size\":120.0,\"duration\":4}");
        // The trailing text is the one passed to openChat along with the fan's name, "Hal".
        MessageListTest.fanSends(im, "fan-13", conversation.id, "look at this");
        Activity chat = ChatTest.openChat(conversation, "Hal", "look at this");

        chat.findViewById(R.id.message_image).performClick();
        // The pause lets the click's work run before the recorded intent is read.
        idle(200);
        Intent play = nextStarted(chat);
        assertNotNull("the player did not open", play);
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        VideoActivity player = launch(play);

        VideoView video = player.findViewById(R.id.zanvvVideo);
        assertEquals(media, Shadows.shadowOf(video).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, Shadows.shadowOf(video).getCurrentVideoState());
    }
}
