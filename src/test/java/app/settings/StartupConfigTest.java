package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start-up config: home fetches the init info and the channel URLs the web pages use come from it. */
public class StartupConfigTest extends AppTestBase {

    @Test
    public void homeFetchesChannelUrls() throws Exception {
        String orders = LocalServer.get().url() + "/orders/list";
        LocalServer.get().home.channelUrls.put("oslist", orders);
        launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class));
        for (int i = 0; i < 150 && !orders.equals(AppConfigHolder.getChannelUrl(4)); i++) {
            idle(0);
        }
        assertEquals(orders, AppConfigHolder.getChannelUrl(4));
    }
}
