package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * The phone number input: a {@link MarsEditorView} that takes a phone number.
 */
public class PhoneNumberEditView extends MarsEditorView {

    public PhoneNumberEditView(Context context) {
        super(context);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public PhoneNumberEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }
}
