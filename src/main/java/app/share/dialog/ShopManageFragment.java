/*
 * Shows the user's recommended goods in a refreshable list that loads page by page from a remote
 * service. The recommend pool (listType 0) loads first, and once it runs out, the invalid pool
 * (listType 1) is appended below it. The paging state lives in the shared fields pageNum,
 * listType, hasFirstInvalid, invalidCount and resetting: loadRecommendList reads and advances them
 * on each answer, and resetList rewinds them. Selection lives on the adapter's rows (isSelect,
 * isInvalidate); the delete, move-to-top and share actions gather the selected valid rows from
 * there, call the service, then reload or open a share dialog. Share links are cached per alias
 * list until the view is destroyed.
 */
package app.share.dialog;

import app.common.util.DialogHelper;
import app.common.util.JsonUtils;
import app.common.util.ResourceUtils;
import app.common.util.ToastUtils;
import app.business.UserManager;
import app.network.error.ApiErrorSubscriber;
import app.remote.rx.transform.RemoteTransformer;
import app.shopmanage.adapter.ShopManageAdapter;
import app.ui.share.DefaultShareDialog;
import app.util.AppHelper;
import app.remote.exception.ApiException;
import app.remote.model.ApiResponse;
import a.a.h.l.c.b.fragment.BaseFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo;
import com.youzan.mobile.youzanke.business.shopmanage.remote.PromotionBatchResponse;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopConfigResponse;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageInfo;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageResponse;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageService;
import com.youzan.mobile.youzanke.business.user.view.GoToPickEmptyView_;
import com.youzan.mobile.youzanke.medium.event.CheckEvent;
import com.youzan.mobile.youzanke.medium.event.ShopCollectionChangedEvent;
import com.youzan.mobile.youzanke.medium.view.SuperSwipeRefreshLayout;
import com.youzan.mobile.youzanke.medium.view.SwipeFooterView_;
import com.youzan.mobile.youzanke.medium.view.SwipeHeaderView;
import com.youzan.mobile.youzanke.medium.view.SwipeHeaderView_;
import com.youzan.mobile.youzanke.medium.view.recycler.EndlessRecyclerView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@EFragment(R.layout.fragment_shop_manage)
public class ShopManageFragment extends BaseFragment implements View.OnClickListener {

    //0：推荐池，1：失效池
    public int listType = 0;
    /**
     * When true, the next loadRecommendList shows a progress bar, and the first successful answer
     * hides it and clears the flag. Only initView sets it, so only the first load shows the bar.
     */
    public boolean showLoading = false;

    @ViewById(R.id.btn_delete)
    public TextView deleteText;

    @ViewById(R.id.btn_up)
    public TextView upText;

    @ViewById(R.id.btn_all)
    public TextView selectAllText;

    @ViewById(R.id.tv_edit)
    public TextView editHintText;

    @ViewById(R.id.tv_go_on)
    public TextView selectedCountText;

    @ViewById(R.id.ic_back)
    public ImageView backImage;

    @ViewById(R.id.recycler_view)
    public EndlessRecyclerView recyclerView;

    @ViewById(R.id.swipe_refresh_layout)
    public SuperSwipeRefreshLayout swipeRefreshLayout;

    @ViewById(R.id.container)
    public RelativeLayout container;

    @ViewById(R.id.select_all_check_box)
    public CheckBox selectAllCheckBox;

    @ViewById(R.id.select_all_layout)
    public LinearLayout bottomBar;

    /**
     * Placeholder shown when the list ends up empty; it is attached to container through
     * setEmptyView.
     */
    public View emptyView;

    public ShopManageAdapter adapter;

    /**
     * Moved up or down by one for each CheckEvent rather than recounted from the adapter;
     * resetList sets it back to zero.
     */
    public int selectedCount = 0;

    public int scrollOffset = 0;

    /**
     * Static, so it is shared by every instance of this fragment. It is the 1-based page to
     * request next: initView and resetList set it to 1, and a page that adds rows without a pool
     * switch increments it.
     */
    public static int pageNum = 1;

    //判断是否是编辑状态
    public boolean editing;

    //缓存已获取的分享链接
    public HashMap<String, String> shareUrlCache = new HashMap<>();

    /**
     * Read by showShareDialog for the shop title and avatar; while null, those share fields are
     * left unset.
     */
    public ShopConfigResponse shopConfig;

