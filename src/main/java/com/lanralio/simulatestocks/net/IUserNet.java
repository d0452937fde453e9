/*
 * Declares the account and trading calls: login, registration and password changes, verification
 * codes, profile, identity and binding data, rankings, news lists, feedback, buying, selling and
 * revoking orders, and holdings, capital and trend queries for the user, other users and
 * subscribed strategies. It also covers the optional-stock list. Each method returns void and
 * takes an AsyncHttpResponseHandler last, so results arrive only through that handler. Each news
 * list has a Sync-suffixed twin with the same parameters, and both take the same asynchronous
 * handler type, as the get and post methods of SyncHttpContext do.
 */
package com.lanralio.simulatestocks.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Extends the empty INet and adds no default methods, so an implementing class supplies every
 * declaration. Identifiers are mostly Strings (userId, otherId, sgId, strategyId), while paging
 * and a few codes use int, as in getNewsList, getGongGaoList and the answerId of
 * submitQuestionResult. buyStock and sellStock take identical parameter lists, and applySettle
 * passes fourteen separate String fields rather than one object.
 */
public interface IUserNet  extends INet{

    //登录
    public void login(String username,String password,AsyncHttpResponseHandler responseHandler);

    //检查App是否需要更新
    public void checkAppUpdate(String version,String platform,AsyncHttpResponseHandler responseHandler);

    //登录获取验证码
    public void getValidCode( String phone,AsyncHttpResponseHandler responseHandler);

   //注册
   public void register(String phone,String password ,String vertcode, AsyncHttpResponseHandler responseHandler);

   //重置密码
   public void resetPassword(String mobile,String  vertcode ,String new_passwd_key,

   String  confirmed_passwd_key, AsyncHttpResponseHandler responseHandler);

   //修改资信信息(绑定邮箱/绑定手机号)
   public void editUserInfo(String certifyKey, String certifyValue,  AsyncHttpResponseHandler responseHandler);


    //检查用户认证状态
    public void checkIaStatus( AsyncHttpResponseHandler responseHandler);

    //获取支付宝SDK参数
    public void getAlipayParameter( AsyncHttpResponseHandler responseHandler);

    //提交问卷结果
    public void submitQuestionResult(String questionId,int answerId,  AsyncHttpResponseHandler responseHandler);

    //查询当前用户资金信息
    public void getUserCapital(String userId,  AsyncHttpResponseHandler responseHandler);

    //获取订阅组合净值走势图数据
    public void getStrategyTrend(String strategyId,String sType,  AsyncHttpResponseHandler responseHandler);

    //获取订阅组合资金信息
    public void getStrategyCapital(String strategyId,   AsyncHttpResponseHandler responseHandler);

    //获取公告列表
    public void getGongGaoList(String tag,int page,   AsyncHttpResponseHandler responseHandler);

    //按类型获取(点赞/收到的打赏排行)
    public void getTotalRankList(String rank_tag,int page,   AsyncHttpResponseHandler responseHandler);

    //按类型获取(点赞/收到的打赏排行)
    public void getMonthRankList(String rank_tag,int page,   AsyncHttpResponseHandler responseHandler);

    //按类型获取(点赞/收到的打赏排行)
    public void getWeekRankList(String rank_tag,int page,   AsyncHttpResponseHandler responseHandler);

    //获取同行排行(头衔)
    public void getCertifyJobs(String userId,  AsyncHttpResponseHandler responseHandler);

    //修改密码
    public void changePassword(String oldPassword ,   String newPassword,  AsyncHttpResponseHandler responseHandler);

    //获取别人的信息
    public void getOhersInfo(String otherUserId,   AsyncHttpResponseHandler responseHandler);

    //获取用户认证信息
    public void getUserIdentify(  AsyncHttpResponseHandler responseHandler);

    //获取用户信息
    public void getUserInfo(  AsyncHttpResponseHandler responseHandler);

    //绑定用户应用
    public void bindApplication(String appid,String  uid ,   AsyncHttpResponseHandler responseHandler);

    //解除绑定
    public void unBindApplication(String appid ,   AsyncHttpResponseHandler responseHandler);

    //获取绑定情况
    public void getBindStatus( AsyncHttpResponseHandler responseHandler);


    //首页新闻
    public void getNewsList(int page,int pageSize,  AsyncHttpResponseHandler responseHandler);

    //首页新闻(同步)
    public void getNewsListSync(int page,int pageSize,  AsyncHttpResponseHandler responseHandler);


    //组合新闻
    public void getCombNewsList(int page,int type,  AsyncHttpResponseHandler responseHandler);

    //组合新闻(同步)
    public void getCombNewsListSync(int page,int type,  AsyncHttpResponseHandler responseHandler);


