/*
 * Hosts an image pager inside R.id.frag_container. Callers fill the public fields, then call
 * startImagePager, which hides the toolbar and copies those values into the arguments of a new
 * ImagePagerFragment placed in the container. The status bar is transparent with light text.
 * Activity results are passed on to whichever fragment the container holds at the time.
 */
package app.gallery.imagepager;

import com.youzan.mobile.immersionbar.ImmersionBar;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.base.activity.GeneralActivity;

public class ImagePagerActivity extends GeneralActivity {

    public String imageUrl;

    public String imageList;

    public String commit;

    public String commitId;

    public int position;

    public String from;

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.transparent);
        immersionBar.statusBarDarkFont(false, 0f);
        immersionBar.init();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are delivered to the fragment in frag_container, so startImagePager must already
        // have put one there.
        getSupportFragmentManager()
                .findFragmentById(R.id.frag_container)
                .onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set the fields before this call: the builder copies their values into the fragment's
     * arguments here, so changing a field afterwards does not reach the fragment already shown.
     */
    public void startImagePager() {
        hideToolbar();
        ImagePagerBaseFragment fragment = ImagePagerFragment.newBuilder()
                .setImageUrl(imageUrl)
                .setImageList(imageList)
                .setCommit(commit)
                .setCommitId(commitId)
                .setFrom(from)
                .setPosition(position)
                .build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so calling this again leaves only
        // the new pager.
        transaction.replace(R.id.frag_container, fragment);
        transaction.commit();
    }
}
