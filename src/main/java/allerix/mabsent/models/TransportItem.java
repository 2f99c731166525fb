package allerix.mabsent.models;

import allerix.mabsent.interfaces.IModel;

/**
 * A row of transport costs: a week's trips or one leg of them, with the total cost and the distance
 * in km.
 */
public class TransportItem implements IModel {
    private String id;
    private String deskripsi;
    private double total;
    private double distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public void setDeskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
