/*
 * Holds one record parsed from a JSON object, plus a helper that builds a list from a JSON array.
 * The constructor treats every key except countdown and emp_name as required, so a missing one
 * aborts with JSONException; those two fall back to 0 and an empty string. After construction the
 * values change only through the setters, and emp_name has none.
 */
package allerix.mabsent.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

public class ProspectItem implements IModel {
    /**
     * Integer fields are read with getInt, which fails with JSONException when the value is not a
     * number the library can convert.
     */
    private int id;
    private int comp_harga;
    private int is_verified;
    private int point;
    /**
     * Text fields come from getString and are stored as read, with no trimming or null checks.
     */
    private String customer;
    private String cus_name;
    private String cus_address;
    private String date;
    private String time;
    private String category;
    private String pic_nama;
    private String pic_nohp;
    private String pic_jabatan;
    private String comp_company;
    private String comp_voltreatment;
    private String comp_jatuhtempo;
    private String berita;
    private String photo;
    private int countdown;

    private String emp_name;
    

    /**
     * Keys are read in declaration order; the first missing required key stops construction, so no
     * partly filled item is returned.
     */
    public ProspectItem(JSONObject json) throws JSONException {
        this.id = json.getInt("id");
        this.comp_harga = json.getInt("comp_harga");
        this.is_verified = json.getInt("is_verified");
        this.point = json.getInt("point");
        this.customer = json.getString("customer");
        this.cus_name = json.getString("cus_name");
        this.cus_address = json.getString("cus_address");
        // date and time are kept as the raw strings from JSON and are never parsed here.
        this.date = json.getString("date");
        this.time = json.getString("time");
        this.category = json.getString("category");
        this.pic_nama = json.getString("pic_nama");
        this.pic_nohp = json.getString("pic_nohp");
        this.pic_jabatan = json.getString("pic_jabatan");
        this.comp_company = json.getString("comp_company");
        this.comp_voltreatment = json.getString("comp_voltreatment");
        this.comp_jatuhtempo = json.getString("comp_jatuhtempo");
        this.berita = json.getString("berita");
        this.photo = json.getString("photo");
        
        // has() only guards against a missing key; a countdown that is present with a non-numeric
        // value still throws.
        this.countdown = json.has("countdown") ? json.getInt("countdown") : 0;

        this.emp_name = json.has("emp_name") ? json.getString("emp_name") : "";
    }

    /**
     * Builds one item per array element in array order; an empty array gives an empty list, and
     * any bad element throws JSONException, so no partial list is returned.
     */
    public static List<ProspectItem> generateData(JSONArray json) throws JSONException {
        List<ProspectItem> list = new ArrayList<ProspectItem>();
        for(int i = 0; i < json.length(); i++) {
            list.add(new ProspectItem(json.getJSONObject(i)));
        }

        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getComp_harga() {
        return comp_harga;
    }

    public void setComp_harga(int comp_harga) {
        this.comp_harga = comp_harga;
    }

    /**
     * is_verified is kept as the raw int from JSON; no code here maps it to a boolean.
     */
    public int getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(int is_verified) {
        this.is_verified = is_verified;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPic_nama() {
        return pic_nama;
    }

    public void setPic_nama(String pic_nama) {
        this.pic_nama = pic_nama;
    }

    public String getPic_nohp() {
        return pic_nohp;
    }

    public void setPic_nohp(String pic_nohp) {
        this.pic_nohp = pic_nohp;
    }

    public String getPic_jabatan() {
        return pic_jabatan;
    }

    public void setPic_jabatan(String pic_jabatan) {
        this.pic_jabatan = pic_jabatan;
    }

    public String getComp_company() {
        return comp_company;
    }

    public void setComp_company(String comp_company) {
        this.comp_company = comp_company;
    }

    public String getComp_voltreatment() {
        return comp_voltreatment;
    }

    public void setComp_voltreatment(String comp_voltreatment) {
        this.comp_voltreatment = comp_voltreatment;
    }

    public String getComp_jatuhtempo() {
        return comp_jatuhtempo;
    }

    public void setComp_jatuhtempo(String comp_jatuhtempo) {
        this.comp_jatuhtempo = comp_jatuhtempo;
    }

    public String getBerita() {
        return berita;
    }

    public void setBerita(String berita) {
        this.berita = berita;
    }

    /**
     * The getter name differs from the field: this returns cus_name, and the setter below writes
     * the same field.
     */
    public String getCustomer_nama() {
        return cus_name;
    }

    public void setCustomer_nama(String cus_name) {
        this.cus_name = cus_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returns cus_address, the field read from the cus_address key.
     */
    public String getCustomer_alamat() {
        return cus_address;
    }

    public void setCustomer_alamat(String cus_address) {
        this.cus_address = cus_address;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    /**
     * This is the only getter without a setter, so the value is fixed once the constructor has
     * run.
     */
    public String getEmp_name() {
        return emp_name;
    }
}
