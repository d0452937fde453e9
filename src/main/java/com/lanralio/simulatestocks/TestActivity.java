/*
 * Shows a province and city picker inline and, when the show button is pressed, builds a fresh
 * dialog holding a second picker whose OK button copies its choice into the label. One onClick
 * serves the show button and the dialog's cancel and OK buttons, so the dialog fields set in the
 * show case are what the other two cases later use.
 */
package com.lanralio.simulatestocks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.view.CityPickerLayout;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.PopDialog;

public class TestActivity extends BaseActivity implements View.OnClickListener,
PullRefreshLayout.OnRefreshListener{
	
	private LayoutInflater inflater;
	private PopDialog popDialog;

    /**
     * dialogPicker is replaced by the picker inside each newly inflated dialog layout.
     */
    private CityPickerLayout pickerLayout,dialogPicker;
    private TextView tvSelect;
    private Button btnShow;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picker_test);
		inflater = getLayoutInflater();
		findView();
	}

    private void findView() {
        pickerLayout = (CityPickerLayout) findViewById(R.id.city_picker);
        tvSelect = (TextView) findViewById(R.id.select_tv);
        btnShow = (Button) findViewById(R.id.show_select_btn);
        btnShow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, so the label first shows the inline picker's province and city,
        // two spaces apart, before any case changes it.
        tvSelect.setText(new StringBuffer().append(pickerLayout.getProvince()).append("  ").append(pickerLayout.getCity()));
        switch (v.getId()) {
        case R.id.show_select_btn:
            tvSelect.setText(new StringBuffer()
	            .append(pickerLayout.getProvince()).append("  ")
	            .append(pickerLayout.getCity()));
            // Each press inflates a new layout with no parent and wires its cancel and OK buttons
            // back to this listener, replacing the previous dialog and picker.
            final View layout= inflater.inflate(
                    R.layout.dialog_city_picker, null);
            dialogPicker = (CityPickerLayout) layout.findViewById(R.id.city_picker);
            TextView btnCancel = (TextView)layout.findViewById(R.id.btn_cancel);
            TextView btnOk = (TextView)layout.findViewById(R.id.btn_ok);
            btnCancel.setOnClickListener(this);
            btnOk.setOnClickListener(this);
            popDialog = new PopDialog(this, R.style.DialogTheme, layout);

            Window win = popDialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.x = 0; // 新位置X坐标
            // A y offset equal to the display height pushes the dialog toward the bottom of the
            // screen while it spans the full width.
            lp.y = getWindowManager().getDefaultDisplay().getHeight();// 新位置Y坐标
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            popDialog.onWindowAttributesChanged(lp);
            popDialog.show();
            break;
      // Cancel and OK exist only inside the dialog layout, so popDialog has already been set by
      // the show case when they fire.
      case R.id.btn_cancel:
          popDialog.dismiss();
          break;
      case R.id.btn_ok:
          tvSelect.setText(new StringBuffer()
                  .append(dialogPicker.getProvince()).append("  ")
                  .append(dialogPicker.getCity()));
          popDialog.dismiss();

          break;
        }
    }
	@Override
	public void onRefresh(PullRefreshLayout refreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullRefreshLayout refreshLayout) {
		
	}
}
