/*
 * Stand-in for the HTTP library's callback (org.a.b.a_2.d): E success, a(Throwable, boolean)
 * error, a(c) cancelled, oK finished (always last).
 */
package org.a.b.a_2;

public interface d {
    void E(Object result);

    void a(Throwable ex, boolean isOnCallback);

    void a(c cex);

    void oK();
}
