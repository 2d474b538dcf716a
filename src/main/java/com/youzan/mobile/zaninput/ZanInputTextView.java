/*
 * A text view draws emoji as EmotionSpan images at stickerSize. Every setText passes through
 * EmojiParser.parse with the current stickerSize. setText already runs inside the superclass
 * constructor while stickerSize is still 0. The constructor therefore resizes any EmotionSpan
 * found in the resulting text once the real size is known.
 */
package com.youzan.mobile.zaninput;

import app.ui.emotion.EmojiParser;
import app.ui.emotion.EmotionSpan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class ZanInputTextView extends AppCompatTextView {
    public int stickerSize;

    public ZanInputTextView(Context context) {
        this(context, null);
    }

    public ZanInputTextView(Context context, AttributeSet attr) {
        this(context, attr, android.R.attr.textViewStyle);
    }

    public ZanInputTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

        // Same default sticker size as ZanInputLayout, 15dp converted to pixels.
        final TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.ZanInputTextView, defStyleAttr, 0);
        stickerSize = ta.getDimensionPixelSize(R.styleable.ZanInputTextView_stickerSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZanInputLayout.DEFAULT_STICKER_SIZE, context.getResources().getDisplayMetrics()));
        ta.recycle();

        CharSequence text = getText();
        // Only SpannedString text is resized: each span gets the new size and a square drawable of
        // stickerSize, then the view is invalidated to redraw.
        if (text instanceof SpannedString) {
            SpannedString spannedString = (SpannedString) text;
            EmotionSpan[] spans = spannedString.getSpans(0, spannedString.length(), EmotionSpan.class);
            for (EmotionSpan span: spans) {
                span.size = stickerSize;
                Drawable drawable = span.drawable;
                if(drawable != null){
                    drawable.setBounds(0, 0, stickerSize, stickerSize);
                }

            }
            invalidate();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(EmojiParser.parse(text, getContext(), stickerSize), type);
    }
}
