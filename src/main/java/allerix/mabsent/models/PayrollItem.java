package allerix.mabsent.models;

import allerix.mabsent.interfaces.IModel;

/**
 * One payslip of the signed-in user: its month as the description and its total.
 */
public class PayrollItem implements IModel {
    private String id;
    private String deskripsi;
    private double total;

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
}
