/*
 * Shows and edits the signed-in user's profile: account, nickname, gender and avatar. It also
 * links to password reset, addresses, account cancellation, settings and the user agreement, and
 * offers a logout dialog. The view fields are assigned by a subclass before loadUserInfo fills
 * them. A nickname edit returns through onActivityResult with request code 28, and an avatar
 * returns with request code 0 (camera) or 1 (gallery) once camera and storage permissions are
 * granted. Both paths end in uploadUserInfo, which sends the change, reloads the user from the
 * server, stores it in UserManager and redraws the views.
 */
package app.user.profile;

import android.Manifest;

import app.business.UserManager;
import app.common.util.AppStorage;
import app.common.util.DialogHelper;
import app.common.util.EventBus;
import app.common.util.ImageLoader2;
import app.common.util.ImageUtils;
import app.common.util.Logger2;
import app.common.util.StringUtils2;
import app.common.util.ToastUtils;
import app.home.PageRouter;
import app.permission.PermissionCallback;
import app.permission.RationaleCallback;
import app.remote.rx.observer.BaseObserver;
import app.ui.core.activity.WebViewActivity;
import app.util.AppHelper;
import a.a.h.l.c.b.fragment.BaseFragment;
import app.remote.exception.ApiException;
import app.callback.FailureCallback;
import app.callback.SuccessCallback;
import app.callback.TaskRunner;
import lornetia.core.SuccessMapper;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.push.remote.PushRemoteService;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeApp;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.AccountResponse;
import com.youzan.mobile.youzanke.business.account.AccountService;
import com.youzan.mobile.youzanke.business.account.User;
import com.youzan.mobile.youzanke.business.user.PickImageDialogFragment;
import com.youzan.mobile.youzanke.business.user.PickImageDialogFragment_;
import com.youzan.mobile.youzanke.medium.base.activity.SimpleWebViewActivity_;
import com.youzan.mobile.youzanke.medium.browser.WebUrl;
import com.youzan.mobile.youzanke.medium.component.ItemValueEditActivity;
import com.youzan.mobile.youzanke.medium.event.LogoutEvent;
import com.youzan.mobile.youzanke.medium.remote.ResultResponse;
import com.youzan.mobile.youzanke.medium.view.ListItemButtonView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;


import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * <ol>
 * <li> 个人信息界面
 * </ol>
 */
public class UserDetailFragment extends BaseFragment implements PermissionCallback {
    /**
     * View fields stay null until a subclass binds them; showUserInfo writes into them without a
     * null check, so it must only run after binding.
     */
    public CircleImageView avatarView;

    public ListItemButtonView accountItem;
    public ListItemButtonView nicknameItem;
    public ListItemButtonView genderItem;

    /**
     * Profile currently shown; replaced by the reloaded user after each successful upload.
     */
    public User user;
    /**
     * Pending avatar image, from the camera path, the result's "data" extra, or imageUri inside
     * the upload task; recycled in onDestroy if still held.
     */
    public Bitmap avatarBitmap;
    /**
     * Set by onActivityResult for a camera or gallery result; the upload task only looks at the
     * avatar while this is true.
     */
    public boolean hasNewAvatar = false;
    /**
     * Gallery result (request code 1); turned into a bitmap inside the upload task rather than
     * here.
     */
    public Uri imageUri;
    /**
     * File path reported by the pick dialog, read for camera results; resetAvatarState does not
     * clear it.
     */
    public String avatarPath;
    /**
     * Created in onCreate, so uploadUserInfo must not run before onCreate.
     */
    public AccountService accountService;

    /**
     * Sets the title, reads the signed-in user from UserManager and draws it; with no signed-in
     * user it shows an error toast and finishes the activity.
     */
    public void loadUserInfo() {
        setTitle(R.string.personal_detail);
        User user = UserManager.getLoggedInUser();
        if (user == null) {
            ToastUtils.showToastResource(R.string.toast_error_loaded);
            getActivity().finish();
        }
        this.user = user;
        showUserInfo();
    }

    public void onAvatarClick() {
        //点击头像后触发的动作
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both camera and storage access are required; otherwise request code 2 goes through
        // AppHelper and the answer arrives in onPermissionsGranted or onPermissionsDenied.
        if (AppHelper.hasPermissions(getContext(), perms)) {
            pickImage();
        } else {
            AppHelper.requestPermissionsIfNeeded(this, 2, perms);
        }
    }

