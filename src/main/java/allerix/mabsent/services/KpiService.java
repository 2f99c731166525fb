/*
 * Requests KPI figures by day, week, month or detail from paths under kpi/. Each method puts its
 * string arguments into RequestParams unchanged and issues a GET through ServiceRestClient. The
 * reply is routed to a JsonHttpResponseHandlerCustom that holds the stored caller and the
 * requestCode. Callers can use distinct codes to tell the replies apart.
 */
package allerix.mabsent.services;

import com.loopj.android.http.RequestParams;

import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.JsonHttpResponseHandlerCustom;
import allerix.mabsent.helpers.async.RestClient;
import allerix.mabsent.helpers.async.ServiceRestClient;

public class KpiService extends RestClient {
	
	/**
	 * The caller given at construction, reused for every handler.
	 */
	IRestClientCallback client;

	public KpiService(IRestClientCallback caller) {
		super(caller);
		
		client = caller;
	}
	
	public void Daily(int requestCode, String month, String year) {
		RequestParams params = new RequestParams();
		params.add("month", month);
		params.add("year", year);
        ServiceRestClient.Get("kpi/daily", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	public void Weekly(int requestCode, String month, String year) {
		RequestParams params = new RequestParams();
		params.add("month", month);
		params.add("year", year);
        ServiceRestClient.Get("kpi/weekly", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	/**
	 * Monthly sends only year, while Daily and Weekly also send month.
	 */
	public void Monthly(int requestCode, String year) {
		RequestParams params = new RequestParams();
		params.add("year", year);
		ServiceRestClient.Get("kpi/monthly", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	/**
	 * mode and id go out exactly as given, and this code does not check which values the server
	 * accepts.
	 */
	public void Detail(int requestCode, String mode, String id) {
		RequestParams params = new RequestParams();
		params.add("mode", mode);
		params.add("id", id);
		ServiceRestClient.Get("kpi/detail", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
		
	}
}
