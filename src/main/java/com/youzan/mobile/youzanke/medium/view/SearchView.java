/*
 * Wires one EditText and a clean button, both found in the inflated layout, to a QueryListener.
 * Every text change shows the clean button only while there is text, and forwards the query. The
 * keyboard's search action forwards the current text as a submit, and focus changes pass straight
 * through. The clean button empties the input, which reaches the listener as a change to an empty
 * query. All three constructors run initView, so the listeners are in place before any caller can
 * set text.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.youzanke.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A search box: an input with a clean button, inflated from {@link #getInflateLayout()}. Text changes, submits
 * (the keyboard's search action) and focus changes go to the {@link QueryListener}.
 */
public class SearchView extends LinearLayout {

    public EditText mQueryEdit;
    public View mCleanButton;
    public QueryListener mQueryListener;
    public List<Tag> mTags = new ArrayList<>();

    public SearchView(Context context) {
        super(context);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called from initView during construction, so a subclass override runs before the subclass's
     * own fields are set and must not read them; the layout it names must hold views with ids
     * search_query and search_clean.
     */
    public int getInflateLayout() {
        return R.layout.view_tool_search_view;
    }

    private void initView() {
        inflate(getContext(), getInflateLayout(), this);
        mQueryEdit = findViewById(R.id.search_query);
        mCleanButton = findViewById(R.id.search_clean);
        mCleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClean();
            }
        });
        mQueryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for setText as well as for typing, so setQuery and btnClean also reach the
                // listener.
                onQueryChanged(s.toString());
            }
        });
        mQueryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mQueryListener != null) {
                    // The listener's return value decides whether the action is consumed; any
                    // other action returns false so the editor's default handling runs.
                    return mQueryListener.onQueryTextSubmit(getQuery());
                }
                return false;
            }
        });
        mQueryEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mQueryListener != null) {
                    mQueryListener.onSearchViewFocusChanged(hasFocus);
                }
            }
        });
        // Hidden here because the watcher only runs on a change, and the input starts empty.
        mCleanButton.setVisibility(GONE);
    }

    public void btnClean() {
        mQueryEdit.setText("");
    }

    public void onQueryChanged(String query) {
        mCleanButton.setVisibility(query.length() > 0 ? VISIBLE : GONE);
        if (mQueryListener != null) {
            mQueryListener.onQueryTextChanged(query);
        }
    }

    public String getQuery() {
        return mQueryEdit.getText().toString();
    }

    public void setQuery(String query) {
        mQueryEdit.setText(query);
        if (query != null) {
            // Puts the cursor after the new text, e.g. after "shoes" at position 5.
            mQueryEdit.setSelection(query.length());
        }
    }

    public void setHint(String hint) {
        mQueryEdit.setHint(hint);
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public void setQueryListener(QueryListener queryListener) {
        mQueryListener = queryListener;
    }

    /**
     * A suggested query.
     */
    public static class Tag {
        public String text;
    }

    public interface QueryListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChanged(String query);

        void onSearchViewFocusChanged(boolean hasFocus);
    }
}
