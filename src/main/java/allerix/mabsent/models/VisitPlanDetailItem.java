/*
 * Holds one visit entry built from JSON, joining several keys into display strings and deriving a
 * check-in status. A helper turns a JSON array into a list in array order.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

public class VisitPlanDetailItem implements IModel {
    private String id;
    private String cusId;
    private String name;
    private String address;
    private String telp;
    private String time;
    private String checkin;
    /**
     * Defaults to false, but the JSON constructor always sets it from checkin_date.
     */
    private boolean status = false;    

    public VisitPlanDetailItem(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        // Joins two keys, so ar_name A and cus_name B give "A - B".
        this.name = json.getString("ar_name") +" - "+ json.getString("cus_name");
        this.address = json.getString("cus_address");
        this.telp = json.getString("cus_telp");
        // Date, then the time range: date D, time_start 08:00 and time_end 09:00 give "D 08:00 s/d
        // 09:00".
        this.time = json.getString("date") +" "+ json.getString("time_start") +" s/d "+ json.getString("time_end");
        
        // status is true unless checkin_date reads as the literal text "null". It must be set
        // before checkin, which depends on it.
        this.status = !json.getString("checkin_date").equals("null");
        // Without a check-in, checkin is "-" and checkin_time is not read at all.
        this.checkin = this.status ? json.getString("checkin_date") +" "+ json.getString("checkin_time") : "-";
    }

    public static List<VisitPlanDetailItem> generateData(JSONArray json) throws JSONException {
        List<VisitPlanDetailItem> list = new ArrayList<VisitPlanDetailItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new VisitPlanDetailItem(json.getJSONObject(i)));
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelp() {
        return telp;
    }

    public void setTelp(String telp) {
        this.telp = telp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
