/*
 * Requests marketing prospect and visit-plan data with GET calls through ServiceRestClient. Each
 * call carries its query parameters and a JsonHttpResponseHandlerCustom bound to the stored caller
 * and requestCode.
 */
package allerix.mabsent.services;

import com.loopj.android.http.RequestParams;

import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.JsonHttpResponseHandlerCustom;
import allerix.mabsent.helpers.async.RestClient;
import allerix.mabsent.helpers.async.ServiceRestClient;

public class MarketingService extends RestClient {

	IRestClientCallback client;
	
	public MarketingService(IRestClientCallback caller) {
		super(caller);
		
		client = caller;
	}
	
	/**
	 * Unlike the other calls, the request path comes from the caller in url, so this one method
	 * serves any endpoint that takes month and year.
	 */
	public void DailyProspect(int requestCode, String url, String month, String year) {
		RequestParams params = new RequestParams();
		params.add("month", month);
		params.add("year", year);
		ServiceRestClient.Get(url, params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	public void VisitPlan(int requestCode, String month, String year) {
		RequestParams params = new RequestParams();
		params.add("month", month);
		params.add("year", year);
		ServiceRestClient.Get("marketing/visitplan", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	/**
	 * Only id is sent, so the detail is requested for a single visit plan.
	 */
	public void VisitPlanDetail(int requestCode, String id) {
		RequestParams params = new RequestParams();
		params.add("id", id);
		ServiceRestClient.Get("marketing/visitplandetail", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
}
