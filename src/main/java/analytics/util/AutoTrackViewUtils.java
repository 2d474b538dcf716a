package analytics.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.R;

/**
 * View helpers of the automatic click and page tracking: where a view sits, what it shows, and
 * which activity and fragment it belongs to.
 */
public class AutoTrackViewUtils {

    /** Tags the view group and all its descendants with the fragment they belong to. */
    public static void setFragmentNameTag(String fragmentName, ViewGroup root) {
        root.setTag(R.id.auto_track_tag_view_fragment_name, fragmentName);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                setFragmentNameTag(fragmentName, (ViewGroup) child);
            } else {
                child.setTag(R.id.auto_track_tag_view_fragment_name, fragmentName);
            }
        }
    }

    /** The fragment name tagged on the view or its nearest tagged parent, else null. */
    public static String getFragmentName(View view) {
        View current = view;
        while (current != null) {
            Object tag = current.getTag(R.id.auto_track_tag_view_fragment_name);
            if (tag instanceof String) {
                return (String) tag;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /** The activity title, else its label from the manifest, else null. */
    public static String getActivityTitle(Activity activity) {
        if (activity == null) {
            return null;
        }
        CharSequence title = activity.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title.toString();
        }
        try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), 0);
            CharSequence label = info.loadLabel(pm);
            return TextUtils.isEmpty(label) ? null : label.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static Activity getActivityFromView(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Class names from the root down to the view, each with its index in the parent: "A[0]/B[2]". */
    public static String getViewPath(View view) {
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            int index = parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(current) : 0;
            path.insert(0, "/" + current.getClass().getSimpleName() + "[" + index + "]");
            current = parent instanceof View ? (View) parent : null;
        }
        return path.length() > 0 ? path.substring(1) : "";
    }

    /** The view's id entry name, else null. */
    public static String getViewId(View view) {
        if (view == null || view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    public static CharSequence getViewText(View view) {
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).getText();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        return null;
    }

    /** Appends the text of every text view inside the group, each followed by "-". */
    public static String traverseViewContent(StringBuilder builder, ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof ViewGroup) {
                traverseViewContent(builder, (ViewGroup) child);
            } else {
                CharSequence text = getViewText(child);
                if (!TextUtils.isEmpty(text)) {
                    builder.append(text).append('-');
                }
            }
        }
        return builder.toString();
    }
}
