/*
 * Collects the basic details of a new combination (a name, an investment idea and one or more
 * styles) and enables the operate button only when all three are present. The style list is read
 * from the local database, and only when that is empty is it fetched from the server and stored
 * there. The idea and the styles are edited in child activities started for a result, and
 * onActivityResult writes the returned values into sgIdea and selItems before re-running
 * checkCanNext. Pressing the operate button asks the server whether the name is already used. On
 * success it opens the second step with the name, idea and styles, and finishes with RESULT_OK
 * once that step returns RESULT_OK.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.view.MultiLineRadioGroup;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.sqlitedo.CombStyleDbDao;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建组合第一步 基本信息
 */
public class CombFirstActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvBack, tvTitle, tvInvestIdea, tvCombStyle;
    /**
     * btnOperate is the button gated by checkCanNext and the name watcher. btnNext opens the
     * second step directly, without passing any data.
     */
    private Button btnNext,btnOperate;

    private EditText etCombName;
    private MultiLineRadioGroup layCombStyle;
    private RelativeLayout laySearch;

    private LayoutInflater mInflater;

    /**
     * selItems holds the styles returned by CombStyleActivity and is sent to both the picker and
     * the second step. styleItems holds every available style.
     */
    private ArrayList<CombStyleItem> selItems = new ArrayList<>();
    private ArrayList<CombStyleItem> styleItems = new ArrayList<>();

    /**
     * Captured in beforeTextChanged, so afterTextChanged measures the text as it was before the
     * current edit.
     */
    private CharSequence temp;// 监听前的文本
    private int editStart;    // 光标开始位置
    private int editEnd;      // 光标结束位置
    /**
     * Starts empty, which keeps checkCanNext from enabling the button until an idea comes back
     * from InvestIdeaActivity.
     */
    private String sgIdea = "";
    private ICombNet net;


    /**
     * Extra keys used when handing the name, idea and selected styles to CombSecondActivity.
     */
    public static final String COMBINA_NAME = "combName";
    public static final String SG_IDEA = "sgIdea";
    public static final String SG_STYLES = "sgStyleIds";
    /**
     * Compared in nameWatcher against the pre-edit length, not the new length.
     */
    private final int introMaxNum = 10;


    /**
     * Request codes that let onActivityResult tell the three child screens apart. When the second
     * step returns RESULT_OK under FINISH_ACTIVITY, this screen closes as well.
     */
    private static final int FINISH_ACTIVITY = 1000;
    private static final int INVEST_IDEA = 1001;
    private static final int COMBIN_STYLE = 1002;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_combin_first);

        mInflater = getLayoutInflater();
        findView();

    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        etCombName = (EditText) findViewById(R.id.et_comb_name);
        tvInvestIdea = (TextView) findViewById(R.id.tv_invest_idea);
        tvCombStyle = (TextView) findViewById(R.id.tv_comb_style);
        layCombStyle = (MultiLineRadioGroup) findViewById(R.id.lay_comb_style);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnOperate=(Button) findViewById(R.id.btn_operate);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("创建组合");
        laySearch.setVisibility(View.GONE);
        // Disabled at start; only checkCanNext and nameWatcher enable or disable it afterwards.
        btnOperate.setEnabled(false);
        btnOperate.setText("下一步");
        btnOperate.setVisibility(View.VISIBLE);


        tvBack.setOnClickListener(this);
        tvInvestIdea.setOnClickListener(this);
        tvCombStyle.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnOperate.setOnClickListener(this);
        // Once styles are chosen the placeholder text is hidden, so the group itself must also
        // open the picker.
        layCombStyle.setOnClickListener(this);

        etCombName.addTextChangedListener(nameWatcher);
        initCombStyleDatas();

    }

    /**
     * 给组合风格列表加载数据
     */
    private void initCombStyleDatas() {

        // Cleared before addAll so that calling this again does not duplicate entries.
        styleItems.clear();

        styleItems.addAll(CombStyleDbDao.getInstance(this).selectAll());

        // The server is contacted only when the local table is empty. Styles already stored are
        // never refreshed here.
        if (styleItems != null && styleItems.size() == 0) {
            // 风格为空，则从服务器获取组合风格
            getCombStyleList();
        }

    }

    private void getCombStyleList() {
        // Created lazily and then shared with checkRepeatName.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        // The token header is added before every request made through net.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getCombStyles(new TextHttpResponseHandler("UTF-8") {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CombFirstActivity.this.showToast(400);
                System.out.println("getCombStyles===================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getCombStyles==================访问成功：" + responseString);
                JSONArray jay;
                JSONObject response;
                int code;
                try {
                    response = new JSONObject(responseString);
                    // Both requests treat code 20000 as success; any other code is shown as a
                    // toast.
                    if (response.optInt("code") == 20000) {
                        jay = response.optJSONArray("data");
                        dealCombStyleDatas(jay);

                    } else {
                        code = response.optInt("code");
                        showToast(code);
                        // 这些错误码需要清除登录信息
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombFirstActivity.this);
                        }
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
     * 处理返回数据，插入数据库，和加入列表
     */
    private void dealCombStyleDatas(JSONArray jay) {
        // Clearing first makes the server result replace the list. Each parsed style is both
        // inserted into the database and added to the in-memory list.
        styleItems.clear();
        if (jay != null && jay.length() > 0) {
            for (int i = 0; i < jay.length(); i++) {

                JSONObject job = jay.optJSONObject(i);
                // 把解析出来的数据装进CombStyleItem实体类中
                CombStyleItem item = new CombStyleItem();
                item.setId(job.optInt("style_id"));
                item.setStatus(job.optInt("status"));
                item.setTitle(job.optString("style_name"));
                CombStyleDbDao.getInstance(this).insertCombStyleItem(item);
                styleItems.add(item);
            }
        }
    }

    /**
     * The name is forwarded to the second step only on a 20000 reply. Any other reply leaves the
     * user on this screen.
     */
    private void checkRepeatName(final String sgName) {


        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        HttpClientContext.getInstance().addTokenHeader(this);
        net.checkRepeatSgName(sgName, new TextHttpResponseHandler("UTF-8") {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CombFirstActivity.this.showToast(400);
                System.out.println("checkRepeatSgName===================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("checkRepeatSgName==================访问成功：" + responseString);
                JSONObject response;
                int code;
                try {
                    response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        Intent intent = new Intent(CombFirstActivity.this,CombSecondActivity.class);
                        intent.putExtra(COMBINA_NAME,sgName);
                        intent.putExtra(SG_IDEA,sgIdea);
                        intent.putExtra(SG_STYLES,selItems);
                        // Started for a result so that finishing the second step can close this
                        // screen too.
                        startActivityForResult(intent,FINISH_ACTIVITY);
                    } else {
                        code = response.optInt("code");
                        showToast(code);
                        // 这些错误码需要清除登录信息
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombFirstActivity.this);
                        }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invest_idea:
                // The currently shown idea is passed under "idea" so the editor receives the
                // existing text.
                sgIdea = tvInvestIdea.getText().toString().trim();
                Intent intent =new Intent(this,InvestIdeaActivity.class);
                intent.putExtra("idea",sgIdea);
                startActivityForResult(intent,INVEST_IDEA);

                break;
            case R.id.btn_next:
                Intent ist =new Intent(this,CombSecondActivity.class);
                startActivity(ist);
                break;
            case R.id.tv_comb_style:
            case R.id.lay_comb_style:
                Intent intent1 =new Intent(this,CombStyleActivity.class);
                // Both the current choice and the full list are sent. The picker returns its
                // choice under "selStyles".
                intent1.putExtra("selStyles",selItems);
                intent1.putExtra("allStyles",styleItems);
                startActivityForResult(intent1,COMBIN_STYLE);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_operate:
                // The trimmed name is checked; checkCanNext only enables this button when that
                // name is not empty.
                String strCombName = etCombName.getText().toString().trim();
                checkRepeatName(strCombName);

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so the previous name, idea and style state stay as they
        // were.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case COMBIN_STYLE:

                    if(data != null) {
                        selItems.clear();
                        // The selection is replaced by the returned list, which may be null; the
                        // branch below handles that case.
                        selItems= (ArrayList<CombStyleItem>) data.getSerializableExtra("selStyles");
                        // A null or empty selection shows the placeholder again, and the button
                        // state is checked afterwards.
                        if (selItems != null && selItems.size() > 0) {
                            layCombStyle.setVisibility(View.VISIBLE);
                            tvCombStyle.setVisibility(View.GONE);
                            // Existing entries are removed so that choosing styles repeatedly does
                            // not stack old titles.
                            if (layCombStyle.getChildCount() != 0) {
                                layCombStyle.removeAllViews();
                            }

                            for (int i = 0; i < selItems.size(); i++) {
                                layCombStyle.append(selItems.get(i).getTitle());
                            }

                        } else {
                            layCombStyle.removeAllViews();
                            layCombStyle.setVisibility(View.GONE);
                            tvCombStyle.setVisibility(View.VISIBLE);
                        }
                        checkCanNext();
                    }

                    break;

                case INVEST_IDEA:
                    if(data != null){
                        // getStringExtra can yield null, and TextUtils.isEmpty treats null as
                        // empty, so the button then stays disabled.
                        sgIdea = data.getStringExtra("idea");
                        tvInvestIdea.setText(sgIdea);
                        checkCanNext();
                    }
                    break;
                case FINISH_ACTIVITY:
                    // Passes the finished creation on to whoever started this screen.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Enables the button only for a non-empty trimmed name, a non-empty idea and at least one
     * selected style. For example, name "AB" with idea "x" and no styles leaves it disabled.
     */
    private void checkCanNext() {

        String strCombName = etCombName.getText().toString().trim();
        if (TextUtils.isEmpty(strCombName)) {

            btnOperate.setEnabled(false);

        } else if (TextUtils.isEmpty(sgIdea)) {
            btnOperate.setEnabled(false);
        } else if (selItems != null && selItems.size() > 0) {

            btnOperate.setEnabled(true);

        } else {
            btnOperate.setEnabled(false);

        }

    }

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = etCombName.getSelectionStart();// 获取光标开始位置
            editEnd = etCombName.getSelectionEnd();// 获取光标结束位置
            // The length is the pre-edit one. For example, with "A" in the field, typing "B" gives
            // tempLength 1 and disables the button; the next keystroke sees 2 and defers to
            // checkCanNext.
            int tempLength = temp.length();
            if (tempLength >= 2) {

                checkCanNext();
            } else {
                btnOperate.setEnabled(false);
            }

            // Triggers once the text already held 11 or more characters. For example, typing a
            // character at the end of 11 characters with the cursor at 12 deletes range 11–12,
            // removing the typed character.
            if (tempLength > introMaxNum) {
                s.delete(editStart - 1, editEnd);// 编辑框中减一个字符
                int tempSelection = editEnd;
                // setText fires this watcher again, and the cursor is then put back at the saved
                // end position.
                etCombName.setText(s);
                etCombName.setSelection(tempSelection);
            }

        }

    };

}
