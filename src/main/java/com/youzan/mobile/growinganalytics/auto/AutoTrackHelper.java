/*
 * Static hooks that turn fragment visibility changes and view clicks into analytics events. The
 * fragment hooks check visibility, meaning not hidden, user-visible hint set and resumed, for the
 * fragment and for its parent fragment when there is one; when the check passes,
 * trackFragmentAppViewScreen sends an EnterPage event with page, activity and provider properties.
 * The click hooks for plain views, list items and radio groups drop repeats within 500 ms, using a
 * timestamp kept in a view tag, then build a ViewClick event from the view's path, id, type and
 * text. Global switches on Analytics gate each kind of hook, and most hooks catch exceptions so
 * that tracking failures stay inside the hook.
 */
package com.youzan.mobile.growinganalytics.auto;

import analytics.tracking.Analytics;
import analytics.tracking.EventType;
import analytics.tracking.PropertyProvider;
import analytics.util.AutoTrackViewUtils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.youzan.mobile.growinganalytics.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Static hooks for automatic page and click tracking.
 */
@Keep
public class AutoTrackHelper {

    /**
     * Keys of the properties map attached to the page and click events built below.
     */
    public static final String PARAMS_SHOW_TYPE = "show_type";
    public static final String PARAMS_TYPE = "type";
    public static final String PARAMS_VIEW_TYPE = "view_type";
    public static final String PARAMS_PAGE_TITLE = "page_title";
    public static final String PARAMS_VIEW_PATH = "view_path";
    public static final String PARAMS_VIEW_ID = "view_id";
    public static final String PARAMS_VIEW_CONTENT = "view_content";
    public static final String PARAMS_ACTIVITY = "activity";
    public static final String PARAMS_PAGE_GROUP = "page_group";
    public static final String PARAMS_VIEW_LIST_POSITION = "view_list_position";
    public static final String PARAMS_SCREEN_NAME = "screen_name";

