/*
 * Lets a user pick a new password and submit it with the phone number and validation code that
 * arrived as Intent extras. Two TextWatchers filter each keystroke. They cap the length at 16 and
 * delete characters outside the accepted classes. They also drive whether the confirm field and
 * the submit button are enabled. The watchers share temp, editStart and editEnd, and the confirm
 * watcher sets canSave, which the password watcher reads before it touches the button. On submit,
 * onClick validates both fields, then resetPsw sends the request behind a progress dialog and
 * closes the screen when the server answers code 20000.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.ValidateUtils;
import com.lanralio.common_library.view.edittextview.EditAbleDelete;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPswActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    private EditText etPsw;
    private EditText etConfirmPsw;
    private Button btnSubmit;

    private String phoneNum;
    private String validateCode;

    /**
     * Scratch state shared by both watchers: temp is the CharSequence last passed to either
     * beforeTextChanged, and editStart and editEnd are the cursor bounds read in afterTextChanged.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd ;
    /**
     * Only confirmWatcher writes this, setting it true once the confirm text reaches 6 characters;
     * pswWatcher changes the submit button only while it is true.
     */
    private boolean canSave = false;

    /**
     * Fetched on the first submit and reused for later ones.
     */
    private IUserNet net;
    /**
     * A new dialog is created for each request, and the field is nulled once that dialog is
     * dismissed in either callback.
     */
    private ProBarDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpsw);

        Intent in = getIntent();
        // getStringExtra returns null for an absent extra; both values are passed unchanged to
        // resetPassword.
        phoneNum = in.getStringExtra("phoneNum");
        validateCode = in.getStringExtra("validateCode");

        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        etPsw = (EditAbleDelete) findViewById(R.id.et_password);
        etConfirmPsw = (EditText) findViewById(R.id.et_confirmpsw);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("重置密码");
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Leaving the password field with fewer than 6 characters only shows a warning; nothing is
        // cleared or blocked.
        etPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etPsw.getText().toString().length() < 6) {
                        showToast("请输入6位以上的密码");
                    }
                }
            }
        });

        // pswWatcher and confirmWatcher are field initializers, so they already exist when
        // onCreate reaches here, even though they are declared further down.
        etPsw.addTextChangedListener(pswWatcher);
        etConfirmPsw.addTextChangedListener(confirmWatcher);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Both values are trimmed, so surrounding spaces never reach the server.
                String strPsw = etPsw.getText().toString().trim();
                String strConfirmPsw = etConfirmPsw.getText().toString().trim();

                // The checks run in this order: empty, then mismatch, then length. For example,
                // "abc12" typed in both fields passes the first two and is rejected because 5 < 6.
                if (TextUtils.isEmpty(strPsw)) {
                    showToast("密码不能为空");
                } else if (!strPsw.equals(strConfirmPsw)) {
                    showToast("两次密码输入不一致");
                } else {
                    if (strPsw.length() < 6) {
                        showToast("请输入6位以上的密码");
                    } else {
                        resetPsw(strPsw);
                    }
                }

                break;
        }
    }

    /**
     * 重置密码
     * @param password
     */
    private void resetPsw(final String password) {
        // Taken from the net factory held by the Config singleton.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }

        // Each call replaces the field, and the callbacks dismiss whichever dialog the field holds
        // when they run.
        dialog = new ProBarDialog(this, R.style.DialogTheme);
        dialog.setDealMessage("提交中...");
        dialog.show();

        System.out.println("================用户电话 = " + phoneNum);
        // The same password goes into both password arguments, since onClick has already confirmed
        // that the two fields match.
        net.resetPassword(phoneNum, validateCode, password, password, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast(400);
                System.out.println("resetPassword====================网络错误：" + s);

                // The null check makes a later dismissal harmless once the field has been cleared.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("resetPassword============访问成功：" + s);

                try {
                    JSONObject response = new JSONObject(s);
                    // optInt yields 0 when "code" is missing, which takes the else branch, where
                    // StringUtil.toastMessage turns the code into a message.
                    int code = response.optInt("code");

                    // 20000 marks success here; finish() closes the screen right after the toast.
                    if (code == 20000) {
                        showToast("密码重置成功");
                        finish();
                    } else {
                        showToast(StringUtil.toastMessage(code));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                } finally {
                    // Runs after every parsing outcome, so the dialog is dismissed whether the
                    // body parsed or not.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        });
    }

    /**
     * Upper bound for the password length; a keystroke that takes temp past 16 characters is
     * undone.
     */
    private final int pswMaxNum = 16;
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
            editStart = etPsw.getSelectionStart();
            editEnd = etPsw.getSelectionEnd();
            // An empty password disables the confirm field, so a confirmation can only be typed
            // once a password exists.
            int tempLength = temp.length();
            if (tempLength > 0) {
                etConfirmPsw.setEnabled(true);
            } else {
                etConfirmPsw.setEnabled(false);
            }

            // Removes the text from just before the cursor to the selection end, then calls
            // setText, which runs this watcher again on the shorter text. For example, typing a
            // 17th character at the end with the cursor at 17 deletes the range 16..17.
            if (tempLength > pswMaxNum) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
                etPsw.setText(s);
                etPsw.setSelection(tempSelection);
            } else {
                try {
                    String temp = s.toString();
                    int index = ValidateUtils.pswCheckIndex(temp);
                    String tem = temp.substring(index, index + 1);
                    // The first disallowed character is examined, or the last one when all are
                    // allowed. The ranges 48–57, 65–90 and 97–122 are ASCII digits,
                    // A–Z and a–z.
                    int mind = tem.toCharArray()[0];

                    // All four accepted classes follow the same rule. While canSave is true, the
                    // button is enabled at 6 or more characters and disabled below 6; while
                    // canSave is false, the button is left as it is.
                    if (mind >= 48 && mind <= 57) {
                        // 判断是否为数字0-9
                        if (tempLength < 6 && canSave) {
                            btnSubmit.setEnabled(false);
                        } else {
                            if (canSave) {
                                btnSubmit.setEnabled(true);
                            }
                        }
                    } else if (mind >= 65 && mind <= 90) {
                        // 判断是否为英文大写字母A-Z
                        if (tempLength < 6 && canSave) {
                            btnSubmit.setEnabled(false);
                        } else {
                            if (canSave) {
                                btnSubmit.setEnabled(true);
                            }
                        }
                    } else if (mind >= 97 && mind <= 122) {
                        // 判断是否为英文小写字母a-z
                        if (tempLength < 6 && canSave) {
                            btnSubmit.setEnabled(false);
                        } else {
                            if (canSave) {
                                btnSubmit.setEnabled(true);
                            }
                        }
                    } else if (ValidateUtils.spercialCharactValidator(tem)) {
                        if (tempLength < 6 && canSave) {
                            btnSubmit.setEnabled(false);
                        } else {
                            if (canSave) {
                                btnSubmit.setEnabled(true);
                            }
                        }
                    } else {
                        // A disallowed character is deleted. Editing s fires this watcher again
                        // with the shorter text.
                        s.delete(index, index + 1);
                    }

                } catch (Exception e) {
                    // Any failure above, such as substring throwing when index is out of range, is
                    // printed and the text is left as it is.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same 16-character cap as the password field.
     */
    private final int confirmMaxNum = 16;
    private TextWatcher confirmWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etConfirmPsw.getSelectionStart();
            editEnd = etConfirmPsw.getSelectionEnd();
            int tempLength = temp.length();

            // The button here follows only the length of the confirm text; whether it matches the
            // password is checked again in onClick.
            if (tempLength >= 6) {
                canSave = true;
                btnSubmit.setEnabled(true);
            } else {
                canSave = false;
                btnSubmit.setEnabled(false);
            }

            // Trims excess text the same way pswWatcher does and re-runs this watcher through
            // setText.
            if (tempLength > confirmMaxNum) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
                etConfirmPsw.setText(s);
                etConfirmPsw.setSelection(tempSelection);
            } else {
                try {
                    String temp = s.toString();
                    int index = ValidateUtils.pswCheckIndex(temp);
                    String tem = temp.substring(index, index + 1);
                    int mind = tem.toCharArray()[0];

                    // Accepted characters need no action here; only the else branch changes the
                    // text, by deleting the rejected character, which runs this watcher again.
                    if (mind >= 48 && mind <= 57) {
                        // 判断是否为数字0-9
                    } else if (mind >= 65 && mind <= 90) {
                        // 判断是否为英文大写字母A-Z
                    } else if (mind >= 97 && mind <= 122) {
                        // 判断是否为英文小写字母a-z
                    } else if (ValidateUtils.spercialCharactValidator(tem)) {
                        // 判断是否为特殊字符
                    } else {
                        s.delete(index, index + 1);
                    }
                } catch (Exception e) {
                    // Errors are printed and the text stays unchanged.
                    e.printStackTrace();
                }
            }
        }
    };

}
