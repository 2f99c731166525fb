/*
 * Turns a JSON array of a day's schedules into ScheduleItem objects holding the visit's customer,
 * location, times and check state. Coordinates, times and both status codes are stored as text
 * exactly as received, so any map or time logic must parse them. Serializable lets a whole item be
 * written out and read back, for example as an Intent extra; this works because every field is an
 * int or a String.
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
 * One schedule of a day: the customer visited, its times and the check-in state. status is ""
 * before check-in, "1" after check-in and "2" after check-out; scheduleStatus "0" to "6" rates it.
 */
public class ScheduleItem implements IModel, Serializable {
    private int id;
    private String customerName;
    private String customerAddress;
    private String customerKey;
    private String customerLat;
    private String customerLong;
    private String proyekType;
    private String timeStart;
    private String timeEnd;
    private String status;
    private String scheduleStatus;
    private String checkIn;
    private String checkOut;

    /**
     * Thirteen keys are required: id through getInt, the rest through getString. Any missing key
     * throws JSONException and no partial item is returned.
     */
    public ScheduleItem(JSONObject json) throws JSONException {
        this.id = json.getInt("id");
        this.customerName = json.getString("customer_name");
        this.customerAddress = json.getString("customer_address");
        this.customerKey = json.getString("customer_key");
        // Latitude and longitude stay strings, so a caller needs Double.parseDouble or similar
        // before using them as a position.
        this.customerLat = json.getString("customer_lat");
        this.customerLong = json.getString("customer_long");
        this.proyekType = json.getString("proyek_type");
        this.timeStart = json.getString("time_start");
        this.timeEnd = json.getString("time_end");
        this.status = json.getString("status");
        this.scheduleStatus = json.getString("schedule_status");
        // check_in and check_out are kept as the text received, with no parsing into times here.
        this.checkIn = json.getString("check_in");
        this.checkOut = json.getString("check_out");
    }

    /**
     * Keeps array order; an empty array gives an empty list.
     */
    public static List<ScheduleItem> generateData(JSONArray json) throws JSONException {
        List<ScheduleItem> list = new ArrayList<ScheduleItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new ScheduleItem(json.getJSONObject(i)));
        }

        return list;
    }

    public int getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public String getCustomerLat() {
        return customerLat;
    }

    public String getCustomerLong() {
        return customerLong;
    }

    public String getProyekType() {
        return proyekType;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getStatus() {
        return status;
    }

    public String getScheduleStatus() {
        return scheduleStatus;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }
}
