/*
 * Shows a swipeable set of images with an "n/total" counter, a back button and a comment area laid
 * over them. setupPager parses the JSON image list, builds the adapter and keeps the counter and
 * the current index in step with the selected page. It needs the view fields and the argument
 * fields to be set first; the subclass arranges this before calling it. A tap hides or shows the
 * overlay controls, or closes the activity when from is "goods_detail". A long press offers a
 * dialog whose save item downloads that page's URL.
 */
package app.gallery.imagepager;

import a.a.h.l.c.b.fragment.BaseFragment;
import app.common.util.JsonUtils;
import app.common.util.ResourceUtils;
import com.youzan.mobile.immersionbar.ImmersionBar;
import app.business.RemoteApi;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.medium.dialog.MultiSelectionDialogFragment;
import com.youzan.mobile.youzanke.medium.dialog.MultiSelectionDialogFragment_;
import com.youzan.spiderman.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片多页Fragment
 */
public class ImagePagerBaseFragment extends BaseFragment {

    public ViewPager viewPager;
    public List<String> imageUrls;
    public ImagePagerAdapter adapter;
    public TextView numberText;
    public LinearLayout commentLayout;
    public ImageView backButton;
    /**
     * True while the overlay controls are hidden; each tap flips it.
     */
    public boolean barsHidden = false;
    public int baseIndex;
    /**
     * Zero-based index of the selected page; the counter shows it plus one.
     */
    public int currentIndex;
    public String imageUrl;
    public String imageList;
    public String commit;
    public int position;
    public String from;

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.black);
        immersionBar.statusBarDarkFont(false, 0f);
        immersionBar.init();
    }

    @Override
    public String getPageName() {
        return "image_pager";
    }

    public void setCurrentPage(int currentIndex) {
        viewPager.setCurrentItem(currentIndex);
    }

    public void closeHost() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Requires viewPager, numberText, backButton and commentLayout to be bound and the argument
     * fields to be read.
     */
    public void setupPager() {
        if (imageList != null) {
            // imageList is a JSON array of strings, so ["a.jpg","b.jpg"] gives two pages; a parse
            // error is printed and leaves imageUrls as it was.
            try {
                Gson gson = JsonUtils.gson;
                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                imageUrls = gson.fromJson(imageList, listType);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // With no usable list, imageUrl becomes the only page; an empty imageUrl gives zero pages.
        if (imageUrls == null || imageList == null || imageList.length() == 0) {
            imageUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageUrls.add(imageUrl);
            }
        }
        // Start page is baseIndex plus position; for example, position 1 with three images makes
        // the counter read "2/3".
        currentIndex = baseIndex + position;
        numberText.setText(String.format("%s/%s", currentIndex + 1, imageUrls.size()));
        adapter = new ImagePagerAdapter(imageUrls, getActivity());
        viewPager.setAdapter(adapter);
        // This setter keeps a single listener, so each setupPager call replaces the previous one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // After a swipe, currentIndex and the counter follow the page the pager reports as
                // selected.
                currentIndex = position;
                setCurrentPage(currentIndex);
                numberText.setText(String.format("%s/%s", currentIndex + 1, imageUrls.size()));
            }
        });
        // Moves to the start page once the adapter is set; the counter already shows this index.
        setCurrentPage(currentIndex);
        adapter.setListener(new ImagePagerAdapter.PageActionListener() {
            @Override
            public void onPageClick(int pageIndex) {
                // Outside "goods_detail", a tap toggles the overlay; there, a tap closes the
                // activity.
                if (!"goods_detail".equals(from)) {
                    barsHidden = !barsHidden;
                    if (barsHidden) {
                        backButton.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.GONE);
                        numberText.setVisibility(View.GONE);
                    } else {
                        backButton.setVisibility(View.VISIBLE);
                        // The comment area comes back only when commit text was given.
                        if (commit != null) commentLayout.setVisibility(View.VISIBLE);
                        numberText.setVisibility(View.VISIBLE);
                    }
                } else {
                    getActivity().finish();
                }
            }

            @Override
            public void onPageLongClick(int pageIndex) {
                // No save dialog is offered for "goods_detail" or before the adapter exists.
                if (adapter == null || "goods_detail".equals(from)) {
                    return;
                }
                final String url = adapter.getItem(pageIndex);
                // The dialog holds one save item, and its callback downloads the URL captured at
                // the moment of the long press.
                if (StringUtils.noneEmpty(url)) {
                    MultiSelectionDialogFragment_
                            .newBuilder()
                            .build()
                            .addItem(0, ResourceUtils.getString(R.string.save), new MultiSelectionDialogFragment.SelectionCallback() {
                                @Override
                                public void onSelected(int which) {
                                    YouZanKeAppLike.app();
                                    RemoteApi.downloadImage(url);
                                }
                            })
                            .show(getActivity().getFragmentManager(), "MultiSelection");
                }
            }
        });
    }
}
