/*
 * Wraps the server's task endpoints as one method per call. Each method packs its arguments into
 * RequestParams and sends a GET or POST to a relative path through ServiceRestClient. It also
 * hands over a JsonHttpResponseHandlerCustom that carries the callback given at construction, a
 * message string and the request code. Nothing is returned: results come back later through that
 * IRestClientCallback, and the request code lets one caller tell several calls in flight apart.
 * The methods differ only in path, HTTP verb, the fields they add and the message string.
 */
package allerix.mabsent.services;

import com.loopj.android.http.RequestParams;

import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.JsonHttpResponseHandlerCustom;
import allerix.mabsent.helpers.async.RestClient;

public class TaskListService extends RestClient {
    /**
     * Set once in the constructor alongside the copy passed to super, so every handler built in
     * this class gets the same callback.
     */
    IRestClientCallback client;

    public TaskListService(IRestClientCallback caller) {
        super(caller);
        this.client = caller;
    }

    /**
     * Methods with no inputs send a new empty RequestParams, not null. The empty anonymous
     * subclass adds no behaviour to the handler.
     */
    public void Resume(final int requestCode) {
        allerix.mabsent.helpers.async.ServiceRestClient.Get("task/resume", new RequestParams(), new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan data", requestCode) {
        });
    }

    public void List(final int requestCode) {
        allerix.mabsent.helpers.async.ServiceRestClient.Get("task/list", new RequestParams(), new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan data", requestCode) {
        });
    }

    /**
     * The id goes out as the id parameter of a GET. Delete, ListSubmit, ListDelete, ListDetail and
     * GalleryDelete repeat this single-field pattern with their own path and verb.
     */
    public void Detail(final int requestCode,String id) {
        RequestParams rp = new RequestParams();
        rp.add("id",id);

        allerix.mabsent.helpers.async.ServiceRestClient.Get("task/detail", rp, new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan data", requestCode) {
        });
    }

    public void Progress(final int requestCode) {
        allerix.mabsent.helpers.async.ServiceRestClient.Get("task/progress", new RequestParams(), new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan data", requestCode) {
        });
    }

    public void DueDates(final int requestCode) {
        allerix.mabsent.helpers.async.ServiceRestClient.Get("task/duedates", new RequestParams(), new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan data", requestCode) {
        });
    }

    public void Reviews(final int requestCode) {
        allerix.mabsent.helpers.async.ServiceRestClient.Get("task/reviews", new RequestParams(), new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan data", requestCode) {
        });
    }

    public void Finish(final int requestCode) {
        allerix.mabsent.helpers.async.ServiceRestClient.Get("task/finish", new RequestParams(), new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan data", requestCode) {
        });
    }

    /**
     * Unlike Detail, removal goes by POST and carries a different message string for the handler.
     */
    public void Delete(final int requestCode,String id) {
        RequestParams rp = new RequestParams();
        rp.add("id",id);

        allerix.mabsent.helpers.async.ServiceRestClient.Post("task/delete",rp, new JsonHttpResponseHandlerCustom(this.client, "Menghapus data", requestCode) {
        });
    }

    public void ListSubmit(final int requestCode,String id) {
        RequestParams rp = new RequestParams();
        rp.add("id",id);

        allerix.mabsent.helpers.async.ServiceRestClient.Post("task/listsubmit",rp, new JsonHttpResponseHandlerCustom(this.client, "Menyimpan data", requestCode) {
        });
    }

    /**
     * status is unboxed here, so a null Boolean throws NullPointerException before any request is
     * sent. True becomes "1" and false "0"; for example, ListApprove(5, "12", false, "late") posts
     * id=12, status=0, note=late.
     */
    public void ListApprove(final int requestCode,String id,Boolean status,String note) {
        RequestParams rp = new RequestParams();
        rp.add("id",id);
        rp.add("status",status ? "1" : "0");
        rp.add("note",note);

        allerix.mabsent.helpers.async.ServiceRestClient.Post("task/listapprove",rp, new JsonHttpResponseHandlerCustom(this.client, "Menyimpan data", requestCode) {
        });
    }

    public void ListDelete(final int requestCode,String id) {
        RequestParams rp = new RequestParams();
        rp.add("id",id);

        allerix.mabsent.helpers.async.ServiceRestClient.Post("task/listdelete",rp, new JsonHttpResponseHandlerCustom(this.client, "Menghapus data", requestCode) {
        });
    }

    public void ListDetail(final int requestCode,String id) {
        RequestParams rp = new RequestParams();
        rp.add("id",id);

        allerix.mabsent.helpers.async.ServiceRestClient.Get("task/listdetail",rp, new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan data", requestCode) {
        });
    }

    /**
     * image travels as an ordinary string field next to id and desc, not as a file part of the
     * request.
     */
    public void GalleryAdd(final int requestCode,String id,String image, String desc) {
        RequestParams rp = new RequestParams();
        rp.add("id",id);
        rp.add("image",image);
        rp.add("desc",desc);

        allerix.mabsent.helpers.async.ServiceRestClient.Post("task/galleryadd",rp, new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan data", requestCode) {
        });
    }

    public void GalleryDelete(final int requestCode,String id) {
        RequestParams rp = new RequestParams();
        rp.add("id",id);

        allerix.mabsent.helpers.async.ServiceRestClient.Post("task/gallerydelete",rp, new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan data", requestCode) {
        });
    }
}
