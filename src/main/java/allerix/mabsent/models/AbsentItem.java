package allerix.mabsent.models;

import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * One day's attendance at an absent location. status is "0" before check-in, "1" after it and
 * "2" after check-out; schedule_status is the day's colour code ("1" green, "2" to "4" yellow,
 * "5" red, "6" grey). toString gives back the JSON it was read from.
 */
public class AbsentItem implements IModel {
    private final JSONObject json;
    private String id;
    private String key;
    private String name;
    private String address;
    private String timeIn;
    private String timeOut;
    private String checkIn;
    private String checkOut;
    private String status;
    private String scheduleStatus;
    private double lat;
    private double lng;
    /**
     * Day of the month, set by the calendar that lists the item.
     */
    public int day;

    public AbsentItem(JSONObject json) throws JSONException {
        this.json = json;
        this.id = json.getString("id");
        this.key = json.getString("abs_key");
        this.name = json.getString("name");
        this.address = json.getString("address");
        this.timeIn = json.getString("time_in");
        this.timeOut = json.getString("time_out");
        this.checkIn = json.getString("check_in");
        this.checkOut = json.getString("check_out");
        this.status = json.getString("status");
        this.scheduleStatus = json.getString("schedule_status");
        this.lat = json.getDouble("lat");
        this.lng = json.getDouble("lng");
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public String getStatus() {
        return status;
    }

    public String getScheduleStatus() {
        return scheduleStatus;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
