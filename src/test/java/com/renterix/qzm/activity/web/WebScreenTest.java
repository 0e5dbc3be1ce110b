/*
 * Robolectric tests of the article screen, UserTaskActivity, opened with an art_url extra. Each
 * test first calls open, which builds the activity and keeps three things in fields that the other
 * helpers read: the activity, its WebView, and the JavaScript object registered as "mobile". Tests
 * then act as the page would, through bridge calls (page), WebChromeClient and WebViewClient
 * callbacks, messages on shareMessageHandler (shareConfig) and clicks in the latest list dialog
 * (pick). They check the loaded url, cookie, toasts, started intents and saved files. Installed
 * packages are faked in the shadow package manager, and started intents are taken one at a time
 * from the shadow application.
 */
package com.renterix.qzm.activity.web;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renterix.qzm.R;
import com.renterix.qzm.TestSupport;
import com.renterix.qzm.db.ContentProviderShare;
import com.renterix.qzm.net.AppUrl;
import com.renterix.qzm.share.ShareActivity;
import com.renterix.qzm.share.UmShareActivity;
import com.renterix.qzm.utils.Constants;
import com.renterix.qzm.utils.DeviceUtils;
import com.renterix.qzm.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest extends TestSupport {
    /**
     * Both urls use the id 101, which the picture tests find again in the saved file name
     * (ShareImage/101.png).
     */
    private static final String ART = AppUrl.DOMAIN + "/art/101.html";
    private static final String PIC = AppUrl.DOMAIN + "/pic/101.png";
    private final Application app = RuntimeEnvironment.getApplication();
    private UserTaskActivity activity;
    private WebView webView;
    private Object bridge;

    /**
     * Calling open again, as the first test does with an empty url, replaces activity, webView and
     * bridge with those of a new activity.
     */
    private void open(String artUrl) {
        activity = Robolectric.buildActivity(UserTaskActivity.class,
                new Intent(app, UserTaskActivity.class).putExtra("art_url", artUrl)).setup().get();
        webView = activity.findViewById(R.id.web_read_layout);
        bridge = shadowOf(webView).getJavascriptInterface("mobile");
    }

    /** A call from the page's JavaScript on the bridge "mobile". */
    private void page(String method, String... args) throws Exception {
        // Bridge arguments are all strings, so the parameter types are String repeated once per
        // argument, and the argument count picks the overload: share with four strings, with five
        // (an extra "1") and with six (a wx url and "2") are three different methods.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // getDeclaredMethod finds only methods declared on the bridge's own class, and
        // setAccessible lets such a method be invoked when it is not public.
        Method m = bridge.getClass().getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        settle();
    }

    /**
     * Sends what=11 with a map of share settings: shareappid fixed at sid1, validshare empty, and
     * the given share code and article model; the config test later reads sid1 back from
     * ContentProviderShare.
     */
    private void shareConfig(String code, String articleModel) {
        Map<String, String> map = new HashMap<>();
        map.put("shareappid", "sid1");
        map.put("sharecode", code);
        map.put("validshare", "");
        map.put("articlemodel", articleModel);
        activity.shareMessageHandler.sendMessage(activity.shareMessageHandler.obtainMessage(11, map));
    }

    /**
     * Registers a PackageInfo carrying only packageName in the shadow package manager; tests call
     * it after checking the toast shown while the package is absent.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Removes the intent it returns from the shadow queue, so successive calls give successive
     * started activities, and null once none is left, as the last two tests expect.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Clicks the row at index item in the most recently shown AlertDialog, so an earlier page or
     * long-click call must have shown that dialog.
     */
    private void pick(int item) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    @Test
    public void opensTheArticleWithTheCookieTitleAndProgress() throws Exception {
        // The username is written before open because the cookie set on load includes it: u7 gives
        // xz_dz_appkey=u7!android! followed by the device id.
        app.getSharedPreferences(SpUtils.SP_NAME, Context.MODE_PRIVATE).edit().putString("username", "u7").commit();
        open(ART);
        assertEquals(ART, shadowOf(webView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(AppUrl.DOMAIN).contains("xz_dz_appkey=u7!android!" + DeviceUtils.getDeviceId()));
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "推荐文章 1");
        assertEquals("推荐文章 1", ((TextView) activity.findViewById(R.id.tv_tool_bar_title)).getText().toString());
        ProgressBar progress = activity.findViewById(R.id.pb_read_progress);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        open("");
        assertEquals("获取文章url失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesBackInThePageThenCloses() {
        open(ART);
        ShadowWebView shadow = shadowOf(webView);
        shadow.setCanGoBack(true);
        // With a page history, both the back key and the toolbar's first menu image go back in the
        // WebView, hence two goBack calls and no finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.findViewById(R.id.image_tool_bar_menu1).performClick();
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.findViewById(R.id.image_tool_bar_menu1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullDownReloadsUntilThePageFinishes() {
        open(ART);
        // Loading a second page first shows that the pull-down reloads the url the screen was
        // opened with, ART, not the page last loaded.
        webView.loadUrl(AppUrl.DOMAIN + "/art/102.html");
        View refresh = activity.findViewById(R.id.srl_read_refresh_layout);
        // Pulling by -400 leaves the WebView unmoved, while 400 leaves it translated until
        // onPageFinished resets it to 0.
        drag(refresh, -400);
        assertEquals(0, webView.getTranslationY(), 0);
        drag(refresh, 400);
        assertEquals(ART, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getTranslationY() > 0);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, ART);
        assertEquals(0, webView.getTranslationY(), 0);
    }

    @Test
    public void shareWithoutShareAppIdShowsTheWeChatBoard() throws Exception {
        open(ART);
        // A four-string share with no share settings sent shows the board; item 0 fails with a
        // toast until com.tencent.mm is installed.
        page("share", "T", "text", PIC, ART);
        pick(0);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        page("share", "T", "text", PIC, ART);
        pick(0);
        Intent intent = nextStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", intent.getComponent().getClassName());
        // The text sent is title plus url with nothing between, "T" + ART; the text argument
        // "text" is not in it.
        assertEquals("T" + ART, intent.getStringExtra(Intent.EXTRA_TEXT));
        page("share", "T", "text", PIC, ART);
        pick(1);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", nextStarted().getComponent().getClassName());
        page("share", "T", "text", PIC, ART);
        pick(2);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareConfigSetsTheCodeAndKeepsTheShareAppId() throws Exception {
        open(ART);
        // Share code 1 with article model 1 makes share open the article url in an ACTION_VIEW
        // intent; the stored share app id is the first column of the provider's first row.
        shareConfig("1", "1");
        page("share", "T", "text", PIC, ART);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(ART), intent.getData());
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(ContentProviderShare.SHARE_URI), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("sid1", cursor.getString(0));
        }

        // Code 2 with a five-string share shows a board of two items; item 1 ends in a chooser.
        shareConfig("2", "1");
        page("share", "T", "text", PIC, ART, "1");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, board.getListView().getCount());
        pick(1);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCodeThreeStartsTheShareHelper() throws Exception {
        open(ART);
        install("com.tencent.mm");
        shareConfig("1", "2");
        // With code 1 and model 2, the six-string share starts ShareActivity with the fifth
        // argument as its wxurl extra; running that activity then sends title plus url.
        page("share", "T", "text", PIC, ART, AppUrl.DOMAIN + "/wx", "2");
        Intent intent = nextStarted();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppUrl.DOMAIN + "/wx", intent.getStringExtra("wxurl"));
        Robolectric.buildActivity(ShareActivity.class, intent).setup();
        assertEquals("T" + ART, nextStarted().getStringExtra(Intent.EXTRA_TEXT));

        // Removing ShareActivity and turning on activity checks makes starting it fail as
        // unresolved, which gives the first helper failure toast; after message 12 and installing
        // com.tencent.qzm, the same call gives a different toast.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, ShareActivity.class));
        shadowOf(app).checkActivities(true);
        page("share", "T", "text", PIC, ART, AppUrl.DOMAIN + "/wx", "2");
        assertEquals("分享失败，请安装分享助手", ShadowToast.getTextOfLatestToast());
        activity.shareMessageHandler.sendEmptyMessage(12);
        install("com.tencent.qzm");
        page("share", "T", "text", PIC, ART, AppUrl.DOMAIN + "/wx", "2");
        assertEquals("分享助手失效，请卸载分享助手重新安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureSharesDownloadThenSendToWeChat() throws Exception {
        open(ART);
        page("toShareArtToCircle", "T", "text", PIC, ART, ART, "1");
        Intent intent = nextStarted();
        assertEquals(UmShareActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(UmShareActivity.class, intent).setup();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

        // shareImageWx finishes asynchronously, so the test waits for its toast. Once WeChat is
        // installed, it starts ShareImgUI with a stream whose path ends in ShareImage/101.png, the
        // picture's file name.
        page("shareImageWx", PIC);
        waitFor(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        install("com.tencent.mm");
        page("shareImageWx", PIC);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        intent = nextStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", intent.getComponent().getClassName());
        assertTrue(intent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("ShareImage/101.png"));

        // shareImage shows a waiting toast, then the board; item 1 leads to the timeline screen.
        page("shareImage", "T", "text", PIC, ART, ART, "1");
        assertEquals("数据获取中，请稍后...", ShadowToast.getTextOfLatestToast());
        pick(1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", nextStarted().getComponent().getClassName());

        // The last argument picks the target: "wx" starts ShareImgUI, while "circle" with a url
        // that gives no picture ends in a failure toast and no started activity.
        page("shareImageWXOrWEIXIN_CIRCLE", "T", "text", PIC, ART, ART, "1", "wx");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", nextStarted().getComponent().getClassName());

        page("shareImageWXOrWEIXIN_CIRCLE", "T", "text", AppUrl.DOMAIN + "/nothing", ART, ART, "1", "circle");
        waitFor(() -> "分享图片获取失败!请在设置中打开读写SD卡权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    public void openStartsTheUrlAndStartZQShareArticalCloses() throws Exception {
        open(ART);
        page("open", AppUrl.DOMAIN + "/art/102.html");
        Intent intent = nextStarted();
        assertEquals(UserTaskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppUrl.DOMAIN + "/art/102.html", intent.getStringExtra("art_url"));
        page("startZQShareArtical");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressOnAPictureSavesIt() throws Exception {
        open(ART);
        // The faked hit test reports an image at PIC, so the long click offers a save item first.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, PIC));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存图片", dialog.getListView().getAdapter().getItem(0));
        pick(0);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // The toast ends with the saved path, which must lie under SAVE_DIR/ShareImage and name a
        // non-empty file.
        String first = ShadowToast.getTextOfLatestToast().replace("保存成功! \n保存路径: ", "");
        assertTrue(first.startsWith(Constants.SAVE_DIR + "ShareImage/"));
        assertTrue(new File(first).length() > 0);

        // Saving the same picture again gives a different path and leaves the first file in place.
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        pick(0);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(ShadowToast.getTextOfLatestToast().endsWith(first));
        assertTrue(new File(first).length() > 0);
    }

    @Test
    public void qqLinksOpenOutsideThePage() {
        open(ART);
        // A request with the mqqwpa scheme starts an activity for that uri, while an ordinary
        // picture request starts none.
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "mqqwpa://im.qq.com/chat");
        assertEquals(Uri.parse("mqqwpa://im.qq.com/chat"), nextStarted().getData());
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, PIC);
        assertNull(nextStarted());
    }
}
