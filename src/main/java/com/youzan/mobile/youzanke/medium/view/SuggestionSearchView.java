/*
 * A SearchView that, on each clear, rotates the hint through the view's tags and stores the
 * current hint as the recommended query. cyclePosition points to the next tag and wraps to zero
 * after the last one, and setShowQuery records the query in mLastQueryWords before setting it.
 */
package com.youzan.mobile.youzanke.medium.view;

import app.common.util.StringUtils2;

import android.content.Context;
import android.util.AttributeSet;

public class SuggestionSearchView extends SearchView {
    /**
     * Index of the next tag used as the hint; btnClean keeps it in range, but values from
     * setCyclePosition must be below the tag count.
     */
    public int cyclePosition = 0;
    public boolean isInput = false;
    public String recommendQuery;

    private void init(){

    }

    public SuggestionSearchView(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SuggestionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuggestionSearchView(Context context) {
        super(context);
        init();
    }

    @Override
    public void btnClean() {

        super.btnClean();
        // With no tags, the hint stays as it is and isInput is not reset. With 3 tags, the
        // positions go 0, 1, 2 and then back to 0.
        if (getTags().size() > 0) {
            setHint(getTags().get(cyclePosition).text);
            cyclePosition += 1;
            if (cyclePosition > getTags().size() - 1) {
                cyclePosition = 0;
            }
            isInput = false;
        }

    }

    public int getCyclePosition() {
        return cyclePosition;
    }

    public String getRecommendQuery() {
        return recommendQuery;
    }


    public String mLastQueryWords;

    @Override
    public void onQueryChanged(String query) {
        super.onQueryChanged(query);
        if (StringUtils2.equals(query, mLastQueryWords)) {
            return;
        }
    }

    public void setCyclePosition(int cyclePosition) {
        this.cyclePosition = cyclePosition;

    }

    @Override
    public void setHint(String hint) {
        super.setHint(hint);
        this.recommendQuery = hint;
    }

    public void setShowQuery(String query) {
        // Stored before setQuery, so it already holds the new text if onQueryChanged runs during
        // that call.
        mLastQueryWords = query;

        setQuery(query);
    }
}
