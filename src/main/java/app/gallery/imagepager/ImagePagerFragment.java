/*
 * Binds the base pager to its arguments and views. onCreate reads the builder's Bundle into the
 * fields and registers this fragment with its view notifier. Once the view exists, onViewChanged
 * binds the pager, counter, comment area and back button, then calls setupPager. The builder
 * stores each value under its own key, and build() returns a new instance carrying those
 * arguments. onDestroyView drops the view references so none outlive the view.
 */
package app.gallery.imagepager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePagerFragment extends ImagePagerBaseFragment implements HasViews, OnViewChangedListener {

    /**
     * Looks views up in the inflated root; returns null before onCreateView and after
     * onDestroyView.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        } else {
            return (T) rootView.findViewById(id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's injector current while the arguments are read and the base is created
        final OnViewChangedNotifier lastViewInjector = OnViewChangedNotifier.replaceNotifier(viewHelper);
        readArguments();
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations go to their own owners.
        OnViewChangedNotifier.replaceNotifier(lastViewInjector);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and builds the pager once the view exists.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class is used as is; the layout is inflated only when super returns
        // null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_image_pager, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared so that no view objects are held after the view is destroyed; the
        // next onViewCreated binds them again.
        this.rootView = null;
        this.viewPager = null;
        this.numberText = null;
        this.commentLayout = null;
        this.backButton = null;
    }

    public final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    public View rootView;

    public final void readArguments() {
        // Registers with whichever notifier is current at that moment, which onCreate sets to
        // viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: null strings and position 0.
        if (args == null)
            return;

        // The containsKey checks leave the defaults in place for keys the builder never set.
        if (args.containsKey("imageUrl")) {
            imageUrl = args.getString("imageUrl");
        }
        if (args.containsKey("imageList")) {
            imageList = args.getString("imageList");
        }
        if (args.containsKey("commit")) {
            commit = args.getString("commit");
        }
        if (args.containsKey("commitId")) {
            args.getString("commitId");
        }
        if (args.containsKey("position")) {
            position = args.getInt("position");
        }
        if (args.containsKey("from")) {
            from = args.getString("from");
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        viewPager = (ViewPager) finder.internalFindViewById(R.id.image_pager);
        numberText = (TextView) finder.internalFindViewById(R.id.tv_num);
        TextView sku = (TextView) finder.internalFindViewById(R.id.tv_sku);
        TextView name = (TextView) finder.internalFindViewById(R.id.tv_name);
        TextView content = (TextView) finder.internalFindViewById(R.id.tv_content);
        commentLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_comment);
        backButton = (ImageView) finder.internalFindViewById(R.id.iv_back);
        // The back button closes the host activity through closeHost.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    closeHost();
                }
            });
        }
        // Runs on each view creation, so a recreated view gets a fresh adapter and counter.
        setupPager();
    }

    public static ImagePagerBuilder newBuilder() {
        return new ImagePagerBuilder();
    }

    /**
     * Each setter writes one Bundle key and returns the builder for chaining; build() hands that
     * Bundle to a new fragment.
     */
    public static class ImagePagerBuilder extends FragmentBuilder<ImagePagerBuilder, ImagePagerBaseFragment> {

        /**
         * Sets the image url shown when no image list is given.
         */
        public ImagePagerBuilder setImageUrl(String imageUrl) {
            args.putString("imageUrl", imageUrl);
            return this;
        }

        public ImagePagerBuilder setImageList(String imageList) {
            args.putString("imageList", imageList);
            return this;
        }

        public ImagePagerBuilder setCommit(String commit) {
            args.putString("commit", commit);
            return this;
        }

        public ImagePagerBuilder setCommitId(String commitId) {
            args.putString("commitId", commitId);
            return this;
        }

        public ImagePagerBuilder setPosition(int position) {
            args.putInt("position", position);
            return this;
        }

        public ImagePagerBuilder setFrom(String from) {
            args.putString("from", from);
            return this;
        }

        @Override
        public ImagePagerBaseFragment build() {
            // The concrete subclass is created and returned typed as the base fragment.
            final ImagePagerFragment fragment = new ImagePagerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
