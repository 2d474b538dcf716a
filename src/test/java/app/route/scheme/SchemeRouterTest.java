package app.route.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.bridge.plugin.BridgeHandler;
import app.remote.registry.HandlerRegistry;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.business.shopmanage.ShopManageActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Scheme routing: the router registered at start opens the native screen a Weex link names. */
public class SchemeRouterTest extends AppTestBase {

    private static String next(Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    @Test
    public void registeredRouterOpensNamedScreens() throws Exception {
        // a Weex page hands the router the activity it runs in
        Activity app = launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class));
        nextStarted(app);
        BridgeHandler router = (BridgeHandler) HandlerRegistry.getInstance().getHandler(BridgeHandler.class);
        assertTrue(router.handle(app, "", "yzk://shop/manage", null));
        assertEquals(ShopManageActivity_.class.getName(), next(app));
        // the message center needs a login: nobody is logged in, so login opens instead
        assertTrue(router.handle(app, "", "yzk://im/main", null));
        assertEquals(ToLoginActivity_.class.getName(), next(app));
        // a mars:// link opens its screen too
        assertTrue(router.handle(app, "", "mars://home", null));
        assertEquals(HomeActivity_.class.getName(), next(app));
        assertFalse(router.handle(app, "", "yzk://unknown", null));
    }
}
