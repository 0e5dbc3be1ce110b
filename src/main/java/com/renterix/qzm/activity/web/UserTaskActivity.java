/*
 * Shows a web page in a WebView, loaded from the "art_url" intent extra, and turns JavaScript
 * calls from that page into native sharing, link opening and image saving. The page calls methods
 * on the bridge object exposed as "mobile". Each method packs its arguments into a map and posts
 * it to one of several main-thread Handlers. Those handlers set the static share fields and then
 * open a Umeng share board, launch the WeChat client (package com.tencent.mm) directly, or start
 * another activity. The board listeners read the static fields later, so a handler must store them
 * before the board opens. Images bound for WeChat are first downloaded with xUtils and passed on
 * as file URIs.
 */
package com.renterix.qzm.activity.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renterix.qzm.R;
import com.renterix.qzm.base.BaseActivity;
import com.renterix.qzm.base.MyApplication;
import com.renterix.qzm.db.ContentProviderShare;
import com.renterix.qzm.utils.AppLogger;
import com.renterix.qzm.utils.CommonUtil;
import com.renterix.qzm.utils.Constants;
import com.renterix.qzm.utils.DeviceUtils;
import com.renterix.qzm.utils.IntentHelper;
import com.renterix.qzm.net.AppUrl;
import com.renterix.qzm.share.AppInstallChecker;
import com.renterix.qzm.share.ShareActivity;
import com.renterix.qzm.share.ShareImageTask;
import com.renterix.qzm.share.UmShareActivity;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserTaskActivity extends BaseActivity {
    private MyApplication app;
    private final String TAG = "UserTaskActivity";
    /**
     * URL of the page to show, read once from the intent in initView; the pull-to-refresh reloads
     * this value, not whatever page the WebView has navigated to since.
     */
    private String artUrl = "";
    private ProgressBar progressBar;
    private SmartRefreshLayout refreshLayout;
    private WebView webView;
    private TextView titleView;
    private ImageView menuImageView;
    /**
     * Image URL from the most recent long-press hit test, kept in a field because the save
     * dialog's click handler runs later and downloads from it.
     */
    private String saveImagePath = "";
    /**
     * The share fields below are static, so every instance of this activity and the static
     * ShareMessageHandler see the same values; the last handler to write them decides what a later
     * board click shares.
     */
    static String shareUrl;
    static String wxShareUrl;
    static String imageUrl;
    static String text;
    static String title;
    /**
     * Last ShareAction built by any board handler; static so the static ShareMessageHandler can
     * assign it, and cleared in onDestroy.
     */
    private static ShareAction shareAction = null;

    /**
     * 加载布局
     */
    @Override
    protected int getLayoutView() {
        // Layout that must contain the progress bar, refresh layout, WebView, toolbar title and
        // toolbar menu ids looked up in initView.
        return R.layout.activity_user_task;
    }

    /**
     * 初始化View对象
     */
    @Override
    protected void initView() {
        // app must be set before initWebView, because the ShareMessageHandler built there captures
        // this reference.
        app = MyApplication.getSingleton();

        //获取文章url
        artUrl = getIntent().getStringExtra("art_url");
        AppLogger.info(TAG, "mArtUrl = " + artUrl);
        progressBar = findViewById(R.id.pb_read_progress);
        refreshLayout = findViewById(R.id.srl_read_refresh_layout);
        webView = findViewById(R.id.web_read_layout);
        titleView = findViewById(R.id.tv_tool_bar_title);
        menuImageView = findViewById(R.id.image_tool_bar_menu1);
        // Runs after every view lookup, since the WebView callbacks and the refresh listener use
        // progressBar, titleView and refreshLayout.
        initWebView();

        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar menu icon acts as a back button: it steps back through the WebView
                // history and closes the activity only when there is no page to return to.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // Only pull-down refresh is used; loading more at the bottom has no meaning for a single
        // web page.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads the original article URL; refreshLayout.finishRefresh is called from
                // onPageFinished, which ends the refresh animation.
                webView.loadUrl(artUrl);
                // History is cleared one second after the reload starts, so the reloaded page
                // becomes the first entry and back leaves the activity instead of stepping through
                // pages visited before the refresh.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.clearHistory();
                    }
                }, 1000);
            }
        });
    }

    /**
     * The hardware back key goes back in web history while canGoBack is true; only then does the
     * default handling run, which normally finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * Created in initWebView and used by the bridge methods; it receives this activity plus both
     * share listeners, so those listener fields must already be initialised, which holds because
     * field initialisers run before initView.
     */
    ShareMessageHandler shareMessageHandler;

    /**
     * Wires the WebView: title and progress callbacks, request interception, JavaScript settings
     * and the "mobile" bridge, then sets an identifying cookie and finally loads artUrl. The
     * cookie is set before loadUrl so the first request already carries it.
     */
    private void initWebView() {
        shareMessageHandler = new ShareMessageHandler(app, this, umShareListener, shareBoardListener);

        //获取WebSettings对象
        WebSettings settings = webView.getSettings();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Uses the page's document title as the toolbar title, so the title changes on
                // each navigation.
                titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar follows progress from 0 to 99 and is hidden once loading reaches 100.
                if (newProgress != 100) {
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                // Plain http and https requests go through the default handling. Other schemes
                // containing ".qq.com" are handed to an external app with ACTION_VIEW. In every
                // branch the returned response is null or the default one, so the WebView still
                // does its own loading.
                if (url.startsWith("http") || url.startsWith("https")) {
                    response = super.shouldInterceptRequest(view, url);
                } else {
                    if (url.indexOf(".qq.com") > -1) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        response = super.shouldInterceptRequest(view, url);
                    }
                }
                return response;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the pull-to-refresh animation that onRefresh started; also runs for
                // ordinary page loads, where there is no refresh to end.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                AppLogger.info(TAG, "onPageFinished");
            }
        });
        //设置WebView属性，能够执行Javascript脚本
        settings.setJavaScriptEnabled(true);

        //设置WebView支持js执行window对象新开页面
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        settings.setDefaultTextEncodingName("utf-8");
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        //设置支持js新开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置是否不保存密码
        settings.setSavePassword(false);

        //设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //设置允许使用DomStorage
        settings.setDomStorageEnabled(true);

        //设置JS桥。让JS获取APP端的数据。
        webView.addJavascriptInterface(new JsShareBridge(), "mobile");

        // Stays empty when CommonUtil returns no open ids, so the cookie then starts with
        // "xz_dz_appkey=!android!".
        String dz_xz_appkey = "";
        String[] openId = CommonUtil.getOpenIds(MyApplication.getAppContext());
        if (openId != null && openId.length > 0) {
            dz_xz_appkey = openId[0];
            AppLogger.info(TAG, "获取openid = " + dz_xz_appkey);
        }
        CookieSyncManager.createInstance(MyApplication.getAppContext());

        CookieManager cookieManager = CookieManager.getInstance();
        String deviceid = DeviceUtils.getDeviceId();

        // Builds "xz_dz_appkey=<openId>!android!<deviceId>; domain=<AppUrl.DOMAIN>". For example,
        // open id "abc" and device id "123" give "xz_dz_appkey=abc!android!123; domain=" followed
        // by the domain.
        StringBuilder sb = new StringBuilder();
        sb.append("xz_dz_appkey=");
        sb.append(dz_xz_appkey);
        sb.append("!");
        sb.append("android");
        sb.append("!");
        sb.append(deviceid);
        sb.append("; domain=");
        sb.append(AppUrl.DOMAIN);
        cookieManager.setCookie(AppUrl.DOMAIN, sb.toString());

        // Pushes the cookie to the sync manager before the page request is made.
        CookieSyncManager.getInstance().sync();
        // A null or empty "art_url" extra loads nothing and only shows a toast, leaving a blank
        // WebView.
        if (artUrl != null && !"".equals(artUrl)) {
            webView.loadUrl(artUrl);
        } else {
            DeviceUtils.showToast("获取文章url失败");
        }
        AppLogger.info("TAG", "新闻阅读加载完成");
    }

    /**
     * Methods here are called from JavaScript on a WebView thread rather than the main thread,
     * which is why most of them post a Message to a Handler instead of touching views or starting
     * activities themselves.
     */
    private final class JsShareBridge {
        @JavascriptInterface
        public void toShareArtToCircle(String title, String text, String iamgeUrl, String url, String wxurl, String sharewechat) {
            AppLogger.info(TAG, "toShareArtToCircle------");
            Map map = new HashMap();
            map.put("title", title);
            map.put("text", text);
            map.put("image", iamgeUrl);
            map.put("url", url);
            map.put("sharewechat", sharewechat);
            map.put("wxurl", wxurl);
            shareMessageHandler.sendMessage(shareMessageHandler.obtainMessage(4, map));

        }

        @JavascriptInterface
        public  void  startZQShareArtical(){
                AppLogger.info(TAG,"转发文章---------------------");
                finish();

        }

        @JavascriptInterface
        public void open(String url) {
            Map map = new HashMap();
            map.put("url", url);
            shareMessageHandler.sendMessage(shareMessageHandler.obtainMessage(101, map));
        }

        @JavascriptInterface
        public void shareImageWXOrWEIXIN_CIRCLE(String title, String text, String iamgeUrl, String url, String wxurl, String articlemodel, String sharetype) {
            AppLogger.info(TAG, "shareImageWXOrWEIXIN_CIRCLE-------- " + iamgeUrl);
            Map map = new HashMap();
            map.put("title", title);
            map.put("text", text);
            map.put("image", iamgeUrl);
            map.put("url", url);
            map.put("articlemodel", articlemodel);
            map.put("wxurl", wxurl);
            map.put("shareTarget", sharetype.toUpperCase());
            shareTargetHandler.sendMessage(shareTargetHandler.obtainMessage(1, map));
        }

        @JavascriptInterface
        public void share(String title, String text, String iamgeUrl, String url) {
            Map map = new HashMap();
            map.put("title", title);
            map.put("text", text);
            map.put("image", iamgeUrl);
            map.put("url", url);
            shareMessageHandler.sendMessage(shareMessageHandler.obtainMessage(1, map));
        }


        @JavascriptInterface
        public void share(String title, String text, String iamgeUrl, String url, String articlemodel) {
            Map map = new HashMap();
            map.put("title", title);
            map.put("text", text);
            map.put("image", iamgeUrl);
            map.put("url", url);
            map.put("articlemodel", articlemodel);
            shareMessageHandler.sendMessage(shareMessageHandler.obtainMessage(1, map));
        }

        @JavascriptInterface
        public void share(String title, String text, String iamgeUrl, String url, String wxurl, String articlemodel) {
            AppLogger.info(TAG, "url = " + url + "\nwxurl = " + wxurl);
            Map map = new HashMap();
            map.put("title", title);
            map.put("text", text);
            map.put("image", iamgeUrl);
            map.put("url", url);
            map.put("articlemodel", articlemodel);
            map.put("wxurl", wxurl);
            shareMessageHandler.sendMessage(shareMessageHandler.obtainMessage(1, map));
        }

        @JavascriptInterface
        public void shareImage(String title, String text, String image, String url, String wxurl, String articlemodel) {
            Map map = new HashMap();
            map.put("title", title);
            map.put("text", text);
            map.put("image", image);
            map.put("url", url);
            map.put("articlemodel", articlemodel);
            map.put("wxurl", wxurl);
            loadingHandler.sendMessage(loadingHandler.obtainMessage(1, new HashMap()));
            shareBoardHandler.sendMessage(shareBoardHandler.obtainMessage(1, map));
        }

        @JavascriptInterface
        public void shareImageWx(String path) {
            // The task is given fileShareHandler and code 3; that handler's case 3 sends the file
            // found under "filepath" in the message map to the WeChat chat screen.
            loadingHandler.sendMessage(loadingHandler.obtainMessage(1, new HashMap()));
            app.runOnOtherThread(new ShareImageTask(fileShareHandler, app, path, 3));
        }
    }

    /**
     * Handles only message 1 from shareImageWXOrWEIXIN_CIRCLE. It stores the share fields, then
     * downloads the image with tag 2 for "WX" (chat image) or tag 1 for "CIRCLE" (timeline with
     * description).
     */
    private Handler shareTargetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map localMap = (Map) msg.obj;
                    shareUrl = ((String) localMap.get("url"));
                    title = ((String) localMap.get("title"));
                    text = ((String) localMap.get("text"));
                    imageUrl = ((String) localMap.get("image"));
                    wxShareUrl = ((String) localMap.get("wxurl"));
                    String shareTarget = (String) localMap.get("shareTarget");
                    if (shareTarget.equals("WX")) {
                        downloadShareImage(imageUrl, 2);
                    } else if (shareTarget.equals("CIRCLE")) {
                        downloadShareImage(imageUrl, 1);
                    }
                    break;
            }
        }
    };
    /**
     * Shows the loading toast for message 1; the map sent with it is never read.
     */
    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(UserTaskActivity.this, "数据获取中，请稍后...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Opens a board offering WeChat, WeChat timeline, QQ and QZone. The share fields are stored
     * first because simpleShareBoardListener reads them when a platform is tapped.
     */
    private Handler shareBoardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map localMap = (Map) msg.obj;
                    shareUrl = ((String) localMap.get("url"));
                    title = ((String) localMap.get("title"));
                    text = ((String) localMap.get("text"));
                    imageUrl = ((String) localMap.get("image"));
                    wxShareUrl = ((String) localMap.get("wxurl"));
                    shareAction = new ShareAction(UserTaskActivity.this);
                    shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .setShareboardclickCallback(simpleShareBoardListener)
                            .withText(text)
                            .withTitle(title)
                            .withTargetUrl(shareUrl)
                            .open();
                    break;
            }
        }
    };

    /**
     * Click handler for the full board that ShareMessageHandler opens when no share code applies.
     * For the two WeChat targets it skips the Umeng SDK and starts WeChat screens directly,
     * sending title followed by shareUrl as text.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                boolean installed = DeviceUtils.isAppInstalled("com.tencent.mm");
                if (installed) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, title + shareUrl);
                    startActivityForResult(intent, 10001);
                } else {
                    DeviceUtils.showToast("请先安装微信客户端");
                }

            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                boolean installed = DeviceUtils.isAppInstalled("com.tencent.mm");
                if (installed) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("Kdescription", title + shareUrl);
                    startActivityForResult(intent, 1000);
                } else {
                    DeviceUtils.showToast("请先安装微信客户端");
                }

            } else {
                // Every other platform (QQ, QZone) shares through the Umeng SDK, with imageUrl as
                // a remote image and umShareListener for result toasts.
                UMImage image = new UMImage(UserTaskActivity.this, imageUrl);
                shareAction = new ShareAction(UserTaskActivity.this);
                shareAction.setPlatform(share_media)
                        .withText(text)
                        .withTitle(title)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTargetUrl(shareUrl)
                        .share();
            }
        }
    };

    /**
     * Receives files produced by background tasks. msg.obj must be a map whose "filepath" entry is
     * non-null, or toString throws before the switch. The URI is built before dispatch so all
     * three cases share it.
     */
    private Handler fileShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map map = (Map) msg.obj;
            String localfile = map.get("filepath").toString();

            Uri imageUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(MyApplication.getAppContext(), "com.renterix.qzm.fileprovider", new File(localfile));
            } else {
                imageUri = Uri.fromFile(new File(localfile));
            }

            switch (msg.what) {
                // Code 1: image plus title and URL description to the WeChat timeline screen, with
                // read permission granted on the URI.
                case 1:
                    boolean installed = DeviceUtils.isAppInstalled("com.tencent.mm");
                    if (installed) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra("Kdescription", title + shareUrl);
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivityForResult(intent, 1000);
                    } else {
                        DeviceUtils.showToast("请先安装微信客户端");
                    }

                    break;
                // Code 2 sends only text, title followed by shareUrl, to the chat screen; the
                // prepared image URI is not attached.
                case 2:
                    boolean installed2 = DeviceUtils.isAppInstalled("com.tencent.mm");
                    if (installed2) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, title + shareUrl);
                        startActivityForResult(intent, 10001);
                    } else {
                        DeviceUtils.showToast("请先安装微信客户端");
                    }

                    break;
                // Code 3 sends only the image stream to the chat screen; this is the code
                // shareImageWx uses.
                case 3:
                    boolean installed3 = DeviceUtils.isAppInstalled("com.tencent.mm");
                    if (installed3) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(intent);
                    } else {
                        DeviceUtils.showToast("请先安装微信客户端");
                    }

                    break;
            }
        }
    };

    @Override
    protected void initData() {
        // Long-press on an image offers to save it. The listener returns true for every hit type,
        // so the WebView's own long-press handling never runs, even on text.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                int type = result.getType();//获得当前被选中的内容的类型
                // For IMAGE_TYPE hits, getExtra returns the image URL; for other types the value
                // is stored but not used.
                saveImagePath = result.getExtra();//获得图片的地址
                AppLogger.info(TAG, "saveWebImagePath = " + saveImagePath);
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    saveWebImage();
                }

                return true;
            }
        });
    }

    private void saveWebImage() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String items[] = {"保存图片"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Tag -1 downloads to a timestamped file and reports the saved path instead of
                    // sharing.
                    downloadShareImage(saveImagePath, -1);
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast("获取资源失败...请重启app!");
        }
    }

    /**
     * 点击事件
     */
    @Override
    protected void onClickView(View v) {

    }

    /**
     * Downloads path with a 10-second connect timeout, then acts on sharetag: 1 timeline share, 2
     * chat image share, -1 save-only toast; any other tag downloads without further action. Share
     * tags always write "ShareImage/abcd.jpg", so each share download replaces the previous one,
     * while saves use the current millisecond time, e.g. "ShareImage/1700000000000.jpg", and never
     * collide with each other.
     */
    private void downloadShareImage(String path, int sharetag) {
        AppLogger.info(TAG, "imageUrl = " + path);
        RequestParams requestParams = new RequestParams(path);
        requestParams.setConnectTimeout(10 * 1000);
        requestParams.setSaveFilePath(Constants.SAVE_DIR + "ShareImage/" + (sharetag == -1 ? System.currentTimeMillis() : "abcd") + ".jpg");

        x.http().get(requestParams, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                onDownloaded(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AppLogger.info(TAG, "下载分享图片失败," + ex.getMessage());
                // Every download failure shows the same storage-permission hint, whatever the
                // actual error.
                DeviceUtils.showToast("分享图片获取失败!请在设置中打开读写SD卡权限");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            public void onDownloaded(File file) {
                Uri uri = null;
                AppLogger.info(TAG, "下载分享图片成功," + file.getAbsolutePath());
                // Same API 24 FileProvider rule as in fileShareHandler; the authority string must
                // match the provider declared for this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(MyApplication.getAppContext(), "com.renterix.qzm.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                // The share paths do not check whether WeChat is installed, unlike the board
                // listener and fileShareHandler.
                if (sharetag == 1) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("Kdescription", title + shareUrl);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    UserTaskActivity.this.startActivityForResult(intent, 1000);
                } else if (sharetag == 2) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                } else if (sharetag == -1) {
                    DeviceUtils.showToast("保存成功! \n保存路径: " + file.getAbsolutePath());
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Board listener used by shareBoardHandler. WeChat targets download imageUrl first so the
     * image itself is attached (tag 2 chat, tag 1 timeline), while other platforms share through
     * the Umeng SDK with the remote image URL.
     */
    private ShareBoardlistener simpleShareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                downloadShareImage(imageUrl, 2);
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                downloadShareImage(imageUrl, 1);
            } else {
                UMImage image = new UMImage(UserTaskActivity.this, imageUrl);
                new ShareAction(UserTaskActivity.this).setPlatform(share_media)
                        .withText(text)
                        .withTitle(title)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTargetUrl(shareUrl)
                        .share();
            }
        }
    };
    /**
     * Result callback passed to every Umeng share; each outcome only shows a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            AppLogger.debug("plat", "platform" + platform);  //分享成功的回调
            Toast.makeText(UserTaskActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {  //分享失败的回调
            Toast.makeText(UserTaskActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {  //分享取消的回调
            Toast.makeText(UserTaskActivity.this, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 初始化分享平台
     *
     * @param app
     * @param map
     */
    private static void initShareConfig(MyApplication app, Map map) {
        // Reads the keys shareappid, sharecode, validshare, invalidshare, validpath, articlemodel,
        // wxappid and wxappsecret from the message map. Missing keys come back as null and are
        // stored as null. The share code and article model set here decide the branch taken by
        // message 1 later.
        app.getShareConfig().setShareAppId((String) map.get("shareappid"));
        // Also persisted through the share content provider, which saveShareAppId skips for an
        // empty id.
        saveShareAppId(app, (String) map.get("shareappid"));
        app.getConfig().setShareCode((String) map.get("sharecode"));
        app.getConfig().setValidShare((String) map.get("validshare"));
        app.getConfig().setInvalidShare((String) map.get("invalidshare"));
        app.getConfig().setValidPath((String) map.get("validpath"));
        app.getConfig().setArticleModel((String) map.get("articlemodel"));

        PlatformConfig.setWeixin((String) map.get("wxappid"),
                (String) map.get("wxappsecret"));
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    private static void saveShareAppId(MyApplication app, String shareAppId) {

        // Empty ids are not written, so an earlier stored id stays in the provider.
        if (!CommonUtil.isEmpty(shareAppId)) {
            Uri id_uri = Uri.parse(ContentProviderShare.SHARE_URI);
            ContentValues values = new ContentValues();
            values.put("shareappid", shareAppId);
            app.getContentResolver().insert(id_uri, values);
        }
    }

    /**
     * 初始化默认分享配置
     *
     * @param app
     */
    private static void initDefaultConfig(MyApplication app) {
        // Fallback used by message 12: sets only validShare and validPath, leaving the share code
        // and share app id unchanged, and registers fixed platform keys with Umeng.
        app.getConfig().setValidShare("com.tencent.qzm");
        app.getConfig().setValidPath("/weixin20/member/loadShareApk.action");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_DEFAULT_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setAlipay("YOUR_ALIPAY_APP_ID");
        PlatformConfig.setYixin("YOUR_YIXIN_APP_KEY");
        PlatformConfig.setTwitter("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        PlatformConfig.setPinterest("YOUR_PINTEREST_APP_ID");
        PlatformConfig.setLaiwang("YOUR_LAIWANG_APP_ID", "YOUR_LAIWANG_APP_SECRET");
    }

    /**
     * Static so it holds no implicit reference to the enclosing activity. It uses the activity
     * passed in for intents and toasts, and the static helpers and static share fields for shared
     * state. Messages: 11 apply a config map, 12 apply defaults, 101 open a URL, 1 share by
     * configured code, 4 open UmShareActivity.
     */
    static class ShareMessageHandler extends Handler {
        private ShareBoardlistener shareBoardListener;
        private UMShareListener umShareListener;
        private MyApplication app;
        private Activity activity;

        public ShareMessageHandler(MyApplication app, Activity activity,
                                   UMShareListener umShareListener,
                                   ShareBoardlistener shareBoardListener) {
            this.app = app;
            this.activity = activity;
            this.umShareListener = umShareListener;
            this.shareBoardListener = shareBoardListener;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    Map addr = (Map) msg.obj;
                    // A null map is ignored, so message 11 without an object leaves the
                    // configuration unchanged.
                    if (addr != null) {

                        UserTaskActivity.initShareConfig(app, addr);
                    }
                    break;
                case 12:
                    UserTaskActivity.initDefaultConfig(app);
                    break;
                case 101:
                    IntentHelper.getInstance().openUrl(activity, (String) ((Map) msg.obj).get("url"));
                    break;
                // Picks the share route from the configured share code. Article model "2" in both
                // config and message forces code "3", and a blank share app id then forces "" over
                // that. For example, config model "2", message model "2" and a non-blank app id
                // give "3", while the same with a blank app id falls to the full board.
                case 1:
                    // 分享
                    Map shareMap = (Map) msg.obj;

                    // toString makes "url" mandatory for message 1; the share(...) bridge methods
                    // always put it, though its value can still be null from JavaScript.
                    String url = shareMap.get("url").toString();
                    String shareCode = app.getConfig().getShareCode();
                    String articleshare = (String) shareMap.get("articlemodel");

                    if ("2".equals(app.getConfig().getArticleModel()) && "2".equals(articleshare)) {
                        shareCode = "3";
                    }
                    if (CommonUtil.isBlank(app.getShareConfig().getShareAppId())) {
                        shareCode = "";
                    }
                    AppLogger.info("UserTaskActivity", "shareCode = " + shareCode);
                    if ("3".equals(shareCode)) {
                        // Code 3 hands everything to ShareActivity. If starting it throws, each
                        // installed package listed in validShare (semicolon-separated) gets an
                        // uninstall prompt. For example, "a;b" with only b installed gives one
                        // prompt for b.
                        Intent intent = new Intent(activity, ShareActivity.class);
                        intent.putExtra("url", (String) shareMap.get("url"));
                        intent.putExtra("image", (String) shareMap.get("image"));
                        intent.putExtra("text", (String) shareMap.get("text"));
                        intent.putExtra("title", (String) shareMap.get("title"));
                        intent.putExtra("wxurl", (String) shareMap.get("wxurl"));
                        intent.putExtra("sharewechat", (String) shareMap.get("sharewechat"));

                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            AppLogger.info("UserTaskActivity", "error = " + e.getMessage());
                            String temp = app.getConfig().getValidShare();
                            if (CommonUtil.isNotBlank(temp)) {
                                String[] apps = temp.split(";");
                                for (String a_app : apps) {
                                    try {
                                        boolean appInstalled = AppInstallChecker.isInstalled(app.getApplicationContext(), a_app);
                                        if (appInstalled) {
                                            Intent delIntent = new Intent();
                                            Uri packageURI = Uri.parse("package:" + a_app);
                                            delIntent.setAction(Intent.ACTION_DELETE);
                                            delIntent.setData(packageURI);
                                            Toast.makeText(activity, "分享助手失效，请卸载分享助手重新安装", Toast.LENGTH_SHORT).show();
                                            activity.startActivity(delIntent);

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(activity, "分享失败，请安装分享助手", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if ("1".equals(shareCode)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        activity.startActivity(intent);

                    } else {
                        // Also dereferences "image" and, on the code 2 path, "text" and "title"
                        // with toString, so these must be non-null for codes other than 1 and 3.
                        UMImage image = new UMImage(activity, shareMap.get("image").toString());
                        // Code 2 offers only QQ and QZone and shares straight through Umeng with
                        // this handler's umShareListener.
                        if ("2".equals(shareCode)) {
                            shareAction = new ShareAction(activity);
                            shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                    .withText(shareMap.get("text").toString())
                                    .withTitle(shareMap.get("title").toString())
                                    .withMedia(image)
                                    .setCallback(umShareListener)
                                    .withTargetUrl(url)
                                    .open();
                        } else {
                            // Any other code, including null or "", stores the share fields and
                            // opens the four-platform board, whose WeChat clicks are handled by
                            // the shareBoardListener passed to the constructor.
                            shareUrl = (String) shareMap.get("url");
                            title = (String) shareMap.get("title");
                            text = (String) shareMap.get("text");
                            imageUrl = (String) shareMap.get("image");
                            wxShareUrl = (String) shareMap.get("wxurl");
                            shareAction = new ShareAction(activity);
                            shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                    .setShareboardclickCallback(shareBoardListener)
                                    .withText(text)
                                    .withTitle(title)
                                    .withTargetUrl(shareUrl)
                                    .open();
                        }
                    }
                    break;
                case 4:
                    Map mapaddr = (Map) msg.obj;
                    Intent shareIntent = new Intent(activity, UmShareActivity.class);
                    shareIntent.putExtra("url", (String) mapaddr.get("url"));
                    shareIntent.putExtra("image", (String) mapaddr.get("image"));
                    shareIntent.putExtra("text", (String) mapaddr.get("text"));
                    shareIntent.putExtra("title", (String) mapaddr.get("title"));
                    shareIntent.putExtra("wxurl", (String) mapaddr.get("wxurl"));
                    shareIntent.putExtra("sharewechat", (String) mapaddr.get("sharewechat"));
                    // The activity is passed in the constructor and never cleared, so the toast
                    // branch is reached only if it was constructed with null.
                    if (activity != null) {
                        activity.startActivity(shareIntent);
                    } else {
                        DeviceUtils.showToast("获取资源失败，请重启App");
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the last ShareAction, built with an activity, is not kept
        // after destruction; another instance may have set it, and this clears it as well.
        if (shareAction != null) {
            shareAction = null;
        }
    }
}
