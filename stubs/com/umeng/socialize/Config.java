/*
 * Stand-in for the Umeng Share SDK 6.x (com.umeng.socialize), a sharing and sign-in service that no
 * registry serves. Its Config: OpenEditor is kept as set; this stand-in has no share editor,
 * so the flag changes nothing.
 */
package com.umeng.socialize;

public class Config {

    /** 分享前是否打开编辑页。 */
    public static boolean OpenEditor = false;
}