    /**
     * While true, every newly loaded row is marked selected, and the count text is recomputed from
     * countValidItems instead of selectedCount.
     */
    public boolean selectAll;
    public DefaultShareDialog shareDialog;
    public ShareInfo shareInfo;
    /**
     * True only until the first invalid-pool page arrives, so that only row 0 of that page is
     * tagged isFristInval and carries the invalid count.
     */
    public boolean hasFirstInvalid;
    /**
     * Running total of invalid rows loaded so far; after each invalid page it is written into the
     * tagged first invalid row.
     */
    public int invalidCount = 0;
    /**
     * Set by resetList so that the next successful answer clears the adapter before adding rows,
     * which keeps the old rows on screen while the request runs.
     */
    public boolean resetting = false;

    /**
     * Wires up the list, the header and footer, and the listeners, then starts the first
     * recommend-pool load with a progress bar.
     */
    public void initView() {
        adapter = new ShopManageAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        setEmptyView(GoToPickEmptyView_.build(getContext()));
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        SwipeFooterView_ footerView = new SwipeFooterView_(getActivity());
        // Building the footer with new does not trigger onFinishInflate, so it is called here to
        // finish setting the view up.
        footerView.onFinishInflate();
        swipeRefreshLayout.setFooterView(footerView);
        SwipeHeaderView swipeHeaderView = SwipeHeaderView_.create(getActivity());
        swipeRefreshLayout.setHeaderView(swipeHeaderView);
        // Must come after setEmptyView, which disables the swipe layout; without this line
        // pull-to-refresh would stay off.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setScrollWithLayout(true);
        // Paging is driven by the swipe layout's push-to-load-more instead of the recycler's own
        // load-more.
        recyclerView.setLoadMoreEnabled(false);

        swipeRefreshLayout.setOnPushLoadMoreListener(new PushLoadMoreListener(this));
        swipeRefreshLayout.setOnPullRefreshListener(new SwipeRefreshListener(this));

        recyclerView.addOnScrollListener(new ShopScrollListener(this));

        deleteText.setOnClickListener(this);
        upText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        editHintText.setOnClickListener(this);

        selectAllCheckBox.setOnCheckedChangeListener(new AllCheckListener(this));
        // Because pageNum is static it may still hold a value from an earlier instance, so the
        // paging state is reset before the first load.
        pageNum = 1;
        listType = 0;
        showLoading = true;
        loadRecommendList();
        // The shop configuration request runs alongside the first list load and is handled by
        // ShopConfigSubscriber, which receives this fragment.
        AppHelper.createGatewayService(ShopManageService.class)
                .getMine("yzk_app", "APP")
                .compose(new RemoteTransformer<>(getContext()))
                .subscribe(new ShopConfigSubscriber(this, getContext()));
    }

    @Override
    public String getPageName() {
        return "shopManage";
    }

    /**
     * Swaps in a new placeholder: removes the old one from container, adds the new one and
     * disables the swipe layout. A null view is ignored, and any exception raised while changing
     * the views is caught and dropped.
     */
    public void setEmptyView(View emptyView) {
        if (emptyView == null) {
            return;
        }
        try {
            if (this.emptyView != null) {
                container.removeView(this.emptyView);
            }
            this.emptyView = emptyView;
            container.addView(emptyView);
            if (getView() != null) {
                getView().invalidate();
            }
            swipeRefreshLayout.setEnabled(false);
        } catch (Exception e) {

        }

    }

