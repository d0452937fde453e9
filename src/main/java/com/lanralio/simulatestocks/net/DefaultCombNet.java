package com.lanralio.simulatestocks.net;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanralio.simulatestocks.util.Config;

/**
 * Each call sends form parameters to baseUrl plus a path through the shared HttpClientContext.
 * baseUrl is read from Config once, when this object is created.
 */
public class DefaultCombNet implements ICombNet {
	private static final int PAGE_INDEX = 1; // 默认页
	private static final int PAGE_SIZE = 10; // 默认每页记录数
	private String baseUrl = Config.getInstance().getIndexUrl();
	private String intfVertion = Config.getInstance().getIntfVersion();

	/**
	 * 查询模拟组合风格
	 */
	@Override
	public void getCombStyles(AsyncHttpResponseHandler responseHandler) {
		// This is the only request here sent as GET, and it has no parameters.
		String url = baseUrl + "/ia/sp_group_style";
		HttpClientContext.getInstance().get(url, null, responseHandler);
	}
	/**
	 * 查询当前模拟组合
	 * @param simUid 组合的操盘人ID
	 * @param responseHandler
	 */
	@Override
	public void getCurrentComb(String simUid, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("sim_uid", simUid);
		String url = baseUrl + "/ia/not_colse_group";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 检查组合重复名称
	 * @param name 组合名称
	 * @param responseHandler
	 */
	@Override
	public void checkRepeatSgName(String name, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("sg_name", name);
		String url = baseUrl + "/ia/check_name";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 创建模拟组合
	 * @param sgName 组合名称
	 * @param iaId 操盘人ID
	 * @param sgIdea 组合理念
	 * @param sgStyleId 风格ID（使用风格接口返回的styleId值）
	 * @param startTime 创建开始时间  时间格式 yyyy-MM-dd
	 * @param runingTime 组合的运行时间（天）
	 * @param targetYield 组合目标收益率 (最小收益率 - 最大收益率)
	 * @param endYield 组合止损线（如30%的跌幅，则填入0.30), 组合将止损平仓
	 * @param isFree 是否免费 0-否，1-是，开放免费申购后,订阅费用失效
	 * @param subscribeFee 订阅费用，为空时不提交
	 * @param responseHandler
	 */
	@Override
	public void createCombinaton(String sgName, String iaId, String sgIdea,
			String sgStyleId, String startTime, String runingTime,
			String targetYield, String endYield, String isFree,
			String subscribeFee, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("sg_name", sgName);
		params.put("ia_id", iaId);
		params.put("sg_idea", sgIdea);
		params.put("sg_style_id", sgStyleId);
		params.put("start_time", startTime);
		params.put("runing_time", runingTime);
		params.put("target_yield", targetYield);
		params.put("end_yield", endYield);
		params.put("is_free", isFree);
		// The fee key is added only when subscribeFee is non-empty. When it is empty the request
		// carries no fee at all.
		if(!TextUtils.isEmpty(subscribeFee)){
			params.put("subscibe_fee", subscribeFee);
		}
		
		String url = baseUrl + "/ia/create_group";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 标准组合调仓
	 * @param sgId sgId  组合ID 
	 * @param tradeOptions 区别组合的调仓方案：  0=买入  1=卖出  （json数组）
	 * @param responseHandler
	 */
	@Override
	public void adjustStorage(String sgId, String tradeOptions, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// tradeOptions is passed through as a single string under "options". Any JSON must already
		// be serialized by the caller.
		params.put("sg_id", sgId);
		params.put("options", tradeOptions);
		
		String url = baseUrl + "/ia/sp_group_change";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 查询模拟组合 仓位占比
	 * @param sgId 组合ID
	 * @param responseHandler
	 */
	@Override
	public void getCombHoldStorageRate(String sgId, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("sg_id", sgId);
		String url = baseUrl + "/ia/sp_group_space";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 获取模拟组合基础信息
	 * @param sgId 组合ID
	 * @param responseHandler
	 */
	@Override
	public void getCombinaDetail(String sgId, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("sg_id", sgId);
		String url = baseUrl + "/ia/sp_baseinfo";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 查询模拟组合调仓记录信息
	 * @param sgId
	 * @param pageSize 默认每页10条记录
	 * @param pageIndex 默认1
	 * @param responseHandler
	 */
	@Override
	public void getCombStorageRecord(String sgId, int pageSize, int pageIndex, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("sg_id", sgId);
		// A page or size of zero or less falls back to 1 and 10. For example, pageIndex 0 and
		// pageSize 20 send page=1 and psize=20.
		int page = PAGE_INDEX;
		int psize = PAGE_SIZE;
		if(pageIndex>0){
			page = pageIndex;
		}
		if(pageSize>0){
			psize = pageSize;
		}
		params.put("page", page);
		params.put("psize", psize);
		String url = baseUrl + "/ia/sp_stock_adjust_record";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 查询模拟组合当前持仓信息
	 * @param sgId 模拟组合ID
	 * @param responseHandler
	 */
	@Override
	public void getCombHoldStorage(String sgId,AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("sg_id", sgId);
		String url = baseUrl + "/ia/sp_group_stock";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 获取操盘人列表
	 * @param orderType 排序类型
	 * @param pageIndex 默认1
	 * @param pageSize 默认10条/页
	 * @param responseHandler
	 */
	@Override
	public void getInverstList(String orderType, int pageIndex, int pageSize,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// This uses the same fallback as the record query: values of zero or less become page 1
		// and size 10.
		int page = PAGE_INDEX;
		int psize = PAGE_SIZE;
		if(pageIndex>0){
			page = pageIndex;
		}
		if(pageSize>0){
			psize = pageSize;
		}
		params.put("orderIndex", orderType);
		params.put("page", page);
		params.put("psize", psize);
		String url = baseUrl + "/ia/ia_list";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 查询模拟组合投资信息
	 * @param sgId 组合ID
	 * @param responseHandler
	 */
	@Override
	public void getCombCapital(String sgId, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("sg_id", sgId);
		String url = baseUrl + "/ia/sp_group_asset";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}

	/**
	 * 获取操盘人信息
	 */
	@Override
	public void getInverstInfo(String iaId,AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("ia_id", iaId);
		String url = baseUrl + "/ia/ia_info";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 获取模拟组合资产价格走势图
	 * @param sgId
	 * @param responseHandler
	 */
	@Override
	public void getCombTrend(String sgId, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("sg_id", sgId);
		String url = baseUrl + "/ia/group_daily_asset";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 查询模拟组合，为空的筛选条件不提交
	 * @param runingTime 组合的运行时间
	 * @param isFree 是否免费 0-否，1-是，不传值则查询免费和付费的模拟组合
	 * @param sgStyleIds 组合风格ID ，”，” 间隔，不传值则查询所有的
	 * @param runStatus 组合状态 1=运行中，0=已平仓，不传值则查询运行和平仓中的组合
	 * @param orderIndex 排序索引
	 * @param pageIndex 页码
	 * @param pageSize 每页记录数
	 */
	@Override
	public void getCombList(String runingTime, String isFree, String sgStyleIds,
			String runStatus, String orderIndex, String pageIndex,
			String pageSize, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// An empty or null filter is left out, so the server applies no filter for it. The filters
		// are run time, is_free, style ids, status and order.
		if(!TextUtils.isEmpty(runingTime)){
			params.put("runing_time", runingTime);
		}
		if(!TextUtils.isEmpty(isFree)){
			params.put("is_free", isFree);
		}
		if(!TextUtils.isEmpty(sgStyleIds)){
			params.put("sg_style_id", sgStyleIds);
		}
		if(!TextUtils.isEmpty(runStatus)){
			params.put("run_status", runStatus);
		}
		if(!TextUtils.isEmpty(orderIndex)){
			params.put("orderIndex", orderIndex);
		}
		// Unlike the filters, page and psize are always put, even when the strings are empty.
		params.put("page", pageIndex);
		params.put("psize", pageSize);
		String url = baseUrl + "/ia/group_list";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 获取模拟组合的历史持仓股票，分页参数不提交
	 * @param sgId 组合ID
	 * @param pageIndex 页码
	 * @param pageRecord 每页记录数
	 * @param responseHandler
	 */
	@Override
	public void getCombHistryStocks(String sgId, int pageIndex, int pageRecord,
			AsyncHttpResponseHandler responseHandler) {
		// pageIndex and pageRecord are not sent. Only sg_id goes to the server.
		RequestParams params = new RequestParams();
		params.put("sg_id", sgId);
		
		String url = baseUrl + "/ia/group_hist_stock";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 获取推荐模拟组合
	 * @param responseHandler
	 */
	@Override
	public void getRecomdCombs(AsyncHttpResponseHandler responseHandler) {
		// This sends a POST with no parameters.
		String url = baseUrl + "/ia/recommend_group";
		HttpClientContext.getInstance().post(url, null, responseHandler);
	}
	/**
	 * 充值 创建一个充值账号的订单
	 * @param amount 充值金额
	 * @param responseHandler
	 */
	@Override
	public void createRechargeOrder(String amount, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("amount", amount);
		
		String url = baseUrl + "/payment/recharge";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 创建投资订单
	 * @param sgId  组合ID
	 * @param responseHandler
	 */
	@Override
	public void createBuyCombOrder(String sgId, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("sg_id", sgId);
		
		String url = baseUrl + "/payment/purchase_subscibe";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 订单支付
	 * @param orderId 支付订单号
	 * @param paymentCode 支付码
	 * @param responseHandler
	 */
	@Override
	public void payOrder(String orderId, String paymentCode, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("order_id", orderId);
		params.put("payment_code", paymentCode);
		
		String url = baseUrl + "/payment/pay_order";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 订单支付结果校验
	 * @param orderId 支付订单号
	 * @param responseHandler
	 */
	@Override
	public void validatePayResult(String orderId, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("order_id", orderId);
		
		String url = baseUrl + "/payment/verify_order";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 投资组合
	 * @param sgId
	 * @param subscribeFee 订阅费用
	 * @param responseHandler
	 */
	@Override
	public void subscribeComb(String sgId, String subscribeFee,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("sg_id", sgId);
		params.put("fee", subscribeFee);
		String url = baseUrl + "/ia/group_subscibe";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 查询订单列表
	 * @param pageIndex 页码
	 * @param responseHandler
	 */
	@Override
	public void getOrderList(int pageIndex, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// Only the page is sent, and it is sent as given, with no fallback for zero or negative
		// values.
		params.put("page", pageIndex);
		String url = baseUrl + "/payment/order_list";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 根据订单ID 查询订单详细信息
	 * @param orderId 交易系统订单ID
	 * @param responseHandler
	 */
	@Override
	public void getOrderInfo(String orderId, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("order_id", orderId);
		String url = baseUrl + "/payment/order_details";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 查询账户可用余额
	 * @param responseHandler
	 */
	@Override
	public void getUserBalance(AsyncHttpResponseHandler responseHandler){
		// This request sends no parameters, so the server works out the account itself.
		String url = baseUrl + "/account/get_balance";
		HttpClientContext.getInstance().post(url, null, responseHandler);
	}
	/**
	 * 申请提现
	 * @param amount 提现金额
	 * @param channel 提现方式
	 * @param responseHandler
	 */
	@Override
	public void extractApply(String amount, String channel, AsyncHttpResponseHandler responseHandler){
		// This sends the same path and fields as extractMoney.
		RequestParams params = new RequestParams();
		params.put("amount", amount);
		params.put("channel", channel);
		String url = baseUrl + "/account/withdraw";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 查询提现列表
	 * @param responseHandler
	 */
	@Override
	public void getExtractList(AsyncHttpResponseHandler responseHandler){
		String url = baseUrl + "/account/withdraw_list";
		HttpClientContext.getInstance().post(url, null, responseHandler);
	}
	/**
	 * 查询提现详情信息 
	 * @param id 提现ID
	 * @param responseHandler
	 */
	@Override
	public void getExtractDetails(String id, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("id", id);
		String url = baseUrl + "/account/withdraw_details";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 获取历史模拟组合列表
	 * @param iaId 操盘人ID
	 * @param responseHandler
	 */
	@Override
	public void getHistryCombList(String iaId,AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("ia_id", iaId);
		String url = baseUrl + "/ia/history_group_list";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 查询我订阅过的组合列表
	 * @param responseHandler
	 */
	@Override
	public void getMySubscribeCombList(AsyncHttpResponseHandler responseHandler){
		String url = baseUrl + "/ia/my_subscibe_group";
		HttpClientContext.getInstance().post(url, null, responseHandler);
	}
	/**
	 * 获取当前模拟组合 收益
	 * @param sgId 组合ID
	 * @param responseHandler
	 */
	@Override
	public void getCombProfitStatus(String sgId, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("sg_id", sgId);
		String url = baseUrl + "/ia/group_income_analysis";
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}
	/**
	 * 申请提现
	 * @param amount 提现金额
	 * @param channel 提现方式
	 * @param responseHandler
	 */
	@Override
	public void extractMoney(String amount, String channel, AsyncHttpResponseHandler responseHandler) {
		// This posts to the same withdraw path and fields as extractApply.
		RequestParams params = new RequestParams();
		params.put("amount", amount);
		params.put("channel", channel);
		String url = baseUrl + "/account/withdraw";//统一提现接口
		HttpClientContext.getInstance().post(url, params, responseHandler);
	}

}
