/*
 * Converts a JSON array of KPI records into KpiItem objects that keep id, description, realised
 * point, target and performance as strings. Being Serializable, a whole item can be written out
 * and read back through Java serialization, which works because every field is a String.
 */
package allerix.mabsent.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * One KPI of a period: its realised point against its target, and the performance in percent.
 */
public class KpiItem implements IModel, Serializable {
    private String id;
    private String info;
    private String point;
    private String target;
    private String performace;

    public KpiItem(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.info = json.getString("info");
        this.point = json.getString("point");
        this.target = json.getString("target");
        this.performace = json.getString("performance");
    }

    /**
     * Keeps array order. An empty array gives an empty list, and any malformed element throws
     * JSONException, discarding the items already read.
     */
    public static List<KpiItem> generateData(JSONArray json) throws JSONException {
        List<KpiItem> list = new ArrayList<KpiItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new KpiItem(json.getJSONObject(i)));
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getPoint() {
        return point;
    }

    public String getTarget() {
        return target;
    }

    public String getPerformace() {
        return performace;
    }
}
