package com.lanralio.common_library.swipeview;

public interface SwipeAdapterInterface {
    /**
     * return the swipelayout resource id, int the view item
     *
     * @param position position
     * @return
     */
    int getSwipeLayoutResourceId(int position);
    /**
     * Lets callers ask the adapter for a refresh through this interface.
     */
    void notifyDatasetChanged();
}
