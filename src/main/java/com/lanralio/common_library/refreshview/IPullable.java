/*
 * Reports whether content can be pulled down or up, and switches refresh and load-more on or off.
 */
package com.lanralio.common_library.refreshview;

public interface IPullable {

    boolean canPullDown();

    boolean canPullUp();

    void setRefreshEnable(boolean enable);

    void setLoadMoreEnable(boolean enable);
}
