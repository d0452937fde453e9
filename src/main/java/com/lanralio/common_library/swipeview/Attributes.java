package com.lanralio.common_library.swipeview;

/**
 * Mode decides how many swipe items may be open at the same time.
 */
public class Attributes {
    /**
     * single is that , only one item can be opened at a given time. while
     * multiple is more than one.
     */
    public enum Mode {Single, Multiple}
}
