/*
 * Builds market-data requests and hands each one, with the caller's response handler, to one of
 * two shared HTTP client singletons. No method returns a value, so results reach the caller only
 * through the handler. Quote lookups for indices, ranked lists, sectors and single stocks go as
 * GETs through SyncHttpContext to fixed external hosts. Stock lists, news pages, activities,
 * strategy holdings and version checks are POSTed through HttpClientContext to the base URL read
 * from Config when the object is constructed. Paged methods replace a non-positive page or size
 * with the class defaults before adding them as request parameters.
 */
package com.lanralio.simulatestocks.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanralio.simulatestocks.util.Config;

public class DefaultMarketNet implements IMarketNet {
	
	/**
	 * Default page used whenever a caller passes zero or a negative page.
	 */
	private static final int PAGE_INDEX = 1;
	/**
	 * Default page size used whenever a caller passes zero or a negative count.
	 */
	private static final int PAGE_SIZE = 10;
	
	/**
	 * Read once per instance at construction, so a later change in Config does not reach an
	 * instance that already exists.
	 */
	private String baseUrl = Config.getInstance().getIndexUrl();
	private String intfVertion = Config.getInstance().getIntfVersion();

	@Override
	public void getSZZZ(AsyncHttpResponseHandler handler) {
		// The current time in milliseconds goes into the query so that consecutive calls never
		// produce the same URL; getHS300 and getSZCZ build theirs the same way with a different
		// list code.
		String hurl = "http://hq.sinajs.cn/rn=" + System.currentTimeMillis() + "&list=s_sh000001";
		SyncHttpContext.getInstance().get(hurl, null, handler);
	}

	@Override
	public void getHS300(AsyncHttpResponseHandler handler) {
		String hurl = "http://hq.sinajs.cn/rn=" + System.currentTimeMillis() + "&list=s_sz399006";
		SyncHttpContext.getInstance().get(hurl, null, handler);
	}

	@Override
	public void getSZCZ(AsyncHttpResponseHandler handler) {
		String hurl = "http://hq.sinajs.cn/rn=" + System.currentTimeMillis() + "&list=s_sz399001";
		SyncHttpContext.getInstance().get(hurl, null, handler);
	}

	@Override
	public void getIncreasePlate(int page, int num, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		// Example: getIncreasePlate(0, -5, h) sends page=1 and num=10, while getIncreasePlate(3,
		// 20, h) sends both values unchanged.
		page = page > 0 ? page : PAGE_INDEX;
		num = num > 0 ? num : PAGE_SIZE;
		p.put("page", page);
		p.put("num", num);
		// The query sorts by change percent with asc=0; getDropPlate uses the same query with
		// asc=1 to rank the other way.
		String hurl = "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/"
				+ "Market_Center.getHQNodeData?page=1&num=40&sort=changepercent&asc=0&node=hs_a&symbol=&_s_r_a=init";
		SyncHttpContext.getInstance().get(hurl, p, handler);
	}

	@Override
	public void getDropPlate(int page, int num, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		page = page > 0 ? page : PAGE_INDEX;
		num = num > 0 ? num : PAGE_SIZE;
		p.put("page", page);
		p.put("num", num);
		String hurl = "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/"
				+ "Market_Center.getHQNodeData?page=1&num=40&sort=changepercent&asc=1&node=hs_a&symbol=&_s_r_a=init";
		SyncHttpContext.getInstance().get(hurl, p, handler);
	}

	@Override
	public void getHotPlate(AsyncHttpResponseHandler handler) {
		// No time value is added here, unlike the index methods above.
		String hurl = "http://hq.sinajs.cn/ran=0.5631361305713654&format=json&list=sinaindustry_up";
		SyncHttpContext.getInstance().get(hurl, null, handler);
	}
	
	/**
	 * 获取某一板块下的股票
	 * @param page
	 * @param num
	 * @param code
	 * @param handler
	 */
	@Override
	public void getPlateStocks(int page, int num, String code, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		page = page > 0 ? page : PAGE_INDEX;
		num = num > 0 ? num : PAGE_SIZE;
		p.put("page", page);
		p.put("num", num);
		// The sector code is sent as the node parameter, so one query serves whichever sector the
		// caller names, ordered by symbol ascending.
		p.put("node", code);
		String hurl = "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/"
				+ "Market_Center.getHQNodeData?sort=symbol&asc=1&symbol=&_s_r_a=init";
		SyncHttpContext.getInstance().get(hurl, p, handler);
	}

