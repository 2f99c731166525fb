/*
 * Holds a list row's display values, set one by one through setters rather than read from JSON in
 * a constructor; the source JSON object can be attached as well.
 */
package allerix.mabsent.models;

import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * One row of a plain list: icon, title, subtitle and id, with the JSON it was read from.
 */
public class MyModel implements IModel {
    /**
     * Stays null until setJsonObject is called. The setter stores the reference it is given, so
     * later changes to that object show through getJsonObject.
     */
    private JSONObject jsonObject;
    private int icon;
    private String title;
    private String subtitle;
    private String id;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
