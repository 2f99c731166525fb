/*
 * Holds one area entry parsed from JSON, with a work-progress percentage and a list of child
 * items. The constructor computes the percentage text once from total and total_kerja and starts
 * the child list empty. The JSON array setter replaces that list with items parsed by
 * ScheduleJobAreaTrapItem.generateData.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

public class ScheduleJobAreaItem implements IModel {
    private int id;
    private int no;
    private String area;
    private String description;
    private int total;
    private int totalKerja;
    private List<ScheduleJobAreaTrapItem> jobAreaTrapItems;
    private String prosentaseKerja;

    /**
     * Leaves every field at its default, so jobAreaTrapItems and prosentaseKerja stay null until
     * they are set.
     */
    public ScheduleJobAreaItem() {
        
    }

    public ScheduleJobAreaItem(JSONObject json) throws JSONException {
        this.id = json.getInt("id");
        this.no = json.getInt("no");
        this.area = json.getString("area");
        this.description = json.getString("description");

        // total and total_kerja are optional and default to 0, while id, no, area and description
        // must be present.
        this.total = json.has("total") ? json.getInt("total") : 0;
        this.totalKerja = json.has("total_kerja") ? json.getInt("total_kerja") : 0;

        // Both counts at 0 means no work is recorded, shown as "-". Otherwise totalKerja 3 of
        // total 8 gives 37.5, formatted as "37.50%" with the decimal separator of the default
        // locale.
        if(this.total == 0 && this.totalKerja == 0) {
            this.prosentaseKerja = "-";
        } else {
            this.prosentaseKerja = String.format("%.2f", (double) this.totalKerja / this.total * 100) +"%";
        }

        // The JSON constructor never leaves the list null, so callers may add to it before any
        // setter runs.
        this.jobAreaTrapItems = new ArrayList<ScheduleJobAreaTrapItem>();
    }

    public static List<ScheduleJobAreaItem> generateData(JSONArray json) throws JSONException {
        List<ScheduleJobAreaItem> list = new ArrayList<ScheduleJobAreaItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new ScheduleJobAreaItem(json.getJSONObject(i)));
        }

        return list;
    }

    public List<ScheduleJobAreaTrapItem> getJobAreaTrapItems() {
        return jobAreaTrapItems;
    }

    public void setJobAreaTrapItems(ArrayList<ScheduleJobAreaTrapItem> jobAreaTrapItems) {
        this.jobAreaTrapItems = jobAreaTrapItems;
    }

    public void setJobAreaTrapItems(JSONArray jobAreaTrapItems) throws JSONException {
        this.jobAreaTrapItems = ScheduleJobAreaTrapItem.generateData(jobAreaTrapItems);
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProsentaseKerja() {
        return prosentaseKerja;
    }

    public void setProsentaseKerja(String prosentaseKerja) {
        this.prosentaseKerja = prosentaseKerja;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Changing total or totalKerja through these setters does not recompute prosentaseKerja.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalKerja() {
        return totalKerja;
    }

    public void setTotalKerja(int totalKerja) {
        this.totalKerja = totalKerja;
    }
}
