package com.youzan.mobile.zanim;

import c.g.b.b_2;

/**
 * Provider  用于处理拍照后图片的的NAME冲档
 *
 */
public class FileProvider extends b_2 {

}
