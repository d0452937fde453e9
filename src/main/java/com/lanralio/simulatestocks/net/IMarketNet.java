/*
 * Declares the market-data calls: stock list and quotes, five-level depth, intraday and K-line
 * data, indices, sector rankings, the news flash list, F10 data, robot holdings and stock
 * analysis. Each returns void and reports only through the AsyncHttpResponseHandler passed last.
 */
package com.lanralio.simulatestocks.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * checkAppUpdate here takes only a version, while IUserNet declares one with version and platform,
 * so a class implementing both gets two overloads.
 */
public interface IMarketNet extends  INet{

    /**
     * 检查App是否需要更新
     *
     * @param responseHandler
     */
    public void checkAppUpdate(String version,AsyncHttpResponseHandler responseHandler);


    //获取股票列表
    public void getStockList( AsyncHttpResponseHandler responseHandler);

    //获取股票信息
    public void getStockInfo(String stockCode, AsyncHttpResponseHandler responseHandler);

    //获取股票五档预览数据
    public void getFiveRange(String stockCode, AsyncHttpResponseHandler responseHandler);

    //获取股票当日走势图数据
    public void getMinutesData(String stockCode, AsyncHttpResponseHandler responseHandler);

    //获取股票K线图数据 天/周/月/年
    public void getKLineTrend(String stockCode,String sType, AsyncHttpResponseHandler responseHandler);

    public void getHS300( AsyncHttpResponseHandler responseHandler);

    public void getSZCZ(  AsyncHttpResponseHandler responseHandler);
    //获取上证综指
    public void getSZZZ(  AsyncHttpResponseHandler responseHandler);

    //获取热门板块
    public void getHotPlate(    AsyncHttpResponseHandler responseHandler);
    //获取涨幅板块
    public void getIncreasePlate(int page,int pagesize,   AsyncHttpResponseHandler responseHandler);

    //获取跌幅板块
    public void getDropPlate(int page,int pagesize,   AsyncHttpResponseHandler responseHandler);

    //获取活跃度排行
    public void getActiveList(int asc,   AsyncHttpResponseHandler responseHandler);

    //获取快讯列表
    public void getStockExpress(int last_audit_pub_time,   AsyncHttpResponseHandler responseHandler);

    //获取股票F10资料
    public void getStockGaik(String stockCode,  AsyncHttpResponseHandler responseHandler);


    //获取机器人持仓股票信息
    public void getRobotHoldStocks(String userId,  AsyncHttpResponseHandler responseHandler);

    //获取股票分析数据
    public void getStocksParInfo(String stockCode,  AsyncHttpResponseHandler responseHandler);

    //查询板块内股票
    public void getPlateStocks(int page,int pagesize,String blockId,   AsyncHttpResponseHandler responseHandler);

    //获取盘口index信息
    public void getPlatterIndex(String stockCode,  AsyncHttpResponseHandler responseHandler);


}
