/*
 * Turns a JSON array of photo records into GalleryItem objects, one per element in array order,
 * each keeping its id, description, upload time and image URL as strings.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * One uploaded photo: its description, upload time and image URL.
 */
public class GalleryItem implements IModel {
    private String id;
    private String desc;
    private String upload_at;
    private String image;

    /**
     * image is the only optional key: optString returns a default instead of throwing when it is
     * absent, while a missing id, desc or upload_at throws JSONException.
     */
    public GalleryItem(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.desc = json.getString("desc");
        this.upload_at = json.getString("upload_at");
        this.image = json.optString("image");
    }

    /**
     * An empty array gives an empty list; one bad element aborts the whole call with
     * JSONException.
     */
    public static List<GalleryItem> generateData(JSONArray json) throws JSONException {
        List<GalleryItem> list = new ArrayList<GalleryItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new GalleryItem(json.getJSONObject(i)));
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getUpload_at() {
        return upload_at;
    }

    public String getImage() {
        return image;
    }
}
