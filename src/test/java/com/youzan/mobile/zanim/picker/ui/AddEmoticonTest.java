/*
 * Drives the custom-sticker screen against the local server, the way the chat's sticker panel
 * opens it. Three stickers are added for the user, the screen is launched, and the test waits
 * until the grid shows them after a leading camera tile. It then enters edit mode, picks the last
 * tile and moves it to the front, waits for the reload to leave edit mode, picks the last tile
 * again and deletes it through a confirm dialog. The server's id order is checked after each step,
 * and backing out must report RESULT_OK.
 */
package com.youzan.mobile.zanim.picker.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.youzan.mobile.zanim.ImClientTestBase;
import com.youzan.mobile.zanim.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import localserver.ImRoutes;
import localserver.LocalServer;

/**
 * Custom stickers, opened the way the chat's sticker panel opens them: the agent's stickers load from the
 * server; in "整理" mode a picked sticker is moved to the front, another is deleted, and the chat is told.
 */
public class AddEmoticonTest extends ImClientTestBase {

    @Test
    public void sortsAndDeletesMyStickers() throws Exception {
        startApp();
        ImRoutes http = LocalServer.get().imHttp;
        // The later order assertion holds only if the server lists ids in insertion order, so the
        // list starts as first, second, third.
        long first = http.addEmoticon(userId, "https://img.example/a.png");
        long second = http.addEmoticon(userId, "https://img.example/b.png");
        long third = http.addEmoticon(userId, "https://img.example/c.png");

        AddEmoticonActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), AddEmoticonActivity.class));
        RecyclerView grid = screen.findViewById(R.id.pickRecyclerView);
        // Position 0 is the camera tile, so three stickers give a count of 4 and position 3 is the
        // last sticker.
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals("the camera tile and three stickers", 4, grid.getAdapter().getItemCount());

        screen.findViewById(R.id.pickTvCancel).performClick();
        idle(0);
        // Position 3 holds third; picking it and pressing preview moves it to the front: third,
        // first, second.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        screen.findViewById(R.id.pickTvPreview).performClick();
        idleUntil(() -> http.emoticonIds(userId).get(0) == third);
        assertEquals(Arrays.asList(third, first, second), http.emoticonIds(userId));

        TextView mode = screen.findViewById(R.id.pickTvCancel);
        // the sort's reload leaves edit mode, so wait for it before editing again
        idleUntil(() -> "整理".contentEquals(mode.getText()) && grid.findViewHolderForAdapterPosition(3) != null);
        mode.performClick();
        idle(0);
        // After the sort, position 3 holds second, so deleting it leaves third, first.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        screen.findViewById(R.id.pickTvOk).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> http.emoticonIds(userId).size() == 2);

        assertEquals(Arrays.asList(third, first), http.emoticonIds(userId));
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }
}
