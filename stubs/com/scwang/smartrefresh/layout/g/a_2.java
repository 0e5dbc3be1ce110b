/*
 * Stand-in for the pull-to-refresh library's load-more listener (com.scwang.smartrefresh.layout.g.a_2).
 */
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.a.h;

public interface a_2 {
    void b(h refreshlayout);
}
