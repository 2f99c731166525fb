/*
 * Holds a named place with its address and coordinates, copied once from a JSON object and
 * afterwards only read through getters.
 */
package allerix.mabsent.models;

import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

/**
 * An absence location as data/absentlocation returns it for one key.
 */
public class AbsentLocationItem implements IModel {
    private String name;
    private String address;
    private double lat;
    private double lng;

    /**
     * Every key is required: a missing key, or a lat or lng that cannot be read as a number,
     * throws JSONException and no item is built.
     */
    public AbsentLocationItem(JSONObject json) throws JSONException {
        this.name = json.getString("name");
        this.address = json.getString("address");
        this.lat = json.getDouble("lat");
        this.lng = json.getDouble("lng");
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
