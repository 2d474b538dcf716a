/*
 * Bottom-sheet dialog that shows share targets in a SmartHunterView grid and dispatches the chosen
 * one. Subclasses supply the targets through createShareItems, which both constructors reach
 * through setupViews. A click calls share, which hands the target the activity and shareInfo, then
 * closes the dialog on success or failure. loadShareInfo sets shareInfo, and when its name is
 * empty a remote lookup later fills name and avatar into that same object.
 */
package app.ui.share;

import app.common.util.ToastUtils;
import app.util.AppHelper;
import app.remote.rx.transform.RemoteTransformer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dornevik.hunterview.HunterView;
import com.dornevik.hunterview.R;
import com.dornevik.hunterview.SmartHunterView;
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo;
import com.youzan.mobile.youzanke.business.share.entity.YZKShareHunterItem;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopConfigResponse;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageService;

import java.util.List;

import org.json.JSONObject;

import app.hunter.item.ShareItem;

/**
 * Desc: 分享窗口
 */

public abstract class ShareDialog extends Dialog {

    /**
     * Passed to the share target as is; it stays null until loadShareInfo is called.
     */
    public ShareInfo shareInfo;

    public Activity activity;

    /**
     * Set only by the JSON constructor and null with the link constructor.
     */
    public JSONObject shareJson;

    /**
     * The link argument is not stored.
     */
    public ShareDialog(Activity activity, String link) {
        super(activity, R.style.HunterDialogStyle);
        this.activity = activity;

        setupViews();
    }

    public final void setupViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the dialog window draws its own status bar background, made
            // transparent here.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
        View contentView =
                LayoutInflater.from(getContext()).inflate(R.layout.hunter_dialog_smart_share, null);
        setContentView(contentView);

        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);

        SmartHunterView hunterView = (SmartHunterView) contentView.findViewById(R.id.hunter_view);
        // This runs from the constructor, before any subclass field initializers, so subclasses
        // can rely only on state this class has already set, such as shareJson.
        hunterView.setHunterItemList(createShareItems());

        // Each call builds a fresh list. With four or fewer items, the column count equals the
        // item count, so three items give three columns; otherwise the view keeps its own setting.
        if (createShareItems().size() <= 4) {
            hunterView.setColumnNum(createShareItems().size());
        }
        hunterView.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(ShareItem item) {
                share(item);
            }
        });

        hunterView.setCancelOnTouchOutside(true);
        hunterView.setOnCancelClickedListener(new HunterView.OnCancelClickedListener() {
            @Override
            public void onCancelClicked() {
                dismiss();
            }
        });
    }

    /**
     * 创建分享条目
     *
     * @return 分享条目列表
     */
    public abstract List<ShareItem> createShareItems();

    public void share(ShareItem item) {
        // Only YZKShareHunterItem targets can share; any other item shows the load error toast and
        // closes the dialog.
        if (item instanceof YZKShareHunterItem) {
            ((YZKShareHunterItem) item).share(activity, shareInfo, new YZKShareHunterItem.YZKShareListener() {
                @Override
                public void onShareSuccess() {
                    // Dismissal comes before the onShareDone hook, so subclasses see a closed
                    // dialog.
                    dismiss();
                    onShareDone();
                }

                @Override
                public void onShareFailed() {
                    showShareError();
                }
            });
        } else {
            ToastUtils.showToastResource(com.youzan.mobile.youzanke.R.string.toast_error_loaded);
            dismiss();
        }
    }

    public void showShareError() {
        ToastUtils.showToastResource(com.youzan.mobile.youzanke.R.string.toast_error_loaded);
        dismiss();
    }

    public void onShareDone() {
    }

    /**
     * shareInfo must be non-null because its name is read right away. The request is asynchronous,
     * so this returns before name and avatar are filled in, and a share started in the meantime
     * uses the values already present.
     */
    public void loadShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        if (TextUtils.isEmpty(this.shareInfo.name)) {
            AppHelper.createGatewayService(ShopManageService.class).getMine("yzk_app", "APP")
                    .compose(
                            new RemoteTransformer<ShopConfigResponse>(getContext()))
                    .subscribe(new ShareInfoSubscriber(this, getContext()));
        }
    }

    public ShareDialog(Activity activity, JSONObject jsonObject) {
        super(activity, R.style.HunterDialogStyle);
        this.activity = activity;
        // Must be assigned before setupViews, because subclass createShareItems reads it there.
        this.shareJson = jsonObject;

        setupViews();
    }

}
