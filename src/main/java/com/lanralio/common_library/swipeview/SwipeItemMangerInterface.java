package com.lanralio.common_library.swipeview;

import java.util.List;

/**
 * Tracks open items both by adapter position and by SwipeLayout. The current Mode decides whether
 * more than one item may be open at a time.
 */
public interface SwipeItemMangerInterface {

    /**
     * open item
     *
     * @param position the position
     */
    void openItem(int position);

    /**
     * close item
     *
     * @param position the position
     */
    void closeItem(int position);

    /**
     * close all items
     */
    void closeAllItems();

    /**
     * Get Opened items position list.
     *
     * @return openItems list.
     */
    List<Integer> getOpenItems();

    /**
     * Get all open layouts.
     *
     * @return list.
     */
    List<SwipeLayout> getOpenLayouts();

    /**
     * remove shown layouts
     *
     * @param layout
     */
    void removeShownLayouts(SwipeLayout layout);

    /**
     * judge an item if  it is open.
     *
     * @param position
     * @return
     */
    boolean isOpen(int position);

    /**
     * set mode , to see Attributes {@link Attributes.Mode}
     *
     * @param mode {@link SwipeItemMangerInterface#getMode()}
     */
    void setMode(Attributes.Mode mode);

    /**
     * get the mode {@link Attributes.Mode}
     *
     * @return mode
     */
    Attributes.Mode getMode();

    /**
     * close all layouts ， but exclude the `skip`
     *
     * @param skip layout
     */
    void closeAllExcept(SwipeLayout skip);
}
