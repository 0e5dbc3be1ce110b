/*
 * Before each test, resets the float-ad flag to 0, turns on touch mode and starts AppServer; after
 * each test, stops AppServer and any replacement server. Helpers swap in a server with a fixed
 * reply, poll the main looper until a condition holds or time runs out, and drive touch drags
 * across a view.
 */
package com.renterix.qzm;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renterix.qzm.base.MyApplication;
import com.renterix.qzm.net.AppUrl;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test is one run of the app against the stand-in server. */
public abstract class TestSupport {
    /**
     * Holds the replacement server from replaceServer, or null; stopServers closes it so the port
     * is free for the next test.
     */
    private HttpServer fake;

    @Before
    public void startServer() throws Exception {
        // The flag is static and outlives a test in the same process, so without this reset only
        // the first test would see the float ad.
        MyApplication.setIsShowFloatX(0);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AppServer.start();
    }

    @After
    public void stopServers() {
        AppServer.stop();
        if (fake != null) {
            fake.stop(0);
            fake = null;
        }
    }

    /** Puts a server in the stand-in's place that answers every request with body; gives the requests. */
    protected List<String> replaceServer(String body) throws Exception {
        stopServers();
        // Server handler threads add to this list while the test thread reads it, hence a
        // copy-on-write list.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Binds on loopback at the port taken from AppUrl.DOMAIN, which is 18080 for the default
        // value and is the address the app calls; a DOMAIN without a port gives -1, and the
        // address constructor rejects it.
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(AppUrl.DOMAIN).getPort()), 0);
        fake.createContext("/", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        return requests;
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 10 seconds, running pending main-thread work every 20 ms, then asserts
        // so that a timeout fails the test.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets background work and its callbacks run for a while. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A finger drag of dy pixels down (up when negative) across view, then let go. */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starting dy/2 above the center centers the drag on the view: on a view 1000 pixels high,
        // a dy of 400 runs from y 300 to y 700.
        float y = view.getHeight() / 2f - dy / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
