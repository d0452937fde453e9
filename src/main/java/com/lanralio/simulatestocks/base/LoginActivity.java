/*
 * Signs a user in from an account-code and password form, then pulls the account's profile,
 * balance, bind status and watch-list into local storage. Two TextWatchers filter the inputs as
 * they are typed, and the password watcher is the only place that enables the login button.
 * onClick copies the trimmed fields into userCode and password and calls login. A successful login
 * saves the token and login code, then sends getUserInfo and getUserBalance together; getUserInfo
 * in turn starts getOptionalStocks and getBindStatus, sets RESULT_OK and finishes. The progress
 * dialog field is shared by the login and profile callbacks, and each one dismisses it and sets it
 * to null so it is closed only once.
 */
package com.lanralio.simulatestocks.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanralio.common_library.util.ValidateUtils;
import com.lanralio.common_library.view.edittextview.EditAbleDelete;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.entity.OptionStock;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.sqlitedo.OptionDbDao;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.PushUtils;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录处理
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvClose;
    private TextView tvTitle;
    private TextView btnOperate;
    private TextView tvForgetPsw;
    private Button btnLogin;
    private EditAbleDelete etUserCode, etPassword;
    /**
     * Created in login and left open across both the login and the profile requests; whichever
     * callback ends the flow dismisses it and sets it to null.
     */
    private ProBarDialog dialog;

    private IUserNet net;
    private ICombNet combNet;
    /**
     * Captured from the inputs on each login click and read later by the async callbacks, so the
     * saved login code and the mobile check use the values from click time.
     */
    private String userCode, password;

    /**
     * temp, editStart and editEnd are shared by both watchers, and each watcher overwrites them on
     * every edit, so they only hold data for the field currently being edited.
     */
    private CharSequence temp;//监听前的文本
    private int editStart;//光标开始位置
    private int editEnd;//光标结束位置

    private DbUtils db;//SQLite数据库对象
    /**
     * Cleared at the start of each dealJsonData call and then filled from that method's background
     * thread.
     */
    private ArrayList<OptionStock> optionList = new ArrayList<OptionStock>();//自选股集合

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvClose = (TextView) findViewById(R.id.tv_close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnOperate = (TextView) findViewById(R.id.btn_operate);
        tvForgetPsw = (TextView) findViewById(R.id.tv_forgetpsw);
        btnLogin = (Button) findViewById(R.id.btn_login);

        etUserCode = (EditAbleDelete) findViewById(R.id.et_usercode);
        etPassword = (EditAbleDelete) findViewById(R.id.et_password);

        tvClose.setVisibility(View.VISIBLE);
        tvTitle.setText("登录");

        tvClose.setOnClickListener(this);
        btnOperate.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPsw.setOnClickListener(this);

        // Prefills the last saved login code with the cursor at its end; the login button starts
        // disabled and only pswWatcher turns it on once a long enough password is typed.
        etUserCode.setText(SharedKit.getLoginCode(this));
        etUserCode.setSelection(SharedKit.getLoginCode(this).length());
        btnOperate.setEnabled(true);
        btnLogin.setEnabled(false);
        etUserCode.addTextChangedListener(phoneWatcher);
        etPassword.addTextChangedListener(pswWatcher);
    }


    /**
     * Limits the account code field: when temp is over 20 characters, the character just before
     * the cursor is removed; otherwise the last character is kept only if it is an ASCII letter or
     * digit.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etUserCode.getSelectionStart();
            editEnd = etUserCode.getSelectionEnd();
            // Deleting from editStart - 1 to editEnd removes the just-typed character when nothing
            // is selected; setText moves the cursor, so it is put back at the saved editEnd.
            if (temp.length() > 20) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
                etUserCode.setText(s);
                etUserCode.setSelection(tempSelection);
            } else {
                try {
                    String temp = s.toString();
                    // Takes the last character; on empty text substring(-1, 0) throws, and the
                    // catch below leaves the field as it is.
                    String tem = temp.substring(temp.length() - 1,
                            temp.length());
                    // 48–57, 65–90 and 97–122 are the ASCII ranges for '0'–'9', 'A'–'Z' and
                    // 'a'–'z'.
                    int mind = tem.toCharArray()[0];
                    // 只允许数字和字母
                    if ((mind >= 48 && mind <= 57) || (mind >= 65 && mind <= 90) || (mind >= 97 && mind <= 122)) {

                    } else {
                        // Deleting inside afterTextChanged fires this watcher again on the
                        // shortened text, which then checks the new last character; for example,
                        // typing "ab#" removes '#' and the rerun accepts 'b'.
                        s.delete(temp.length() - 1, temp.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Caps the password at 16 characters, removes one disallowed character per edit, and toggles
     * the login button by length.
     */
    private TextWatcher pswWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etPassword.getSelectionStart();
            editEnd = etPassword.getSelectionEnd();
            // tempLength decides the button state: 6 or more characters enables login and fewer
            // disables it, so "abc12" keeps it off and "abc123" turns it on.
            int tempLength = temp.length();
            if (tempLength > 16) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
                etPassword.setText(s);
                etPassword.setSelection(tempSelection);
            } else {
                try {
                    String temp = s.toString();
                    // pswCheckIndex chooses which character is tested; digits, upper-case letters,
                    // lower-case letters and whatever spercialCharactValidator accepts all apply
                    // the same length rule.
                    int index = ValidateUtils.pswCheckIndex(temp);
                    String tem = temp.substring(index, index + 1);
                    int mind = tem.toCharArray()[0];
                    if (mind >= 48 && mind <= 57) {
                        if (tempLength >= 6) {
                            btnLogin.setEnabled(true);
                        } else {
                            btnLogin.setEnabled(false);
                        }
                    } else if (mind >= 65 && mind <= 90) {
                        if (tempLength >= 6) {
                            btnLogin.setEnabled(true);
                        } else {
                            btnLogin.setEnabled(false);
                        }
                    } else if (mind >= 97 && mind <= 122) {
                        if (tempLength >= 6) {
                            btnLogin.setEnabled(true);
                        } else {
                            btnLogin.setEnabled(false);
                        }
                    } else if (ValidateUtils.spercialCharactValidator(tem)) {
                        if (tempLength >= 6) {
                            btnLogin.setEnabled(true);
                        } else {
                            btnLogin.setEnabled(false);
                        }
                    } else {
                        // A rejected character is deleted and the button state is not
                        // changed.
                        s.delete(index, index + 1);
                    }
                } catch (Exception e) {
                    // Any exception here is only printed, and the text and button state stay as
                    // they were.
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Register and forgot-password open the same RegisterActivity with different OPERATE_TYPE
     * values and the same request code 1001; onActivityResult closes this screen when either
     * returns RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                finish();
                break;
            case R.id.btn_operate:
                Intent itt = new Intent(this, RegisterActivity.class);
                itt.putExtra(RegisterActivity.OPERATE_TYPE, RegisterActivity.REGIST_CODE);
                startActivityForResult(itt, 1001);
                break;
            case R.id.tv_forgetpsw:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra(RegisterActivity.OPERATE_TYPE, RegisterActivity.RESET_PSW);
                startActivityForResult(intent, 1001);
                break;
            case R.id.btn_login:
                // Both fields are trimmed, so a password made only of spaces becomes empty and
                // login rejects it with a toast.
                userCode = etUserCode.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                login();
                break;
        }
    }


    /**
     * Checks the captured fields, shows the progress dialog and sends the login request; the user
     * service is looked up lazily and reused by the later requests.
     */
    private void login() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }

        if (!TextUtils.isEmpty(userCode) && !TextUtils.isEmpty(password)) {
            dialog = new ProBarDialog(this, R.style.DialogTheme);
            dialog.setDealMessage("正在登陆...");
            dialog.show();

            net.login(userCode, password, new TextHttpResponseHandler("UTF-8") {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    showToast(400);
                    System.out.println("login================网络错误：" + responseString);
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    System.out.println("login====================访问成功");
                    try {
                        JSONObject response = new JSONObject(responseString);
                        // Code 20000 is the success code used throughout this screen. The token
                        // must be saved before getUserInfo and getUserBalance run, because both
                        // add the token header just before their requests.
                        if (response.optInt("code") == 20000) {
                            String token = response.optString("data");
                            SharedKit.saveToken(LoginActivity.this, token);
                            SharedKit.saveLoginCode(LoginActivity.this, userCode);
                            // The two requests are sent back to back without waiting for each
                            // other; the dialog stays open here and is closed by getUserInfo's
                            // callback.
                            getUserInfo();
                            getUserBalance();
                        } else {
                            // Any other code is turned into a message by StringUtil.toastMessage,
                            // and the attempt ends with the dialog closed.
                            showToast(StringUtil.toastMessage(response.optInt("code")));
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("数据格式错误");
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("异常错误");
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }
            });
        } else {
            showToast("用户名或密码不能为空!");
        }
    }

    /**
     * Loads the profile after login and stores it in SharedKit, binds the push tags and alias,
     * then starts the watch-list and bind-status requests and returns RESULT_OK to the caller.
     */
    private void getUserInfo() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // Attaches the token that login just saved to the shared HttpClientContext before the
        // request goes out.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getUserInfo(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("getUserInfo================网络错误：" + responseString);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getUserInfo================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONObject job = response.optJSONObject("data");
                        // The login state is marked true only once the profile call succeeds, not
                        // when the token arrives; the broadcast then reaches receivers registered
                        // for the login_in action.
                        SharedKit.saveLoginState(LoginActivity.this, true);
                        showToast("登录成功");
                        Intent intent = new Intent();
                        intent.setAction("com.lanralio.simulatestocks.stock.login_in");
                        sendBroadcast(intent);

                        String simUid = StringUtil.dealNullStr(job.optString("sim_uid"));
                        MobclickAgent.onProfileSignIn(simUid);
                        MobclickAgent.onEvent(LoginActivity.this, "login");
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();

                        SharedKit.saveUserId(LoginActivity.this, simUid);
                        SharedKit.saveUserName(LoginActivity.this, StringUtil.dealNullStr(job.optString("nick_name"), SharedKit.getLoginCode(LoginActivity.this)));
                        SharedKit.saveUserIntro(LoginActivity.this, StringUtil.dealNullStr(job.optString("signature")));//个人介绍
                        // The photo URL is the fixed host joined directly to the server's
                        // user_image_path.
                        SharedKit.savePhotoUrl(LoginActivity.this, "http://files.sample.example" + job.optString("user_image_path"));
                        SharedKit.saveInterested(LoginActivity.this, job.optInt("is_ia"));
                        SharedKit.saveIaStatus(LoginActivity.this, job.optInt("ia_status"));
                        SharedKit.saveErrorIaMsg(LoginActivity.this, job.optString("disagree_desc"));
                        // The login code is stored as the mobile number only when it passes the
                        // mobile-number check, because the phone watcher also allows codes that
                        // contain letters.
                        if (ValidateUtils.mobileValidator(userCode)) {
                            SharedKit.saveMobile(LoginActivity.this, userCode);
                        }

                        // 绑定推送标签和 uid
                        JSONArray tags = job.optJSONArray("indentification");
                        // Joins the non-empty tags with commas and skips blanks, so ["vip", "",
                        // "pro"] gives "vip,pro"; a missing or empty array gives "", which is
                        // still passed to resetBindTags.
                        String strTags = "";
                        if (tags != null && tags.length() > 0) {
                            for (int k = 0; k < tags.length(); k++) {
                                String tag = StringUtil.dealNullStr(tags.optString(k));
                                if (!TextUtils.isEmpty(tag)) {
                                    if (TextUtils.isEmpty(strTags)) {
                                        strTags = tag;
                                    } else {
                                        strTags = strTags + "," + tag;
                                    }
                                }
                            }
                        }

                        PushUtils.getInstance().resetBindTags(LoginActivity.this, strTags);
                        PushUtils.getInstance().bindAlias(LoginActivity.this, simUid);

                        // 保存标签
                        SharedKit.saveIdentify(LoginActivity.this, strTags);

                        // 保存评测问卷
                        JSONObject obj = job.optJSONObject("questionnaire");
                        // Questionnaire fields are written only when the object exists, so a
                        // profile without one leaves any earlier saved values in place.
                        if (obj != null) {
                            SharedKit.saveEvalAnswer(LoginActivity.this, StringUtil.dealNullStr(obj.optString("options")));
                            SharedKit.saveEvalScore(LoginActivity.this, StringUtil.dealNullStr(obj.optString("total_score")));
                            SharedKit.saveUserType(LoginActivity.this, StringUtil.dealNullStr(obj.optString("user_type")));
                        }

                        // Both follow-up requests are sent before finish, so their callbacks run
                        // after this activity has closed and still write through
                        // LoginActivity.this.
                        getOptionalStocks();
                        getBindStatus();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                } finally {
                    // Runs in the finally block, so the dialog is closed on every outcome of the
                    // profile response, whether success, error code or exception.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        });
    }

    /**
     * 查询用户绑定状态
     */
    private void getBindStatus() {
        // No token header is added here; the only caller, getUserInfo, has already called
        // addTokenHeader on the shared HttpClientContext.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        net.getBindStatus(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("getBindStatus获取绑定状态===================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getBindStatus获取绑定状态===================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // Stores the Alipay and WeChat bind flags; a missing key reads as
                            // false through optBoolean.
                            SharedKit.saveAlipayBindStatus(LoginActivity.this, data.optBoolean("ali"));
                            SharedKit.saveWXBindStatus(LoginActivity.this, data.optBoolean("wx"));
                        }
                    } else {
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                }
            }
        });
    }

    /**
     * Fetches the usable balance at the same time as getUserInfo; failures are only logged and
     * never touch the dialog or show a toast.
     */
    private void getUserBalance() {
        if (combNet == null) {
            combNet = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);
        combNet.getUserBalance(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getUserBalance获取用户余额================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getUserBalance获取用户余额================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        // The balance is an object named usable_money, and its own usable_money
                        // field holds the amount, which is formatted with the pattern "#0.00"
                        // before it is saved.
                        JSONObject data = response.optJSONObject("usable_money");
                        if (data != null) {
                            String useableMoney = data.optString("usable_money");
                            SharedKit.saveUserBalance(LoginActivity.this, StringUtil.formatValue(useableMoney, "#0.00"));
                        }
                    } else {
                        // Only the three session codes below have an effect; any other non-success
                        // code is ignored without a toast.
                        int code = response.optInt("code");
                        // 登录失效时清除登录信息
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(LoginActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the user's watch-list and passes the data array to dealJsonData for storage.
     */
    private void getOptionalStocks() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getOptionalList(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getOptionalList=====================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getOptionalList================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONArray datas = response.optJSONArray("data");
                        dealJsonData(datas);

                    } else {
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                }
            }
        });
    }

    /**
     * Rebuilds optionList and writes each stock to the local database on a new thread rather than
     * on the response callback's thread.
     */
    private void dealJsonData(final JSONArray datas) {
        db = DbUtils.create(this);
        optionList.clear();

        if (datas != null && datas.length() > 0) {
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If datas is null, datas.length() throws inside the try and is only printed,
                    // so nothing is stored; a row that fails partway also stops the loop, and the
                    // rows before it are kept.
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject job = datas.optJSONObject(i);
                        OptionStock info = new OptionStock();
                        String symbol = job.optString("stock_code");
                        if (!TextUtils.isEmpty(symbol)) {
                            // 提取股票id
                            info.setId(StringUtil.parseInt(symbol.substring(2), 1));
                        }
                        // getUserInfo saved the user id before this request began, so each row is
                        // tagged with the signed-in user.
                        info.setUserId(SharedKit.getUserId(LoginActivity.this));
                        info.setSymbol(symbol);
                        info.setStockName(job.optString("stock_name"));
                        info.setSortTime(job.optString("sort_order"));
                        info.setCreateTime(job.optString("create_time"));
                        info.setSortTime(job.optString("create_time"));
                        OptionDbDao.getInstance(LoginActivity.this).insertOptionStock(info);
                        optionList.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Any RESULT_OK from the register or reset screen closes login as well, because requestCode is
     * not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                finish();
                break;
        }
    }
}
