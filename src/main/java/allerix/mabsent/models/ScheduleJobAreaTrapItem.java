/*
 * Converts a JSON array of a job area's traps into items with their id, running number, tag code
 * and check state, copied once and afterwards only read.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * One trap of a job area, its tag (code) and its check state: status "" before check-in, "1"
 * after check-in and "2" after check-out.
 */
public class ScheduleJobAreaTrapItem implements IModel {
    private String id;
    private int no;
    private String code;
    private String status;
    private String checkIn;
    private String checkOut;

    public ScheduleJobAreaTrapItem(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        // no is read as an int while id stays a string; a no that is not an integer throws
        // JSONException.
        this.no = json.getInt("no");
        this.code = json.getString("code");
        this.status = json.getString("status");
        this.checkIn = json.getString("check_in");
        this.checkOut = json.getString("check_out");
    }

    /**
     * The list follows array order, not no. An empty array yields an empty list, and any bad
     * element stops the whole call.
     */
    public static List<ScheduleJobAreaTrapItem> generateData(JSONArray json) throws JSONException {
        List<ScheduleJobAreaTrapItem> list = new ArrayList<ScheduleJobAreaTrapItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new ScheduleJobAreaTrapItem(json.getJSONObject(i)));
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getNo() {
        return no;
    }

    public String getStatus() {
        return status;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }
}