	@Override
	public void getStocksParInfo(String code, AsyncHttpResponseHandler handler) {
		// The code is appended to the URL as given, with no encoding or check.
		String hurl = "http://qt.gtimg.cn/q=" + code;
		SyncHttpContext.getInstance().get(hurl, null, handler);
	}

	@Override
	public void getFiveRange(String code, AsyncHttpResponseHandler handler) {
		String hurl = "http://hq.sinajs.cn/list=" + code;
		SyncHttpContext.getInstance().get(hurl, null, handler);
	}
	
	@Override
	public void getPlatterIndex(String code, AsyncHttpResponseHandler handler) {
		// The code is listed twice, plain and with an s_ prefix, so one response covers both; for
		// code sh600000 the list becomes sh600000,s_sh600000.
		String hurl = "http://hq.sinajs.cn/rn=" + System.currentTimeMillis() + "&list=" + code + ",s_" + code;
		SyncHttpContext.getInstance().get(hurl, null, handler);
	}
	
	@Override
	public void getStockList(AsyncHttpResponseHandler handler) {
		// Sent as a POST with no parameters.
		String turl = baseUrl + "/search/stock_list";
		HttpClientContext.getInstance().post(turl, null, handler);
	}

	@Override
	public void getStockExpress(int page, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		// Only the page is sent; this endpoint gets no size parameter.
		page = page > 0 ? page : PAGE_INDEX;
		p.put("page", page);
		String turl = baseUrl + "/other/gssd";
		HttpClientContext.getInstance().post(turl, p, handler);
	}

	@Override
	public void getStockInfo(String code, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		p.put("stock_code", code);
		String turl = baseUrl + "/search/stock_baseinfo";
		HttpClientContext.getInstance().post(turl, p, handler);
	}

	@Override
	public void getStockGaik(String code, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		p.put("stock_code", code);
		// Uses the same endpoint and parameter as getStockInfo, so both methods send identical
		// requests.
		String turl = baseUrl + "/search/stock_baseinfo";
		HttpClientContext.getInstance().post(turl, p, handler);
	}
	
	@Override
	public void getRobotHoldStocks(String strategyId, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		p.put("strategyId", strategyId);
		String turl = baseUrl + "/strategy/list_by_strategyId";
		HttpClientContext.getInstance().post(turl, p, handler);
	}
	
	@Override
	public void getActiveList(int page, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		// Same page default as getStockExpress, and again no size is sent.
		page = page > 0 ? page : PAGE_INDEX;
		p.put("page", page);
		String turl = baseUrl + "/other/activity_list";
		HttpClientContext.getInstance().post(turl, p, handler);
	}

	@Override
	public void getKLineTrend(String code, String symbol, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		p.put("stock_code", code);
		// The caller's symbol goes into the path, while the code travels as stock_code next to a
		// timestamp that makes each request differ.
		p.put("timestamp", System.currentTimeMillis());
		String hurl = "https://gupiao.baidu.com/api/stocks/" + symbol 
				+ "?from=pc&os_ver=1&cuid=xxx&vv=100&format=json&step=3&start=&count=160&fq_type=no";
		HttpClientContext.getInstance().get(hurl, p, handler);
	}

	@Override
	public void getMinutesData(String code, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		// Unlike getKLineTrend, nothing goes into the path, so the stock is named only by the
		// stock_code parameter.
		p.put("stock_code", code);
		p.put("timestamp", System.currentTimeMillis());
		String hurl = "https://gupiao.baidu.com/api/stocks/stocktimeline"
				+ "?from=pc&os_ver=1&cuid=xxx&vv=100&format=json";
		HttpClientContext.getInstance().get(hurl, p, handler);
	}

	@Override
	public void checkAppUpdate(String versionName, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		p.put("version", versionName);
		// The version name is sent as given, and platform is always the fixed value 1.
		p.put("platform", 1);
		String turl = baseUrl + "/other/check_app_version";
		HttpClientContext.getInstance().post(turl, p, handler);
	}

}
