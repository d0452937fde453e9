/*
 * Callback that fills a given SwipeMenu with its items.
 */
package com.lanralio.common_library.swipelistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
