package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.listener.PhoneCodeRunnable;
import app.ui.listener.PhoneCodeTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS code input: a row of {@link PhoneCodeItem} boxes over one invisible input that takes the typed
 * digits. The {@link PhoneCodeTextWatcher} mirrors the digits into the boxes (currentIndex is the next box)
 * and sends the login once codeLength digits are in.
 */
public class PhoneCodeLayout extends FrameLayout {

    public static final int DEFAULT_CODE_LENGTH = 6;

    public List<PhoneCodeItem> items = new ArrayList<>();
    public int currentIndex = 0;
    public int codeLength = DEFAULT_CODE_LENGTH;
    /** Set by the login screen; the text watcher sends the login through it when the code is complete. */
    public Object completeListener;
    public CodeListener smsCodeListener;
    public EditText codeEdit;

    public PhoneCodeLayout(Context context) {
        super(context);
        init();
    }

    public PhoneCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout boxes = new LinearLayout(getContext());
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < codeLength; i++) {
            PhoneCodeItem item = new PhoneCodeItem(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1f);
            lp.setMargins(4, 0, 4, 0);
            boxes.addView(item, lp);
            items.add(item);
        }
        items.get(0).setSelect(true);
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        codeEdit = new EditText(getContext());
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        codeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeEdit.setCursorVisible(false);
        codeEdit.setAlpha(0f);
        addView(codeEdit, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        codeEdit.addTextChangedListener(new PhoneCodeTextWatcher(this));
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String code = v.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_DONE && code.length() == codeLength && smsCodeListener != null) {
                    smsCodeListener.onCodeSubmit(code);
                    return true;
                }
                return false;
            }
        });
        post(new PhoneCodeRunnable(this));
    }

    public void setSmsCodeListener(CodeListener listener) {
        smsCodeListener = listener;
    }

    /**
     * Empties every box and starts again at the first one.
     */
    public void clear() {
        codeEdit.setText("");
        for (PhoneCodeItem item : items) {
            item.setCode("");
            item.setSelect(false);
        }
        currentIndex = 0;
        items.get(0).setSelect(true);
    }

    /**
     * Focuses the input and opens the keyboard for it.
     */
    public static void requestFocus(PhoneCodeLayout view) {
        view.codeEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view.codeEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public interface CodeListener {
        void onCodeSubmit(String code);
    }
}
