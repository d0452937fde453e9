/*
 * Stand-in for the Umeng Share SDK 6.x (com.umeng.socialize), a sharing and sign-in service that no
 * registry serves. One entry of the share board: the word shown (also the name of a string
 * resource that gives its label), the icon's drawable name, and the platform (null for a button
 * added with ShareAction.addButton).
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    public String mShowWord;
    public String mIcon;
    public SHARE_MEDIA mPlatform;
}