    /**
     * 推荐池 & 失效池 加载推荐列表
     */
    void loadRecommendList() {
        // On success the rows are appended. When the recommend pool runs out, either because its
        // rows reach totalCount or because a page comes back empty, the method switches to page 1
        // of the invalid pool and calls itself again, so one refresh can chain two requests. An
        // empty invalid page ends the list. Only a page that adds rows without switching pools
        // advances pageNum and turns load-more back on.
        ShopManageService service = AppHelper.createGatewayService(ShopManageService.class);
        if (showLoading) {
            showProgressBar();
        }
        // The page size is fixed at 20. Pool and page are read from the fields when the call is
        // made, so callers set listType and pageNum first.
        final io.reactivex.Observable<ShopManageResponse> obs = service.getRecommendList(listType, "app", pageNum, 20, "APP")
                .compose(new RemoteTransformer<ShopManageResponse>(getContext()));
        obs.subscribe(new ApiErrorSubscriber<ShopManageResponse>(getActivity()) {

            @Override
            public void onNext(ShopManageResponse shopManageResponse) {
                if (showLoading) {
                    hideProgressBar();
                    showLoading = false;
                }
                Log.e(ShopManageFragment.class.getSimpleName(), "list = ");
                if (swipeRefreshLayout == null) {
                    return;
                }
                // pageNum above 1 means this answer ends a push-to-load-more; otherwise it ends a
                // pull-to-refresh or the first load.
                if (pageNum > 1) {
                    swipeRefreshLayout.setLoadMore(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
                recyclerView.setLoading(false);
                boolean complete = true;
                // a reset replaces the old rows with the first answer, whatever it holds
                if (resetting) {
                    resetting = false;
                    adapter.clear();
                }
                // A null body, a null response or an empty items list all take the empty-page
                // branch below.
                if (shopManageResponse != null && shopManageResponse.response != null && shopManageResponse.response.items.size() > 0) {
                    List<ShopManageInfo> list = shopManageResponse.response.items;
                    for (int i = 0; i < list.size(); i++) {
                        // Each invalid-pool row is marked invalid and records its page. The last
                        // row of each page gets isLastInval, and row 0 of the first invalid page
                        // gets isFristInval with this page's size as a provisional count.
                        if (listType == 1) {
                            list.get(i).isInvalidate = true;
                            list.get(i).pageNum = pageNum;
                            list.get(i).isFristInval = (hasFirstInvalid && i == 0) ? true : false;
                            if (list.get(i).isFristInval) {
                                list.get(i).invaliNum = list.size();
                            }
                            list.get(i).isLastInval = (i == list.size() - 1) ? true : false;
                        }
                        if (selectAll) {
                            list.get(i).isSelect = true;
                        }
                    }
                    // Example: invalid pages of 20 and then 7 rows. The first page gives the
                    // tagged row invaliNum 20 and sets invalidCount to 20. The second page raises
                    // invalidCount to 27 and writes 27 into that row, which is already in the
                    // adapter by then.
                    if (listType == 1) {
                        hasFirstInvalid = false;
                        invalidCount = invalidCount + list.size();
                        if (adapter.getDataSize() > 0) {
                            List<ShopManageInfo> items = adapter.getCurrentItems();
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).isFristInval) {
                                    items.get(i).invaliNum = invalidCount;
                                }
                            }
                        }
                    }
                    adapter.addAll(list);
                    if (selectAll) {
                        int number = ShopManageFragment.this.countValidItems();
                        selectedCountText.setText(String.format("全选(%s)", number));
                    }
                    // The recommend pool is done once the adapter holds at least totalCount rows.
                    // Example: with totalCount 45, pages of 20, 20 and 5 bring the adapter to 45,
                    // so page 1 of the invalid pool is requested and pageNum is not advanced.
                    if (listType == 0 && adapter.getDataSize() >= shopManageResponse.response.paginator.totalCount) {
                        listType = 1;
                        pageNum = 1;
                        hasFirstInvalid = true;
                        invalidCount = 0;
                        loadRecommendList();
                        complete = false;
                    } else {
                        complete = true;
                    }

                } else {
                    // An empty recommend page also switches pools. An empty invalid page ends
                    // paging, and the placeholder shows only if no row at all was loaded.
                    if (listType == 0) {
                        listType = 1;
                        pageNum = 1;
                        hasFirstInvalid = true;
                        invalidCount = 0;
                        loadRecommendList();
                        complete = false;
                    } else {
                        if (emptyView != null) {
                            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                            bottomBar.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                        showLoadedFinish();
                        complete = false;
                    }
                }
                // Turns load-more back on and moves to the next page. Both pool switches and the
                // end-of-list path skip this step.
                if (complete) {
                    swipeRefreshLayout.setLoadMore(true);
                    ++pageNum;
                }
            }

            @Override
            public void onError(ApiException e) {
                hideProgressBar();
                Log.e(ShopManageFragment.class.getSimpleName(), "list = " + e.getMessage());
                if (swipeRefreshLayout == null) {
                    return;
                }
                if (pageNum > 1) {
                    swipeRefreshLayout.setLoadMore(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
                recyclerView.setLoading(false);
                if (emptyView != null) {
                    emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    bottomBar.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hands the work to the application object's runOnUiThread, then refreshes every row and shows
     * either the placeholder or the bottom bar depending on whether the adapter is empty.
     */
    public void notifyAdapterChanged() {
        YouZanKeAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if (emptyView != null) {
                    emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    bottomBar.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });

    }

    /**
     * Ends paging by showing the finished footer text and turning off both load-more paths.
     */
    public void showLoadedFinish() {
        recyclerView.setFooterText(ResourceUtils.getString(R.string.toast_has_loaded_finish));
        recyclerView.setLoadMoreEnabled(false);
        swipeRefreshLayout.setLoadMore(false);
    }

    /**
     * Shows selectedCount, the tally kept from CheckEvents, not a count taken from the adapter.
     */
    void updateSelectedCount() {
        selectedCountText.setText(String.format("全选(%s)", selectedCount));
    }

    /**
     * tv_edit toggles editing and swaps which action buttons are visible. btn_up confirms, then
     * moves the selection to the top. btn_delete confirms, then deletes the selection. btn_all
     * starts sharing the selection, because goodsId 0 means "use the selected rows".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                editing = !editing;
                if (editing) {
                    editHintText.setText("");
                    selectAllText.setVisibility(View.VISIBLE);
                    deleteText.setVisibility(View.VISIBLE);
                    upText.setVisibility(View.GONE);
                } else {
                    editHintText.setText("");
                    selectAllText.setVisibility(View.GONE);
                    deleteText.setVisibility(View.GONE);
                    upText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ic_back: {
                finish();
                break;
            }
            case R.id.btn_delete:
                confirmDeleteGoods(0);
                break;
            case R.id.btn_up:
                AlertDialog.Builder dialogBuilder = DialogHelper.createDialogWithTitleAndMessage(getContext(), "确定移到顶部？", "操作后将不可撤销");
                dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveSelectedToTop();
                    }
                });
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.show();
                break;
            case R.id.btn_all:
                fetchLinkAndShare(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached share links live only as long as the view; later shares request them again.
        shareUrlCache.clear();
    }

    /**
     * Each check or uncheck of a row moves selectedCount by exactly one; the count is never
     * recounted from the adapter here.
     */
    public void onEventMainThread(CheckEvent event) {
        if (event != null) {
            if (event.isCheck()) {
                ++selectedCount;
            } else {
                --selectedCount;
            }
            updateSelectedCount();
        }
    }

    /**
     * Type 1 shares one item, and any other type deletes. A positive goodsId deletes that item
     * after confirmation; zero or less asks, then deletes every invalid row.
     */
    public void onEventMainThread(ShopCollectionChangedEvent event) {
        if (event != null) {
            if (event.getType() == 1) {//分享
                fetchLinkAndShare(event.getGoodsId());
            } else {//删除

                if (event.getGoodsId() > 0) {
                    confirmDeleteGoods(event.getGoodsId());
                } else {
                    AlertDialog.Builder dialogBuilder =
                            DialogHelper.createDialogWithTitleAndMessage(getContext(), "", "");
                    dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteGoods(0, true);
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                    dialogBuilder.show();
                }
            }
        }
    }

    /**
     * Deletion runs only after the user confirms. A goodsId of 0 stands for the current selection.
     */
    private void confirmDeleteGoods(final long goodsId) {
        AlertDialog.Builder dialogBuilder =
                DialogHelper.createDialogWithTitleAndMessage(getContext(), "", "删除后将不可恢复");
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteGoods(goodsId, false);
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.show();
    }


    /**
     * Picks one of three requests: a single delete when goodsId is positive, otherwise a batch
     * delete sent as a JSON list of ids, holding either every invalid row (isAllInvalid) or the
     * selected valid rows. It stops with a toast only when nothing is selected, no goodsId is
     * given and isAllInvalid is false. DeleteSubscriber handles the answer and receives goodsId
     * and isAllInvalid.
     */
    private void deleteGoods(long goodsId, boolean isAllInvalid) {
        List<Long> ids = getSelectedGoodsIds();
        if (ids.size() <= 0 && goodsId <= 0 && !isAllInvalid) {
            ToastUtils.showToast("请选择要删除的商品");
            return;
        }
        showProgressBar();
        ShopManageService service = AppHelper.createGatewayService(ShopManageService.class);
        io.reactivex.Observable obs = null;
        if (goodsId > 0) {
            obs = service.deleteRecommend("", goodsId, "APP");
        } else {
            List<Long> deleteIds;
            if (isAllInvalid) {//删除失效池
                deleteIds = new ArrayList<>();
                if (adapter.getDataSize() > 0) {
                    List<ShopManageInfo> items = adapter.getCurrentItems();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isInvalidate) {
                            deleteIds.add(items.get(i).goodsId);
                        }
                    }
                }
            } else {//删除推荐池
                deleteIds = ids;
            }
            obs = service.batchdelete("", JsonUtils.toJson(deleteIds), "APP");
        }

        obs.compose(new RemoteTransformer<>(getContext())).subscribe(new DeleteSubscriber(this, getActivity(), goodsId, isAllInvalid));
    }

    /**
     * Starts the list over from page 1 of the recommend pool. Rows are not cleared here: resetting
     * makes the first successful answer clear them. The selection count returns to zero.
     */
    void resetList() {
        resetting = true;
        pageNum = 1;
        listType = 0;//切回推荐池
        invalidCount = 0;
        recyclerView.setFooterText("");
        recyclerView.setLoadMoreEnabled(false);
        emptyView.setVisibility(View.GONE);
        loadRecommendList();
        selectedCount = 0;
        updateSelectedCount();
    }


    /**
     * Sends the ids of the selected valid rows to the batch-top request. Any non-null answer
     * reloads the list from the start so the new order is shown.
     */
    private void moveSelectedToTop() {
        ShopManageService service = AppHelper.createGatewayService(ShopManageService.class);
        List<Long> ids = getSelectedGoodsIds();
        if (ids.size() <= 0) {
            ToastUtils.showToast("请选择要置顶的商品");
            return;
        }
        showProgressBar();
        service.batchtop("", JsonUtils.toJson(ids), "APP").
                compose(new RemoteTransformer<ApiResponse<Object>>(getContext())).
                subscribe(new ApiErrorSubscriber<ApiResponse<Object>>(getActivity()) {

                    @Override
                    public void onNext(ApiResponse<Object> objectApiResponse) {
                        hideProgressBar();
                        if (objectApiResponse != null) {
                            resetList();
                            ToastUtils.showToast("");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        hideProgressBar();
                    }
                });
    }

    /**
     * Counts rows outside the invalid pool, whether selected or not; the select-all count text
     * uses it.
     */
    int countValidItems() {
        int validItems = 0;
        if (adapter.getDataSize() > 0) {
            List<ShopManageInfo> items = adapter.getCurrentItems();
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).isInvalidate) {
                    validItems++;
                }
            }
        }
        return validItems;
    }

    /**
     * Returns every row with this goodsId in adapter order, or an empty list if none match.
     */
    List<ShopManageInfo> findByGoodsId(long goodsId) {
        List<ShopManageInfo> list = new ArrayList<>();
        if (adapter.getDataSize() > 0) {
            List<ShopManageInfo> items = adapter.getCurrentItems();
            for (int i = 0; i < items.size(); i++) {
                if (goodsId == items.get(i).goodsId) {
                    list.add(items.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Ids of the selected valid rows in adapter order; batch delete and move-to-top send this
     * list.
     */
    private List<Long> getSelectedGoodsIds() {
        //去除失效池 && 挑选货源
        List<Long> list = new ArrayList<>();
        if (adapter.getDataSize() > 0) {
            List<ShopManageInfo> items = adapter.getCurrentItems();
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).isInvalidate && items.get(i).isSelect) {
                    list.add(items.get(i).goodsId);
                }
            }
        }
        return list;
    }


    /**
     * Same filter as getSelectedGoodsIds but returns the rows themselves; showShareDialog reads
     * titles, prices and images from them.
     */
    List<ShopManageInfo> getSelectedItems() {
        //去除失效池 && 挑选货源
        List<ShopManageInfo> list = new ArrayList<>();
        if (adapter.getDataSize() > 0) {
            List<ShopManageInfo> items = adapter.getCurrentItems();
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).isInvalidate && items.get(i).isSelect) {
                    list.add(items.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Rows tagged as belonging to the invalid pool, whether selected or not.
     */
    List<ShopManageInfo> getInvalidItems() {
        List<ShopManageInfo> list = new ArrayList<>();
        if (adapter.getDataSize() > 0) {
            List<ShopManageInfo> items = adapter.getCurrentItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isInvalidate) {
                    list.add(items.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Aliases of the selected valid rows. Their JSON form also serves as the key into
     * shareUrlCache.
     */
    private List<String> getSelectedAliases() {
        //去除失效池 && 挑选货源
        List<String> list = new ArrayList<>();
        if (adapter.getDataSize() > 0) {
            List<ShopManageInfo> items = adapter.getCurrentItems();
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).isInvalidate && items.get(i).isSelect) {
                    list.add(items.get(i).alias);
                }
            }
        }
        return list;
    }

    /**
     * 获取分享链接并分享
     */
    private void fetchLinkAndShare(long goodsId) {
        // A positive goodsId shares that one item; otherwise the selection is shared. Because
        // links are cached under the JSON of the alias list, the same selection in the same order
        // reuses its link without a request. One alias uses the single-item request and several
        // use the batch request. The cache is filled only when the answer has a response body.
        List<String> aliases = new ArrayList<>();
        if (goodsId > 0) {
            aliases.add(findByGoodsId(goodsId).get(0).alias);
        } else {
            aliases = getSelectedAliases();
        }
        if (aliases.size() <= 0) {
            ToastUtils.showToast("");
            return;
        }
        if (!TextUtils.isEmpty(shareUrlCache.get(JsonUtils.toJson(aliases)))) {
            showShareDialog(goodsId, shareUrlCache.get(JsonUtils.toJson(aliases)));
        } else {//先获取链接
            showProgressBar();
            io.reactivex.Observable<retrofit2.Response<PromotionBatchResponse>> obs;
            ShopManageService service = AppHelper.createGatewayService(ShopManageService.class);
            if (aliases.size() == 1) {
                obs = service.promotionOne("CPS_android", 1, aliases.get(0), 1, null);
            } else {
                obs = service.promotionBatch("CPS", "APP", JsonUtils.toJson(aliases), null);
            }
            // Copied into a final local because aliases is reassigned above and the anonymous
            // subscriber captures it.
            final List<String> finalAliases = aliases;
            obs.compose(new RemoteTransformer<>(getContext()))
                    .subscribe(new ApiErrorSubscriber<PromotionBatchResponse>(getContext()) {

                        @Override
                        public void onNext(PromotionBatchResponse promotionBatchResponse) {
                            hideProgressBar();
                            if (promotionBatchResponse.response != null) {
                                shareUrlCache.put(JsonUtils.toJson(finalAliases), promotionBatchResponse.response.longUrl);
                                showShareDialog(goodsId, promotionBatchResponse.response.longUrl);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            hideProgressBar();
                        }
                    });
        }
    }


    /**
     * Builds the share content from the rows being shared. One row supplies its own title and
     * recommend reason. Several rows give the user's nickname as the title, a fixed description,
     * isBatch and the selected aliases. Image, price, coupon and sales always come from the first
     * row. The dialog is created with the link from the first call and reused afterwards, with
     * each new link passed through shareInfo.
     */
    public void showShareDialog(long goodsId, String link) {
        List<ShopManageInfo> shareList;
        if (goodsId > 0) {
            shareList = findByGoodsId(goodsId);
        } else {
            shareList = getSelectedItems();
        }
        if (shareList.size() <= 0) {
            ToastUtils.showToast("");
            return;
        }
        if (shareDialog == null) {
            shareDialog = new DefaultShareDialog((Activity) getContext(), link);
        }
        ShopManageInfo singleItem = shareList.get(0);
        shareInfo = new ShareInfo();
        if (shareList.size() == 1) {
            shareInfo.desc = singleItem.recommendReason;
            shareInfo.title = singleItem.title;
            shareInfo.isBatch = false;
        } else if (shareList.size() > 1) {
            // Concatenating with an empty string turns a null nickname into the text "null"
            // instead of passing null.
            shareInfo.title = UserManager.getLoggedInUser().nickName + "";
            shareInfo.desc = "精心挑选，好货还实惠";
            shareInfo.isBatch = true;
            shareInfo.aliasList = getSelectedAliases();
        }
        shareInfo.imgUrl = singleItem.picUrl;
        shareInfo.link = link;
        shareInfo.coupon = singleItem.coupon;
        shareInfo.totalSoldNum = singleItem.totalSoldNum;
        shareInfo.price = singleItem.price;
        shareInfo.priceAfterCoupon = singleItem.priceAfterCoupon;
        // The shop name and avatar are used only when the configuration has loaded with a
        // non-empty title.
        if (shopConfig != null && !TextUtils.isEmpty(shopConfig.response.title)) {
            shareInfo.name = shopConfig.response.title;
            shareInfo.avatar = shopConfig.response.avatar;
        }
        shareDialog.loadShareInfo(shareInfo);
        shareDialog.show();
    }


}
