package allerix.mabsent.models;

import allerix.mabsent.interfaces.IModel;

/**
 * An entry of the list menu: a menu id, an icon resource, a title, a subtitle and the header of the
 * group it opens ("" for none).
 */
public class MenuItem implements IModel {
    private int id;
    private int icon;
    private String title;
    private String subtitle;
    private String header;

    public MenuItem(int id, int icon, String title, String subtitle) {
        this(id, icon, title, subtitle, "");
    }

    public MenuItem(int id, int icon, String title, String subtitle, String header) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.header = header;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHeader() {
        return header;
    }
}