    public static boolean isDeBounceTrackForView(final View view) {
        long nowTime = System.currentTimeMillis();
        // The last click time is kept as a decimal string in a view tag; if it cannot be parsed,
        // the exception is caught and the click is not treated as a repeat.
        String oldTime = (String) view.getTag(R.id.auto_track_tag_view_onclick_timestamp);
        boolean isDeBounce = false;
        if (!TextUtils.isEmpty(oldTime)) {
            try {
                // 对于两次点击小于 500ms
                if (nowTime - Long.parseLong(oldTime) < 500) {
                    isDeBounce = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The stamp is updated even for a dropped click, so each click is compared with the one
        // just before it: taps every 300 ms are all dropped after the first.
        view.setTag(R.id.auto_track_tag_view_onclick_timestamp, String.valueOf(nowTime));
        return isDeBounce;
    }

    public static void onFragmentViewCreated(Object object, View view, Bundle savedInstanceState) {
        if (!Analytics.fragmentTrackEnabled) {
            return;
        }
        try {
            // Only androidx Fragment instances are handled; any other object is ignored.
            if (!(object instanceof Fragment)) {
                return;
            }
            // Uses the full binary class name (getName); screen names elsewhere use
            // getCanonicalName instead.
            String fragmentName = object.getClass().getName();
            // A ViewGroup root is handed to AutoTrackViewUtils.setFragmentNameTag, while a plain
            // view gets the name directly in its fragment-name tag.
            if (view instanceof ViewGroup) {
                AutoTrackViewUtils.setFragmentNameTag(fragmentName, (ViewGroup) view);
            } else {
                view.setTag(R.id.auto_track_tag_view_fragment_name, fragmentName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void trackFragmentAppViewScreen(Fragment fragment, String showType) {
        try {
            // Anonymous and local classes have no canonical name, so such fragments produce no
            // event.
            String screenName = fragment.getClass().getCanonicalName();
            if (screenName == null) {
                return;
            }

            Map<String, String> properties = new HashMap<>();
            properties.put(PARAMS_TYPE, "fragment");

            // Records which hook fired: "resume", "user_visible_hint" or "hidden_changed".
            properties.put(PARAMS_SHOW_TYPE, showType);

            // A fragment that is a PropertyProvider adds its id as the page group (an empty string
            // when null) and its own properties. Because putAll runs after type and show_type are
            // set, provider keys with those names replace them.
            if (fragment instanceof PropertyProvider) {
                String pageGroup = ((PropertyProvider)fragment).getId();
                properties.put(PARAMS_PAGE_GROUP, pageGroup == null ? "" : pageGroup);

                Map<String, String> fragmentParams = ((PropertyProvider)fragment).getProperties();
                if (fragmentParams != null) {
                    properties.putAll(fragmentParams);
                }
            }

            // When the fragment is detached there is no activity, so the page title and activity
            // properties are left out.
            FragmentActivity fragmentActivity = fragment.getActivity();

            if (fragmentActivity != null) {
                String activityTitle = null;
                activityTitle = AutoTrackViewUtils.getActivityTitle(fragmentActivity);
                // The fallback "Activity" keeps the page title key present even when no title is
                // found.
                properties.put(PARAMS_PAGE_TITLE, activityTitle == null ? "Activity" : activityTitle);

                String activityName = "unknown";
                if (fragmentActivity.getClass().getCanonicalName() != null) {
                    activityName = fragmentActivity.getClass().getCanonicalName();
                }
                properties.put(PARAMS_ACTIVITY, activityName);
            }

            // Without a context no event is built. The builder's property map is replaced with the
            // one collected above.
            if (fragment.getContext() != null) {
                Analytics.EventBuilder builder = Analytics.with(fragment.getContext()).newEvent(EventType.EnterPage);
                builder.setScreenName(screenName);
                builder.event.properties = properties;
                builder.track();
            }
        } catch (Exception e) {
        }
    }

    public static void trackFragmentDestroy(Object object) {
        if (!Analytics.fragmentTrackEnabled) {
            return;
        }
        try {
            if (!(object instanceof Fragment)) {
                return;
            }
            object.getClass().getCanonicalName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackFragmentResume(Object object) {
        if (!Analytics.fragmentTrackEnabled) {
            return;
        }
        try {
            if (!(object instanceof Fragment)) {
                return;
            }
            Fragment fragment = (Fragment) object;
            Fragment parentFragment = fragment.getParentFragment();
            // A top-level fragment counts as shown when it is not hidden and its user-visible hint
            // is set.
            if (parentFragment == null) {
                if (!fragment.isHidden() && fragment.getUserVisibleHint()) {
                    AutoTrackHelper.trackFragmentAppViewScreen(fragment, "resume");
                }
                return;
            }
            // A nested fragment is reported only when both it and its parent are unhidden and have
            // the user-visible hint set.
            if (!fragment.isHidden() && fragment.getUserVisibleHint() && !parentFragment.isHidden() && parentFragment.getUserVisibleHint()) {
                AutoTrackHelper.trackFragmentAppViewScreen(fragment, "resume");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackFragmentSetUserVisibleHint(Object object, boolean isVisibleToUser) {
        if (!Analytics.fragmentTrackEnabled) {
            return;
        }
        if (!(object instanceof Fragment)) {
            return;
        }
        Fragment fragment = (Fragment) object;
        Fragment parentFragment = fragment.getParentFragment();
        // Uses the new hint value passed in rather than reading the fragment's hint. A top-level
        // fragment must also be resumed and not hidden.
        if (parentFragment == null) {
            if (isVisibleToUser && fragment.isResumed() && !fragment.isHidden()) {
                AutoTrackHelper.trackFragmentAppViewScreen(fragment, "user_visible_hint");
            }
            return;
        }
        // For a nested fragment, the parent must also have the hint set, be resumed and not be
        // hidden, so switching tabs inside a hidden parent sends no event.
        if (isVisibleToUser &&
                parentFragment.getUserVisibleHint() &&
                fragment.isResumed() &&
                parentFragment.isResumed() &&
                !fragment.isHidden() &&
                !parentFragment.isHidden()) {
            AutoTrackHelper.trackFragmentAppViewScreen(fragment, "user_visible_hint");
        }
    }

    public static void trackListView(final AdapterView<?> adapterView, final View view, final int position) {
        if (!Analytics.clickTrackEnabled) {
            return;
        }
        try {
            // Views not attached to an activity are skipped before the debounce stamp is written,
            // so they leave no timestamp behind.
            Activity activity = AutoTrackViewUtils.getActivityFromView(view);
            if (activity == null) {
                return;
            }
            // The debounce is keyed on the clicked item view, not on the adapter view, so fast
            // clicks on two different rows are both tracked.
            if (AutoTrackHelper.isDeBounceTrackForView(view)) {
                return;
            }

            String activityName = activity.getClass().getCanonicalName();
            if (TextUtils.isEmpty(activityName)) {
                return;
            }

            Map<String, String> properties = new HashMap<>();
            String viewPath = AutoTrackViewUtils.getViewPath(view);
            if (!TextUtils.isEmpty(viewPath)) {
                properties.put(PARAMS_VIEW_PATH, viewPath);
            }

            String activityTitle = AutoTrackViewUtils.getActivityTitle(activity);
            if (!TextUtils.isEmpty(activityTitle)) {
                properties.put(PARAMS_PAGE_TITLE, activityTitle);
            }

            // The id comes from the list itself, while the path and content come from the clicked
            // row.
            String viewID = AutoTrackViewUtils.getViewId(adapterView);
            if (!TextUtils.isEmpty(viewID)) {
                properties.put(PARAMS_VIEW_ID, viewID);
            }

            // The position is stored as its decimal string, e.g. the fourth row gives "3".
            properties.put(PARAMS_VIEW_LIST_POSITION, String.valueOf(position));

            String viewType = adapterView.getClass().getSimpleName();
            properties.put(PARAMS_VIEW_TYPE, viewType);

            try {
                if (view instanceof ViewGroup) {
                    StringBuilder textBuilder = new StringBuilder();
                    String result = AutoTrackViewUtils.traverseViewContent(textBuilder, (ViewGroup) view);
                    if (!TextUtils.isEmpty(result)) {
                        // Drops the final character of the collected text before storing it; a
                        // one-character result is stored as an empty string.
                        result = result.substring(0, result.length() - 1);
                        properties.put(PARAMS_VIEW_CONTENT, result);
                    }
                } else {
                    CharSequence viewText = AutoTrackViewUtils.getViewText(view);
                    if (!TextUtils.isEmpty(viewText)) {
                        properties.put(PARAMS_VIEW_CONTENT, viewText.toString());
                    }
                }
            } catch (Exception e) {
            }

            String screenName = activityName;
            // When a fragment name is found it becomes the screen name and the activity name moves
            // into the activity property; otherwise the activity name is the screen name and no
            // activity property is set.
            String fragmentName = AutoTrackViewUtils.getFragmentName(view);
            if (!TextUtils.isEmpty(fragmentName)) {
                properties.put(PARAMS_ACTIVITY, activityName);
                screenName = fragmentName;
            }

            Analytics.EventBuilder builder = Analytics.with(activity).newEvent(EventType.ViewClick);
            builder.setScreenName(screenName);
            builder.event.properties = properties;
            builder.track();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackOnHiddenChanged(Object object, boolean hidden) {
        if (!Analytics.fragmentTrackEnabled) {
            return;
        }
        if (!(object instanceof Fragment)) {
            return;
        }
        Fragment fragment = (Fragment) object;
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment == null) {
            if (!hidden && fragment.isResumed() && fragment.getUserVisibleHint()) {
                AutoTrackHelper.trackFragmentAppViewScreen(fragment, "hidden_changed");
            }
            return;
        }
        if (!hidden &&
                !parentFragment.isHidden() &&
                fragment.isResumed() &&
                parentFragment.isResumed() &&
                fragment.getUserVisibleHint() &&
                parentFragment.getUserVisibleHint()) {
            AutoTrackHelper.trackFragmentAppViewScreen(fragment, "hidden_changed");
        }
    }

    public static void trackRadioGroup(RadioGroup radioGroup, final int checkedId) {
        if (!Analytics.clickTrackEnabled) {
            return;
        }
        try {
            Activity activity = AutoTrackViewUtils.getActivityFromView(radioGroup);
            if (activity == null) {
                return;
            }
            // The debounce stamp is kept on the group, so two quick selections within one group
            // count once.
            if (AutoTrackHelper.isDeBounceTrackForView(radioGroup)) {
                return;
            }

            String activityName = activity.getClass().getCanonicalName();
            if (TextUtils.isEmpty(activityName)) {
                return;
            }

            Map<String, String> properties = new HashMap<>();
            String fragmentName = null;
            String activityTitle = AutoTrackViewUtils.getActivityTitle(activity);
            if (!TextUtils.isEmpty(activityTitle)) {
                properties.put(PARAMS_PAGE_TITLE, activityTitle);
            }

            String viewID = AutoTrackViewUtils.getViewId(radioGroup);
            if (!TextUtils.isEmpty(viewID)) {
                properties.put(PARAMS_VIEW_ID, viewID);
            }

            // The view type is always "RadioButton", whatever the group's own class is.
            String viewType = "RadioButton";
            properties.put(PARAMS_VIEW_TYPE, viewType);

            // The checked button is looked up through the activity rather than from the checkedId
            // argument. When nothing is checked the id is -1 (View.NO_ID), findViewById returns
            // null, and no content or path is added.
            int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
            RadioButton radioButton = null;
            // Wrapping the lookup keeps a failed cast or lookup from stopping the event; the event
            // is then sent without content and path.
            try {
                radioButton = (RadioButton) activity.findViewById(checkedRadioButtonId);
                if (radioButton != null) {
                    if (!TextUtils.isEmpty(radioButton.getText())) {
                        String viewText = radioButton.getText().toString();
                        if (!TextUtils.isEmpty(viewText)) {
                            properties.put(PARAMS_VIEW_CONTENT, viewText);
                        }
                    }
                    String viewPath = AutoTrackViewUtils.getViewPath(radioButton);
                    if (!TextUtils.isEmpty(viewPath)) {
                        properties.put(PARAMS_VIEW_PATH, viewPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String screenName = activityName;
            fragmentName = AutoTrackViewUtils.getFragmentName(radioGroup);
            if (!TextUtils.isEmpty(fragmentName)) {
                properties.put(PARAMS_ACTIVITY, activityName);
                screenName = fragmentName;
            }

            Analytics.EventBuilder builder = Analytics.with(activity).newEvent(EventType.ViewClick);
            builder.setScreenName(screenName);
            builder.event.properties = properties;
            builder.track();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackViewOnClick(final View view) {
        if (!Analytics.clickTrackEnabled) {
            return;
        }
        try {
            Activity activity = AutoTrackViewUtils.getActivityFromView(view);
            if (activity == null) {
                return;
            }
            if (AutoTrackHelper.isDeBounceTrackForView(view)) {
                return;
            }

            // An empty or missing canonical name, as for anonymous activity classes, ends tracking
            // after the debounce stamp has already been written.
            String activityName = activity.getClass().getCanonicalName();
            if (TextUtils.isEmpty(activityName)) {
                return;
            }

            Map<String, String> properties = new HashMap<>();
            String viewPath = AutoTrackViewUtils.getViewPath(view);
            if (!TextUtils.isEmpty(viewPath)) {
                properties.put(PARAMS_VIEW_PATH, viewPath);
            }

            String activityTitle = AutoTrackViewUtils.getActivityTitle(activity);
            if (!TextUtils.isEmpty(activityTitle)) {
                properties.put(PARAMS_PAGE_TITLE, activityTitle);
            }

            // Unlike list tracking, the id, type and content all come from the clicked view
            // itself, e.g. a Button yields view_type "Button".
            String viewID = AutoTrackViewUtils.getViewId(view);
            if (!TextUtils.isEmpty(viewID)) {
                properties.put(PARAMS_VIEW_ID, viewID);
            }

            String viewType = view.getClass().getSimpleName();
            properties.put(PARAMS_VIEW_TYPE, viewType);

            try {
                if (view instanceof ViewGroup) {
                    StringBuilder textBuilder = new StringBuilder();
                    String result = AutoTrackViewUtils.traverseViewContent(textBuilder, (ViewGroup) view);
                    if (!TextUtils.isEmpty(result)) {
                        result = result.substring(0, result.length() - 1);
                        properties.put(PARAMS_VIEW_CONTENT, result);
                    }
                } else {
                    CharSequence viewText = AutoTrackViewUtils.getViewText(view);
                    if (!TextUtils.isEmpty(viewText)) {
                        properties.put(PARAMS_VIEW_CONTENT, viewText.toString());
                    }
                }
            } catch (Exception e) {
            }

            String screenName = activityName;
            // The same fragment rule as for list clicks applies: a tagged fragment name replaces
            // the activity as the screen name and keeps the activity in the properties.
            String fragmentName = AutoTrackViewUtils.getFragmentName(view);
            if (!TextUtils.isEmpty(fragmentName)) {
                properties.put(PARAMS_ACTIVITY, activityName);
                screenName = fragmentName;
            }

            Analytics.EventBuilder builder = Analytics.with(activity).newEvent(EventType.ViewClick);
            builder.setScreenName(screenName);
            builder.event.properties = properties;
            builder.track();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
