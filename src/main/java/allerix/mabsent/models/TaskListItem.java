/*
 * Builds the user's started tasks from a JSON array, each with id, code, name, date and the done
 * and total counts of its checklist items.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * A task that the user started. done and total count its checklist items.
 */
public class TaskListItem implements IModel {
    private String id;
    private String code;
    private String name;
    private String date;
    private int done;
    private int total;

    public TaskListItem(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.code = json.getString("code");
        this.name = json.getString("name");
        this.date = json.getString("date");
        // done and total are read with getInt and not compared here. For done 3 and total 5, three
        // of five checklist items are finished.
        this.done = json.getInt("done");
        this.total = json.getInt("total");
    }

    /**
     * An empty array gives an empty list; one malformed element throws JSONException and no list
     * is returned.
     */
    public static List<TaskListItem> generateData(JSONArray json) throws JSONException {
        List<TaskListItem> list = new ArrayList<TaskListItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new TaskListItem(json.getJSONObject(i)));
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public int getDone() {
        return done;
    }

    public int getTotal() {
        return total;
    }
}
