/*
 * Collects an optional Chinese name, an optional mobile number and required feedback text, then
 * posts them to the server behind a progress dialog. findView wires the three text watchers and
 * the click handler. The watchers trim each field as the user types, and the feedback watcher also
 * keeps the remaining-count label and the submit button's enabled state in step with the text. A
 * submit click validates the fields in onClick and only then calls submitCompBack, whose response
 * handler dismisses the dialog on every path and closes the screen on success. All three watchers
 * share the temp, editStart and editEnd fields and overwrite them on every edit.
 */
package com.lanralio.simulatestocks.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.ValidateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private IUserNet net;
    private EditText etFeedback;                                            //反馈的内容
    private EditText etPhone;                                               //电话号码
    private EditText etName;
    private TextView tvBack,tvCount,tvTitle;
    private Button btnOperate;
    private RelativeLayout laySearch;
    /**
     * The three strings below hold the trimmed field values read in onClick and passed on to
     * submitCompBack.
     */
    private String strCompback = "";
    private String strPhone = "";
    private String strName = "";
    /**
     * Cursor range saved in afterTextChanged by whichever watcher ran last, used to delete the
     * character just before the cursor when a field goes over its limit.
     */
    private int editStart ;
    private int editEnd ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findView();
    }

    //绑定控件
    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvCount = (TextView)findViewById(R.id.tv_count);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        laySearch = (RelativeLayout)findViewById(R.id.lay_search);
        btnOperate = (Button) findViewById(R.id.btn_operate);
        tvBack.setVisibility(View.VISIBLE);
        laySearch.setVisibility(View.GONE);
        tvTitle.setText("反馈意见");
        btnOperate.setText("提交");
        btnOperate.setVisibility(View.VISIBLE);
        etName = (EditText)findViewById(R.id.et_name);
        etFeedback = (EditText) findViewById(R.id.et_feedback);
        etPhone = (EditText) findViewById(R.id.et_phone);
        //点击事件
        btnOperate.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        etName.addTextChangedListener(nameWatcher);
        etPhone.addTextChangedListener(phoneWatcher);
        etFeedback.addTextChangedListener(introWatcher);
    }



    /**
     * Keeps the name field to Chinese characters and caps its length: a non-Chinese last character
     * is removed at once, and once temp is longer than 6 the character before the cursor is
     * removed.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etName.getSelectionStart();
            editEnd = etName.getSelectionEnd();
            int tempLength = temp.length();
            try{
                String tempName = s.toString();
                // Takes the last character of the text; on an empty field substring(-1, 0) throws,
                // the catch below returns and nothing is deleted.
                String tem = tempName.substring(tempName.length()-1,tempName.length());
                if (!StringUtil.isChineseStr(tem)){
                    // Deleting from s inside afterTextChanged fires this watcher again with the
                    // shorter text, so each pass only has to look at the final character.
                    s.delete(tempName.length()-1,tempName.length());
                    return;
                }
                // Up to 6 characters are kept as typed; with 7 the code falls through and removes
                // the character before the cursor.
                if (tempLength <= 6)
                    return;
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            // Removes the one character ending at the cursor, then puts the shorter text back and
            // restores the cursor to the saved editEnd.
            s.delete(editStart-1, editEnd);
            int tempSelection = editEnd;
            etName.setText(s);
            etName.setSelection(tempSelection);
        }
    };


    //正文介绍字符个数
    private final int introMaxNum = 100;
    /**
     * Sequence saved by each watcher's beforeTextChanged; all three watchers share it, so each
     * reads it only in the afterTextChanged of the same edit.
     */
    private CharSequence temp;
    private TextWatcher introWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The label changes only while the length is within introMaxNum, e.g. 37 characters
            // shows 63; above 100 it keeps its last value until afterTextChanged trims the text.
            int length = s.length();
            if(length<=introMaxNum){
                tvCount.setText(""+(introMaxNum-length));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etFeedback.getSelectionStart();
            editEnd = etFeedback.getSelectionEnd();
            int tempLength = temp.length();
            // Submit is enabled only while temp has characters, so an empty feedback field cannot
            // be sent from the button.
            if(tempLength>0){
                btnOperate.setEnabled(true);
            }else{
                btnOperate.setEnabled(false);
            }

            // Over the limit, the character before the cursor is removed, the same way the name
            // watcher does it.
            if(tempLength>introMaxNum){
                s.delete(editStart-1, editEnd);
                int tempSelection = editEnd;
                etFeedback.setText(s);
                etFeedback.setSelection(tempSelection);
            }
        }
    };

    //限制电话号码
    private final int phoneMaxNum = 11;
    /**
     * Caps the phone field at phoneMaxNum characters by removing the character before the cursor
     * whenever temp is longer; the number's format is checked only on submit.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etPhone.getSelectionStart();
            editEnd = etPhone.getSelectionEnd();
            if(temp.length()>phoneMaxNum){
                s.delete(editStart-1, editEnd);
                int tempSelection = editEnd;
                etPhone.setText(s);
                etPhone.setSelection(tempSelection);
            }
        }
    };

    /**
     * Progress dialog for the pending submission; each response path dismisses it and sets it back
     * to null.
     */
    private ProBarDialog dialog;
    //发送反馈信息到服务器
    private void submitCompBack(String name,String tel,String content){
        // The network interface is fetched from Config on the first submit and reused after that.
        if(net==null){
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        dialog = new ProBarDialog(this, R.style.DialogTheme);
        dialog.setDealMessage("数据提交中...");
        dialog.show();
        // The token header is added to the shared client before the request goes out, so the
        // feedback call carries it.
        HttpClientContext.getInstance().addTokenHeader(FeedbackActivity.this);
        net.feedBack(name,tel,content,new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network or HTTP failure: shows a toast and dismisses the dialog so the user can
                // try again.
                showToast(400);
                System.out.println("feedBack===============网络错误："+responseString);
                dialog.dismiss();
                dialog = null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("feedBack=================访问成功："+responseString);
                try{
                    JSONObject response = new JSONObject(responseString);
                    // Only code 20000 counts as success; any other code is turned into text by
                    // StringUtil.toastMessage and the screen stays open.
                    if(response.optInt("code")==20000){
                        showToast("反馈成功");
                        dialog.dismiss();
                        dialog = null;
                        finish();
                    }else{
                        dialog.dismiss();
                        dialog = null;
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    // Response body was not valid JSON; the dialog is still dismissed before the
                    // toast.
                    dialog.dismiss();
                    dialog = null;
                    e.printStackTrace();
                    showToast("数据格式错误");
                }catch (Exception e){
                    dialog.dismiss();
                    dialog = null;
                    e.printStackTrace();
                    showToast("异常错误");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_operate:{
                // Name and phone are optional and are checked only when non-empty, while feedback
                // content is required; any failed check shows a toast and break skips the
                // submission.
                strPhone = etPhone.getText().toString().trim();
                strName = etName.getText().toString().trim();
                if(!TextUtils.isEmpty(strName)){
                    // A given name must have at least 2 characters and pass
                    // StringUtil.isChineseStr; the upper bound of 6 is enforced while typing by
                    // nameWatcher, not here.
                    if(strName.length()<2||!StringUtil.isChineseStr(strName)){
                        showToast("必须输入2-6个字的中文姓名");
                        break;
                    }
                }
                if(!TextUtils.isEmpty(strPhone)){
                    if(!ValidateUtils.mobileValidator(strPhone)){
                        showToast("电话号码格式错误");
                        break;
                    }
                }
                strCompback = etFeedback.getText().toString().trim();
                if(TextUtils.isEmpty(strCompback)){
                    showToast("请输入反馈内容");
                    break;
                }
                // Sends the trimmed values; an empty name or phone goes out as an empty string.
                submitCompBack(strName,strPhone,strCompback);
            }
            break;
            case R.id.tv_back:{
                finish();
            }
            break;
        }
    }
}
