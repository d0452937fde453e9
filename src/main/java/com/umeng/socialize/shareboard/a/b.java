/*
 * A click listener bound to one SnsPlatform. It dismisses b.c, then passes the platform and its
 * SHARE_MEDIA to a.access$5400 when the network is available; otherwise it shows a short toast.
 */
package com.umeng.socialize.shareboard.a;

import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;

class b implements View.OnClickListener {
    final a b;
    final SnsPlatform a_3;

    b(a shareBoard, SnsPlatform snsPlatform) {
        this.b = shareBoard;
        this.a_3 = snsPlatform;
    }

    @Override
    public void onClick(View view) {
        b.c.dismiss();
        SHARE_MEDIA share_media = this.a_3.mPlatform;
        // SMS skips the network check, so it is forwarded even when the device is offline.
        if (DeviceConfig.isNetworkAvailable(b.b) || SHARE_MEDIA.SMS == share_media) {
            a.access$5400(b, this.a_3, share_media);
        } else {
            Toast.makeText(b.b, "您的网络不可用,请检查网络连接...", Toast.LENGTH_SHORT).show();
        }
    }
}
