/*
 * Reports which permissions were granted or denied for a request code, besides the inherited raw
 * permission result callback.
 */
package app.permission;

import java.util.List;

/**
 * Desc: 权限检查回调接口
 */
public interface PermissionCallback extends androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback {

  void onPermissionsGranted(int requestCode, List<String> perms);

  void onPermissionsDenied(int requestCode, List<String> perms);
}
