/*
 * Reads a task's checklist items from a JSON array, keeping id, description, task, assignee, due
 * date and status as the strings the JSON held.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * One checklist item of a task. status is new, submitted, approved or rejected.
 */
public class TaskListDetailItem implements IModel {
    private String id;
    private String description;
    private String task;
    private String assignee;
    private String duedate;
    private String status;

    /**
     * All six keys are required, and a missing one throws JSONException. The due date is not
     * parsed, so its format is left to whoever reads it.
     */
    public TaskListDetailItem(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.description = json.getString("description");
        this.task = json.getString("task");
        this.assignee = json.getString("assignee");
        this.duedate = json.getString("duedate");
        // status is stored unchecked, so values other than the four listed are kept as they are.
        this.status = json.getString("status");
    }

    /**
     * Keeps array order; an empty array gives an empty list.
     */
    public static List<TaskListDetailItem> generateData(JSONArray json) throws JSONException {
        List<TaskListDetailItem> list = new ArrayList<TaskListDetailItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new TaskListDetailItem(json.getJSONObject(i)));
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getTask() {
        return task;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getDuedate() {
        return duedate;
    }

    public String getStatus() {
        return status;
    }
}
