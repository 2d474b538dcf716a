/*
 * Signs a user in on the local server and marks the same admin id as logged in within the app. It
 * puts 3 items in that user's server-side cart, launches home, and polls the shared notification
 * store until its cart count reads 3.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.business.UserManager;
import app.notification.NotificationStore;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.account.User;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;

import localserver.AccountRoutes;
import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Home's badges: on start home asks for the signed-in buyer's cart count, which the cart badge reads. */
public class HomeBadgesTest extends AppTestBase {

    @Test
    public void homeLoadsTheBuyersCartCount() throws Exception {
        AccountRoutes.User me = signIn("Ann");
        User user = new User();
        user.adminId = me.adminId;
        UserManager.setLoggedInUser(user);
        // The count is set on the server under the same admin id the app now holds, so home's
        // request returns 3.
        LocalServer.get().home.addToCart(me.adminId, 3);

        launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class));
        // The count arrives asynchronously; polling up to 50 times at 100 ms keeps the check from
        // seeing the value held before the request.
        for (int i = 0; i < 50 && NotificationStore.instance.getCartNumNotification().cartNum != 3; i++) {
            idle(100);
        }
        assertEquals(3, NotificationStore.instance.getCartNumNotification().cartNum);
    }
}
