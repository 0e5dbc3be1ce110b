/*
 * Stand-in for the HTTP library's request parameters (org.a.f.f_2): the url, form fields,
 * connect timeout and the file a download is saved to.
 */
package org.a.f;

import java.util.LinkedHashMap;
import java.util.Map;

public class f_2 {
    public final String url;
    public final Map<String, String> params = new LinkedHashMap<>();
    public int connectTimeout = 15000;
    public String savePath;

    public f_2(String url) {
        this.url = url;
    }

    public void x(String name, String value) {
        params.put(name, value);
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void be(String savePath) {
        this.savePath = savePath;
    }
}
