/*
 * Wraps one resource's form endpoints: Form and Detail fetch with GET, while Save and Delete post.
 * All four send their parameters through ServiceRestClient, with a JsonHttpResponseHandlerCustom
 * reporting to the callback given at construction.
 */
package allerix.mabsent.helpers.smartview;

import com.loopj.android.http.RequestParams;

import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.JsonHttpResponseHandlerCustom;
import allerix.mabsent.helpers.async.RestClient;
import allerix.mabsent.helpers.async.ServiceRestClient;

/**
 * Each call uses path as a prefix for the action, so "customer/" gives "customer/form",
 * "customer/detail" or "customer/delete". Replies reach the callback with the caller's requestCode
 * tag.
 */
public class SmartViewService extends RestClient {
    /**
     * The same callback given to RestClient, kept so that each handler can report to it.
     */
    IRestClientCallback client;

    public SmartViewService(IRestClientCallback client){
        super(client);
        this.client = client;
    }

    public void Detail(final int requestCode,String path,String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("id",id);
        // The anonymous subclass adds no behaviour, and all four calls pass the same message
        // string.
        ServiceRestClient.Get(path+"detail", requestParams, new JsonHttpResponseHandlerCustom(client,"Mendapatkan data", requestCode) {

        });
    }

    public void Form(final int requestCode, String path, String mode, String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("mode", mode);
        requestParams.add("id",id);
        ServiceRestClient.Get(path+"form", requestParams, new JsonHttpResponseHandlerCustom(client,"Mendapatkan data", requestCode) {

        });
    }

    /**
     * Posts to the same "form" action that Form reads with GET. The id and the fields' JSON text
     * travel as the "id" and "data" parameters.
     */
    public void Save(final int requestCode, String path, String id,String data) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("id",id);
        requestParams.add("data",data);
        ServiceRestClient.Post(path+"form", requestParams, new JsonHttpResponseHandlerCustom(client,"Mendapatkan data", requestCode) {

        });
    }

    public void Delete(final int requestCode, String path, String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("id",id);
        ServiceRestClient.Post(path+"delete", requestParams, new JsonHttpResponseHandlerCustom(client,"Mendapatkan data", requestCode) {

        });
    }
}