    //系统消息新闻
    public void getSystemNewsList(int page,int pageSize,  AsyncHttpResponseHandler responseHandler);

    //系统消息新闻(同步)
    public void getSystemNewsListSync(int page,int pageSize,  AsyncHttpResponseHandler responseHandler);

    //获取个股提醒的消息新闻列表
    public void getStockNewsList(String stockCode,int page,  AsyncHttpResponseHandler responseHandler);

    //修改头像
    public void uploadUserPhoto(   String filepath,int wherefrom, AsyncHttpResponseHandler responseHandler);

    //申请结算
    public void applySettle(String userId, String captial, String balance, String holdSatus, String sectionDate, String status, String tradeType, String isPlan, String num, String profit, String createTime, String updateTime, String maxLossRate, String maxProfitRate, AsyncHttpResponseHandler responseHandler);

    //交易接口
    //自定义交易[买入和机器委托共用该接口]
    public void buyStock(String userId,String price,String num,String tradeType,String isPlan,AsyncHttpResponseHandler responseHandler);

    //卖出股票
    public void sellStock(  String userId,String price,String num,String tradeType,String isPlan,AsyncHttpResponseHandler responseHandler);

    //获取委托列表
    public void getEntrustList(String holdFrom,String holdSatus,AsyncHttpResponseHandler responseHandler);

    //获取委托列表(历史成交)
    public void getTradeList(String holdFrom,String holdSatus,AsyncHttpResponseHandler responseHandler);

    //获取交易流水
    public void getExchangeLog(String userId,String date,AsyncHttpResponseHandler responseHandler);

    //撤单
    public void revokeStock(  String userId,String chedan_id,AsyncHttpResponseHandler responseHandler);

    //批量撤单
    public void  revokeStockList(  String userId,AsyncHttpResponseHandler responseHandler);

    //获取历史持仓
    public void getHistHoldStock(  String userId,AsyncHttpResponseHandler responseHandler);
    //获取当前持仓(机器人和用户)
    public void getHolderStockList( String userId,AsyncHttpResponseHandler responseHandler);


    //查看他人的历史组合
    public void getOtherStoreListByDate(String otherId, String holdSatus, String date, AsyncHttpResponseHandler responseHandler);



    //查看我的历史组合
    public void getStoreListByDate(  String userId,String date,AsyncHttpResponseHandler responseHandler);


    //获取收益走势数据(X日/月/年)
    public void getProfitTrend(String otherId, String userId, String sType, AsyncHttpResponseHandler responseHandler);

    //查询他人的组合资金
    public void getOtherCapital(String otherId, String sgId, AsyncHttpResponseHandler responseHandler);




    //查询他人的组合调仓记录
    public void getOtherExecDate(String otherId,String tuserId,AsyncHttpResponseHandler responseHandler);


    //查询他人持仓
    public void getOtherHoldStocks(String otherId, String sgId, AsyncHttpResponseHandler responseHandler);



    //查询他人历史持仓
    public void getOtherHistProfit(String otherId, String sgId, AsyncHttpResponseHandler responseHandler);




    //查询调仓记录
    public void getStrategyRecord( String strategyId,String date,AsyncHttpResponseHandler responseHandler);


    //查询策略持仓
    public void getStrategyHolds( String  strategyId,AsyncHttpResponseHandler responseHandler);

    //获取策略信息(策略名称/风格,订阅倍数等)
    public void getStrategyInfo( String extractId,AsyncHttpResponseHandler responseHandler);

    //查询组合调仓记录
    public void getStockExecDate( String   userId,       AsyncHttpResponseHandler responseHandler);

    //获取组合资金收益变动
    public void getStrategyRecordDate(String tuserId,AsyncHttpResponseHandler responseHandler);


    //查询股票自选列表
    public void getOptionalList(     AsyncHttpResponseHandler responseHandler);

    //股票排序
    public void  orderOptionalStock( String stock_code,String orderby,AsyncHttpResponseHandler responseHandler);



    //查询问卷
    public void getQuestionNaire(  AsyncHttpResponseHandler responseHandler);

    //查询记录
    public void getCertificateList(  AsyncHttpResponseHandler responseHandler);

    //反馈
    public void feedBack(  String content ,  AsyncHttpResponseHandler responseHandler);
    /**
     * Overloads the one-argument feedBack by adding contact and contactWhere; the handler stays
     * last in both, as it does in every method of this interface.
     */
    public void feedBack(  String content , String contact , String contactWhere ,AsyncHttpResponseHandler responseHandler);
    //操作个股自选
    //1-新增自选
    //2-删除自选
    public void operateOptional(String code, String operate,  String  unique ,AsyncHttpResponseHandler responseHandler);

}
