/*
 * Holds app-wide constants: quote and ranking URLs, index codes, payment keys, K-line request
 * names, encodings and sort orders. It also holds one shared instance, created on first use, that
 * carries a changeable interface version and business address plus three control objects, each
 * built with a default implementation the first time it is asked for. The isLoginOperate overloads
 * read the login state from SharedKit. If the user is logged in, they start the given intent, or
 * just return true. If not, they show a LoginOutDialog whose confirm button opens LoginActivity,
 * and they return false.
 */
package com.lanralio.simulatestocks.util;

import android.app.Activity;
import android.content.Intent;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseFragmentActivity;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.control.DefaultIntentCenter;
import com.lanralio.simulatestocks.control.DefaultNetFactoryControl;
import com.lanralio.simulatestocks.control.DefaultVersionCenter;
import com.lanralio.simulatestocks.control.IIntentCenter;
import com.lanralio.simulatestocks.control.INetFactoryControl;
import com.lanralio.simulatestocks.control.IVersionCenter;
import com.lanralio.simulatestocks.dialog.LoginOutDialog;

/**
 * 系统配置，单例模式
 *
 */
public class Config {


    //是否为开发模式,默认true为开发模式
    public static boolean debug = true;

    //微信支付身份标记
    public static final String WXPAY_APPID = "YOUR_WXPAY_APPID";

    //账户余额
    public static final String PAY_BALANCE = "balance";

    //微信支付
    public static final String PAY_WECHAT = "wechatpay";

    //支付宝支付
    public static final String PAY_ALIPAY = "alipay";

    //共享中数据库名称
    public static final String SHARE_NAME = "simulatestocks_shared_data";


    //过滤昵称 参数
    public static final String PARAM_NICKNAME = "nick_name";

    //过滤自我介绍 参数
    public static final String PARAM_INTRO = "signature";

    //点买
    public static final String BUY = "buy";

    //点卖
    public static final String SELL = "sell";

    //增加自选
    public static final String ADD_OPTIONAL = "add";

    //删除自选
    public static final String DEL_OPTIONAL = "del";

    //今日委托
    public static final String TODAY_WEITUO = "today_entrust";

    //历史委托
    public static final String HISTRY_WEITUO = "hist_entrust";

    //今日成交
    public static final String TODAY_EXEC = "today_exec";

    //历史成交
    public static final String HISTRY_EXEC = "hist_exec";

    /**
     * 默认版本
     */
    private String intfVersion = "v1";

    /**
     * 默认的主站地址
     */
    public static final String INDEX_URL = "http://api.stocks-app.example/api";

    //新浪行情接口前缀
    public static final String SINASTOCK_URL = "http://hq.sinajs.cn/";

    //五档单
    public static final String FIVE_RANGE = "http://hq.sinajs.cn/list=";

    //个股详情
    public static final String STOCK_PARTICULAR = "http://qt.gtimg.cn/q=";


    //大盘走势  上证综指 参数 sh000001  深证成指 参数 sz399001
    public static final String SZZZ_CODE = "sh000001";
    /**
     * Index codes are the exchange prefix, sh or sz, followed by the six-digit code, matching the
     * form of the quote URLs that take a list= or q= suffix.
     */
    public static final String SZCZ_CODE = "sz399001";


    //沪深300 参数 sz399006
    public static final String HS300_CODE = "sz399006";

    //日志交易内容
    public static final String INVEST_CONTENT = "基本面分析,技术面分析,长线操作,短线操作,超短追涨,波段操作,价值投资,热点追踪,程序化交易";

    //跳转地址
    public static final String LINK_URL = "http://stocks-app.example";


    //单例持有者
    private static class Holder {
        /**
         * The JVM initializes this nested class only when getInstance first touches it, and it
         * does so once, so every caller gets the same object without explicit locking.
         */
        private static final Config INSTANCE = new Config();
    }

