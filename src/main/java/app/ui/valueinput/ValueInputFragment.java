package app.ui.valueinput;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.util.AppUtils;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.component.ItemValueEditActivity;

/**
 * Edits one value for ItemValueEditActivity: shows the current value, a tip and a hint; saving hands the
 * new value back as result 29 with "value_key", "value_title" and "result_value" (the profile uploads it).
 */
public class ValueInputFragment extends Fragment {

    public static final int RESULT_VALUE_EDITED = 29;
    public static final String RESULT_VALUE = "result_value";

    public String defaultValue;
    public String title;
    public String valueTip;
    public String hint;
    /** The caller's value type (0: plain text). */
    public int type;
    public String valueKey;

    public EditText valueInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_value_input, container, false);
        valueInput = view.findViewById(R.id.edit_value);
        valueInput.setText(defaultValue);
        valueInput.setHint(hint);
        ((TextView) view.findViewById(R.id.value_tip)).setText(valueTip);
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    public void save() {
        hideKeyboard();
        Intent data = new Intent();
        data.putExtra(ItemValueEditActivity.VALUE_TITLE, title);
        data.putExtra(ItemValueEditActivity.VALUE_KEY, valueKey);
        data.putExtra(RESULT_VALUE, valueInput.getText().toString());
        getActivity().setResult(RESULT_VALUE_EDITED, data);
        getActivity().finish();
    }

    public void hideKeyboard() {
        AppUtils.hideKeyboard(getActivity());
    }

    /** True while the text still equals the value the screen opened with (none counts as empty). */
    public boolean isValueUnchanged() {
        String current = valueInput == null ? "" : valueInput.getText().toString();
        return current.equals(defaultValue == null ? "" : defaultValue);
    }
}
