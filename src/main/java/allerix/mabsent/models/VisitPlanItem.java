/*
 * Converts a JSON array of visit plans into VisitPlanItem objects, one per element in order. Each
 * keeps eight string fields read under the same key names, plus the whole source object written
 * back as text, which getJson returns for parsing again with new JSONObject.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

public class VisitPlanItem implements IModel {
    private String id;
    private String name;
    private String area;
    private String date_start;
    private String date_end;
    private String biaya_perjalanan;
    private String customer;
    private String progres;
    private String json;

    /**
     * json keeps the object's text, so the detail screen can rebuild the item from it.
     */
    public VisitPlanItem(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.name = json.getString("name");
        this.area = json.getString("area");
        this.date_start = json.getString("date_start");
        this.date_end = json.getString("date_end");
        this.biaya_perjalanan = json.getString("biaya_perjalanan");
        this.customer = json.getString("customer");
        this.progres = json.getString("progres");
        // toString renders the whole object, including keys this class does not keep, so nothing
        // from the source is dropped.
        this.json = json.toString();
    }

    /**
     * An empty array gives an empty list; a malformed element throws JSONException.
     */
    public static List<VisitPlanItem> generateData(JSONArray json) throws JSONException {
        List<VisitPlanItem> list = new ArrayList<VisitPlanItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new VisitPlanItem(json.getJSONObject(i)));
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getDate_start() {
        return date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public String getBiaya_perjalanan() {
        return biaya_perjalanan;
    }

    public String getCustomer() {
        return customer;
    }

    public String getProgres() {
        return progres;
    }

    public String getJson() {
        return json;
    }
}
