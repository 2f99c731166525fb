/*
 * Builds the fields of a form from a JSON array, keeping each field's id, label, type code, choice
 * list, section and current value. value is the only field with a setter, so a form screen can
 * record the user's answer on the item while the rest stays as loaded.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * One field of an area or trap form with its saved value: tipe 1 text, 2 number, 3 yes/no ("Iya"
 * or "Tidak"), 4 a choice from pilihan (";"-separated). The group names the form's section.
 */
public class ScheduleFormItem implements IModel {
    private String id;
    private String nama;
    private int tipe;
    private String pilihan;
    private String group;
    private String value;

    public ScheduleFormItem(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.nama = json.getString("nama");
        // tipe is read with getInt, so a type code that cannot be read as an integer throws
        // JSONException.
        this.tipe = json.getInt("tipe");
        this.pilihan = json.getString("pilihan");
        this.group = json.getString("group");
        this.value = json.getString("value");
    }

    public static List<ScheduleFormItem> generateData(JSONArray json) throws JSONException {
        List<ScheduleFormItem> list = new ArrayList<ScheduleFormItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new ScheduleFormItem(json.getJSONObject(i)));
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public int getTipe() {
        return tipe;
    }

    public String getPilihan() {
        return pilihan;
    }

    public String getGroup() {
        return group;
    }

    public String getValue() {
        return value;
    }

    /**
     * Replaces the loaded value in place; nothing here checks it against tipe or pilihan.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
