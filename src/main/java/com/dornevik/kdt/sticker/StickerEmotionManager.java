/*
 * Extends the emotion panel with a sticker group added while the panel builds its groups, and
 * fills that group from the gateway on refreshSticker. The group starts with only the add entry;
 * each successful load replaces its emotions with the add entry followed by one entry per sticker.
 * Taps in the group become StickerClickListener calls, and the listener may be set after the panel
 * is built, since it is read at tap time.
 */
package com.dornevik.kdt.sticker;

import app.sticker.model.Sticker;
import app.ui.emotion.EmotionGroup;
import app.ui.emotion.EmotionHost;
import app.ui.emotion.EmotionPanel;
import app.util.AppHelper;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dornevik.kdt.sticker.remote.StickerService;
import com.youzan.mobile.zaninput.Emotion;
import com.youzan.mobile.zaninput.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The emotion panel with one more group: the user's stickers, led by an add button. Named by the
 * input layout's emotionManager attribute. refreshSticker() reloads the stickers from the server.
 */
public class StickerEmotionManager extends EmotionPanel {
    /**
     * Emotion type codes the click handler tells apart: the add button or a sticker.
     */
    public static final int TYPE_ADD = 10;
    public static final int TYPE_STICKER = 11;
    public static final int STICKERS_PER_PAGE = 8;

    public final StickerGroup stickerGroup = new StickerGroup();
    public StickerClickListener stickerClickListener;

    public StickerEmotionManager(Context context, EmotionHost emotionSelectedListener) {
        super(context, emotionSelectedListener);
    }

    public void setStickerClickListener(StickerClickListener stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }

    @Override
    public void beforeEmojiGroupCreated() {
        // The group and its tab icon are added together so the group and indicator lists keep
        // matching indexes; the panel is then set as the group's update listener.
        emotionGroups.add(stickerGroup);
        emotionIndicator.add(R.drawable.zaninput_tab_other);
        stickerGroup.setOnEmotionUpdateListener(this);
    }

    /** Loads the sticker list and shows it after the add button; a failure keeps the current list. */
    public void refreshSticker() {
        // The request runs on an io thread and its result is handled on the main thread, where the
        // group's contents are changed.
        AppHelper.createGatewayService(StickerService.class).getStickers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Each check guards a step of the chain: a failed call, an empty body, and a
                    // body whose list field is null all leave the group unchanged.
                    if (response.isSuccessful() && response.body() != null && response.body().response != null) {
                        stickerGroup.updateEmotions(toEmotions(response.body().response));
                    }
                }, Throwable::printStackTrace);
    }

    static List<Emotion> toEmotions(List<Sticker> stickers) {
        List<Emotion> emotions = new ArrayList<>();
        // The add entry always comes first, so 3 stickers give 4 emotions with the add button at
        // index 0, and null gives the add entry alone.
        emotions.add(new Emotion(null, TYPE_ADD, R.drawable.zaninput_tab_other));
        if (stickers != null) {
            for (Sticker sticker : stickers) {
                emotions.add(new Emotion(sticker, TYPE_STICKER, Emotion.EMOJI_IMAGE));
            }
        }
        return emotions;
    }

    public class StickerGroup extends EmotionGroup {
        StickerGroup() {
            // Starts with the add entry alone, 8 entries to a page, until a load replaces it.
            super(toEmotions(null), STICKERS_PER_PAGE, false);
        }

        @Override
        public int columnNums() {
            return 4;
        }

        @Override
        public AdapterView.OnItemClickListener itemClickListener() {
            return new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getItemAtPosition(position);
                    // Taps on anything that is not an Emotion, and all taps while no listener is
                    // set, are dropped.
                    if (!(item instanceof Emotion) || stickerClickListener == null) {
                        return;
                    }
                    Emotion emotion = (Emotion) item;
                    // The type is checked first; any other entry is passed on only if its value
                    // really is a Sticker.
                    if (emotion.type == TYPE_ADD) {
                        stickerClickListener.clickAddBtn();
                    } else if (emotion.value instanceof Sticker) {
                        stickerClickListener.clickSticker((Sticker) emotion.value);
                    }
                }
            };
        }
    }
}