    /**
     * 返回该类的全局同一实例
     *
     * @return
     */
    public static Config getInstance() {
        // Callers must go through this method, because the constructor is private.
        return Holder.INSTANCE;
    }

    //业务接口地址
    private String indexUrl = "http://api.stocks-app.example/api";

    /**
     * 构造方法，在此添加相应的初始化
     */
    private Config() {
        // Field initializers run before this body, so indexUrl already holds its default address
        // when it is passed back to setIndexUrl here.
        this.setIndexUrl(indexUrl);
    }

    /**
     * Starts as "v1" and changes only through setIntfVersion; the value is shared by every user of
     * the single instance.
     */
    public String getIntfVersion() {
        return intfVersion;
    }

    /**
     * Takes any value, including null, with no check.
     */
    public void setIntfVersion(String intfVersion) {
        this.intfVersion = intfVersion;
    }

    /**
     * 设置Index接口调用地址
     *
     * @param indexUrl
     */
    public void setIndexUrl(String indexUrl) {
        // Unlike the control setters below, this accepts null and stores it as given, so a later
        // getIndexUrl returns null.
        this.indexUrl = indexUrl;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    /**
     * Kept as a string, not a number, so it can be placed directly into request parameters.
     */
    public static final String MATCH_ID = "1";

    /**
     * 下载图片文件
     */
    public final static String IMAGE_INDEX = "http://files.stocks-files.example";


    /**
     * 日K线
     */
    public static final String DAY_KLINE = "stockdaybar";


    /**
     * 周K线
     */
    public static final String WEEK_KLINE = "stockweekbar";


    /**
     * 月K线
     */
    public static final String MONTH_KLINE = "stockmonthbar";


    /**
     * 热点
     */
    public static final String HOT_PLATE = "http://hq.sinajs.cn/ran=0.5631361305713654&format=json&list=sinaindustry_up";

    /**
     * 板块股票列表
     */
    public static final String PLATE_STOCK_LIST = "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/Market_Center.getHQNodeData?sort=symbol&asc=1&symbol=&_s_r_a=init";


    /**
     * 跌幅榜
     */
    public static final String DROP_PLATE = "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/Market_Center.getHQNodeData?page=1&num=40&sort=changepercent&asc=1&node=hs_a&symbol=&_s_r_a=init";


    /**
     * 涨幅榜
     */
    public static final String INCREASE_PLATE = "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/Market_Center.getHQNodeData?page=1&num=40&sort=changepercent&asc=0&node=hs_a&symbol=&_s_r_a=init";


    //GBK编码名称
    public static final String GBK = "GBK";

    /**
     * The name of a character set; GBK above and this value are for choosing how response bytes
     * are decoded.
     */
    public static final String UTF_8 = "UTF-8";

    //升序
    public static final String ORDER_UP = "up";

    //降序
    public static final String ORDER_DOWN = "down";

    /**
     * The three controls below are created lazily by their getters, so they stay null until first
     * read or set.
     */
    private INetFactoryControl netFactoryControl;

    private IIntentCenter intentCenter;

    private IVersionCenter versionCenter;

    public INetFactoryControl getNetFactoryControl() {
        // The first call without a prior setter installs DefaultNetFactoryControl, and later calls
        // return that same object.
        if (netFactoryControl == null)
            netFactoryControl = new DefaultNetFactoryControl();

        return netFactoryControl;
    }

    public void setNetFactoryControl(INetFactoryControl netFactoryControl) {
        // A null argument is ignored, so the getter keeps returning whatever control was already
        // there, or the default.
        if (netFactoryControl != null)
            this.netFactoryControl = netFactoryControl;
    }

    public IIntentCenter getIntentCenter() {
        if (intentCenter == null)
            intentCenter = new DefaultIntentCenter();

        return intentCenter;
    }

    /**
     * This setter takes null as well. Because the getter rebuilds on null, setting null makes the
     * next getIntentCenter create a fresh DefaultIntentCenter.
     */
    public void setIntentCenter(IIntentCenter intentCenter) {
        this.intentCenter = intentCenter;
    }

    public IVersionCenter getVersionCenter() {
        // Built only when the field is still null, the same way as the other two getters.
        if (versionCenter == null)
            versionCenter = new DefaultVersionCenter();
        return versionCenter;
    }

    public void setVersionCenter(IVersionCenter versionCenter) {
        // Null is ignored here, as in setNetFactoryControl.
        if (versionCenter != null)
            this.versionCenter = versionCenter;
    }

    /**
     * 是否处于登陆
     *
     * @param context
     * @param intent
     * @param requestCode
     */
    public boolean isLoginOperate(final Activity context, final Intent intent, final int requestCode) {
        if (SharedKit.isLogin(context)) {
            // Zero selects a plain launch. Any other value, including a negative one, goes to
            // startActivityForResult; for example, 5 returns to this activity's onActivityResult
            // with request code 5.
            if (requestCode != 0) {
                context.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            // True means the intent was started. On false the intent is not kept, so the caller
            // must retry after the user logs in.
            return true;
        } else {
            //提示登录
            final LoginOutDialog cDialog = new LoginOutDialog(context, R.style.DialogTheme);
            // Sets the button text "立即登录" ("log in now") and the prompt "您还未登录" ("you are not
            // logged in").
            cDialog.setPositText("立即登录", "您还未登录");
            cDialog.setDialogListener(new LoginOutDialog.DialogCalbackListener() {
                @Override
                public void cancel() {

                }

                @Override
                public void confirm() {
                    // Opens the login screen with a plain launch, so the calling activity is not
                    // told through a result when login finishes.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            cDialog.show();
            // Returned right after show, before the user picks a button, so the caller cannot wait
            // on the choice through this value.
            return false;
        }

    }


    /**
     * @param context
     * @param intent
     * @param requestCode
     * @return
     */
    public boolean isLoginOperate(final BaseFragmentActivity context, final Intent intent, final int requestCode) {
        // Same steps as the Activity overload above, for callers typed as BaseFragmentActivity.
        if (SharedKit.isLogin(context)) {
            if (requestCode != 0) {
                context.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } else {
            //提示登录
            final LoginOutDialog cDialog = new LoginOutDialog(context, R.style.DialogTheme);
            cDialog.setPositText("立即登录", "您还未登录");
            cDialog.setDialogListener(new LoginOutDialog.DialogCalbackListener() {
                @Override
                public void cancel() {

                }

                @Override
                public void confirm() {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            cDialog.show();
            return false;
        }
    }


    /**
     * @param context
     */
    public boolean isLoginOperate(final Activity context) {
        // Checks the login state only. There is no intent to launch, so a logged-in user gets true
        // and nothing else happens.
        if (SharedKit.isLogin(context)) {
            return true;
        } else {
            //提示登录
            final LoginOutDialog cDialog = new LoginOutDialog(context, R.style.DialogTheme);
            // The same prompt and confirm behavior as the overloads that launch an intent.
            cDialog.setPositText("立即登录", "您还未登录");
            cDialog.setDialogListener(new LoginOutDialog.DialogCalbackListener() {
                @Override
                public void cancel() {

                }

                @Override
                public void confirm() {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            cDialog.show();
            return false;
        }
    }

    /**
     * @param context
     */
    public boolean isLoginOperate(final BaseFragmentActivity context) {
        // Same check-only steps as the Activity version, for BaseFragmentActivity callers.
        if (SharedKit.isLogin(context)) {
            return true;
        } else {
            //提示登录
            final LoginOutDialog cDialog = new LoginOutDialog(context, R.style.DialogTheme);
            cDialog.setPositText("立即登录", "您还未登录");
            cDialog.setDialogListener(new LoginOutDialog.DialogCalbackListener() {
                @Override
                public void cancel() {

                }

                @Override
                public void confirm() {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            cDialog.show();
            // False is returned while the dialog is still open.
            return false;

        }


    }


}
