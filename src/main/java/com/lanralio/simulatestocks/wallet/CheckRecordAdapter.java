package com.lanralio.simulatestocks.wallet;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 账单记录适配器。CheckRecordActivity only ever passes null, so no rows are shown; the rows of
 * a record list would be those of ExtractRecordAdapter (status, amount, time, channel).
 */
public class CheckRecordAdapter extends ExtractRecordAdapter {

    public CheckRecordAdapter(Context context, ListView lv, ArrayList<ExtractInfo> datas) {
        super(context, lv, datas);
    }
}
