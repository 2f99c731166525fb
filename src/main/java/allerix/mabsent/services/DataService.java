/*
 * Requests customer, NFC and absence-location data over HTTP GET. Each method fills a
 * RequestParams with query values and passes a fixed relative path to ServiceRestClient.Get. The
 * reply goes to a JsonHttpResponseHandlerCustom built around the stored caller and the given
 * requestCode. Nothing is returned, so callers must rely on that handler.
 */
package allerix.mabsent.services;

import com.loopj.android.http.RequestParams;

import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.JsonHttpResponseHandlerCustom;
import allerix.mabsent.helpers.async.RestClient;
import allerix.mabsent.helpers.async.ServiceRestClient;

public class DataService extends RestClient {
	
	/**
	 * The same caller passed to the superclass, kept so that each request's handler reports to it.
	 */
	IRestClientCallback client;

	public DataService(IRestClientCallback caller) {
		super(caller);
		
		client = caller;		
	}
	
	public void Customer(int requestCode, String id) {
    	RequestParams params = new RequestParams();
        params.add("id", id);
        ServiceRestClient.Get("data/customer", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
    }
	
	public void NfcInfo(int requestCode, String type, String code){
		RequestParams params = new RequestParams();
		params.add("type", type);
		params.add("code", code);
		ServiceRestClient.Get("proyek/nfcinfo", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	public void AbsentLocation(int requestCode, String id) {
		RequestParams params = new RequestParams();
		params.add("id", id);
		ServiceRestClient.Get("data/absentlocation", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
	
	public void CustomerList(int requestCode, Double lat, Double lng) {
		RequestParams params = new RequestParams();
		// lat and lng must be non-null because toString on a null Double throws; for example, -6.2
		// is sent as "-6.2".
		params.add("lat", lat.toString());
		params.add("lng", lng.toString());
		ServiceRestClient.Get("data/customerlist", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestCode) { });
	}
}
