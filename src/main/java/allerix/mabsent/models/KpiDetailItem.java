/*
 * Maps a JSON array of KPI activity entries to KpiDetailItem objects, each holding its date,
 * description and point as strings.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * One activity that counts towards a KPI: its date, what was done and the point it earned.
 */
public class KpiDetailItem implements IModel {
    private String date;
    private String info;
    private String point;

    public KpiDetailItem(JSONObject json) throws JSONException {
        this.date = json.getString("date");
        this.info = json.getString("info");
        this.point = json.getString("point");
    }

    /**
     * Builds the list in array order. An empty array yields an empty list, and any element that is
     * not an object or lacks a key stops the call with JSONException.
     */
    public static List<KpiDetailItem> generateData(JSONArray json) throws JSONException {
        List<KpiDetailItem> list = new ArrayList<KpiDetailItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new KpiDetailItem(json.getJSONObject(i)));
        }
        return list;
    }

    public String getDate() {
        return date;
    }

    public String getInfo() {
        return info;
    }

    public String getPoint() {
        return point;
    }
}
