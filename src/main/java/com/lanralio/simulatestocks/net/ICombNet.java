/*
 * Declares the strategy and portfolio calls: style and list queries, holdings, capital and trend
 * lookups, withdrawals of principal and profit, order creation, payment and subscription. Every
 * method returns void and takes an AsyncHttpResponseHandler last, so a caller gets results only
 * through that handler's callbacks, never from the call itself. Strategies are identified by a
 * String sgId. Paging takes two forms: getCombList takes page and pagesize as Strings, while
 * getCombHistryStocks, getCombStorageRecord and getInverstList take int page and pageSize.
 */
package com.lanralio.simulatestocks.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Extends the empty INet, so an implementation can be held as INet alongside the market and user
 * interfaces. It adds no default methods, so an implementing class must supply every declared
 * operation.
 */
public interface ICombNet  extends INet{
    //按类型查询策略
    public void getCombStyles( AsyncHttpResponseHandler responseHandler);
    //获取推荐组合
    public void getRecomdCombs(  AsyncHttpResponseHandler responseHandler);

    //获取策略列表
    public void getCombList(String order_param,String combstyle_id,String page,String pagesize,String ordertype,String name,String describe ,  AsyncHttpResponseHandler responseHandler);

    //获取用户购买的策略列表
    public void getMySubscribeCombList(    AsyncHttpResponseHandler responseHandler);


    //获取策略详情
    public void getCombinaDetail(String sgId,  AsyncHttpResponseHandler responseHandler);

    //查询最新的有效委托单
    public void getCurrentComb(String sgId,  AsyncHttpResponseHandler responseHandler);

    //获取账户余额
    public void getUserBalance(     AsyncHttpResponseHandler responseHandler);

    //检查策略名称是否重复
    public void checkRepeatSgName(String sgName   ,AsyncHttpResponseHandler responseHandler);

    //创建组合
    public void createCombinaton(String sgName,String sgStyleId,String sgDesc,String orderType,String orderObj,String effectiveDate,String orderAmt,String runDay,String probLoss,String probProfit,  AsyncHttpResponseHandler responseHandler);

    //查询组合持仓
    public void getCombHoldStorage(String sgId,  AsyncHttpResponseHandler responseHandler);


    //查询持仓比例
    public void getCombHoldStorageRate(String sgId,  AsyncHttpResponseHandler responseHandler);

    //查询历史持仓
    public void getCombHistryStocks(String sgId,int page,int pageSize, AsyncHttpResponseHandler responseHandler);


    //查询组合收益(X日周/月年)
    public void getCombTrend(String sgId,AsyncHttpResponseHandler responseHandler);

    //查询组合资金
    public void getCombCapital(String sgId,  AsyncHttpResponseHandler responseHandler);

    //查询扩股详情
    public void getInverstInfo(String sgId,  AsyncHttpResponseHandler responseHandler);

    //提取本金
    public void extractMoney(String sgId,String money,  AsyncHttpResponseHandler responseHandler);

    //提取收益
    public void extractApply(String sgId,String money,  AsyncHttpResponseHandler responseHandler);

    //查询组合收益状态
    public void getCombProfitStatus(String sgId,  AsyncHttpResponseHandler responseHandler);

    //查询组合调仓记录
    public void getCombStorageRecord(String sgId,int page,int pageSize,  AsyncHttpResponseHandler responseHandler);



    //获取自己历史成交委托单
    public void getHistryCombList(String sgId,  AsyncHttpResponseHandler responseHandler);

    //查询扩股记录列表
    public void getInverstList(String sgId,int page,int pageSize,  AsyncHttpResponseHandler responseHandler);

    //调整组合仓库
    public void adjustStorage(String sgId,String holdInfo,  AsyncHttpResponseHandler responseHandler);

    //获取当前用户提取申请列表
    public void getExtractList(    AsyncHttpResponseHandler responseHandler);


    //提取申请详情
    public void getExtractDetails(String extractId,  AsyncHttpResponseHandler responseHandler);

    //订单列表
    public void getOrderList(int order_type,  AsyncHttpResponseHandler responseHandler);

    //根据账单ID查询订单详情
    public void getOrderInfo(String orderId,  AsyncHttpResponseHandler responseHandler);

    //重新生成订单支付金额(根据支付方式)
    public void payOrder(String orderId,String paytype,  AsyncHttpResponseHandler responseHandler);

    //请求交易策略(策略购买订单)
    public void createBuyCombOrder(String sgId,  AsyncHttpResponseHandler responseHandler);

    //请求充值
    public void createRechargeOrder(String money,  AsyncHttpResponseHandler responseHandler);

    //支付完成,点击验证结果
    public void validatePayResult(String orderId,  AsyncHttpResponseHandler responseHandler);

    //订阅策略
    public void subscribeComb(String sgId,String orderId,  AsyncHttpResponseHandler responseHandler);
}
