/*
 * Hosts the app's tab shell and its background jobs. On creation it clears the image caches,
 * rebinds the push tags and alias for the stored user, and builds one radio button per configured
 * tab module. It hands the created fragments to a FragmentTabBar, then either opens the guide
 * screen on first launch or refreshes the stock list and checks for an app update. Finally it
 * starts a five-minute timer that polls the system and combination message totals. Update progress
 * and dialogs reach the UI through mHandler messages, and static fields expose running state,
 * unread counts and the latest messages to other classes.
 */
package com.lanralio.simulatestocks;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanralio.common_library.tabbar.FragmentTabBar;
import com.lanralio.common_library.util.ConvertUtil;
import com.lanralio.common_library.util.ValidateUtils;
import com.lanralio.simulatestocks.appversion.CheckUpdateAppVersion;
import com.lanralio.simulatestocks.base.BaseFragmentActivity;
import com.lanralio.simulatestocks.dialog.PopFragmentDialog;
import com.lanralio.simulatestocks.dialog.UpdateAppDialog;
import com.lanralio.simulatestocks.entity.MessageInfo;
import com.lanralio.simulatestocks.entity.NetStock;
import com.lanralio.simulatestocks.module.Module;
import com.lanralio.simulatestocks.module.ModuleConfig;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.net.SyncHttpContext;
import com.lanralio.simulatestocks.sqlitedo.NetStockDbDao;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.PushUtils;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Static so other classes can switch tabs; assigned in addTabs, and selectItem and onKeyDown
     * dereference it, so both need addTabs to have run first.
     */
    public static FragmentTabBar tabBar;//Tab切换
    /**
     * Holds fragments only for modules of type 1, so it can be shorter than modules.
     */
    public List<Fragment> fts;
    private List<Module> modules;

    /**
     * True from onResume until onStop or onDestroy.
     */
    public static boolean isRunning = false;
    /**
     * Number of system messages above the total stored at the last poll; set only when the total
     * grows.
     */
    public static int systemNewsCount = 0;
    public static int combNewsCount = 0;
    /**
     * Set when either message total grows; nothing in this class resets it.
     */
    public static boolean hasNewMsg = false;

    //系统消息
    public static MessageInfo sysMsgInfo = new MessageInfo();
    //组合消息
    public static MessageInfo combMsgInfo = new MessageInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both the disk and memory image caches are emptied on every creation of this activity.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        // Tags are reset from the stored identify value before the alias is bound to the stored
        // user id.
        PushUtils.getInstance().resetBindTags(this, SharedKit.getIdentify(this));
        PushUtils.getInstance().bindAlias(this, SharedKit.getUserId(this));
        findView();
        // Tabs are built before guidIntent and the timer start, so tabBar exists before any later
        // path can use it.
        addTabs();
        guidIntent();
        scheduleMessage();
    }

    private void findView() {
    }

    private void addTabs() {
        // The buttons and fragment container both come from activity_main; the buttons are added
        // to the group below.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tabbar);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);

        //通过工场方法实例化模块信息
        if (modules != null) {
            modules.clear();
        } else {
            modules = new ArrayList<>();
        }
        modules.addAll(ModuleConfig.getInstance().getTabBarModules());
        if (fts != null) {
            fts.clear();
        } else {
            fts = new ArrayList<Fragment>();
        }
        if (modules != null) {
            for (Module m : modules) {
                // Inflated without attaching, because the button is added explicitly below with
                // weight 1.
                RadioButton radioButton = (RadioButton) LayoutInflater.from(this)
                        .inflate(R.layout.item_tabbar, radioGroup, false);
                if (!TextUtils.isEmpty(m.getName())) {
                    radioButton.setText(m.getName());
                }
                // An icon of 0 means none; otherwise the drawable is placed above the text.
                if (m.getIcon() != 0) {
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(0, m.getIcon(), 0, 0);
                }
                // The module id becomes the button id and is also the key passed to addTabIntent.
                radioButton.setId(m.getId());
                // Weight 1 for every button splits the bar width equally between tabs.
                radioGroup.addView(radioButton,
                        new RadioGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT, 1));
                //tab项涉及Fragment则实例化
                if (m.getType() == 1) {
                    try {
                        Fragment ft = (Fragment) m.getFragment().newInstance();
                        fts.add(ft);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Fragment[] fragments = new Fragment[fts.size()];
        fts.toArray(fragments);
        // The tab count is the full module count, while the fragments array holds only the created
        // fragments.
        tabBar = new FragmentTabBar(this,
                modules.size(),
                radioGroup,
                container,
                fragments);
        //添加Intent
        for (int i = 0; i < modules.size(); i++) {
            Module m = modules.get(i);
            tabBar.addTabIntent(m.getId(), m.getName(), null);
        }
        tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);//Tab切换动画
        //设置初始选项0
        tabBar.setSelectedItem(0);
    }

    /**
     * Indexes outside 0..modules.size()-1 are ignored instead of reaching the tab bar.
     */
    public void selectItem(int i) {
        if (modules != null && i >= 0 && i < modules.size()) {
            tabBar.setSelectedItem(i);
        }
    }

    /**
     * On first launch only the guide screen opens; the stock refresh and update check wait for a
     * later launch.
     */
    private void guidIntent() {
        if (!SharedKit.isFirstState(this)) {
            updateStockList();
            updateVersion();
        } else {
            Intent intent = Config.getInstance().getIntentCenter().getGuideIntent(this);
            startActivity(intent);
        }
    }

    //检查app版本更新相关方法
    private CheckUpdateAppVersion updateAppVersion;

    /**
     * The checker is created once and reused, because the handler later calls download and
     * installApk on the same instance.
     */
    private void updateVersion() {
        if (updateAppVersion == null) {
            updateAppVersion = new CheckUpdateAppVersion(this);
        }
        updateAppVersion.checkUpdate(new CheckUpdateAppVersion.OnUpdateAppVersionListener() {
            @Override
            public void onSuccess(boolean isUpdate, Bundle data) {
                // The dialog data is built only when an update exists; an APP_VERSION of "2.1"
                // becomes the label "ver2.1".
                if (isUpdate) {
                    final String version = "ver" + data.getString("APP_VERSION");
                    final String forceUpdate = data.getString("FORCE_UPDATE");
                    final String appUrl = data.getString("APP_URL");
                    String updateMsg = data.getString("UPDATE_MESSAGE");
                    // If the download URL fails validation, no dialog is shown.
                    if (ValidateUtils.webUrlValidate(appUrl)) {
                        // Values are packed into a Bundle and posted to mHandler, so the dialog is
                        // built inside handleMessage on the handler's thread.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("version", version);
                        bundle.putString("forceUpdate", forceUpdate);
                        bundle.putString("appUrl", appUrl);
                        bundle.putString("updateMsg", updateMsg);
                        message.setData(bundle);
                        message.what = SHOW_DIALOG;
                        mHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String msg) {
                showToast(msg);
            }

            @Override
            public void onProgress(int progress, int totalSize, String progressDesc) {
                // Each progress callback becomes an UPDATE_PROGRESS message through seedProgress.
                seedProgress(progress, totalSize, progressDesc);
            }

            @Override
            public void onDownloadFinished(String filePath, String msg, int versionStatus) {
                // Completion always triggers install; filePath, msg and versionStatus are not
                // used.
                mHandler.sendEmptyMessage(DOWLOAD_FINISH);
            }
        });
    }

    /**
     * What codes understood by mHandler's switch.
     */
    private static final int UPDATE_PROGRESS = 25;
    private static final int SHOW_DIALOG = 26;
    private static final int DOWLOAD_FINISH = 27;

    /**
     * progressDesc is stored in the bundle, but the handler reads only progress and totalSize.
     */
    private void seedProgress(int progress, int totalSize, String progressDesc) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        bundle.putInt("totalSize", totalSize);
        bundle.putString("progressDesc", progressDesc);
        message.setData(bundle);
        message.what = UPDATE_PROGRESS;
        mHandler.sendMessage(message);
    }

    /**
     * Created lazily on the first SHOW_DIALOG message and reused afterwards.
     */
    private UpdateAppDialog mDialog;

    /**
     * Built during field initialisation, so it is bound to the looper of the thread that creates
     * the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    int progress = msg.getData().getInt("progress");
                    int totalSize = msg.getData().getInt("totalSize");
                    try {
                        // The percent uses long math; progress 512000 of totalSize 2048000 gives
                        // 51200000 / 2048000 = 25%. A zero total, or views not yet inflated,
                        // throws, and the catch skips that update.
                        progressBar.setMax(100);
                        tvLength.setText(ConvertUtil.getSizeStr(progress) + "/" + ConvertUtil.getSizeStr(totalSize));
                        tvProgress.setText(progress * 100L / totalSize + "%");
                        progressBar.setProgress((int) (progress * 100L / totalSize));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_DIALOG:
                    if (mDialog == null) {
                        mDialog = new UpdateAppDialog(MainActivity.this, R.style.DialogTheme);
                    }
                    Bundle bundle = msg.getData();
                    String version = bundle.getString("version");
                    String forceUpdate = bundle.getString("forceUpdate");
                    final String appUrl = bundle.getString("appUrl");
                    String updateMsg = bundle.getString("updateMsg");
                    // Confirming closes the info dialog, opens the progress popup and runs the
                    // download on a new thread, away from the handler's thread.
                    mDialog.setUpdateInfo(version, updateMsg, forceUpdate, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            showDowloadDialog();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    updateAppVersion.download(appUrl);
                                }
                            }).start();
                        }
                    });
                    mDialog.show();
                    break;
                case DOWLOAD_FINISH:
                    // The progress popup is closed only if it is still open, because the user may
                    // already have sent it to the background.
                    if (popDialog != null && popDialog.isShowing()) {
                        popDialog.dismiss();
                        popDialog = null;
                    }
                    // Installation runs even when the popup was dismissed earlier, since dismissal
                    // does not stop the download thread.
                    updateAppVersion.installApk();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set by showDowloadDialog and read by the UPDATE_PROGRESS branch; they stay null until the
     * first download starts.
     */
    private TextView tvLength;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private Button btnBackground;

    /**
     * The background button only closes the popup; the download thread keeps running and
     * DOWLOAD_FINISH still arrives.
     */
    private void showDowloadDialog() {
        View popView = getLayoutInflater().inflate(R.layout.dialog_dowload_progress, null);
        tvLength = (TextView) popView.findViewById(R.id.tv_lenght);
        tvProgress = (TextView) popView.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) popView.findViewById(R.id.bar);
        btnBackground = (Button) popView.findViewById(R.id.btn_background);
        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popDialog != null) {
                    popDialog.dismiss();
                    popDialog = null;
                }
            }
        });
        // popDialog is cleared to null whenever the popup is dismissed, so the finish branch can
        // test whether it is still open.
        popDialog = new PopFragmentDialog(this, R.style.DialogTheme, popView);
        popDialog.show();
    }

    private PopFragmentDialog popDialog;

    /**
     * Back first removes any fragment tagged "status", then returns to tab 0, and only on tab 0
     * needs two presses within 2000 ms to exit. A second press at 1500 ms exits; one at 2500 ms
     * shows the toast again and restarts the window. Back is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("status");
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(fragment);
                transaction.remove(fragment);
                transaction.commit();
            } else {
                if (tabBar.getLastSelectedIndex() != 0) {
                    tabBar.setSelectedItem(0);
                } else {
                    if ((System.currentTimeMillis() - lastBackClickTime) > 2000) {
                        showToast("再按一次退出程序");
                        lastBackClickTime = System.currentTimeMillis();
                    } else {
                        StocksApplication.getInstance().exit();
                    }
                }
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Starts at 0, so the first back press on tab 0 always shows the hint instead of exiting.
     */
    private long lastBackClickTime;

    //获取股票列表
    private void updateStockList() {
        // Time in ms since the stock list was last saved.
        long lastTime = System.currentTimeMillis() - SharedKit.getInitStockTime(this);
        // Seven days is 604,800,000 ms, which fits in an int; the list is fetched when it is older
        // than that or was never saved (stored time 0).
        if (lastTime > 7 * 24 * 3600 * 1000 || SharedKit.getInitStockTime(this) == 0) {
            getNetStockList();
        }
    }

    private IMarketNet marketNet;
    /**
     * Emptied before each fetch and refilled on the worker thread in dealStockDatas.
     */
    private ArrayList<NetStock> stockList = new ArrayList<>();

    private void getNetStockList() {
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        if (stockList == null) {
            stockList = new ArrayList<>();
        }
        stockList.clear();
        marketNet.getStockList(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("getStockList==================网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getStockList=================访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    // 20000 marks success; any other code is only logged through
                    // StringUtil.toastMessage.
                    if (code == 20000) {
                        JSONArray datas = response.optJSONArray("data");
                        dealStockDatas(datas);
                    } else {
                        LogUtils.e(StringUtil.toastMessage(response.optInt("code")));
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
     * Rows are inserted one by one on a new thread, and the save time is written only after the
     * loop ends, so an interrupted run is fetched again on the next launch. An empty or missing
     * array is only logged.
     */
    private void dealStockDatas(final JSONArray datas) {
        if (datas != null && datas.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int k = 0; k < datas.length(); k++) {
                        JSONObject job = datas.optJSONObject(k);
                        // stock_code is read both as an int and as a string for the NetStock
                        // constructor.
                        NetStock stock = new NetStock(job.optInt("stock_code"), job.optString("stock_name"), job.optString("stockCode"), job.optString("stock_code"), job.optString("cn_spell"));
                        NetStockDbDao.getInstance(MainActivity.this).insertNetStock(stock);
                        stockList.add(stock);
                    }
                    SharedKit.setInitStockTime(MainActivity.this, System.currentTimeMillis());
                }
            }).start();
        } else {
            LogUtils.e("数据为空");
        }

    }

    //定时更新数据
    private Hashtable<String, Timer> map = new Hashtable<>();
    /**
     * Gates each timer tick: onResume sets it true, onPause and onDestroy set it false, so the
     * timer keeps firing but skips work while paused.
     */
    private boolean isGetting = true;

    private void scheduleMessage() {
        Timer mTimer = new Timer();
        isGetting = true;
        // The first tick runs at once, then every 300,000 ms; each tick also requires a stored
        // login.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isGetting && SharedKit.isLogin(MainActivity.this)) {
                    getCombNewsList();
                    getSystemNewsList();
                }
            }
        }, 0, 5 * 60 * 1000);
        if (map.get("messageList") != null) {
            Timer timer = map.get("messageList");
            timer.cancel();
        }
        map.put("messageList", mTimer);
    }

    private IUserNet net;
    /**
     * Each poll asks for page 1 with 10 rows; only the total and first row are used.
     */
    private int pageSize = 10;
    private int systemTotal = 0;

    private void getSystemNewsList() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The token header is added before each request, and the request is issued from the
        // timer's thread.
        SyncHttpContext.getInstance().addTokenHeader(this);
        net.getSystemNewsListSync(1, pageSize, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("getSystemNewsListSync=============网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getSystemNewsListSync=============访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        //获取系统消息成功
                        JSONObject data = response.optJSONObject("data");
                        dealSystemMsgData(data);
                    } else {
                        int code2 = response.optInt("code");
                        // Codes 10010, 10011 and 10012 clear the stored login, after which the
                        // isLogin check decides whether later ticks poll.
                        if (code2 == 10010 || code2 == 10011 || code2 == 10012) {
                            SharedKit.clearLogin(MainActivity.this);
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
     * A stored count of 0 is treated as equal to the current total, so the first poll records a
     * baseline without flagging news. With 12 stored and a total of 15, systemNewsCount becomes 3
     * and broadcasts go out; 15 is then saved. A smaller total flags nothing but still lowers the
     * stored value.
     */
    private void dealSystemMsgData(JSONObject data) throws JSONException {
        if (data != null) {
            systemTotal = data.optInt("total");
            JSONArray jay = data.optJSONArray("rows");
            if (jay != null && jay.length() > 0) {
                // Only the first row fills sysMsgInfo; empty or missing rows leave the previous
                // message in place.
                JSONObject job = jay.optJSONObject(0);
                sysMsgInfo.setNewsId(job.optString("news_id"));
                sysMsgInfo.setNewsType(job.optString("news_type"));
                // Title and content fall back to fixed default text through dealNullStr.
                sysMsgInfo.setTitle(StringUtil.dealNullStr(job.optString("title"), "系统消息"));
                sysMsgInfo.setContent(StringUtil.dealNullStr(job.optString("content"), "欢迎来到【智能炒股】，这里有丰富的组合类型供您选择，让天下没有难炒的股票！"));
                sysMsgInfo.setFromUid(job.optString("from_uid"));
                sysMsgInfo.setToUid(job.optString("to_uid"));
                sysMsgInfo.setMoudle(job.optString("moudle"));
                sysMsgInfo.setMoudleId(job.optString("moudle_id"));
                sysMsgInfo.setCreateTime(job.optString("createtime"));
            }
            int count = SharedKit.getSystemMessage(this);
            if (count == 0) {
                count = systemTotal;
            }
            if (systemTotal > count) {
                hasNewMsg = true;
                systemNewsCount = systemTotal - count;
                sendNewMessage();
            }
            SharedKit.saveSystemMessage(this, systemTotal);
        }
    }

    private int combTotal = 0;

    private void getCombNewsList() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        SyncHttpContext.getInstance().addTokenHeader(this);
        net.getCombNewsListSync(1, pageSize, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("getCombNewsListSync=============网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getCombNewsListSync=============访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        //获取订阅消息列表
                        JSONObject data = response.optJSONObject("data");
                        dealCombMsgData(data);
                    } else {
                        int code2 = response.optInt("code");
                        if (code2 == 10010 || code2 == 10011 || code2 == 10012) {
                            SharedKit.clearLogin(MainActivity.this);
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
     * Same counting as dealSystemMsgData, using the combination total: the stored value 0 becomes
     * the baseline, growth sets combNewsCount and broadcasts, and the new total is always saved.
     */
    private void dealCombMsgData(JSONObject data) throws JSONException {
        if (data != null) {
            combTotal = data.optInt("total");
            JSONArray jay = data.optJSONArray("rows");
            if (jay != null && jay.length() > 0) {
                // Only the first row fills combMsgInfo; empty rows keep the previous message.
                JSONObject job = jay.optJSONObject(0);
                combMsgInfo.setNewsId(job.optString("news_id"));
                combMsgInfo.setNewsType(job.optString("news_type"));
                combMsgInfo.setTitle(StringUtil.dealNullStr(job.optString("title"), "订阅组合"));
                combMsgInfo.setContent(StringUtil.dealNullStr(job.optString("content"), "欢迎来到【智能炒股】，这里有丰富的组合类型供您选择，让天下没有难炒的股票！"));
                combMsgInfo.setFromUid(job.optString("from_uid"));
                combMsgInfo.setToUid(job.optString("to_uid"));
                combMsgInfo.setMoudle(job.optString("moudle"));
                combMsgInfo.setMoudleId(job.optString("moudle_id"));
                combMsgInfo.setCreateTime(job.optString("createtime"));
            }
            int count = SharedKit.getCombMessage(this);
            if (count == 0) {
                count = combTotal;
            }
            if (combTotal > count) {
                hasNewMsg = true;
                combNewsCount = combTotal - count;
                sendNewMessage();
            }
            SharedKit.saveCombMessage(this, combTotal);

        }
    }
    /**
     * One Intent is reused, with its action changed before each of the four broadcasts to the
     * home, combination, quotation and user receivers.
     */
    private void sendNewMessage(){
        Intent intent = new Intent();
        intent.setAction("com.lanralio.simulatestocks.fragment.home.new_message");
        sendBroadcast(intent);
        intent.setAction("com.lanralio.simulatestocks.fragment.combination.new_message");
        sendBroadcast(intent);
        intent.setAction("com.lanralio.simulatestocks.fragment.quotation.new_message");
        sendBroadcast(intent);
        intent.setAction("com.lanralio.simulatestocks.fragment.user.new_message");
        sendBroadcast(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resuming re-enables polling without rescheduling, so the next tick of the existing timer
        // does the work.
        isGetting = true;
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only stops work inside ticks; the timer itself keeps running.
        isGetting = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        isGetting = false;
        // Cancelling the stored timer stops further ticks once the activity is destroyed.
        if (map.get("messageList") != null) {
            Timer timer = map.get("messageList");
            timer.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isGetting stays as set by onPause, so only the running flag changes here.
        isRunning = false;
    }
}
