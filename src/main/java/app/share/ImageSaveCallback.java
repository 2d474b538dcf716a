package app.share;

import android.graphics.Bitmap;

public interface ImageSaveCallback {

  /**
   * 保存图片完成后回调此方法
   * @param bitmap 返回的bitmap对象
   * @param filePath 文件存储路径
   */
  void onImageSaved(Bitmap bitmap, String filePath);
}
