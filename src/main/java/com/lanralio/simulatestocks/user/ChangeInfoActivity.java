/*
 * Lets the user edit one of three profile items: the intro text, the password or the nickname. The
 * integer extra under CHANGE_TYPE picks which one. onCreate stores it in type, and findView shows
 * only the matching layout and prefills it from SharedKit. TextWatchers on each field cap its
 * length and switch the save button on or off; the three password watchers also share the canSave
 * flag and the temp, editStart and editEnd scratch fields. A save click goes from onClick to
 * ChangeUserInfo or changePassword, which add the token header and send the request through
 * IUserNet. On a response code of 20000 they store the new value or clear the login, set an
 * activity result taken from UserInfoActivity, and finish.
 */
package com.lanralio.simulatestocks.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.ValidateUtils;
import com.lanralio.common_library.view.edittextview.EditAbleDelete;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves a single edit mode. Every listener below branches on the type field, so
 * type must be set in onCreate before findView runs.
 */
public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the edit mode. Its value should be INTRO_TYPE, PASSWORD_TYPE or
     * NICK_TYPE; any other value reaches the default branches, which only show a toast.
     */
    public static final String CHANGE_TYPE = "changeType";
    public static final String NICK_NAME = "nickName";
    public static final String USER_INTRO = "userIntro";
    public final static int INTRO_TYPE = 1;
    public final static int PASSWORD_TYPE = 2;
    public final static int NICK_TYPE = 3;
    /**
     * Mode read from the intent. It stays 0 when the extra is absent, and 0 matches no case.
     */
    private int type = 0;
    private TextView tvBack;
    private TextView tvTitle;
    private Button btnOperate;
    private RelativeLayout laySearch;
    private LinearLayout layNick;
    private LinearLayout layChangePsw;
    private LinearLayout layIntro;
    private EditAbleDelete etNickName;
    private EditAbleDelete etPassword;
    private EditAbleDelete etNewPsw;
    private EditAbleDelete etConfirmPsw;
    private EditText etIntro;
    private TextView tvCount;
    /**
     * Cursor range shared by every watcher in this class. Each afterTextChanged overwrites it from
     * its own field before using it.
     */
    private int editStart;
    private int editEnd;
    /**
     * Sequence captured by the most recent beforeTextChanged of any watcher. afterTextChanged
     * takes its length as the current length.
     */
    private CharSequence temp;

    /**
     * Longest nickname allowed; nickWatcher trims input above 12 characters.
     */
    private final int nickMaxNum = 12;
    /**
     * Keeps the nickname field within nickMaxNum characters and enables the save button only for
     * names of at least two characters.
     */
    private TextWatcher nickWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Captured here so that afterTextChanged can read the length without relying on its
            // own argument.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etNickName.getSelectionStart();
            editEnd = etNickName.getSelectionEnd();
            int length = temp.length();
            // A nickname needs at least two characters before it can be saved: with "A" the button
            // is off, with "Ab" it is on.
            if (length >= 2) {
                btnOperate.setEnabled(true);
            } else {
                btnOperate.setEnabled(false);
            }
            // Over the limit, the span from just before the cursor to the selection end is
            // removed. The text is then set back into the field and the cursor is restored;
            // setText runs this watcher again with the shorter text.
            if (length > nickMaxNum) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
                etNickName.setText(s);
                etNickName.setSelection(tempSelection);
            }
        }
    };

    /**
     * Created lazily from Config's net factory by whichever request method runs first, then reused
     * by both.
     */
    private IUserNet net;
    /**
     * Longest intro allowed. It is also the base for the remaining-count label.
     */
    private final int introMaxNum = 100;
    private TextWatcher introWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Updates the remaining-count label, e.g. 30 characters shows 70 and 100 characters
            // shows 0. Above 100 the label is left as it was, and afterTextChanged trims the text
            // back.
            int number = s.length();
            if (number <= introMaxNum) {
                tvCount.setText("" + (introMaxNum - number));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etIntro.getSelectionStart();
            editEnd = etIntro.getSelectionEnd();
            int length = temp.length();
            // Any intro that is not empty can be saved.
            if (length > 0) {
                btnOperate.setEnabled(true);
            } else {
                btnOperate.setEnabled(false);
            }
            if (length > introMaxNum) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
                etIntro.setText(s);
                etIntro.setSelection(tempSelection);
            }
        }
    };
    /**
     * Progress dialog for the password request. It is set to null after each dismissal, and every
     * callback checks for null first.
     */
    private ProBarDialog dialog;
    /**
     * Written only by confirmPswWatcher. It becomes true once the confirmation field holds at
     * least six characters that passed the character check. The other two password watchers read
     * it before they turn the save button on.
     */
    private boolean canSave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settinginfo);
        // Read before findView so the switch there can choose the layout and title.
        type = getIntent().getIntExtra(CHANGE_TYPE, 0);
        findView();
    }

    /**
     * Binds the views and attaches the listeners, then sets up the button, the visible layout and
     * the prefilled text for type.
     */
    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        btnOperate = (Button) findViewById(R.id.btn_operate);
        layNick = (LinearLayout) findViewById(R.id.lay_nick);
        layChangePsw = (LinearLayout) findViewById(R.id.lay_changepsw);
        layIntro = (LinearLayout) findViewById(R.id.lay_intro);
        etNickName = (EditAbleDelete) findViewById(R.id.et_nickname);
        etPassword = (EditAbleDelete) findViewById(R.id.et_primarypsw);
        etNewPsw = (EditAbleDelete) findViewById(R.id.et_newpsw);
        etConfirmPsw = (EditAbleDelete) findViewById(R.id.et_confirmpsw);
        etIntro = (EditText) findViewById(R.id.et_intro);
        tvCount = (TextView) findViewById(R.id.tv_count);

        tvBack.setOnClickListener(this);
        btnOperate.setOnClickListener(this);
        tvBack.setVisibility(View.VISIBLE);
        laySearch.setVisibility(View.GONE);
        // The watchers are attached before the switch below prefills the fields. The setText calls
        // there therefore run them, and the save button starts in the state the loaded text calls
        // for, e.g. a stored one-character nickname leaves it disabled.
        etNickName.addTextChangedListener(nickWatcher);
        etPassword.addTextChangedListener(primaryPswWatcher);
        etNewPsw.addTextChangedListener(newPswWatcher);
        etConfirmPsw.addTextChangedListener(confirmPswWatcher);
        etIntro.addTextChangedListener(introWatcher);
        // When focus leaves the new-password field, a toast warns if it holds fewer than six
        // characters. The text is kept and nothing else is blocked.
        etNewPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String content = etNewPsw.getText().toString();
                    if (content.length() < 6) {
                        showToast("必须输入6位以上的新密码");
                    }
                }

            }
        });
        switch (type) {
            case INTRO_TYPE:
                btnOperate.setText("保存");
                btnOperate.setVisibility(View.VISIBLE);
                layIntro.setVisibility(View.VISIBLE);
                tvTitle.setText("修改简介");
                // The stored intro passes through StringUtil.dealNullStr before it is shown, and
                // the cursor is placed after its last character.
                String strIntr = StringUtil.dealNullStr(SharedKit
                        .getUserIntro(ChangeInfoActivity.this));
                etIntro.setText(strIntr);
                etIntro.setSelection(strIntr.length());
                break;
            // The password mode prefills nothing, so all three fields start empty.
            case PASSWORD_TYPE:
                btnOperate.setText("保存");
                btnOperate.setVisibility(View.VISIBLE);
                layChangePsw.setVisibility(View.VISIBLE);
                tvTitle.setText("修改密码");
                break;
            case NICK_TYPE:
                btnOperate.setText("保存");
                btnOperate.setVisibility(View.VISIBLE);
                layNick.setVisibility(View.VISIBLE);
                tvTitle.setText("设置昵称");
                etNickName.setHint("请输入昵称");
                String strNickName = StringUtil.dealNullStr(SharedKit
                        .getUserName(ChangeInfoActivity.this));
                etNickName.setText(strNickName);
                etNickName.setSelection(strNickName.length());
                break;
            // A missing or unknown type only shows a toast. The title, the button and the layouts
            // are left as inflated.
            default:
                showToast("跳转缺少传递参数");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        String value;
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.btn_operate:
                switch (type) {
                    case INTRO_TYPE:
                        // The intro is sent untrimmed, so text made only of spaces still counts as
                        // not empty.
                        value = etIntro.getText().toString();
                        if (!TextUtils.isEmpty(value)) {
                            ChangeUserInfo(value);
                        }
                        break;
                    case PASSWORD_TYPE:
                        // All three password fields are trimmed before they are checked and sent.
                        String password = etPassword.getText().toString().trim();
                        String newPsw = etNewPsw.getText().toString().trim();
                        String confirmPsw = etConfirmPsw.getText().toString()
                                .trim();
                        // Rejects an empty new password or an old password shorter than six
                        // characters, e.g. old "12345" fails even when both new fields match.
                        if (TextUtils.isEmpty(newPsw) || password.length() < 6) {
                            showToast("必须输入6位或6位以上密码");
                        } else {
                            // The comparison is case-sensitive, so "Abc123" and "abc123" do not
                            // match.
                            if (!newPsw.equals(confirmPsw)) {
                                showToast("两次输入密码不一致");
                            } else {
                                // 修改密码
                                changePassword(password,newPsw);
                            }
                        }
                        break;
                    case NICK_TYPE:
                        // The nickname is trimmed before the empty check and the request, so " Bob
                        // " is sent as "Bob".
                        value = etNickName.getText().toString().trim();
                        if (!TextUtils.isEmpty(value)) {
                            ChangeUserInfo(value);
                        }
                        break;
                    default:
                        showToast("跳转缺少传递参数");
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a single profile field to the server. The parameter name comes from type, and value is
     * the text onClick already checked. The outcome arrives in the handler callbacks, and only a
     * success code ends the activity.
     */
    private void ChangeUserInfo(final String value) {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The default key also covers PASSWORD_TYPE and unknown types; onClick sends passwords
        // through changePassword instead.
        String paramKey = "nick_name";
        switch (type) {
            case INTRO_TYPE:
                paramKey = "signature";
                break;
            case PASSWORD_TYPE:
                break;
            case NICK_TYPE:
                paramKey = "nick_name";
                break;
            default:
                showToast("跳转缺少传递参数");
                break;
        }
        // The token header is put on the shared client before the request is issued.
        HttpClientContext.getInstance().addTokenHeader(ChangeInfoActivity.this);
        net.editUserInfo(paramKey, value, new TextHttpResponseHandler("UTF-8") {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Every failure shows the message for 400, whatever the real status code was.
                showToast(400);
                System.out.println("网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                System.out.println("访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    // Only code 20000 counts as success. Any other code is turned into a message
                    // by StringUtil.toastMessage, and the screen stays open.
                    if (response.optInt("code") == 20000) {
                        // On success the accepted value is saved into SharedKit and the
                        // UserInfoActivity result code for the type is set, before the single
                        // finish below.
                        switch (type) {
                            case INTRO_TYPE:
                                Intent intent = new Intent();
                                SharedKit.saveUserIntro(
                                        ChangeInfoActivity.this, value);
                                ChangeInfoActivity.this.setResult(UserInfoActivity.USERINTRO_CODE, intent);
                                break;
                            case PASSWORD_TYPE:
                                break;
                            case NICK_TYPE:
                                SharedKit.saveUserName(ChangeInfoActivity.this,
                                        value);
                                Intent intent1 = new Intent();
                                ChangeInfoActivity.this.setResult(UserInfoActivity.NICKNAME_CODE, intent1);
                                break;
                            default:
                                showToast("跳转缺少传递参数");
                                break;
                        }
                        finish();
                    } else {
                        // The server's code, not the HTTP status, chooses the message.
                        showToast(StringUtil.toastMessage(response
                                .optInt("code")));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON ends here with a toast; the activity stays
                    // open so the user can retry.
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
     * Longest text accepted in each of the three password fields.
     */
    private final int pswMaxNum = 16;
    /**
     * Caps the old password at pswMaxNum characters and strips one disallowed character per pass.
     * For allowed text it decides whether the new-password field is enabled, and once canSave is
     * set, whether the save button is.
     */
    private TextWatcher primaryPswWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etPassword.getSelectionStart();
            editEnd = etPassword.getSelectionEnd();
            int length = temp.length();
            // Same trimming as the nickname watcher, applied at 16 characters.
            if (length > pswMaxNum) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
                etPassword.setText(s);
                etPassword.setSelection(tempSelection);
            } else {
                try {
                    String tempData = s.toString();
                    // The first disallowed character is examined, or the last one when all are
                    // allowed. On empty text substring(-1, 0) throws,
                    // the catch below swallows it, and the enabled states stay as they were.
                    int index = ValidateUtils.pswCheckIndex(tempData);
                    String tempValue = tempData.substring(index, index + 1);
                    int tempChar = tempValue.toCharArray()[0];
                    // 48–57, 65–90 and 97–122 are the ASCII codes of digits, uppercase letters and
                    // lowercase letters. A character outside them must pass the special-character
                    // validator or be deleted. All four allowed branches do the same work.
                    if (tempChar >= 48 && tempChar <= 57) {
                        // The second test overrides the first. The new-password field ends
                        // disabled only when fewer than six characters are typed and canSave is
                        // false, e.g. 5 characters with canSave false disables it and 6 enables
                        // it.
                        if (length > 0) {
                            etNewPsw.setEnabled(true);
                        } else {
                            etNewPsw.setEnabled(false);
                        }
                        if (length < 6 && !canSave) {
                            etNewPsw.setEnabled(false);
                        } else {
                            etNewPsw.setEnabled(true);
                        }
                        // The save button is changed only after the confirmation has set canSave.
                        // It then follows whether this field holds at least six characters.
                        if (length < 6 && canSave) {
                            btnOperate.setEnabled(false);
                        } else if (canSave) {
                            btnOperate.setEnabled(true);
                        }
                    } else if (tempChar >= 65 && tempChar <= 90) {
                        if (length > 0) {
                            etNewPsw.setEnabled(true);
                        } else {
                            etNewPsw.setEnabled(false);
                        }
                        if (length < 6 && !canSave) {
                            etNewPsw.setEnabled(false);
                        } else {
                            etNewPsw.setEnabled(true);
                        }
                        if (length < 6 && canSave) {
                            btnOperate.setEnabled(false);
                        } else if (canSave) {
                            btnOperate.setEnabled(true);
                        }
                    } else if (tempChar >= 97 && tempChar <= 122) {
                        if (length > 0) {
                            etNewPsw.setEnabled(true);
                        } else {
                            etNewPsw.setEnabled(false);
                        }
                        if (length < 6 && !canSave) {
                            etNewPsw.setEnabled(false);
                        } else {
                            etNewPsw.setEnabled(true);
                        }
                        if (length < 6 && canSave) {
                            btnOperate.setEnabled(false);
                        } else if (canSave) {
                            btnOperate.setEnabled(true);
                        }
                    } else if (ValidateUtils.spercialCharactValidator(tempValue)) {
                        if (length > 0) {
                            etNewPsw.setEnabled(true);
                        } else {
                            etNewPsw.setEnabled(false);
                        }
                        if (length < 6 && !canSave) {
                            etNewPsw.setEnabled(false);
                        } else {
                            etNewPsw.setEnabled(true);
                        }
                        if (length < 6 && canSave) {
                            btnOperate.setEnabled(false);
                        } else if (canSave) {
                            btnOperate.setEnabled(true);
                        }
                    } else {
                        // A disallowed character is removed. The deletion runs this watcher
                        // again on the shorter text.
                        s.delete(index, index + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Applies the same length cap and character filter to the new password. It controls the
     * confirmation field and the save button.
     */
    private TextWatcher newPswWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etNewPsw.getSelectionStart();
            editEnd = etNewPsw.getSelectionEnd();
            int length = temp.length();
            if (length > pswMaxNum) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
                etNewPsw.setText(s);
                etNewPsw.setSelection(tempSelection);
            } else {
                try {
                    String tempData = s.toString();
                    int index = ValidateUtils.pswCheckIndex(tempData);
                    String tempValue = tempData.substring(index, index + 1);
                    int tempChar = tempValue.toCharArray()[0];
                    if (tempChar >= 48 && tempChar <= 57) {
                        // Net effect: the confirmation field is enabled whenever this field is not
                        // empty (the else below only enables it again), and the save button is off
                        // below six characters.
                        if (length > 0) {
                            etConfirmPsw.setEnabled(true);
                        } else {
                            etConfirmPsw.setEnabled(false);
                        }
                        if (length < 6) {
                            btnOperate.setEnabled(false);
                        } else {
                            etConfirmPsw.setEnabled(true);
                        }
                        // At six or more characters the button comes back on only if the
                        // confirmation already set canSave, e.g. 6 characters with canSave false
                        // leaves the button as it was.
                        if (length < 6 && canSave) {
                            btnOperate.setEnabled(false);
                        } else if (canSave) {
                            btnOperate.setEnabled(true);
                        }
                    } else if (tempChar >= 65 && tempChar <= 90) {
                        if (length > 0) {
                            etConfirmPsw.setEnabled(true);
                        } else {
                            etConfirmPsw.setEnabled(false);
                        }
                        if (length < 6) {
                            btnOperate.setEnabled(false);
                        } else {
                            etConfirmPsw.setEnabled(true);
                        }
                        if (length < 6 && canSave) {
                            btnOperate.setEnabled(false);
                        } else if (canSave) {
                            btnOperate.setEnabled(true);
                        }
                    } else if (tempChar >= 97 && tempChar <= 122) {
                        if (length > 0) {
                            etConfirmPsw.setEnabled(true);
                        } else {
                            etConfirmPsw.setEnabled(false);
                        }
                        if (length < 6) {
                            btnOperate.setEnabled(false);
                        } else {
                            etConfirmPsw.setEnabled(true);
                        }
                        if (length < 6 && canSave) {
                            btnOperate.setEnabled(false);
                        } else if (canSave) {
                            btnOperate.setEnabled(true);
                        }
                    } else if (ValidateUtils.spercialCharactValidator(tempValue)) {
                        if (length > 0) {
                            etConfirmPsw.setEnabled(true);
                        } else {
                            etConfirmPsw.setEnabled(false);
                        }
                        if (length < 6) {
                            btnOperate.setEnabled(false);
                        } else {
                            etConfirmPsw.setEnabled(true);
                        }
                        if (length < 6 && canSave) {
                            btnOperate.setEnabled(false);
                        } else if (canSave) {
                            btnOperate.setEnabled(true);
                        }
                    } else {
                        // Removing the character runs this watcher again on the shorter text, so
                        // one disallowed character goes per pass.
                        s.delete(index, index + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * The only writer of canSave. After the same cap and filter, six or more allowed characters in
     * the confirmation set canSave and enable saving; fewer clear both.
     */
    private TextWatcher confirmPswWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etConfirmPsw.getSelectionStart();
            editEnd = etConfirmPsw.getSelectionEnd();
            int length = temp.length();
            if (length > pswMaxNum) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
                etConfirmPsw.setText(s);
                etConfirmPsw.setSelection(tempSelection);
            } else {
                try {
                    String tempData = s.toString();
                    int index = ValidateUtils.pswCheckIndex(tempData);
                    String tempValue = tempData.substring(index, index + 1);
                    int tempChar = tempValue.toCharArray()[0];
                    if (tempChar >= 48 && tempChar <= 57) {
                        // E.g. "abc12" (5 characters) clears canSave, and typing one more
                        // character sets it.
                        if (length < 6) {
                            canSave = false;
                            btnOperate.setEnabled(false);
                        } else {
                            canSave = true;
                            btnOperate.setEnabled(true);
                        }
                    } else if (tempChar >= 65 && tempChar <= 90) {
                        if (length < 6) {
                            canSave = false;
                            btnOperate.setEnabled(false);
                        } else {
                            canSave = true;
                            btnOperate.setEnabled(true);
                        }
                    } else if (tempChar >= 97 && tempChar <= 122) {
                        if (length < 6) {
                            canSave = false;
                            btnOperate.setEnabled(false);
                        } else {
                            canSave = true;
                            btnOperate.setEnabled(true);
                        }
                    } else if (ValidateUtils.spercialCharactValidator(tempValue)) {
                        if (length < 6) {
                            canSave = false;
                            btnOperate.setEnabled(false);
                        } else {
                            canSave = true;
                            btnOperate.setEnabled(true);
                        }
                    } else {
                        // Removing the character runs this watcher again, so canSave is worked out
                        // anew for the shorter text.
                        s.delete(index, index + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows a progress dialog, sends the old and new password with the token header, and dismisses
     * the dialog in every callback path.
     */
    private void changePassword(String oldPassword, String newPassword) {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        dialog = new ProBarDialog(ChangeInfoActivity.this,
                R.style.DialogTheme);
        dialog.setDealMessage("修改密码中...");
        dialog.show();

        HttpClientContext.getInstance().addTokenHeader(ChangeInfoActivity.this);
                net.changePassword(oldPassword, newPassword, new TextHttpResponseHandler("UTF-8") {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // Every failure shows the message for 400, as in ChangeUserInfo, after
                        // which the dialog is dismissed.
                        showToast(400);
                        System.out.println("changePassword=================网络错误："
                                + responseString);
                        // Checking for null and resetting the field ensure each dialog is
                        // dismissed only once.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        System.out.println("changePassword=================访问成功："
                                + responseString);
                        try {
                            JSONObject response = new JSONObject(responseString);
                            // Only code 20000 counts as success; any other code keeps the screen
                            // open with the mapped message.
                            if (response.optInt("code") == 20000) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                showToast("密码修改成功");
                                // After a successful change the stored login is cleared, and
                                // PASSWORD_CODE is set as the result before finish.
                                SharedKit.clearLogin(ChangeInfoActivity.this);
                                ChangeInfoActivity.this.setResult(UserInfoActivity.PASSWORD_CODE);
                                finish();
                            } else {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                showToast(StringUtil.toastMessage(response.optInt("code")));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON still dismisses the dialog before the
                            // error toast.
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            e.printStackTrace();
                            showToast("数据格式错误");
                        } catch (Exception e) {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            e.printStackTrace();
                            showToast("异常错误");
                        }

                    }
                });
    }
}
