/*
 * Stand-in for the pull-to-refresh library's refresh listener (com.scwang.smartrefresh.layout.g.c).
 */
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.a.h;

public interface c {
    void a(h refreshlayout);
}
