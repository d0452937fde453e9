/*
 * Builds and sends the app's HTTP requests to its server, one method per endpoint, covering
 * accounts, watch lists, trading, searches, news, rankings, strategies and certification. Each
 * method packs its arguments into a RequestParams form under the keys the server expects, or
 * passes null when there is nothing to send. It then appends a fixed path to baseUrl and hands the
 * request to the shared HttpClientContext; the *Sync news methods use SyncHttpContext instead.
 * Every method returns void, so replies reach the caller only through the handler it passes in.
 * The only state is read once in the constructor, and no call depends on another having run first.
 */
package com.lanralio.simulatestocks.net;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanralio.simulatestocks.util.Config;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Keeps no per-request state: the fields are set once in the constructor and never changed, so one
 * instance can serve any number of calls.
 */
public class DefaultUserNet implements IUserNet {
    /**
     * Fallback page size for the three news list kinds, used when the caller passes zero or a
     * negative size; the rank, announcement and stock-news methods send no size at all.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Fallback page number for every paged method, used when the caller passes zero or a negative
     * index, so paging starts at 1.
     */
    private static final int PAGE_INDEX = 1;
    /**
     * Server root that every endpoint path is appended to; it is copied from Config only here in
     * the constructor, so a later change to the configured URL is not seen by an existing
     * instance.
     */
    private String baseUrl;
    private String intfVertion;

    public DefaultUserNet() {
        baseUrl = Config.getInstance().getIndexUrl();
        intfVertion = Config.getInstance().getIntfVersion();
    }

