/*
 * Base list adapter where every row can swipe unless a subclass overrides getSwipEnableByPosition.
 */
package com.lanralio.common_library.swipelistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position){
        return true;
    }

}
