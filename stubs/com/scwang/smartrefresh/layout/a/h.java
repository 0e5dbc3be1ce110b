/*
 * Stand-in for the pull-to-refresh library's layout interface (com.scwang.smartrefresh.layout.a.h).
 */
package com.scwang.smartrefresh.layout.a;

public interface h {
}
