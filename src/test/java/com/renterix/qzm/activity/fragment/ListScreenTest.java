/*
 * Drives MainActivity's article list against AppServer, covering the first load, pull-down
 * refresh, load-more by pulling or scrolling, replies that are empty, rejected or unreadable, the
 * back-to-top button, the float-ad popup and row taps. Most tests first wait for the ten rows of
 * page one, then act through drags or direct calls.
 */
package com.renterix.qzm.activity.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renterix.qzm.R;
import com.renterix.qzm.TestSupport;
import com.renterix.qzm.activity.main.MainActivity;
import com.renterix.qzm.activity.web.UserTaskActivity;
import com.renterix.qzm.net.AppUrl;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest extends TestSupport {
    private MainActivity activity;
    private View refreshLayout;
    private RecyclerView list;

    /**
     * setup runs the activity through create, start and resume, and the wait makes the ten-row
     * first page a precondition of every test that calls this.
     */
    private void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(activity.findViewById(R.id.fl_main_content));
        waitFor(() -> list.getCount() == 10);
    }

    /**
     * Searches under root, so that after a fragment replacement the fields point at the new
     * fragment's views.
     */
    private void find(View root) {
        refreshLayout = root.findViewById(R.id.srl_zq_content_layout);
        list = root.findViewById(R.id.rv_zq_content_listview);
    }

    private String title(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private void pullAt(int position, float dy) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        drag(refreshLayout, dy);
    }

    private void pullUpAtBottom() {
        // An upward drag of 400 pixels from the last row is the load-more gesture.
        pullAt(list.getCount() - 1, -400);
    }

    /**
     * With no active network, NetworkUtils.isNetworkAvailable reports false.
     */
    private void disconnect() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLoadShowsPageOneOrNothingOffline() throws Exception {
        start();
        assertEquals("推荐文章 1", title(0));
        assertEquals("推荐文章 10", title(9));

        disconnect();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(activity.findViewById(R.id.fl_main_content));
        // Uses settle instead of waitFor because the expected outcome is that nothing loads, so
        // there is no condition to wait for.
        settle();
        assertEquals(0, list.getCount());
    }

    @Test
    public void pullDownReplacesListWithPageOne() throws Exception {
        start();
        pullUpAtBottom();
        waitFor(() -> list.getCount() == 20);
        // A pull-down at the top after two pages must leave exactly the first page, starting again
        // from article 1.
        pullAt(0, 400);
        waitFor(() -> list.getCount() == 10);
        assertEquals("推荐文章 1", title(0));

        disconnect();
        drag(refreshLayout, 400);
        // When offline, the pull-down reports the failure through this toast.
        assertEquals("网络连接失败，请重试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullUpLoadsTheNextPageAfterTheLastArtId() throws Exception {
        start();
        pullUpAtBottom();
        waitFor(() -> list.getCount() == 20);
        // Row 10 holding article 11 shows that page two continues page one with nothing skipped or
        // repeated.
        assertEquals("推荐文章 11", title(10));
    }

    @Test
    public void aSecondLoadMoreWhileOneRunsAddsNoRows() throws Exception {
        start();
        ZQContentFragment fragment = (ZQContentFragment) activity.getFragmentManager().findFragmentById(R.id.fl_main_content);
        fragment.onLoadmore((RefreshLayout) refreshLayout);
        // Both calls happen before the first one returns; settle then gives a possible second page
        // time to arrive, and a count of exactly 20 shows that the second call added nothing.
        fragment.onLoadmore((RefreshLayout) refreshLayout);
        waitFor(() -> list.getCount() >= 20);
        settle();
        assertEquals(20, list.getCount());
        assertEquals("推荐文章 20", title(19));
    }

    @Test
    public void scrollingNearTheEndLoadsMore() throws Exception {
        start();
        list.fling(20000);
        waitFor(() -> list.getCount() == 20);
    }

    @Test
    public void typeThreePagesByVistts() throws Exception {
        start();
        Bundle args = new Bundle();
        args.putString("artTypeID", "3");
        ZQContentFragment fragment = new ZQContentFragment();
        fragment.setArguments(args);
        // commitNow runs the replacement at once, so the new fragment's view already exists when
        // find is called.
        activity.getFragmentManager().beginTransaction().replace(R.id.fl_main_content, fragment).commitNow();
        find(fragment.getView());
        waitFor(() -> list.getCount() == 10);
        // The type "3" list starts at 15, and its second page adds 5 rows beginning with 5, for 15
        // rows in all.
        assertEquals("热门文章 15", title(0));
        pullUpAtBottom();
        waitFor(() -> list.getCount() == 15);
        assertEquals("热门文章 5", title(10));
    }

    @Test
    public void emptyBadOrFailedPagesKeepTheRows() throws Exception {
        start();
        replaceServer("{\"ret\":\"ok\",\"datas\":[]}");
        pullUpAtBottom();
        // An empty datas array keeps the ten rows and shows the no-more toast.
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, list.getCount());

        // A ret other than ok, even one that carries a row, and a body that is not JSON must each
        // reach the server once and leave the ten rows unchanged.
        for (String body : new String[]{"{\"ret\":\"no\",\"datas\":[{\"art_id\":\"1\"}]}", "<html>"}) {
            List<String> requests = replaceServer(body);
            pullUpAtBottom();
            waitFor(() -> requests.size() == 1);
            settle();
            assertEquals(10, list.getCount());
        }
    }

    @Test
    public void failedLoadPutsThePageNumberBack() throws Exception {
        start();
        // With every server stopped, the next load-more cannot connect.
        stopServers();
        pullUpAtBottom();
        settle();
        List<String> requests = replaceServer("{\"ret\":\"ok\",\"datas\":[]}");
        pullUpAtBottom();
        waitFor(() -> requests.size() == 1);
        // The request body is URL-encoded, hence the decode; seeing page 2 again shows that the
        // failed attempt did not advance the page counter.
        assertTrue(URLDecoder.decode(requests.get(0), "UTF-8").contains("\"page\":\"2\""));
    }

    @Test
    public void backToTopShowsFarDownAndScrollsUp() throws Exception {
        start();
        View toTop = activity.findViewById(R.id.image_to_art_top);
        pullUpAtBottom();
        waitFor(() -> list.getCount() == 20);
        // After a load-more that leaves the list at the top, the button stays hidden; it appears
        // only after a long fling downward.
        assertEquals(View.GONE, toTop.getVisibility());
        list.fling(20000);
        waitFor(() -> toTop.getVisibility() == View.VISIBLE);
        toTop.performClick();
        // The tap must scroll back to the first row and hide the button again.
        waitFor(() -> list.getFirstVisiblePosition() == 0 && toTop.getVisibility() == View.GONE);
    }

    @Test
    public void floatAdShowsOnceClosesAndOpensItsUrl() throws Exception {
        start();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        IBinder token = ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token;
        assertNotNull(token);
        // The popup's window token equals the activity's decor-view token, so the popup is
        // attached to this activity's window.
        assertEquals(activity.getWindow().getDecorView().getWindowToken(), token);
        // The activity window is dimmed to half alpha while the popup shows, and it returns to 1
        // once the popup closes.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);
        View close = popup.getContentView().findViewById(R.id.image_user_task_pop_close);
        // The close button is not visible at once, hence the wait before clicking it.
        waitFor(() -> close.getVisibility() == View.VISIBLE);
        close.performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);

        // Clicking the content still starts the ad's page even after the popup has been closed.
        popup.getContentView().findViewById(R.id.image_user_task_pop_content).performClick();
        Intent intent = nextStarted();
        assertEquals(UserTaskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppUrl.DOMAIN + "/art/ad.html", intent.getStringExtra("art_url"));

        drag(refreshLayout, 400);
        // A refresh must finish, shown by the list's translation returning to 0, without opening a
        // second popup, so the latest popup is still the first one.
        waitFor(() -> list.getTranslationY() == 0);
        assertEquals(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void floatAdWithoutUrlOnlyCloses() throws Exception {
        // The reply holds one row and a float entry with an empty url; start() is not used here
        // because it waits for ten rows.
        replaceServer("{\"ret\":\"ok\",\"datas\":[{\"art_id\":\"1\"}],\"float\":[{\"activitypic\":\"" + AppUrl.DOMAIN + "/none.png\",\"url\":\"\"}]}");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View close = popup.getContentView().findViewById(R.id.image_user_task_pop_close);
        waitFor(() -> close.getVisibility() == View.VISIBLE);
        popup.getContentView().findViewById(R.id.image_user_task_pop_content).performClick();
        // With an empty url, a content click only dismisses the popup and starts no activity.
        assertFalse(popup.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void rowTapOpensTheArticle() throws Exception {
        start();
        list.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(UserTaskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppUrl.DOMAIN + "/art/101.html", intent.getStringExtra("art_url"));
    }
}
