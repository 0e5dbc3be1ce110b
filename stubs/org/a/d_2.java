/*
 * Stand-in for the HTTP library the app calls as org.a.d_2 (no registry serves it): requests run
 * on a background thread with HttpURLConnection and every callback runs on the main thread.
 */
package org.a;

import android.os.Handler;
import android.os.Looper;

import org.a.b.a_2.d;
import org.a.f.f_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 rx() {
        return INSTANCE;
    }

    /** Posts the params form-encoded; hands back the body as a String. */
    public void b(f_2 params, d callback) {
        send(params, true, callback);
    }

    /** Gets the url; with a save path, writes the body there and hands back the File. */
    public void a(f_2 params, d callback) {
        send(params, false, callback);
    }

    private void send(final f_2 params, final boolean post, final d callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Object result = null;
            Throwable error = null;
            try {
                result = request(params, post);
            } catch (Throwable t) {
                error = t;
            }
            final Object done = result;
            final Throwable failed = error;
            main.post(() -> {
                if (failed == null) {
                    callback.E(done);
                } else {
                    callback.a(failed, false);
                }
                callback.oK();
            });
        }).start();
    }

    private static Object request(f_2 params, boolean post) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        String url = post || form.length() == 0 ? params.url : params.url + "?" + form;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(params.connectTimeout);
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        try (InputStream in = conn.getInputStream()) {
            if (params.savePath == null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            File file = new File(params.savePath);
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        }
    }
}
