/*
 * Lets a user pick up to three investment-style tags for an adviser application, enter an
 * introduction, and submit it with the InterestInfo passed in by the caller. Tags live in strAry
 * and are shown in three fixed slots (btnAry with matching remove icons in imgAry); operateChange
 * redraws those slots after every add or delete and recomputes whether more tags may be added and
 * whether Submit is enabled. The preset options in the grid share the flag field of each
 * InvestItem, which delete and operateChange toggle. Submitting asks for confirmation, joins the
 * tags into info, and posts everything through IUserNet.applySettle.
 */
package com.lanralio.simulatestocks.interest;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.DealDialog;
import com.lanralio.simulatestocks.dialog.LoginOutDialog;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.entity.InterestInfo;
import com.lanralio.simulatestocks.entity.InvestItem;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交投顾入驻
 *
 */
public class SubmitExamActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tvBack, tvTitle;
    private RelativeLayout laySearch;//搜索栏
    private TextView tvDeal;//协议
    private CheckBox checkBox;
    private Button btnConfirm, btnSubmit;
    private EditText etIntro, etCustom;//个人简介，自定义投资操作

    private GridView gvOperate;
    private TextView btn1, btn2, btn3;
    private ImageView img1, img2, img3;
    /**
     * Parallel lists: index i in btnAry is the tag slot whose remove icon is index i in imgAry, so
     * both must stay the same length and order.
     */
    private ArrayList<TextView> btnAry = new ArrayList<>();
    private ArrayList<ImageView> imgAry = new ArrayList<>();

    /**
     * Chosen tags in the order they fill the slots; operateChange shows at most the first three.
     */
    private ArrayList<String> strAry = new ArrayList<>();//标签容器
    private ArrayList<InvestItem> operateDatas = new ArrayList<>();
    private InvestOperateAdapter operateAdapter;
    /**
     * Cleared by operateChange once the third slot is filled, and set again by deleteBestContent
     * when a tag is removed from a full set.
     */
    private boolean canAddDef = true;//可添加自定义标签

    private InterestInfo info;
    private IUserNet net;
    private ProBarDialog dialog;

    /**
     * Text captured by beforeTextChanged, so in afterTextChanged it holds the content as it was
     * before the current edit.
     */
    private CharSequence temp;
    private int editStart, editEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_exam);

        // Carries the applicant details filled in earlier; submitInterest reads every field from
        // it, so it must be present in the launching Intent.
        info = (InterestInfo) getIntent().getSerializableExtra("interestInfo");

        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        gvOperate = (GridView) findViewById(R.id.gridview_operate);
        etCustom = (EditText) findViewById(R.id.et_custom);
        etIntro = (EditText) findViewById(R.id.et_intro);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvDeal = (TextView) findViewById(R.id.tv_deal);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        btn1 = (TextView) findViewById(R.id.btn_1);
        btn2 = (TextView) findViewById(R.id.btn_2);
        btn3 = (TextView) findViewById(R.id.btn_3);
        img1 = (ImageView) findViewById(R.id.img_1);
        img2 = (ImageView) findViewById(R.id.img_2);
        img3 = (ImageView) findViewById(R.id.img_3);


        btnAry.add(btn1);
        btnAry.add(btn2);
        btnAry.add(btn3);
        imgAry.add(img1);
        imgAry.add(img2);
        imgAry.add(img3);

        tvBack.setVisibility(View.VISIBLE);
        laySearch.setVisibility(View.GONE);
        tvTitle.setText("投顾入驻");
        // The adapter is built over operateDatas itself, so later changes to that list or its
        // flags only appear after notifyDataSetChanged.
        operateAdapter = new InvestOperateAdapter(this, gvOperate, operateDatas);
        gvOperate.setAdapter(operateAdapter);


        tvBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvDeal.setOnClickListener(this);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);


        // Starting checked means Submit depends only on whether a tag exists; the listener repeats
        // the same rule operateChange uses.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b && strAry.size() > 0) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });

        etCustom.addTextChangedListener(definWatcher);

        initDatas();
    }

    private void initDatas() {
        // Preset options, split on commas into nine InvestItems that all start with flag true.
        String str = "基本面分析,技术面分析,长线操作,短线操作,超短追涨,波段操作,价值投资,热点追踪,程序化交易";
        String[] ary = str.split(",");
        for (int i = 0; i < ary.length; i++) {
            InvestItem item = new InvestItem();
            item.setFlag(true);
            item.setTitle(ary[i]);
            operateDatas.add(item);
        }
        operateAdapter.notifyDataSetChanged();
    }

    private TextWatcher definWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keep the pre-edit text so its length can be measured after the change.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cursor positions are read after the edit so the just-typed character sits at
            // editStart - 1.
            editStart = etCustom.getSelectionStart();
            editEnd = etCustom.getSelectionEnd();
            // len is the pre-edit length, so a sixth character is accepted into the box but the
            // next one, typed while the text already has six, is removed again.
            int len = temp.length();
            if (len > 5) {
                // Removes the character just before the cursor; setText and setSelection then
                // restore the cursor to its old end offset.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
                etCustom.setText(s);
                etCustom.setSelection(tempSelection);
            } else {
                // 输入框为空时不能添加
                if (s.length() == 0) {
                    btnConfirm.setEnabled(false);
                    return;
                }
                // Only the last character is checked, on the assumption that input arrives one
                // character at a time.
                try {
                    String content = s.toString();
                    String str = content.substring(content.length() - 1, content.length());
                    char[] cary = str.toCharArray();
                    // The code point of that character; 65 to 90 and 97 to 122 are the ASCII
                    // ranges A to Z and a to z.
                    int mind = cary[0];
                    if (StringUtil.isChineseStr(str) || (mind >= 65 && mind <= 90) || (mind >= 97 && mind <= 122)) {
                        //中文或字母
                        if (len >= 3 && canAddDef) {
                            btnConfirm.setEnabled(true);
                        } else {
                            btnConfirm.setEnabled(false);
                        }
                    } else {//其他字符，删除
                        // Digits, spaces and punctuation are dropped as soon as they are typed,
                        // which fires this watcher once more.
                        s.delete(content.length() - 1, content.length());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * 删除选中
     *
     * @param content 标签内容
     */
    public void deleteBestContent(String content) {
        // Only the first matching tag is removed, so a duplicate entry leaves its copy in place.
        for (int j = 0; j < strAry.size(); j++) {
            if (content.equals(strAry.get(j))) {
                strAry.remove(j);
                break;
            }
        }

        // With free slots the grid already offered every unchosen option, so only the removed
        // preset needs its flag restored.
        if (canAddDef) {//删除前未满三个
            for (int i = 0; i < operateDatas.size(); i++) {
                InvestItem item = operateDatas.get(i);
                if (content.equals(item.getTitle())) {
                    item.setFlag(true);
                }
            }
        } else {//删除前已满三个，恢复未选中的项
            // From a full set, every option is re-enabled except those still in strAry; e.g.
            // removing "长线操作" from three tags leaves two titles with flag false.
            canAddDef = true;
            for (int i = 0; i < operateDatas.size(); i++) {
                InvestItem item = operateDatas.get(i);
                item.setFlag(true);
                for (int k = 0; k < strAry.size(); k++) {
                    if (item.getTitle().equals(strAry.get(k))) {
                        item.setFlag(false);
                        break;
                    }
                }
            }
        }

        // Redraws the slots from the shortened list so remaining tags shift left.
        operateChange();
    }

    /**
     * 添加自定义操作
     *
     * @param content 标签内容
     */
    public void addBestContent(String content) {
        // No length or duplicate check is made here; callers rely on the watcher having enabled
        // Confirm.
        strAry.add(content);
        // Clearing the box runs the watcher, which disables Confirm for the empty text.
        etCustom.setText("");
        operateChange();
    }

    private void operateChange() {
        // Each slot is first blanked and disabled, then refilled only if a tag exists for its
        // index.
        for (int i = 0; i < btnAry.size(); i++) {
            btnAry.get(i).setEnabled(false);
            btnAry.get(i).setText("");
            imgAry.get(i).setVisibility(View.GONE);
            if (i < strAry.size()) {
                btnAry.get(i).setText(strAry.get(i));
                btnAry.get(i).setEnabled(true);
                imgAry.get(i).setVisibility(View.VISIBLE);
                // Filling the last slot means three tags: further additions are blocked and every
                // grid option is flagged off.
                if (i == btnAry.size() - 1) {
                    canAddDef = false;
                    btnConfirm.setEnabled(false);
                    for (int k = 0; k < operateDatas.size(); k++) {
                        operateDatas.get(k).setFlag(false);
                    }
                }
            }
        }
        // Refreshes the grid so flag changes made above or by the caller become visible.
        operateAdapter.notifyDataSetChanged();
        // Submit needs both at least one tag and the agreement box checked.
        if (strAry.size() > 0 && checkBox.isChecked()) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onClick(View view) {
        // Dispatch on the clicked view's id; each remove icon passes the text of its own slot.
        switch (view.getId()) {
            case R.id.tv_deal://协议
                DealDialog dealDialog = new DealDialog(this, R.style.DialogTheme);
                dealDialog.show();
                break;
            case R.id.btn_submit://提交
                LoginOutDialog dialog = new LoginOutDialog(this, R.style.DialogTheme);
                dialog.setContentShow(true);
                dialog.setBtnConfColor(R.color.text_red);
                // Sets the two button labels, the title and the warning that data cannot be edited
                // during review.
                dialog.setPositText("再看看", "提交", "即将提交审核", "提交成功之后，审核期间无法修改资料，是否确定提交");
                dialog.setDialogListener(new LoginOutDialog.DialogCalbackListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {

                        // Joins tags with commas and no trailing separator; ["a","b","c"] gives
                        // "a,b,c".
                        String tags = "";
                        for (int i = 0; i < strAry.size(); i++) {
                            if (i < strAry.size() - 1) {
                                tags = tags + strAry.get(i) + ",";
                            } else {
                                tags = tags + strAry.get(i);
                            }
                        }
                        // Tags and intro are written into info only on confirmation, just before
                        // the request reads them back.
                        info.setTags(tags);
                        info.setIntro(etIntro.getText().toString().trim());
                        submitInterest();
                    }
                });
                dialog.show();

                break;

            case R.id.img_1:
                deleteBestContent(btn1.getText().toString().trim());
                break;
            case R.id.img_2:
                deleteBestContent(btn2.getText().toString().trim());
                break;
            case R.id.img_3:
                deleteBestContent(btn3.getText().toString().trim());
                break;
            case R.id.btn_confirm://自定义添加一个
                // Trimmed custom text becomes a new tag in the next free position.
                String strDefin = etCustom.getText().toString().trim();
                addBestContent(strDefin);
                break;
            case R.id.tv_back://返回
                finish();
                break;
        }
    }


    /**
     * 提交投顾资料
     */
    private void submitInterest() {
        // The network client is created lazily once and reused on later submissions.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The progress dialog is stored in a field so each response path can dismiss it and null
        // it out.
        dialog = new ProBarDialog(this, R.style.DialogTheme);
        dialog.setDealMessage("正在提交审核...");
        dialog.show();
        // Adds the user's token header to the shared HTTP client before the request is sent.
        HttpClientContext.getInstance().addTokenHeader(SubmitExamActivity.this);
        // Numeric ids are turned into strings by appending an empty string.
        net.applySettle(
                info.getIdName(),//姓名
                info.getIdCardNo(),//身份证号码
                info.getSex(),//性别
                info.getOrganizationName(),//所属机构
                info.getCertifyId() + "",//证书类别
                info.getCertifyNo(),//证书编号
                info.getPositionId() + "",//任职岗位
                info.getProvince(),//所在省份
                info.getCity(),//所在城市
                info.getPhotoUrl(),//照片
                info.getTags(),//标签
                info.getIntro(),//服务简介
                info.getEmployDate(),//从业时间
                info.getMoble(),//联系方式
                new TextHttpResponseHandler("UTF-8") {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Network failure shows a generic message for code 400 and hides the
                        // progress dialog.
                        showToast(400);
                        System.out.println("applySettle============网络错误：" + responseString);
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        System.out.println("applySettle============访问成功：" + responseString);
                        try {
                            JSONObject obj = new JSONObject(responseString);
                            // Code 20000 marks acceptance; the local status flags are saved before
                            // moving to the result screen.
                            if (obj.optInt("code") == 20000) {
                                SharedKit.saveIaStatus(SubmitExamActivity.this,0);
                                SharedKit.saveInterested(SubmitExamActivity.this,1);
                                Intent intent = new Intent(SubmitExamActivity.this, ExamResultActivity.class);
                                intent.putExtra("success", true);
                                intent.putExtra("status", 0);
                                startActivity(intent);
                                // Returns RESULT_OK to the caller and closes this screen after
                                // launching the result page.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // Other codes are mapped to a readable message by
                                // StringUtil.toastMessage.
                                showToast(StringUtil.toastMessage(obj.optInt("code")));
                            }

                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            // Reached when the body is not valid JSON; the dialog is closed before
                            // the toast so the screen stays usable.
                            showToast("数据格式错误");
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            showToast("异常错误");
                        }
                    }
                });
    }
}