    public void onNicknameClick() {
        //点击昵称后触发的动作
        Intent intent = new Intent(getActivity(), ItemValueEditActivity.class);
        // The edit screen is told to edit "nick_name" and gets the current nickname as a hint;
        // request code 28 is matched in onActivityResult.
        intent.putExtra(ItemValueEditActivity.VALUE_KEY, "nick_name");
        intent.putExtra(ItemValueEditActivity.DEFAULT_VALUE_TIP, user.getNickName());
        startActivityForResult(intent, 28);
    }

    public void openForgetPassword() {
        WebViewActivity.openUrl(getActivity(), "", WebUrl.getUrlForgetPsw(), "", "");
    }

    public void openTradeAddress() {
        // Unlike the password page, the address page is also given this page's URI.
        WebViewActivity.openUrl(getActivity(), "", WebUrl.getUrlTradeAddress(), getPageUri(), "");
    }

    public void showCancelAccountDialog() {
        //注销账号
        if (DialogHelper.isActivityGone(getActivity())) {
            return;
        }

        AlertDialog.Builder builder =
                DialogHelper.createDialogFromResId(getActivity(), R.string.msg_to_die);
        builder.setTitle(R.string.title_to_die);
        // Confirming opens the cancellation web page; the negative button just closes the dialog.
        builder.setPositiveButton(R.string.confirm_to_die, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                SimpleWebViewActivity_
                        .createIntentBuilder(UserDetailFragment.this.getActivity())
                        .url(WebUrl.getToDie())
                        .start();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void showLogoutDialog() {
        //退出登录
        if (DialogHelper.isActivityGone(getActivity())) {
            return;
        }

        AlertDialog.Builder builder =
                DialogHelper.createDialogFromResId(getActivity(), R.string.msg_confirm_login_out);
        // The push token is deleted while the user is still signed in (the server refuses it
        // afterwards); then logout clears the session and finishes the activity.
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);

                //删除apush的token
                YouZanKeApp app = YouZanKeAppLike.app();
                // Without an application object, the handler ends with a
                // NullPointerException before the local logout.
                if (app == null) {
                    throw new NullPointerException("context");
                }
                // The token deletion result is passed through SuccessMapper before anything
                // subscribes to it.
                Observable observable = PushRemoteService.INSTANCE.deleteToken(app).map(SuccessMapper.INSTANCE);
                // Both outcomes end the same way: on error or on the first value the progress bar
                // is hidden and logout runs, so a failed token deletion never blocks signing out.
                observable.subscribe(new BaseObserver(YouZanKeAppLike.app()) {
                    @Override
                    public void onError(ApiException ex) {
                        callHideProgressBarOnError();
                        callLogout();
                    }

                    public void onLogoutSuccess() {
                        callHideProgressBar();
                        callLogout();
                    }

                    @Override
                    public void onNext(Object obj) {
                        onLogoutSuccess();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void openSystemSettings() {
        PageRouter.getInstance().openPage("setting");
    }

    public void openUserAgreement() {
        SimpleWebViewActivity_.createIntentBuilder(getActivity())
                .url("https://www.mall.example/intro/rule/detail?alias=15drd3per&pageType=rules")
                .start();
    }

    @Override
    public String getPageName() {
        return "userdetail";
    }

    @Override
    public boolean isAbleToShow() {
        return UserManager.isLoggedIn();
    }

    @SuppressWarnings("ConstantConditions")
    public final void pickImage() {
        //显示拍照选择
        String tag = "PickImage";
        // Request codes 0 (take photo) and 1 (pick image) set on the dialog match the two avatar
        // branches in onActivityResult.
        PickImageDialogFragment pickImageDialogFragment = PickImageDialogFragment_.createBuilder()
                .setTakePhotoRequestCode(0)
                .setPickImageRequestCode(1).build()
                .setResultListener(new PickImageDialogFragment.PickResultListener() {
                    @Override
                    public void onPath(String path) {
                        // Empty paths are ignored, so an earlier avatarPath is kept.
                        if (!StringUtils2.isEmpty(path)) {
                            avatarPath = path;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        pickImageDialogFragment.show(fragmentManager, tag);
        if (VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/user/PickImageDialogFragment", "show",
                "(Landroid/app/FragmentManager;Ljava/lang/String;)V", "android/app/DialogFragment")) {
            VdsAgent.showDialogFragment(pickImageDialogFragment, fragmentManager, tag);
        }
    }

    /**
     * Does nothing while user is null. The account row shows its value but is made unclickable.
     */
    public final void showUserInfo() {
        //显示用户信息
        if (user == null) {
            return;
        }
        accountItem.setClickable(false);
        accountItem.setContent(user.getAccount());
        nicknameItem.setContent(user.getNickName());
        genderItem.setContent(user.getFormatGender());
        ImageLoader2.displayImage(user.getAvatar(), avatarView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nickname result, only when the edit screen answers with result code 29: the returned key
        // and value become the single entry of the upload map, e.g. nick_name mapped to the new
        // name.
        if (28 == requestCode && 29 == resultCode) {
            String title = data.getStringExtra("value_title");
            String key = data.getStringExtra("value_key");
            String result_value = data.getStringExtra("result_value");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(key, result_value);
            uploadUserInfo(hashMap);
        } else if ((requestCode == 0 || requestCode == 1) && resultCode == Activity.RESULT_OK) {

            //选择或拍摄后得到图片
            hasNewAvatar = true;

            // Gallery: only the Uri is kept here; the bitmap is loaded later inside the upload
            // task.
            if (requestCode == 1) {
                imageUri = data.getData();
            } else if (requestCode == 0) {
                // Camera: the bitmap is loaded compressed from the path the dialog reported; if
                // there is no path or loading fails, the result's "data" extra is used instead.
                if(!TextUtils.isEmpty(avatarPath)){
                    try {
                        avatarBitmap = ImageUtils.loadCompressedBitmap(getContext(), avatarPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(avatarBitmap == null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    avatarBitmap = (Bitmap)extras.get("data");
                }
            }

            // An avatar result still calls uploadUserInfo with an account_id map; the task sends
            // the avatar instead of this map whenever it manages to write an avatar file.
            String account = user.getAccount();
            String nickName = user.getNickName();
            HashMap<String, String> paramsMap1 = new HashMap<>();
            paramsMap1.put("account_id", account);
            if (StringUtils2.isAllEmpty(nickName)) {
                paramsMap1.put("nick_name", nickName);
            }

            uploadUserInfo(paramsMap1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNeedBar(false);
        // Gateway service used by every request made in uploadUserInfo.
        accountService = AppHelper.createGatewayService(AccountService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a bitmap that was never uploaded is still referenced here, because every upload
        // outcome drops the reference first.
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AppHelper checks the result and calls back into onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        AppHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Any granted request opens the picker; the request code is not checked.
        callPickImage();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Skipped once the fragment is detached; otherwise shows a rationale dialog whose button
        // callbacks do nothing here.
        if (getActivity() != null) {
            String msg = getString(R.string.msg_permission_denied);
            AppHelper.showPermissionRationale(getActivity(), msg, R.string.confirm_enable, R.string.cancel, perms, new RationaleCallback() {
                @Override
                public void onRationalePositive() {

                }

                @Override
                public void onRationaleNegative() {

                }
            });
        }
    }

    /**
     * Shows the progress bar and runs the work as a TaskRunner task. call() returns the refreshed
     * User or null, and the callbacks set below clear avatar state, hide the progress bar and
     * report the outcome.
     */
    public final void uploadUserInfo(final HashMap<String, String> paramsMap) {
        showProgressBar();

        TaskRunner runner = TaskRunner.task(new Callable<User>() {
                    @Override
                    public User call() throws Exception {

                        //先检查是否是新头像
                        if (isAvatarChanged() && avatarBitmap == null && getImageUri() != null) {
                            avatarBitmap = ImageLoader2.loadBitmap(getImageUri().toString());
                        }
                        //新头像情况
                        File avatarFile = null;
                        if (isAvatarChanged() && avatarBitmap != null) {

                            //本次上传用户信息是包括更新头像的
                            Bitmap avatarMap = avatarBitmap;
                            // Size is estimated at four bytes per pixel, e.g. 200 × 200 gives
                            // 160000, above 1024, so compressBitmap is applied before saving.
                            int byteCount = avatarMap.getHeight() * avatarMap.getWidth() * 4;

                            final boolean OVERSIZE = (byteCount) > 1024;
                            if (OVERSIZE) {
                                avatarMap = ImageUtils.compressBitmap(avatarMap, 100);
                            }
                            // When avatarMap is null no file is written, and the request falls
                            // back to the plain profile update with paramsMap.
                            if (avatarMap != null) {
                                avatarFile = AppStorage.saveBitmap(avatarMap);
                            }
                        }

                        ResultResponse entity;
                        // With a file, only the avatar is sent, as a multipart part named avatar[]
                        // together with the user token; paramsMap is not sent in this case.
                        if (avatarFile != null) {
                            InputStream avatarImg = new FileInputStream(new File(avatarFile.getPath()));
                            byte[] bytes;
                            try {
                                bytes = new byte[avatarImg.available()];
                                while (avatarImg.read(bytes) != -1)
                                    ;
                            } finally {
                                avatarImg.close();
                            }
                            // create RequestBody instance from file
                            RequestBody requestFile =
                                    RequestBody.create(
                                            MediaType.parse("application/octet-stream"), bytes);

                            // MultipartBody.Part is used to send also the actual file name
                            MultipartBody.Part avatarImagePart =
                                    MultipartBody.Part.createFormData("avatar[]", avatarFile.getName(), requestFile);

                            // execute() runs the request synchronously inside the task; for an
                            // unsuccessful HTTP response body() is null, which ends in a null
                            // result.
                            entity = accountService.uploadAvatar(avatarImagePart, UserManager.getToken()).execute().body();
                        } else {
                            //仅更新用户信息
                            entity = accountService.syncUpdateUser(paramsMap).execute().body();
                        }
                        User bestUser = null;
                        if (entity != null) {
                            ResultResponse.Response responseBean = entity.response;
                            if (responseBean != null) {
                                boolean success = responseBean.isSuccess;

                                // Only a response flagged isSuccess triggers a reload of the user
                                // by the current admin id; a null anywhere along the chain leaves
                                // bestUser null.
                                if (success) {
                                    // 重新加载用户数据
                                    AccountResponse userEntity = accountService.sycGetUserById(UserManager.getCurrentAdminId()).execute().body();
                                    if (userEntity != null) {
                                        AccountResponse.Response responseBean1 = userEntity.response;
                                        if (responseBean1 != null) {
                                            User user = responseBean1.user;
                                            if (user != null) {
                                                //保存到本地
                                                UserManager.setLoggedInUser(user);
                                                bestUser = userEntity.response.user;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return bestUser;
                    }
                });
        runner.successCallback = new SuccessCallback() {
                    @Override
                    public void onSuccess(Object result, Bundle params) {
                        User user = (User) result;
                        // Avatar state is cleared on every outcome, so a later nickname edit does
                        // not resend the old image.
                        resetAvatarState();
                        // A null result, meaning a rejected or empty response, only hides the
                        // progress bar and shows no toast.
                        if (user != null) {
                            hideProgressBar();
                            ToastUtils.showToastResource(R.string.toast_upload_success);
                            UserDetailFragment.this.user = user;
                            showUserInfo();
                        } else {
                            hideProgressBar();
                        }
                    }
                };
        runner.context = getActivity();
        runner.failureCallback = new FailureCallback() {
                    @Override
                    public void onFailure(Throwable t, Bundle params) {
                        //重置头像有关状态
                        resetAvatarState();
                        hideProgressBar();
                        ToastUtils.showToastResource(R.string.toast_error_upload);
                        Logger2.logException(TAG, t);
                    }
                };
        runner.start();
    }

    /**
     * Drops the flag, the pending bitmap and the Uri without recycling the bitmap; avatarPath is
     * left as it is.
     */
    private void resetAvatarState(){
        //重置头像状态
        hasNewAvatar = false;
        avatarBitmap = null;
        imageUri = null;
    }

    private Uri getImageUri() {
        return imageUri;
    }

    private boolean isAvatarChanged() {
        return hasNewAvatar;
    }

    private void callPickImage() {
        //选择照片
        pickImage();
    }

    /**
     * Reached from both outcomes of the push token deletion in showLogoutDialog; it needs an
     * attached activity to finish.
     */
    public final void logout() {
        YouZanKeAppLike.get().logout();
        hideProgressBar();

        //通知全局, 注销了
        EventBus.post(new LogoutEvent());

        //退出
        getActivity().finish();
    }

    private void callLogout() {
        logout();
    }

    private void callHideProgressBarOnError() {
        hideProgressBar();
    }

    private void callHideProgressBar() {
        hideProgressBar();
    }

}
