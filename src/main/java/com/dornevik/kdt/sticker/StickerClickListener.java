package com.dornevik.kdt.sticker;

import app.sticker.model.Sticker;

/**
 * Clicks in the sticker panel: the add button, or one sticker.
 */
public interface StickerClickListener {
    void clickAddBtn();

    void clickSticker(Sticker sticker);
}
