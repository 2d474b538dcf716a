/*
 * Holds an array of image addresses and the position in it to show; @Keep stops code shrinking
 * from removing or renaming the members.
 */
package com.youzan.x5web.event;

import androidx.annotation.Keep;

@Keep
public class ImageEntity {
    /**
     * 要查看的图片地址
     */
    public String[] images;
    /**
     * 图片数组的 index
     */
    public int index;

    public String[] getImages() {
        return images;
    }

    public int getIndex() {
        return index;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
