/*
 * Builds a single-line input from an EditText that takes the spare width, followed by a clear
 * image that starts hidden. The click listener and the text watcher both receive this view, so
 * they reach the edit text, the clear button, the two text sizes and textChangeListener through
 * its public fields. getText, setText and setHint pass straight through to the edit text.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.listener.ClearTextClickListener;
import app.ui.listener.MarsEditorTextWatcher;

/**
 * An input line with a clear button that shows while there is text. Empty and filled text use their own
 * sizes (px); every change is reported to the {@link TextChangeListener}.
 */
public class MarsEditorView extends LinearLayout {

    public EditText editText;
    public View clearButton;
    public float emptyTextSize;
    public float filledTextSize;
    public TextChangeListener textChangeListener;

    public MarsEditorView(Context context) {
        super(context);
        init();
    }

    public MarsEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Both sizes are turned into pixels once here, e.g. 28px and 32px at a scaled density of
        // 2. They are later applied in px units, so they are not scaled again.
        emptyTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        filledTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());

        editText = new EditText(getContext());
        editText.setSingleLine(true);
        // Starts at the empty size, matching the empty field.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyTextSize);
        // Width 0 with weight 1 gives the edit text all the space left after the clear button.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ImageView clear = new ImageView(getContext());
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setVisibility(GONE);
        addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clearButton = clear;

        clearButton.setOnClickListener(new ClearTextClickListener(this));
        editText.addTextChangedListener(new MarsEditorTextWatcher(this));
    }

    /**
     * Returns the edit text's live Editable rather than a copy, so changing it changes the field.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public interface TextChangeListener {
        void onTextChanged(CharSequence text);
    }
}
