package com.lanralio.common_library.swipelistview;

/**
 * The menu of one swipe row, handed to {@link SwipeMenuCreator#create(SwipeMenu)} to fill in.
 */
public class SwipeMenu {
}
