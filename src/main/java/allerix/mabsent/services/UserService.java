/*
 * Wraps the server's login, user and notification endpoints. Each method builds RequestParams from
 * its arguments and sends them by GET or POST through ServiceRestClient, with a
 * JsonHttpResponseHandlerCustom that routes the reply to the callback given at construction,
 * tagged with the caller's request code. Calls return at once and results arrive later through
 * that callback. MyFirebaseMessagingService uses Fcm to send a newly issued push token.
 */
package allerix.mabsent.services;

import com.loopj.android.http.RequestParams;

import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.JsonHttpResponseHandlerCustom;
import allerix.mabsent.helpers.async.RestClient;
import allerix.mabsent.helpers.async.ServiceRestClient;

public class UserService extends RestClient {
    /**
     * Set once in the constructor and reused for every handler this class creates.
     */
    IRestClientCallback client;
    public UserService(IRestClientCallback clientCallback) {
        super(clientCallback);
        client = clientCallback;
    }

    /**
     * Posts to login without the user/ prefix the other calls use, sending username, password and
     * a device uuid as form fields.
     */
    public void Login(final int requestCode,String username,String password,String uuid){
        RequestParams params=new RequestParams();
        params.add("username",username);
        params.add("password",password);
        params.add("uuid",uuid);

        ServiceRestClient.Post("login",params,new JsonHttpResponseHandlerCustom(client,"Loading",requestCode){});
    }

    /**
     * Profile, UnreadNotif and Notif pass null rather than an empty RequestParams, while GpsTuyul
     * builds an empty one.
     */
    public void Profile(final int requestCode){
        allerix.mabsent.helpers.async.ServiceRestClient.Get("user/profile", null, new JsonHttpResponseHandlerCustom(this.client, "Mendapatkan informasi user", requestCode) {
        });
    }

    public void UploadFoto(final int requestCode,String photo){
        RequestParams params=new RequestParams();
        params.add("photo",photo);

        allerix.mabsent.helpers.async.ServiceRestClient.Post("user/uploadphoto", params, new JsonHttpResponseHandlerCustom(this.client, "Mengunggah Foto", requestCode) {
        });
    }

    public void UpdateProfile(final int requestCode,String name,String hp){
        RequestParams params=new RequestParams();
        params.add("name",name);
        params.add("hp",hp);

        allerix.mabsent.helpers.async.ServiceRestClient.Post("user/updateprofile", params, new JsonHttpResponseHandlerCustom(this.client, "Mengunggah Data", requestCode) {
        });
    }

    public void Fcm(final int requestCode, String token){
        RequestParams params=new RequestParams();
        params.add("token",token);

        // Fcm is the only call in this class that passes a fourth argument, false, to the handler.
        // It is called from the messaging service with a callback whose GetActivity returns null.
        allerix.mabsent.helpers.async.ServiceRestClient.Post("user/registergcm", params, new JsonHttpResponseHandlerCustom(this.client, "Proses", requestCode, false) {
        });
    }

    public void UnreadNotif(final int requestCode){
        ServiceRestClient.Get("user/notifcount", null, new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi notif",requestCode) {});
    }

    public void Notif(final int requestCode){
        ServiceRestClient.Get("user/notification", null, new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi notif",requestCode) {});
    }

    public void NotifRead(final int requestCode,String type,String reff){
        RequestParams params=new RequestParams();
        params.add("type",type);
        params.add("reff",reff);

        // type and reff are posted exactly as given, including empty or null values.
        ServiceRestClient.Post("user/notifread", params, new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi notif",requestCode) {});
    }

    /**
     * GpsTuyul sends no fields, so only the path and the request code identify the call.
     */
    public void GpsTuyul(final int requestCode){
        ServiceRestClient.Post("user/gpstuyul", new RequestParams(), new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi notif",requestCode) {});
    }

}