    @Override
    public void login(String userName, String pass, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("user_name", userName);
        params.put("user_pass", pass);
        String reqUrl = baseUrl + "/user/login";

        // The reply is delivered only through handler, since this method returns nothing; the same
        // holds for every request method below.
        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void register(String userName, String pass, String rePass, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("user_name", userName);
        params.put("user_pass", pass);
        // The repeated password is sent as its own field and is not compared with pass here, so
        // any mismatch can only be reported by the server.
        params.put("re_user_pass", rePass);
        String reqUrl = baseUrl + "/user/register";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void feedBack(String matchId, AsyncHttpResponseHandler handler) {

    }

    @Override
    public void operateOptional(String stockName, String stockCode, String type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("stock_code", stockCode);

        // Only an "add" also sends the name, e.g. type "add" sends stock_code and stock_name,
        // while any other type sends stock_code alone.
        if ("add".equals(type)) {
            params.put("stock_name", stockName);
        }

        // type is used verbatim as the last path segment, so "add" posts to baseUrl +
        // "/optional/add"; the value is not checked, and any string builds a URL.
        String reqUrl = baseUrl + "/optional/" + type;

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getOptionalList(AsyncHttpResponseHandler handler) {
        String reqUrl = baseUrl + "/optional/list";

        // No form fields are sent: null is passed in place of a RequestParams object.
        HttpClientContext.getInstance().post(reqUrl, null, handler);
    }

    @Override
    public void orderOptionalStock(String stockCode, String sortType, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("stock_code", stockCode);
        // sortType is passed through unchanged; its allowed values are not checked here.
        params.put("sort_type", sortType);
        String reqUrl = baseUrl + "/optional/order";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getHolderStockList(String matchId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Holdings are scoped to one match, so match_id is the only field sent.
        params.put("match_id", matchId);
        String reqUrl = baseUrl + "/stock/hold_list";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getOtherHoldStocks(String matchId, String userId, AsyncHttpResponseHandler handler) {
        // Same request as getHolderStockList but for another user, named by user_id, and served
        // under /search/ rather than /stock/.
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        params.put("user_id", userId);
        String reqUrl = baseUrl + "/search/other_hold_list";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void buyStock(String matchId, String stockCode, String name, String volume, String price, AsyncHttpResponseHandler handler) {
        // Volume and price stay strings and are neither parsed nor range-checked here, so they
        // reach the server exactly as the caller formatted them.
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        params.put("stock_code", stockCode);
        params.put("stock_name", name);
        params.put("volume", volume);
        params.put("price", price);
        String reqUrl = baseUrl + "/stock/buy";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void sellStock(String matchId, String stockCode, String stockName, String volume, String price, AsyncHttpResponseHandler handler) {
        // Same five fields as buyStock; only the endpoint path differs.
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        params.put("stock_code", stockCode);
        params.put("stock_name", stockName);
        params.put("volume", volume);
        params.put("price", price);
        String reqUrl = baseUrl + "/stock/sell";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void revokeStockList(String matchId, AsyncHttpResponseHandler handler) {
        // Only reads: it posts match_id to /stock/entrust_list and cancels nothing.
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        String reqUrl = baseUrl + "/stock/entrust_list";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void revokeStock(String matchId, String orderId, AsyncHttpResponseHandler handler) {
        // One order is named by match_id together with order_id and posted to /stock/clean.
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        params.put("order_id", orderId);
        String reqUrl = baseUrl + "/stock/clean";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getEntrustList(String matchId, String type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        // type is appended verbatim under /search/, so the caller picks the endpoint; getTradeList
        // builds an identical request, and the two differ only in the type their callers pass.
        String reqUrl = baseUrl + "/search/" + type;

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getTradeList(String matchId, String type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        String reqUrl = baseUrl + "/search/" + type;

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void editUserInfo(String type, String value, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // One field per call: type names the profile field as param_key and value is its new
        // content, so changing several fields takes several requests.
        params.put("param_key", type);
        params.put("param_value", value);
        String reqUrl = baseUrl + "/user/edit_info";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    /*头像是0，身份证照片是1*/
    @Override
    public void uploadUserPhoto(String fileUrl, int type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        try {
            // A null or empty path, or the literal text "null" in any letter case, skips the file
            // part, yet the request is still sent with empty params.
            if (!TextUtils.isEmpty(fileUrl) && !"null".equalsIgnoreCase(fileUrl)) {
                File file = new File(fileUrl);
                params.put("file", file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.e("uploadUserPhoto：文件未找到");
        }

        // The path depends on type; for any value other than 0 or 1 neither suffix is added and
        // the post goes to baseUrl itself.
        String reqUrl = baseUrl;
        if (type == 0) {
            reqUrl += "/user/upload_head_pic";
        } else if (type == 1) {
            reqUrl += "/ia/upload_identification_photo";
        }

        // Uses the four-argument post with an explicit "UTF-8" charset, as getUserInfo does; the
        // other post calls use the three-argument form.
        HttpClientContext.getInstance().post(reqUrl, params, handler, "UTF-8");
    }

    @Override
    public void getUserInfo(AsyncHttpResponseHandler handler) {
        String reqUrl = baseUrl + "/user/info";

        // Sends no form fields, so the reply depends only on what the client sends with every
        // request.
        HttpClientContext.getInstance().post(reqUrl, null, handler, "UTF-8");
    }

    @Override
    public void getNewsList(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Non-positive arguments fall back to the defaults, e.g. getNewsList(0, -5) sends page=1
        // and psize=10, while getNewsList(3, 20) sends both unchanged.
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        pageSize = pageSize > 0 ? pageSize : PAGE_SIZE;
        params.put("page", pageIndex);
        params.put("psize", pageSize);
        String reqUrl = baseUrl + "/news/list";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getNewsListSync(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        pageSize = pageSize > 0 ? pageSize : PAGE_SIZE;
        params.put("page", pageIndex);
        params.put("psize", pageSize);
        String reqUrl = baseUrl + "/news/list";

        // The only difference from getNewsList: the same parameters go through SyncHttpContext
        // instead of HttpClientContext.
        SyncHttpContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getSystemNewsList(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        pageSize = pageSize > 0 ? pageSize : PAGE_SIZE;
        params.put("page", pageIndex);
        params.put("psize", pageSize);
        // Same paging fallback as getNewsList; only the path differs.
        String reqUrl = baseUrl + "/news/system_list";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getSystemNewsListSync(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        pageSize = pageSize > 0 ? pageSize : PAGE_SIZE;
        params.put("page", pageIndex);
        params.put("psize", pageSize);
        String reqUrl = baseUrl + "/news/system_list";

        // Sync twin of getSystemNewsList, differing only in the client used.
        SyncHttpContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getCombNewsList(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        pageSize = pageSize > 0 ? pageSize : PAGE_SIZE;
        params.put("page", pageIndex);
        params.put("psize", pageSize);
        // Same paging fallback as getNewsList, posted to /news/group_list.
        String reqUrl = baseUrl + "/news/group_list";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getCombNewsListSync(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        pageSize = pageSize > 0 ? pageSize : PAGE_SIZE;
        params.put("page", pageIndex);
        params.put("psize", pageSize);
        String reqUrl = baseUrl + "/news/group_list";

        // Sync twin of getCombNewsList, differing only in the client used.
        SyncHttpContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void feedBack(String name, String tel, String content, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // content is always sent; name and tel are optional and are left out entirely when null or
        // empty rather than sent blank.
        params.put("content", content);

        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }

        if (!TextUtils.isEmpty(tel)) {
            params.put("tel", tel);
        }
        String reqUrl = baseUrl + "/user/feedback";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void changePassword(String oldPsw, String newPsw, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Both passwords are sent as form fields, and no check that they differ is made here.
        params.put("old_pass", oldPsw);
        params.put("new_pass", newPsw);
        String reqUrl = baseUrl + "/user/edit_pass";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getValidCode(String mobile, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only the mobile number is sent; nothing here checks its format.
        params.put("mobile", mobile);
        String reqUrl = baseUrl + "/user/sendcode";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void resetPassword(String mobile, String code, String pass, String rePass, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Keys differ from register's: verifyCode, pass and repass. mobile and code are sent as
        // given, and pass and repass are not compared here.
        params.put("mobile", mobile);
        params.put("verifyCode", code);
        params.put("pass", pass);
        params.put("repass", rePass);
        String reqUrl = baseUrl + "/user/reset_pass";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getUserCapital(String matchId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Capital for the current user within one match; getOtherCapital adds user_id to ask for
        // someone else.
        params.put("match_id", matchId);
        String reqUrl = baseUrl + "/search/capital_base";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getOtherCapital(String matchId, String userId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Same as getUserCapital plus user_id, posted to the other_ variant of its path.
        params.put("match_id", matchId);
        params.put("user_id", userId);
        String reqUrl = baseUrl + "/search/other_capital_base";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getStockExecDate(String matchId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only match_id is sent; the user is not named in the form.
        params.put("match_id", matchId);
        String reqUrl = baseUrl + "/search/stock_exec_data";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getStoreListByDate(String matchId, String date, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        // The date goes under the key "data", as in getOtherStoreListByDate and getStrategyRecord;
        // the string is sent unformatted.
        params.put("data", date);
        String reqUrl = baseUrl + "/search/host_stock_store";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getOtherExecDate(String matchId, String userId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        // Same as getStockExecDate plus user_id, posted to the other_ variant of its path.
        params.put("user_id", userId);
        String reqUrl = baseUrl + "/search/other_stock_exec_data";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getOtherStoreListByDate(String matchId, String date, String userId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        params.put("data", date);
        // Same fields as getStoreListByDate plus user_id.
        params.put("user_id", userId);
        String reqUrl = baseUrl + "/search/other_host_stock_store";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getProfitTrend(String matchId, String selfId, String otherId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        // selfId is always sent under other_id; otherId is optional, and when it is null or empty
        // owner_id is left out so only one id goes to the server.
        params.put("other_id", selfId);

        if (!TextUtils.isEmpty(otherId)) {
            params.put("owner_id", otherId);
        }

        String reqUrl = baseUrl + "/search/earning_contrast";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getQuestionNaire(AsyncHttpResponseHandler handler) {
        // Fetches the questionnaire with no form fields; submitQuestionResult posts the answers to
        // a separate path.
        String reqUrl = baseUrl + "/other/questionnaire";

        HttpClientContext.getInstance().post(reqUrl, null, handler);
    }

    @Override
    public void submitQuestionResult(String result, int totalScore, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // result goes as the caller's string and totalScore as an int field; the score is not
        // recomputed from result here.
        params.put("result", result);
        params.put("total_score", totalScore);
        String reqUrl = baseUrl + "/other/questionnaire_result";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getTotalRankList(String matchId, int pageIndex, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        // Total, month and week ranks share /rank/rank_list and differ only in rank_type; a
        // non-positive page becomes 1, e.g. page -1 sends page=1, and no psize is sent.
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        params.put("page", pageIndex);
        params.put("rank_type", "total");
        String reqUrl = baseUrl + "/rank/rank_list";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getMonthRankList(String matchId, int pageIndex, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        params.put("page", pageIndex);
        // Same request as getTotalRankList with rank_type "month".
        params.put("rank_type", "month");
        String reqUrl = baseUrl + "/rank/rank_list";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getWeekRankList(String matchId, int pageIndex, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        params.put("page", pageIndex);
        // Same request as getTotalRankList with rank_type "week".
        params.put("rank_type", "week");
        String reqUrl = baseUrl + "/rank/rank_list";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void checkAppUpdate(String version, String platform, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Version and platform strings are passed through unchanged; whether an update exists can
        // only be read from the reply.
        params.put("version", version);
        params.put("platform", platform);
        String reqUrl = baseUrl + "/other/check_app_version";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getOhersInfo(String othersId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // This endpoint takes the id under the camel-case key ownerId, unlike the user_id key used
        // by the /search/ methods.
        params.put("ownerId", othersId);
        String reqUrl = baseUrl + "/other/others_homepage";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getHistHoldStock(String matchId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Past holdings for the current user in one match; getOtherHistProfit asks the same for
        // another user.
        params.put("match_id", matchId);
        String reqUrl = baseUrl + "/search/hist_hold_stock";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getOtherHistProfit(String matchId, String userId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        // Same as getHistHoldStock plus user_id, posted to the other_ variant of its path.
        params.put("user_id", userId);
        String reqUrl = baseUrl + "/search/other_hist_hold_stock";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getStrategyHolds(String strategyId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The strategy endpoints are keyed by strategyId alone, with no match_id.
        params.put("strategyId", strategyId);
        String reqUrl = baseUrl + "/strategy/list_by_strategyId";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getStrategyCapital(String strategyId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("strategyId", strategyId);
        String reqUrl = baseUrl + "/strategy/capital_base";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getStrategyInfo(String strategyId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("strategyId", strategyId);
        String reqUrl = baseUrl + "/strategy/strategy_info";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getStrategyRecordDate(String strategyId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only strategyId is sent; no date is involved, unlike getStrategyRecord.
        params.put("strategyId", strategyId);
        String reqUrl = baseUrl + "/strategy/warehouse_record";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getStrategyRecord(String strategyId, String date, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("strategyId", strategyId);
        // Same strategyId plus a date under the key data, posted to the by-day variant of
        // getStrategyRecordDate's path.
        params.put("data", date);
        String reqUrl = baseUrl + "/strategy/warehouse_record_byday";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getStrategyTrend(String strategyId, String userId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("strategyId", strategyId);
        // userId goes under owner_id, the same key getProfitTrend uses for its optional id.
        params.put("owner_id", userId);
        String reqUrl = baseUrl + "/strategy/earning_contrast";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getExchangeLog(String matchId, String symbol, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("match_id", matchId);
        // The symbol is sent under stock_code, as in the trading methods.
        params.put("stock_code", symbol);
        String reqUrl = baseUrl + "/search/stock_exchange_log";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getGongGaoList(String symbol, int pageIndex, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("stock_code", symbol);
        // A non-positive page becomes 1; like getStockNewsList, no page size is sent.
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        params.put("page", pageIndex);
        String reqUrl = baseUrl + "/search/stock_announcement";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getStockNewsList(String symbol, int pageIndex, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("stock_code", symbol);
        // Same paging fallback as getGongGaoList, posted to /search/stock_news.
        pageIndex = pageIndex > 0 ? pageIndex : PAGE_INDEX;
        params.put("page", pageIndex);
        String reqUrl = baseUrl + "/search/stock_news";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void applySettle(String userName, String idCardNum, String sex,
                            String organization, String certificationId, String certificationNo,
                            String positionId, String province, String city, String identification_photo,
                            String tags, String intro, String employTime, String mobile, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Each of the fourteen arguments maps to exactly one form field and none is checked or
        // skipped, unlike feedBack's optional fields; the keys mix camel and snake case, so they
        // must be kept exactly as written.
        params.put("ia_name", userName);
        params.put("idCardNo", idCardNum);
        params.put("sex", sex);
        params.put("organization", organization);
        params.put("certification_id", certificationId);
        params.put("certificationNo", certificationNo);
        params.put("position_id", positionId);
        params.put("province", province);
        params.put("city", city);
        params.put("identification_photo", identification_photo);
        params.put("tags", tags);
        params.put("intro", intro);
        params.put("employ_time", employTime);
        params.put("mobile", mobile);
        String reqUrl = baseUrl + "/ia/ia_apply";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getCertificateList(AsyncHttpResponseHandler handler) {
        String reqUrl = baseUrl + "/ia/certification_list";

        // One of the two GET requests here; with null params only the bare URL is requested.
        HttpClientContext.getInstance().get(reqUrl, null, handler);
    }

    @Override
    public void getCertifyJobs(String certifyId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // certifyId is sent under certification_id, the same key applySettle uses.
        params.put("certification_id", certifyId);
        String reqUrl = baseUrl + "/ia/position_list";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void checkIaStatus(AsyncHttpResponseHandler handler) {
        String reqUrl = baseUrl + "/ia/ia_check_status";

        // The other GET request, also with no parameters.
        HttpClientContext.getInstance().get(reqUrl, null, handler);
    }

    @Override
    public void getUserIdentify(AsyncHttpResponseHandler handler) {
        String reqUrl = baseUrl + "/user/user_identification";

        // Posts with no form fields.
        HttpClientContext.getInstance().post(reqUrl, null, handler);
    }

    @Override
    public void getAlipayParameter(AsyncHttpResponseHandler handler) {
        String reqUrl = baseUrl + "/user/user_oauth_ali";

        // Posts with no form fields; the reply goes to the handler unchanged.
        HttpClientContext.getInstance().post(reqUrl, null, handler);
    }

    @Override
    public void bindApplication(String type, String openId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Binding sends both the type and open_id; unBindApplication names only the type.
        params.put("type", type);
        params.put("open_id", openId);
        String reqUrl = baseUrl + "/user/user_bind";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void unBindApplication(String type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only the type is sent, so at most one binding per type can be named.
        params.put("type", type);
        String reqUrl = baseUrl + "/user/user_bind_clean";

        HttpClientContext.getInstance().post(reqUrl, params, handler);
    }

    @Override
    public void getBindStatus(AsyncHttpResponseHandler handler) {
        String reqUrl = baseUrl + "/user/user_bind_status";

        // Posts with no form fields; bindApplication and unBindApplication change what this
        // reports.
        HttpClientContext.getInstance().post(reqUrl, null, handler);
    }

}
