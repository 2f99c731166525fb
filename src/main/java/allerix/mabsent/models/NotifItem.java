/*
 * Converts a JSON array of notifications into NotifItem objects, one per element in order. Every
 * field, including the read flag and the type and reference of what the notification points at, is
 * kept as the string the JSON held, so an unread check compares is_read as text.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * A notification of the signed-in user. type and reff name what it is about, as a push carries
 * them (TYPE, ID); is_read is "0" while unread.
 */
public class NotifItem implements IModel {
    private String title;
    private String message;
    private String created_at;
    private String is_read;
    private String type;
    private String reff;

    /**
     * All six keys are required; any one that is absent throws JSONException before the item
     * exists.
     */
    public NotifItem(JSONObject json) throws JSONException {
        this.title = json.getString("title");
        this.message = json.getString("message");
        this.created_at = json.getString("created_at");
        this.is_read = json.getString("is_read");
        this.type = json.getString("type");
        this.reff = json.getString("reff");
    }

    /**
     * An empty array gives an empty list.
     */
    public static List<NotifItem> generateData(JSONArray json) throws JSONException {
        List<NotifItem> list = new ArrayList<NotifItem>();
        for (int i = 0; i < json.length(); i++) {
            list.add(new NotifItem(json.getJSONObject(i)));
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getType() {
        return type;
    }

    public String getReff() {
        return reff;
    }
}
