package com.youzan.mobile.zanim;

/**
 * Provider  用于处理拍照后图片的的NAME冲档
 *
 */
public class FileProvider extends androidx.core.content.FileProvider {

}
