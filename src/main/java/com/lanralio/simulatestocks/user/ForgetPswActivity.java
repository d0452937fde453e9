/*
 * Lets a user who forgot the password request an SMS verification code for a mobile number and,
 * once the typed code matches the one returned by the server, moves on to ResetPswActivity with
 * the number and code. Requesting a code starts a Timer that ticks every second on a background
 * thread and posts the countdown text to the handler. The handler updates the button on the main
 * thread and, at zero, resets the countdown state. isSending stops phoneWatcher from re-enabling
 * the request button while a countdown runs. onDestroy cancels the timer and clears queued
 * messages so no tick reaches the views after the screen is gone.
 */
package com.lanralio.simulatestocks.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lanralio.common_library.view.edittextview.EditAbleDelete;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {

    private IUserNet net;
    private Timer timer;
    private TimerTask timerTask;
    private TextView btnGetValiCode;
    private Button btnNext;
    private TextView tvBack,tvTitle;
    private RelativeLayout laySearch;
    private EditAbleDelete etPhone;
    private EditText etValidate;
    /**
     * Code returned by the last successful request; empty until then and cleared again when a
     * request fails, and btn_next compares the typed code against it.
     */
    private String validateCode = "";
    private String strPhoneNum;
    /**
     * True from the moment a code is requested until the handler's reset message; while true,
     * phoneWatcher leaves the request button disabled.
     */
    private boolean isSending = false;
    private Resources res;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsw);
        findView();
    }

    @Override
    public void onDestroy() {
        // The timer is null if no code was requested or the countdown already finished.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        // Drops countdown messages still queued so handleMessage never runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //绑定控件
    private void findView() {
        tvBack = (TextView)findViewById(R.id.tv_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        laySearch = (RelativeLayout)findViewById(R.id.lay_search);
        etPhone = (EditAbleDelete)findViewById(R.id.et_phone);
        etValidate = (EditText)findViewById(R.id.et_validatecode);
        btnNext = (Button)findViewById(R.id.btn_next);
        btnGetValiCode = (TextView)findViewById(R.id.btn_getvalcode);
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("忘记密码");
        laySearch.setVisibility(View.GONE);
        tvBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnGetValiCode.setOnClickListener(this);
        etPhone.addTextChangedListener(phoneWatcher);
        etValidate.addTextChangedListener(validWatcher);
    }

    private final int phoneMaxNum = 11;
    /**
     * Shared by phoneWatcher and validWatcher; each writes it in beforeTextChanged and reads it in
     * the afterTextChanged of the same edit.
     */
    private CharSequence temp;
    private int editStart ;
    private int editEnd ;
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
            int tempLength = temp.length();
            // The request button is enabled only at exactly 11 characters (10 or 12 disable it);
            // both branches are skipped during a countdown, so only the handler re-enables it
            // then.
            if(tempLength==phoneMaxNum&&!isSending){
                btnGetValiCode.setEnabled(true);
            }else if(!isSending){
                btnGetValiCode.setEnabled(false);
            }
            // Over 11 characters, the character before the cursor is removed and the text and
            // cursor are restored; the delete fires this watcher again with the shorter text.
            if(tempLength>phoneMaxNum){
                s.delete(editStart-1, editEnd);
                int tempSelection = editEnd;
                etPhone.setText(s);
                etPhone.setSelection(tempSelection);
            }
        }
    };

    private TextWatcher validWatcher = new TextWatcher() {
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
            editStart = etValidate.getSelectionStart();
            editEnd = etValidate.getSelectionEnd();
            int tempLength = temp.length();
            // Next is enabled from 6 characters, and anything past 6 is trimmed off below, so the
            // field settles at a 6-character code.
            if(tempLength>=6){
                btnNext.setEnabled(true);
            }else{
                btnNext.setEnabled(false);
            }
            if(tempLength>6){
                s.delete(editStart-1, editEnd);
                int tempSelection = editEnd;
                etValidate.setText(s);
                etValidate.setSelection(tempSelection);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:{
                strPhoneNum = etPhone.getText().toString().trim();
                String strValdCode = etValidate.getText().toString().trim();
                // The number is checked again here because the field may have changed after the
                // code was requested; a typed code that differs from validateCode stops the step.
                if(!ValidateUtils.mobileValidator(strPhoneNum)){
                    showToast("手机号格式错误");
                    break;
                }
                if(!strValdCode.equals(validateCode)){
                    showToast("验证码错误");
                    break;
                }
                // The number and the server's code both go to ResetPswActivity, and this screen
                // finishes so going back does not return to it.
                Intent intent = new Intent(ForgetPswActivity.this,ResetPswActivity.class);
                intent.putExtra("phoneNum",strPhoneNum);
                intent.putExtra("validateCode",validateCode);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.btn_getvalcode:{
                strPhoneNum = etPhone.getText().toString().trim();
                // Empty and malformed numbers are rejected before any timer starts or request is
                // sent.
                if(TextUtils.isEmpty(strPhoneNum)){
                    showToast("手机号不能为空");
                    break;
                }
                if(!ValidateUtils.mobileValidator(strPhoneNum)){
                    showToast("手机号格式错误");
                    break;
                }
                getValidateCode();
            }
            break;

            case R.id.tv_back:{
                finish();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Seconds left in the countdown; volatile because the Timer thread decrements it while the
     * main-thread handler resets it to 60.
     */
    private volatile int mimute = 60;
    //获取验证码
    private void getValidateCode(){
        // Each tick runs on the Timer's own thread, so it only posts messages and never touches
        // views itself.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Decrement comes first: the first tick, one second in, shows 重发(59s) and the 59th
                // shows 重发(1s); on the 60th tick mimute reaches 0 and message 1 restores the
                // button.
                mimute--;
                if(mimute>0){
                    String text = "重发("+mimute+"s)";
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = text;
                    msg.sendToTarget();
                }else{
                    // Stops this task from running again; the handler then cancels the Timer
                    // itself.
                    cancel();
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = "获取验证码";
                    msg.sendToTarget();
                }
            }
        };
        // First tick after one second, then one every second.
        timer.schedule(timerTask,1000,1000);
        if(net==null){
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The button is disabled and isSending is set before the request, and both stay that way
        // until the countdown ends, whether or not the request succeeds.
        btnGetValiCode.setEnabled(false);
        isSending = true;
        net.getValidCode(strPhoneNum, new TextHttpResponseHandler("UTF-8"){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("网络错误："+responseString);
                // Clears any earlier code so the next step cannot match a code from a previous
                // request.
                validateCode = "";
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // the response carries the verification code, so it is not logged
                System.out.println("访问成功");
                try{
                    JSONObject response = new JSONObject(responseString);
                    if(response.optInt("code")==20000){
                        showToast("已发送验证码到您的手机");
                        // The code is read from the data field and kept for the comparison in
                        // btn_next.
                        validateCode = response.optString("data");
                    }else{
                        // Any code other than 20000 is shown as the text StringUtil.toastMessage
                        // gives for it, and validateCode is left as it was.
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("异常错误");
                }
            }
        });
    }

    /**
     * Created during field initialisation on the main thread, so it binds to the main looper and
     * can update btnGetValiCode; what 0 shows the countdown text and what 1 ends the countdown.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:{
                    String message = (String)msg.obj;
                    btnGetValiCode.setText(message);
                }
                break;
                case 1:{
                    String message = (String)msg.obj;
                    btnGetValiCode.setText(message);
                    btnGetValiCode.setEnabled(true);
                    // Resetting isSending and mimute lets a later request start a fresh 60-second
                    // countdown; the timer is cancelled and set to null so onDestroy skips it.
                    isSending = false;
                    mimute = 60;
                    timer.cancel();
                    timer = null;
                }
                break;
            }
        }
    } ;
}
