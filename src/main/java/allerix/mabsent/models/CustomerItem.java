/*
 * Holds one customer's name, address, phone and coordinates, read once from a JSON object whose
 * text keys carry a cus_ prefix while the coordinates use plain lat and lng.
 */
package allerix.mabsent.models;

import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * A customer as data/customer returns it, with the cus_ keys of the customer lists.
 */
public class CustomerItem implements IModel {
    private String name;
    private String address;
    private String telp;
    private double lat;
    private double lng;

    /**
     * Any absent key throws JSONException, so no partly filled customer is ever created; the phone
     * is kept as text.
     */
    public CustomerItem(JSONObject json) throws JSONException {
        this.name = json.getString("cus_name");
        this.address = json.getString("cus_address");
        this.telp = json.getString("cus_telp");
        this.lat = json.getDouble("lat");
        this.lng = json.getDouble("lng");
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelp() {
        return telp;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
