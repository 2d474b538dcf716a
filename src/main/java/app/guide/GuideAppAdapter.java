/*
 * Builds a RecyclerView adapter over a shared list of guide apps and adds one blank footer row
 * after the last app. View type 0 is an app row inflated from item_guide_app, and view type 1 is
 * the footer. Each row's holder is also its click listener and opens that app's link in the web
 * view. The adapter also tells the divider decoration where to leave dividers out. The list is
 * read live on every call, so the owner changes it and then calls notifyDataSetChanged.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.ResourceUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.guide.response.GuideAppResponse;
import com.youzan.mobile.zanim.frontend.view.BaseDivider;
import com.youzan.yzimg.YzImgView;

import java.util.List;

import app.ui.core.activity.WebViewActivity;

public class GuideAppAdapter extends RecyclerView.Adapter implements BaseDivider.VisibilityProvider {

    public Context context;
    public List<GuideAppResponse.Response> guideApps;

    /**
     * Built once in the constructor, and every footer holder wraps this same view.
     */
    public View footerView;

    public GuideAppAdapter(Context context, List<GuideAppResponse.Response> guideApps) {
        this.context = context;
        this.guideApps = guideApps;

        footerView = createFooterView();
    }

    /**
     * Creates an empty 60dp-tall, full-width view that only adds space below the last app.
     */
    public View createFooterView() {
        RelativeLayout view = new RelativeLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.dpToPx(60));
        view.setLayoutParams(lp);
        return view;
    }


    /**
     * The extra item is the footer; for example, 3 apps give 4 items, with positions 0 to 2 as
     * apps and position 3 as the footer.
     */
    @Override
    public int getItemCount() {
        return guideApps.size() + 1;
    }

    /**
     * Only the position just past the last app, which is index size(), is the footer (type 1);
     * with an empty list that is position 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == guideApps.size()) {
            return 1;
        }
        return 0;
    }

    /**
     * Every holder comes from createViewHolder, so the cast to GuideAppViewHolder always holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.onBindViewHolder((GuideAppAdapter.GuideAppViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createViewHolder(viewType);
    }

    /**
     * Hides the divider under the last app row, for example position 2 with 3 apps, so no line
     * appears above the footer; with an empty list the index is -1 and nothing matches.
     */
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        if (position == guideApps.size() - 1) {
            return true;
        }
        return false;
    }

    /**
     * Holds one row's views and opens that row's link when it is clicked; footer holders leave
     * every view field null.
     */
    public class GuideAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        public TextView description;
        public YzImgView icon;
        /**
         * Set in onBindViewHolder and read in onClick to look up the current item in guideApps.
         */
        public int position;
        public RelativeLayout rootLayout;

        public GuideAppViewHolder(View itemView) {
            super(itemView);
            // The footer has none of the row's child views, so the lookups are skipped.
            if (footerView == itemView) {
                return;
            }

            icon = (YzImgView) itemView.findViewById(R.id.app_icon);
            description = (TextView) itemView.findViewById(R.id.app_description);
            name = (TextView) itemView.findViewById(R.id.app_name);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.app_root_layout);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            WebViewActivity.openUrl(context, "",
                    guideApps.get(position).link, "", "");
        }
    }


    /**
     * viewType 1 wraps the shared footer view; any other value inflates a new app row.
     */
    public GuideAppViewHolder createViewHolder(int viewType) {
        GuideAppViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new GuideAppViewHolder(footerView);
                break;
            default:
                holder = new GuideAppViewHolder(LayoutInflater.from(context).
                        inflate(R.layout.item_guide_app, null, false));
        }
        return holder;
    }

    /**
     * Footer positions return early because their holder's view fields are null.
     */
    public void onBindViewHolder(GuideAppViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            return;
        }

        holder.icon.loadUrl(guideApps.get(position).image);
        holder.name.setText(guideApps.get(position).name);
        holder.description.setText(guideApps.get(position).description);
        // Storing the position lets the click handler find the item bound to this holder.
        holder.position = position;

        // Only the root layout is clickable, and the holder itself serves as the listener.
        holder.rootLayout.setOnClickListener(holder);
    }

}
