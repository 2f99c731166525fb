/*
 * Holds one job entry parsed from JSON, with a work-progress percentage and, once set, its list of
 * area items. The percentage text is fixed in the constructor from total and total_kerja, and the
 * area list is filled only by a setter. The JSON array setter builds that list through
 * ScheduleJobAreaItem.generateData, whose items start with empty child lists.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

public class ScheduleJobItem implements IModel {
    private int id;
    private String namaPekerjaan;
    private int totalTrap;
    private int totalArea;
    private int total;
    private int totalKerja;
    /**
     * Defaults to 0, but the JSON constructor always overwrites it from the required type key.
     */
    private int type = 0;

    
    /**
     * Null after either constructor, and stays null until one of the setJobAreaItems overloads
     * runs.
     */
    private List<ScheduleJobAreaItem> jobAreaItems;
    private String prosentaseKerja;

    /**
     * Leaves prosentaseKerja and jobAreaItems null.
     */
    public ScheduleJobItem() {

    }

    public ScheduleJobItem(JSONObject json) throws JSONException {
        this.id = json.getInt("id");
        this.namaPekerjaan = json.getString("nama_pekerjaan");
        // total_trap, total and total_kerja are optional and default to 0; id, nama_pekerjaan,
        // total_area and type are required and throw JSONException when missing.
        this.totalTrap = json.has("total_trap") ? json.getInt("total_trap") : 0;
        this.totalArea = json.getInt("total_area");
        this.total = json.has("total") ? json.getInt("total") : 0;
        this.totalKerja = json.has("total_kerja") ? json.getInt("total_kerja") : 0;
        this.type = json.getInt("type");

        // Same rule as the area items: both counts at 0 give "-", and otherwise totalKerja 1 of
        // total 4 gives "25.00%".
        if(this.total == 0 && this.totalKerja == 0) {
            this.prosentaseKerja = "-";
        } else {
            this.prosentaseKerja = String.format("%.2f", (double) this.totalKerja / this.total * 100) +"%";
        }

    }

    public static List<ScheduleJobItem> generateData(JSONArray json) throws JSONException {
        List<ScheduleJobItem> list = new ArrayList<ScheduleJobItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new ScheduleJobItem(json.getJSONObject(i)));
        }

        return list;
    }

    public List<ScheduleJobAreaItem> getJobAreaItems() {
        return jobAreaItems;
    }

    public void setJobAreaItems(ArrayList<ScheduleJobAreaItem> jobAreaItems) {
        this.jobAreaItems = jobAreaItems;
    }

    public void setJobAreaItems(JSONArray jobAreaItems) throws JSONException {
        this.jobAreaItems = ScheduleJobAreaItem.generateData(jobAreaItems);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNamaPekerjaan() {
        return namaPekerjaan;
    }

    public void setNamaPekerjaan(String namaPekerjaan) {
        this.namaPekerjaan = namaPekerjaan;
    }

    public String getProsentaseKerja() {
        return prosentaseKerja;
    }

    public void setProsentaseKerja(String prosentaseKerja) {
        this.prosentaseKerja = prosentaseKerja;
    }

    public int getTotalTrap() {
        return totalTrap;
    }

    public void setTotalTrap(int totalTrap) {
        this.totalTrap = totalTrap;
    }

    public int getTotalArea() {
        return totalArea;
    }

    public void setTotalArea(int totalArea) {
        this.totalArea = totalArea;
    }

    public int getTotal() {
        return total;
    }

    /**
     * These setters leave prosentaseKerja as it was computed at construction.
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
