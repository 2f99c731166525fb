/*
 * Fetches transport, weekly, salary and app-version information from paths under info/ with GET
 * requests. Every method builds its query parameters, calls ServiceRestClient.Get, and passes a
 * JsonHttpResponseHandlerCustom made from the stored caller, the same message text and the
 * caller's requestCode. No method returns data, so the handler is the only route for the reply.
 * The anonymous subclasses override nothing.
 */
package allerix.mabsent.services;

import com.loopj.android.http.RequestParams;

import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.JsonHttpResponseHandlerCustom;
import allerix.mabsent.helpers.async.RestClient;
import allerix.mabsent.helpers.async.ServiceRestClient;

public class InfoService extends RestClient {
	
	/**
	 * Copy of the constructor's caller, used as the target of every request's handler.
	 */
	IRestClientCallback client;
	
	public InfoService(IRestClientCallback caller) {
		super(caller);
		
		client = caller;
	}

	public void Transport(int requestCode) {
		// This call has no query parameters, but an empty RequestParams is still passed so that
		// Get takes the same arguments as the other calls.
		RequestParams params = new RequestParams();
        ServiceRestClient.Get("info/transport", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	public void Weekly(int requestCode, String month, String year) {
		RequestParams params = new RequestParams();
		params.add("month", month);
		params.add("year", year);
        ServiceRestClient.Get("info/weekly", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	public void WeeklyDetail(int requestCode, String projectID) {
		RequestParams params = new RequestParams();
		// The projectID argument is sent under the key id, not projectID.
		params.add("id", projectID);
        ServiceRestClient.Get("info/weeklydetail", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	public void Salary(int requestCode) {
		RequestParams params = new RequestParams();
        ServiceRestClient.Get("info/salary", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	public void SalaryList(int requestCode, String year) {
		RequestParams params = new RequestParams();
		params.add("year", year);
        ServiceRestClient.Get("info/salarylist", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	public void AppVersion(int requestCode) {
		RequestParams params = new RequestParams();
        ServiceRestClient.Get("info/appversion", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
}
