/*
 * Builds intents that bring HomeActivity_ forward with a tab or page string extra, opens the
 * dialer, and checks whether a package is installed. The tab, page and home intents each carry
 * exactly one string extra.
 */
package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.youzan.mobile.youzanke.business.main.HomeActivity_;

import java.util.List;

public class IntentUtils {

    /**
     * Walks every installed package the PackageManager returns and compares names. A null
     * packageName always gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean found = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo pk : packages) {
            if (packageName != null && packageName.equals(pk.packageName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 创建一个添加tab的打开方式
     */
    public static Intent createTabIntent(Context context, String tabName) {
        Intent intent = new Intent(context, HomeActivity_.class);
        // setFlags replaces any earlier flags. CLEAR_TOP finishes activities stacked above an
        // existing HomeActivity_ instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        // The home screen selects the tab named under extra_open_tab.
        bundle.putString("extra_open_tab", tabName);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 创建一个添加模块的打开方式
     */
    public static Intent createPageIntent(Context context, String page) {
        Intent intent = new Intent(context, HomeActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        // The flags match createTabIntent, and only the extra key differs.
        bundle.putString("page_extras", page);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 打电话
     */
    public static void dialPhone(Context context, String phone) {
        try {
            // ACTION_DIAL only fills in the dialer and places no call. Uri.fromParts encodes the
            // number. A failure, such as no app handling the intent, is logged and swallowed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.logException("ERROR", e);
        }
    }


    /**
     * 创建一个回到首页的打开方式
     */
    public static Intent createHomeIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity_.class);
        // SINGLE_TOP together with CLEAR_TOP delivers the intent to an existing HomeActivity_
        // through onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putString("extra_open_tab", "home");
        intent.putExtras(bundle);
        return intent;
    }
}
