package com.lanralio.simulatestocks.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvestOperateAdapterTest {

    /** 投顾入驻：点一个可选的操作风格，它填进第一个标签位并变为不可选。 */
    @Test
    public void pickingPresetFillsSlotAndDisablesIt() {
        SubmitExamActivity act = Robolectric.buildActivity(SubmitExamActivity.class).setup().get();
        GridView grid = act.findViewById(R.id.gridview_operate);
        View cell = grid.getAdapter().getView(0, null, grid);
        Button preset = cell.findViewById(R.id.btn_operate);
        assertEquals("基本面分析", preset.getText().toString());

        preset.performClick();
        assertEquals("基本面分析", ((TextView) act.findViewById(R.id.btn_1)).getText().toString());
        grid.getAdapter().getView(0, cell, grid);
        assertFalse(preset.isEnabled());
    }
}
