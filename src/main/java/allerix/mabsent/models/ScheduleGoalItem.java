/*
 * Reads a customer's goals and this schedule's progress reports from a JSON array and precomputes
 * two display strings per goal. The counters are ints and the texts start at their empty defaults,
 * so an item from the no-argument constructor has zero counters and no nulls.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * A goal of the customer (max in unit) and this schedule's progress report on it: progress, note
 * and up to three image URLs ("" for none). ongoing is what is still open apart from this report,
 * and progressid is the report's id, 0 while there is none.
 */
public class ScheduleGoalItem implements IModel {
    private int id;
    private int progressid;
    private int progress;
    private int max;
    private int ongoing;
    private String nama = "";
    private String unit = "";
    private String note = "";
    private String fullName = "";
    private String fullProgress = "";
    private String image1 = "";
    private String image2 = "";
    private String image3 = "";

    /**
     * Leaves every counter at 0 and every text at its default, including fullName and
     * fullProgress, which only the JSON constructor derives.
     */
    public ScheduleGoalItem() {
    }

    public ScheduleGoalItem(JSONObject json) throws JSONException {
        this.id = json.getInt("id");
        this.progressid = json.getInt("progress_id");
        this.progress = json.getInt("progress");
        this.max = json.getInt("max");
        this.ongoing = json.getInt("ongoing");
        this.nama = json.getString("nama");
        this.unit = json.getString("unit");
        this.note = json.getString("note");
        this.image1 = json.getString("image1");
        this.image2 = json.getString("image2");
        this.image3 = json.getString("image3");

        // The shown count is max - ongoing + progress, what is no longer open plus this report.
        // For nama "Bait", max 10, ongoing 4, progress 2 and unit "pcs" the result is "Bait (8/10
        // pcs)".
        this.fullName = nama + " (" + (max - ongoing + progress) + "/" + max + " " + unit + ")";
        // With the same numbers this reads "Progress : 2 pcs".
        this.fullProgress = "Progress : " + progress + " " + unit;
    }

    /**
     * An empty array gives an empty list; a malformed element throws JSONException.
     */
    public static List<ScheduleGoalItem> generateData(JSONArray json) throws JSONException {
        List<ScheduleGoalItem> list = new ArrayList<ScheduleGoalItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new ScheduleGoalItem(json.getJSONObject(i)));
        }

        return list;
    }

    public int getId() {
        return id;
    }

    public int getProgressid() {
        return progressid;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public int getOngoing() {
        return ongoing;
    }

    public String getNama() {
        return nama;
    }

    public String getUnit() {
        return unit;
    }

    public String getNote() {
        return note;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFullProgress() {
        return fullProgress;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }
}
