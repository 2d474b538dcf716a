package com.youzan.mobile.youzanke.business.shopmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.share.dialog.ShopManageFragment;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageInfo;
import com.youzan.mobile.youzanke.business.shopmanage.view.ShopManageItemView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.bridge.plugin.BridgeHandler;
import app.remote.registry.HandlerRegistry;
import localserver.AccountRoutes;
import localserver.LocalServer;
import localserver.ShopRoutes;

/** My recommended goods: reached by yzk://shop/manage; promote a row; edit its reason. */
public class ShopManageTest extends AppTestBase {

    private LocalServer server;
    /**
     * The admin id as a string, the key the shop routes file goods under.
     */
    private String me;

    @Before
    public void signedInWithGoods() {
        server = LocalServer.get();
        AccountRoutes.User user = signIn("Shop");
        me = String.valueOf(user.adminId);
        // Prices are in cents: 1999 is the 19.99 the list test expects to see.
        server.shop.recommend(me, 11, "tea-cup", "Tea cup", 1999);
        // Marking it invalid puts this goods in the second pool.
        server.shop.recommend(me, 12, "old-pot", "Old pot", 2999).invalid = true;
    }

    /**
     * Routes a bare activity through the bridge handler, launches the intent it started, then
     * polls in 100 ms steps, at most 30 times, until "Old pot" shows; it returns even if it never
     * shows, leaving the failure to the test's assertions.
     */
    private ShopManageActivity_ openFromRoute() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ((BridgeHandler) HandlerRegistry.getInstance().getHandler(BridgeHandler.class))
                .handle(from, "", "yzk://shop/manage", null);
        Intent intent = nextStarted(from);
        ShopManageActivity_ activity = launch(intent);
        for (int i = 0; i < 30 && !texts(activity.getWindow().getDecorView()).contains("Old pot"); i++) {
            idle(100);
        }
        return activity;
    }

    /**
     * Depth-first search that returns the first ShopManageItemView in child order, or null; that
     * is whichever row the list laid out first.
     */
    private static ShopManageItemView row(View root) {
        if (root instanceof ShopManageItemView) {
            return (ShopManageItemView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ShopManageItemView found = row(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void routeListsTheRecommendAndInvalidPools() throws Exception {
        ShopManageActivity_ activity = openFromRoute();

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Tea cup") && shown.contains("Old pot"));
        assertTrue(shown.toString(), shown.contains("price format 19.99"));
    }

    @Test
    public void promotingARowOpensTheShareSheetWithItsLink() throws Exception {
        ShopManageActivity_ activity = openFromRoute();
        ShopManageFragment fragment = (ShopManageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);

        row(activity.getWindow().getDecorView()).findViewById(R.id.btn_make).performClick();
        for (int i = 0; i < 30 && fragment.shareDialog == null; i++) { // a progress dialog shows first
            idle(100);
        }

        assertTrue(fragment.shareDialog.isShowing());
        assertEquals("Tea cup", fragment.shareInfo.title);
        // The share link must point at the local server's /p/ goods path.
        assertTrue(fragment.shareInfo.link, fragment.shareInfo.link.startsWith(server.url() + "/p/"));
    }

    @Test
    public void promotingBeforeTheShopConfigHasComeStillOpensTheShareSheet() throws Exception {
        ShopManageActivity_ activity = openFromRoute();
        ShopManageFragment fragment = (ShopManageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        // Nulling the config stands for it not having arrived yet; promoting must still reach the
        // share sheet.
        fragment.shopConfig = null;

        row(activity.getWindow().getDecorView()).findViewById(R.id.btn_make).performClick();
        for (int i = 0; i < 30 && fragment.shareDialog == null; i++) {
            idle(100);
        }

        assertTrue(fragment.shareDialog.isShowing());
    }

    @Test
    public void recommendReasonIsSaved() throws Exception {
        ShopManageActivity_ activity = openFromRoute();

        row(activity.getWindow().getDecorView()).findViewById(R.id.btn_recommend).performClick();
        // The latest dialog is the reason editor the row's button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("Keeps tea hot");
        dialog.findViewById(R.id.tv_save).performClick();
        // The dialog's title names the goods the row holds, so the server's goods is matched by
        // title rather than assuming the first row is Tea cup.
        String title = ((android.widget.TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
        ShopRoutes.Goods cup = null;
        for (ShopRoutes.Goods g : server.shop.recommendedOf(me)) {
            if (g.title.equals(title)) {
                cup = g;
            }
        }
        // Waits, at most 30 times 100 ms, until the dialog has closed and the server holds a
        // non-empty reason.
        for (int i = 0; i < 30 && (dialog.isShowing() || cup.recommendReason.isEmpty()); i++) {
            idle(100);
        }

        assertEquals("Keeps tea hot", cup.recommendReason);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void clearedRecommendReasonIsSaved() throws Exception {
        // Every goods starts with a reason so that saving an empty one can be seen among all
        // reasons afterwards.
        for (ShopRoutes.Goods g : server.shop.recommendedOf(me)) {
            g.recommendReason = "Keeps tea hot";
        }
        ShopManageActivity_ activity = openFromRoute();

        row(activity.getWindow().getDecorView()).findViewById(R.id.btn_recommend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("");
        dialog.findViewById(R.id.tv_save).performClick();
        // Only the dialog's closing can be waited for, since an empty reason looks the same before
        // and after saving.
        for (int i = 0; i < 30 && dialog.isShowing(); i++) {
            idle(100);
        }

        List<String> reasons = new java.util.ArrayList<>();
        for (ShopRoutes.Goods g : server.shop.recommendedOf(me)) {
            reasons.add(g.recommendReason);
        }
        assertTrue(reasons.toString(), reasons.contains(""));
    }

    @Test
    public void reasonDialogIsForTheGoodsTheRowNowShows() throws Exception {
        ShopManageActivity_ activity = openFromRoute();
        ShopManageItemView row = row(activity.getWindow().getDecorView());
        row.findViewById(R.id.btn_recommend).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        ShopManageFragment fragment = (ShopManageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        ShopManageInfo other = null;
        for (ShopManageInfo info : fragment.adapter.getCurrentItems()) {
            // Keeps the last listed goods with a title other than the row's current one.
            if (info.title != null && !info.title.equals(row.info.title)) {
                other = info;
            }
        }
        // Rebinding the same view to other goods, as recycling does, must make the next reason
        // dialog show the new goods.
        row.bind(other);

        row.findViewById(R.id.btn_recommend).performClick();
        assertEquals(other.title, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aRefreshWithBothPoolsEmptyClearsTheList() throws Exception {
        ShopManageActivity_ activity = openFromRoute();
        ShopManageFragment fragment = (ShopManageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        // Clearing this one server list is expected to empty both pools, since the invalid goods
        // were added with the same recommend call.
        server.shop.recommendedOf(me).clear();

        // Calls the refresh listener directly instead of performing a pull gesture.
        fragment.swipeRefreshLayout.mPullRefreshListener.onRefresh();
        for (int i = 0; i < 30 && fragment.adapter.getDataSize() > 0; i++) {
            idle(100);
        }

        assertEquals(0, fragment.adapter.getDataSize());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void pushingTheListsEndLoadsTheInvalidPoolsNextPageWithoutASecondHeader() throws Exception {
        // With the two goods from setup this makes 23; the first load is awaited until at least 21
        // items are listed, and the rest must arrive on the next page.
        for (int i = 0; i < 21; i++) {
            server.shop.recommend(me, 100 + i, "gone-" + i, "Gone " + i, 100).invalid = true;
        }
        ShopManageActivity_ activity = openFromRoute();
        ShopManageFragment fragment = (ShopManageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        for (int i = 0; i < 30 && fragment.adapter.getDataSize() < 21; i++) {
            idle(100);
        }

        // Scrolls to the last item so the drag below happens at the list's end.
        fragment.recyclerView.scrollToPosition(fragment.recyclerView.getAdapter().getItemCount() - 1);
        idle(100);
        long t = SystemClock.uptimeMillis(); // push the list's end up
        // Down at y 400, move to y 100, then up: a 300 px upward drag given to the swipe layout.
        fragment.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        fragment.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        fragment.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        for (int i = 0; i < 30 && fragment.adapter.getDataSize() < 23; i++) {
            idle(100);
        }

        int headers = 0;
        for (ShopManageInfo info : fragment.adapter.getCurrentItems()) {
            // The flag marks the first invalid goods, which carries the invalid pool's header; a
            // second page must not add another.
            headers += info.isFristInval ? 1 : 0;
        }
        assertEquals(23, fragment.adapter.getDataSize());
        assertEquals(1, headers);
    }
}
