/*
 * Shows a paginated, pull-to-refresh article list for one article type taken from the fragment
 * arguments, and opens a tapped article's URL. initView wires the list, adapter, refresh layout
 * and scroll listener, and initData issues the first load. Later loads come from pull-to-refresh,
 * the load-more gesture, or the scroll listener when the last visible row nears the end. Every
 * load goes through loadArtList, which shares page and isLoadingMore with its callers and hands
 * parsed responses to showArtList. showArtList replaces or extends the shared artList and may show
 * a one-time floating ad popup.
 */
package com.renterix.qzm.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renterix.qzm.R;
import com.renterix.qzm.adapter.ArtListAdapter;
import com.renterix.qzm.activity.main.MainActivity;
import com.renterix.qzm.listener.OnItemClickListener;
import com.renterix.qzm.base.BaseFragment;
import com.renterix.qzm.base.MyApplication;
import com.renterix.qzm.utils.AppLogger;
import com.renterix.qzm.utils.IntentHelper;
import com.renterix.qzm.utils.DeviceUtils;
import com.renterix.qzm.utils.NetworkUtils;
import com.renterix.qzm.utils.SpUtils;
import com.renterix.qzm.net.AppUrl;
import com.renterix.qzm.net.requst.ArtListRequestEntity;
import com.renterix.qzm.net.requst.BaseRequestEntity;
import com.renterix.qzm.net.response.ArtListResponse;
import com.renterix.qzm.widget.MyDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZQContentFragment extends BaseFragment
        implements OnLoadmoreListener, OnRefreshListener, OnItemClickListener {
    private final String TAG = "ZQContentFragment";

    private ArtListAdapter adapter;
    private Context mContext;
    private RecyclerView recyclerView;
    private MainActivity activity;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent as art_type in each request; the value "3" makes load-more use the last item's vistts
     * as start id instead of its art_id.
     */
    private String artTypeId;
    private String artTitle;
    private int fragmentIndex = 0;
    /**
     * One-based page number sent with each request: reset to 1 on refresh, advanced before each
     * load-more, and put back by loadArtList when a request fails or is cancelled.
     */
    private int page = 1;
    /**
     * Read from the preference key "username" in initView and sent as openid with every request;
     * empty until then.
     */
    private String openid = "";
    private boolean isInitialLoad = true;
    /**
     * True from the start of a load-more request until its onFinished, so the scroll listener and
     * onLoadmore do not start a second overlapping load-more.
     */
    private boolean isLoadingMore = false;
    /**
     * The same list instance is handed to the adapter, so clear and addAll here followed by
     * notifyDataSetChanged are what update the screen.
     */
    private List<ArtListResponse.DatasBean> artList = null;
    private ArtListResponse artListResponse = null;
    private ImageView toTopButton;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws if the host is not a MainActivity; activity is later used for window
        // dimming and opening URLs.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log("ZQContentFragment123", "onCreate");
        // Without arguments, artTypeId and artTitle stay null and fragmentIndex stays 0.
        if (getArguments() != null) {
            page = 1;
            artTypeId = getArguments().getString("artTypeID");
            artTitle = getArguments().getString("artTitle");
            fragmentIndex = getArguments().getInt("fragmentIndex");
            AppLogger.log(TAG, "artTypeID = " + artTypeId + ",artTitle = " + artTitle + ",fragmentIndex = " + fragmentIndex);
        }
    }


    @Override
    protected int getLayoutView() {
        return R.layout.fragment_zq_content;
    }


    @Override
    protected void initView(View view) {
        //获取用户openid
        openid = SpUtils.getString(MyApplication.getAppContext(), "username", "");
        //初始化文章列表
        artList = new ArrayList<ArtListResponse.DatasBean>();
        //初始化控件
        refreshLayout = view.findViewById(R.id.srl_zq_content_layout);
        recyclerView = view.findViewById(R.id.rv_zq_content_listview);
        //置顶按钮
        toTopButton = view.findViewById(R.id.image_to_art_top);
        // The click does nothing until the adapter exists; the scroll listener decides when the
        // button is visible.
        toTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null && adapter != null){
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        // The adapter is built around artList itself, so no list copy needs to be passed again
        // after later loads.
        adapter = new ArtListAdapter(mContext, artList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // With SmartRefreshLayout, a drag rate of 0.5 moves the content half the finger distance,
        // and a header max drag rate of 2.0 lets the header be pulled to twice its own height.
        refreshLayout.setDragRate(0.5f);
        refreshLayout.setHeaderMaxDragRate(2.0f);
        //设置刷新方法
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        //设置监听滑动下的处理
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both the button visibility and the auto load-more are checked only when
                // scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int nowPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    //显示/隐藏 置顶按钮
                   if (nowPosition >= 13){
                       if (toTopButton.getVisibility() == View.GONE){
                           toTopButton.setVisibility(View.VISIBLE);
                       }
                   }else {
                       toTopButton.setVisibility(View.GONE);
                   }
                    if (artList != null && artList.size() > 0) {
                        // Triggers when the last visible index is within 3 of the list size; with
                        // 20 items, stopping at index 17 gives 20 - 17 = 3 and starts a load. page
                        // is advanced only when the network is up, so offline it is left
                        // unchanged.
                        if (Math.abs(artList.size() - nowPosition) <= 3 && !isLoadingMore) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                page++;
                                if (artTypeId.equals("3")){
                                    // The start id is the last loaded item's vistts for type "3",
                                    // otherwise its art_id.
                                    loadArtList(false, artTypeId, "" + artList.get(artList.size() - 1).getVistts(), false);
                                }else {
                                    loadArtList(false, artTypeId, "" + artList.get(artList.size() - 1).getArt_id(), false);
                                }
                            } else {
                                DeviceUtils.showToast("网络连接失败,请检查网络连接");
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void initData() {
        if (NetworkUtils.isNetworkAvailable()) {
            // The first load is sent as a refresh with start id "0"; offline nothing is requested
            // and no toast is shown.
            loadArtList(true, artTypeId, "0", true);
        }
    }

    private void loadArtList(final boolean isRefresh, String type, String startId, final boolean isSetNullPage) {
        // A load-more caller has already advanced page, so the failure and cancel callbacks put
        // back the number from before this request.
        final int savedPage = isRefresh ? page : page - 1;
        // Only load-more sets the flag, so a refresh is never blocked by it.
        if (!isRefresh) {
            isLoadingMore = true;
        }
        AppLogger.log(TAG, "loadArtTypeNewsDataById");
        ArtListRequestEntity arparam = new ArtListRequestEntity();
        // Each request asks for 10 items in ascending order with before_hour "0", starting after
        // startId.
        arparam.setPage("" + page);
        arparam.setPagesize("10");
        arparam.setArt_type(type);
        arparam.setOrderby("asc");
        arparam.setBefore_hour("0");
        arparam.setStart_id(startId);
        arparam.setOpenid(openid);

        // The entity is wrapped with version "1.0", serialized to JSON and sent as the form field
        // jdata next to opttype ART_LIST.
        BaseRequestEntity<ArtListRequestEntity> baseStartupParam = new BaseRequestEntity<>();
        baseStartupParam.setVersion("1.0");
        baseStartupParam.setPars(arparam);
        String jsonParam = new Gson().toJson(baseStartupParam);
        // The log line shows the parameters as a query string, but the request is sent as a POST
        // with body parameters.
        AppLogger.log(TAG, "获取文章列表url = " + AppUrl.APP_LOG_URL + "?opttype=ART_LIST&jdata=" + jsonParam);
        RequestParams params = new RequestParams(AppUrl.APP_LOG_URL);
        params.addBodyParameter("opttype", "ART_LIST");
        params.addBodyParameter("jdata", jsonParam);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            // A plain helper rather than an override; any exception while parsing or checking ret
            // is caught here, so onFinished still ends the refresh or load-more state.
            public void handleSuccess(String result) {
                AppLogger.log(TAG, "获取文章列表suc = " + result);

                try {
                    artListResponse = new Gson().fromJson(result, new TypeToken<ArtListResponse>() {
                    }.getType());
                    if (artListResponse != null) {
                        // Only a ret of "ok" reaches showArtList; any other value is just logged
                        // and the list is left as it was.
                        if (artListResponse.getRet().equals("ok")) {
                            showArtList(isRefresh, artListResponse);
                        } else {
                            AppLogger.log(TAG, "error ----" + artListResponse.getRet());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AppLogger.log(TAG, "获取文章列表err = " + ex.getMessage());
                page = savedPage;
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelled) {
                page = savedPage;
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the header or footer spinner
                // stops and isLoadingMore is cleared in every case.
                if (isRefresh){
                    refreshLayout.finishRefresh();
                }else {
                    isLoadingMore = false;
                    refreshLayout.finishLoadmore();
                }

            }

        });
    }


    private void showArtList(boolean isRefresh, ArtListResponse artListResponse) {
        // An empty result shows the end-of-list toast and leaves artList untouched, so even a
        // refresh that returns nothing keeps the old items.
        if (artListResponse != null && artListResponse.getDatas().size() != 0) {
            if (artList != null) {
                // A refresh replaces the list, while a load-more appends to it.
                if (artList.size() > 0 && isRefresh){
                    artList.clear();
                }
            }
            artList.addAll(artListResponse.getDatas());
            if (artList != null) {
                AppLogger.log(TAG, "size = " + artList.size());
            }
            // 广告
            if (artListResponse != null) {
                if (artListResponse.getFloatX() != null) {
                    if (artListResponse.getFloatX().size() > 0) {
                        // The popup is shown only while page is 1 and the MyApplication flag is
                        // still 0; the flag is set to 1 before showing, so the ad is offered once
                        // while that flag stays 1.
                        if (page == 1 && MyApplication.getIsShowFloatX() == 0) {
                            MyApplication.setIsShowFloatX(1);
                            showFloatPopup(artListResponse.getFloatX());
                        } else {
                            AppLogger.log(TAG, "该广告已经弹出过了...");
                        }

                    }
                }
            }
            // The adapter normally exists from initView; the else branch rebuilds it around the
            // same artList.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new ArtListAdapter(mContext, artList);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
            }
        } else {
            DeviceUtils.showToast( "没有更多了");
        }

    }

    /**
     * 弹出悬浮广告
     *
     * @param floatList 广告列表
     */
    private void showFloatPopup(final List<ArtListResponse.FloatBean> floatList) {
        // Needs the fragment to still be attached to its activity; otherwise only an error toast
        // is shown.
        if (getActivity() != null && getContext() != null && floatList.size() > 0) {
            final View decorView = activity.getWindow().getDecorView();
            @SuppressLint("InflateParams") final View popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_user_task_layout, null);
            final ImageView popContent = popupView.findViewById(R.id.image_user_task_pop_content);
            final ImageView closeButton = popupView.findViewById(R.id.image_user_task_pop_close);
            // Only the first ad entry is used. The close button becomes visible once the image has
            // either loaded or failed, and returning false lets Glide go on with its normal
            // handling.
            Glide.with(this)
                    .load(floatList.get(0).getActivitypic())
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            closeButton.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            closeButton.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(popContent);
            //获取屏幕宽高
            WindowManager wm = activity.getWindowManager();
            // The popup is sized to 80% of the screen width and 70% of its height; on a 1080 by
            // 1920 display that is 864 by 1344 pixels.
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            final PopupWindow popupWindow = new PopupWindow(popupView,
                    (int) (width * 0.8), (int) (height * 0.7));
            // Being focusable and outside-touchable lets a tap outside close the popup, which then
            // runs the dismiss listener that restores the window alpha.
            popupWindow.setFocusable(true);//获取焦点
            popupWindow.setOutsideTouchable(true);//点击外部可关闭popWindow
            popupWindow.setContentView(popupView);

            WindowManager.LayoutParams layoutParams =
                    activity.getWindow().getAttributes();
            // Dims the whole activity window to half opacity while the popup is up; each close
            // path sets it back to 1.0.
            layoutParams.alpha = 0.5f;
            activity.getWindow().setAttributes(layoutParams);
            // The popup needs the window's token, so it shows once the activity's window is attached.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    // Centered on the screen and shifted 40 pixels down.
                    popupWindow.showAtLocation(decorView, Gravity.CENTER,
                            0, 40);
                }
            });
            //恢复alpha，使popWindow消失的时候界面恢复正常
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                    layoutParams.alpha = 1.0f;
                    activity.getWindow().setAttributes(layoutParams);
                }
            });
            //广告图片事件
            popContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Alpha is restored before dismissing; the dismiss listener restores it again,
                    // which has no further effect.
                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                    layoutParams.alpha = 1.0f;
                    activity.getWindow().setAttributes(layoutParams);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // A null or empty URL only closes the popup; otherwise the URL is opened
                    // through IntentHelper.
                    if (floatList.get(0).getUrl() == null || "".equals(floatList.get(0).getUrl())) {
                        return;
                    } else {
                        IntentHelper.getInstance().openUrl(activity, floatList.get(0).getUrl());
                    }
                }
            });
            //关闭按钮事件
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                    layoutParams.alpha = 1.0f;
                    activity.getWindow().setAttributes(layoutParams);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            DeviceUtils.showToast("获取数据异常，请重启APP");
        }

    }

    @Override
    public void onItemClick(View v, int position) {
        if (artList != null) {
            if (artList.size() >= position) {
                // The tapped row's article URL is opened through IntentHelper.
                ArtListResponse.DatasBean em = artList.get(position);
                //开始跳转到文章制定详情页面
                IntentHelper.getInstance().openUrl(activity, em.getArt_url());
            }
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always restarts from page 1 with start id "0", and its result replaces the
        // current list.
        page = 1;
        if (NetworkUtils.isNetworkAvailable()) {
            loadArtList(true, artTypeId, "0", false);
        } else {
            DeviceUtils.showToast("网络连接失败，请重试!");
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // While a load-more runs, its finish ends this one too. Otherwise page advances before the
        // network check. With an empty list, start id "0" is sent, as on the first load.
        if (isLoadingMore) {
            return;
        }
        page++;
        if (NetworkUtils.isNetworkAvailable()) {
            if (artList != null && artList.size() > 0) {
                // This is the index of the last loaded item, whose vistts or art_id becomes the
                // start id.
                int id = artList.size() - 1;
                if (artTypeId.equals("3")){
                    loadArtList(false, artTypeId, "" + artList.get(id).getVistts(), false);
                }else {
                    loadArtList(false, artTypeId, "" + artList.get(id).getArt_id(), false);
                }
            } else {
                loadArtList(false, artTypeId, "0", false);
            }
        } else {
            DeviceUtils.showToast("网络连接失败，请重试!");
        }
    }
}
