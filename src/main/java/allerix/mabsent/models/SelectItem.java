/*
 * Holds an id and value pair read from JSON, with a helper that turns a JSON array into a list in
 * array order.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

public class SelectItem implements IModel {
    private String id;
    private String value;
    
    /**
     * Both keys are required and read as strings; a missing one throws JSONException.
     */
    public SelectItem(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.value = json.getString("value");
    }

    public static List<SelectItem> generateData(JSONArray json) throws JSONException {
        List<SelectItem> list = new ArrayList<SelectItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new SelectItem(json.getJSONObject(i)));
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
