// Backend stand-in (stubs/server): the server-driven forms (SmartViewFormActivity) and the record
// detail and delete (SmartViewDetailActivity). GET "<path>form" gives the fields for the mode, with
// the record's values when an id is given; POST stores the {id, value} pairs of "data" and returns
// {id, nilai}. Forms: a daily prospect ("prospects"), the report of a visit of a visit plan (a
// prospect, and the visit's check-in), a new customer and a new task.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

class FormRoutes {
    static final String[] CATEGORIES = {"Hot", "Warm", "Cold"};

    static void register(Server server) {
        Store store = server.store;
        server.route("GET", "marketing/dailyprospectform", request -> {
            JSONObject row = request.params.containsKey("id") ? store.get("prospects", "id", request.param("id")) : null;
            return prospectFields(store, row == null ? request.param("mode", "call") : row.getString("mode"), row);
        });
        server.route("POST", "marketing/dailyprospectform", request -> {
            JSONObject values = values(request);
            JSONObject row = request.params.containsKey("id") ? own(store.get("prospects", "id", request.param("id")), request)
                    : newProspect(store, request, values.getString("mode"));
            saveProspect(server, row, values);
            return new JSONObject().put("id", row.get("id")).put("nilai", row.getString("cus_name"));
        });
        server.route("GET", "marketing/dailyprospectdetail", request -> {
            JSONObject row = store.get("prospects", "id", request.param("id"));
            return prospectFields(store, row.getString("mode"), row);
        });
        server.route("POST", "marketing/dailyprospectdelete", request -> {
            JSONObject row = own(store.get("prospects", "id", request.param("id")), request);
            store.remove("prospects", row);
            return new JSONObject().put("id", row.get("id"));
        });
        // the report of one visit (id): the visit's customer, and its prospect once reported
        server.route("GET", "marketing/visitplanform", request -> {
            JSONObject visit = store.get("visits", "id", request.param("id"));
            JSONObject row = store.find("prospects", "id", visit.optString("prospect"));
            JSONArray fields = prospectFields(store, "visit", row);
            fields.getJSONObject(1).put("value", visit.getString("customer"));
            return fields;
        });
        server.route("POST", "marketing/visitplanform", request -> {
            JSONObject visit = store.get("visits", "id", request.param("id"));
            JSONObject row = store.find("prospects", "id", visit.optString("prospect"));
            if (row == null)
                row = newProspect(store, request, "visit");
            saveProspect(server, row.put("customer", visit.getString("customer")), values(request));
            visit.put("prospect", row.get("id").toString()).put("checkin_date", row.getString("date")).put("checkin_time", row.getString("time"));
            return new JSONObject().put("id", visit.getString("id")).put("nilai", row.getString("cus_name"));
        });
        server.route("GET", "marketing/customerform", request -> new JSONArray()
                .put(field("cus_name", "Nama customer", "text", true, ""))
                .put(field("cus_address", "Alamat", "text", true, ""))
                .put(field("cus_telp", "Telepon", "text", false, ""))
                .put(field("ar_name", "Area", "text", false, ""))
                .put(field("location", "Lokasi", "place", true, "")));
        server.route("POST", "marketing/customerform", request -> {
            JSONObject values = values(request);
            String[] lngLat = values.getString("location").split(",");
            String id = String.valueOf(store.nextId("customers", "cus_id"));
            JSONObject row = new JSONObject().put("cus_id", id).put("cus_key", String.format("CUS-%04d", Integer.parseInt(id)))
                    .put("cus_name", values.getString("cus_name")).put("cus_address", values.getString("cus_address"))
                    .put("cus_telp", values.optString("cus_telp")).put("ar_name", values.optString("ar_name"))
                    .put("lat", lngLat[1].trim()).put("lng", lngLat[0].trim());
            store.table("customers").put(row);
            return new JSONObject().put("id", id).put("nilai", row.getString("cus_name"));
        });
        // a new task with its first checklist item (TaskRoutes), which the app opens next
        server.route("GET", "task/listform", request -> {
            JSONArray ids = new JSONArray(), names = new JSONArray();
            JSONArray users = store.table("users");
            for (int i = 0; i < users.length(); i++) {
                ids.put(users.getJSONObject(i).getString("id"));
                names.put(users.getJSONObject(i).getString("name"));
            }
            return new JSONArray().put(field("name", "Nama task", "text", true, ""))
                    .put(field("description", "Deskripsi", "text", false, ""))
                    .put(field("checklist", "Checklist", "text", true, ""))
                    .put(field("assignee", "Dikerjakan oleh", "choice", true, "").put("choicesID", ids).put("choicesValue", names))
                    .put(field("reviewer", "Reviewer", "choice", true, "").put("choicesID", ids).put("choicesValue", names))
                    .put(field("duedate", "Due date (yyyy-mm-dd)", "text", true, ""));
        });
        server.route("POST", "task/listform", request -> {
            JSONObject values = values(request);
            LocalDate due;
            try {
                due = LocalDate.parse(values.getString("duedate"));
            } catch (DateTimeParseException e) {
                throw new Refused(400, "Due date harus berformat yyyy-mm-dd");
            }
            int id = store.nextId("tasks");
            JSONObject task = new JSONObject().put("id", String.valueOf(id)).put("code", String.format("TSK-%03d", id))
                    .put("date", LocalDate.now().toString()).put("initiator", request.user.getString("id"))
                    .put("name", values.getString("name")).put("description", values.optString("description"));
            JSONObject item = new JSONObject().put("id", String.valueOf(store.nextId("tasklists"))).put("task", task.getString("id"))
                    .put("description", values.getString("checklist")).put("assignee", values.getString("assignee"))
                    .put("reviewer", values.getString("reviewer")).put("duedate", due.toString())
                    .put("status", "new").put("note", "").put("photos", new JSONArray());
            // stored only once all that was sent is read
            store.table("tasks").put(task);
            store.table("tasklists").put(item);
            return new JSONObject().put("id", item.getString("id")).put("nilai", item.getString("description"));
        });
    }

    /** The prospect form: the customer, its category, PIC, competitor and news, and in a visit a photo. */
    static JSONArray prospectFields(Store store, String mode, JSONObject row) throws JSONException {
        JSONObject values = row == null ? new JSONObject() : row;
        JSONArray ids = new JSONArray(), names = new JSONArray();
        JSONArray customers = store.table("customers");
        for (int i = 0; i < customers.length(); i++) {
            ids.put(customers.getJSONObject(i).getString("cus_id"));
            names.put(customers.getJSONObject(i).getString("cus_name"));
        }
        JSONArray fields = new JSONArray()
                .put(field("mode", "Jenis", "text", false, mode).put("isDisable", true))
                .put(field("customer", "Customer", "choice", true, values.optString("customer"))
                        .put("choicesID", ids).put("choicesValue", names).put("newChoicePath", "marketing/customer").put("isDisableOnEdit", true))
                .put(field("category", "Kategori", "choice", true, values.optString("category"))
                        .put("choicesID", new JSONArray(CATEGORIES)).put("choicesValue", new JSONArray(CATEGORIES)))
                .put(field("pic_nama", "Nama PIC", "text", true, values.optString("pic_nama")))
                .put(field("pic_nohp", "No. HP PIC", "text", false, values.optString("pic_nohp")))
                .put(field("pic_jabatan", "Jabatan PIC", "text", false, values.optString("pic_jabatan")))
                .put(field("comp_company", "Kompetitor", "text", false, values.optString("comp_company")))
                .put(field("comp_voltreatment", "Volume treatment kompetitor", "text", false, values.optString("comp_voltreatment")))
                .put(field("comp_harga", "Harga kompetitor (Rp)", "number", false, values.optString("comp_harga")).put("min", "0").put("max", "1000000000"))
                .put(field("comp_jatuhtempo", "Kontrak kompetitor berakhir (yyyy-mm-dd)", "text", false, values.optString("comp_jatuhtempo")))
                .put(field("berita", "Hasil", "text", false, values.optString("berita")));
        if (mode.equals("visit"))
            fields.put(field("photo", "Foto kunjungan", "image", true, values.optString("photo")));
        return fields;
    }

    /** A new prospect of the user, stored once saveProspect has filled it. */
    static JSONObject newProspect(Store store, Request request, String mode) throws JSONException {
        JSONObject row = new JSONObject().put("id", store.nextId("prospects")).put("emp_id", request.user.getString("id"))
                .put("mode", mode).put("date", LocalDate.now().toString())
                .put("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))).put("is_verified", 0);
        row.put("point", row.getString("mode").equals("visit") ? 10 : 5);
        for (String key : new String[]{"customer", "category", "pic_nama", "pic_nohp", "pic_jabatan", "comp_company", "comp_voltreatment", "comp_jatuhtempo", "berita", "photo"})
            row.put(key, "");
        return row;
    }

    /** The form's values into the prospect; a new photo (Base64) is kept and named by its URL. */
    static void saveProspect(Server server, JSONObject row, JSONObject values) throws JSONException {
        for (String key : new String[]{"customer", "category", "pic_nama", "pic_nohp", "pic_jabatan", "comp_company", "comp_voltreatment", "comp_jatuhtempo", "berita"})
            if (values.has(key))
                row.put(key, values.getString(key));
        String harga = values.optString("comp_harga", row.optString("comp_harga"));
        row.put("comp_harga", harga.isEmpty() ? "" : Math.round(Double.parseDouble(harga)));
        String photo = values.optString("photo");
        if (!photo.isEmpty() && !photo.startsWith("http"))
            row.put("photo", server.store.saveImage(photo));
        JSONObject customer = server.store.find("customers", "cus_id", row.getString("customer"));
        if (customer == null)
            throw new Refused(400, "Customer tidak ditemukan");
        row.put("cus_name", customer.getString("cus_name")).put("cus_address", customer.getString("cus_address"));
        if (server.store.find("prospects", "id", row.getString("id")) == null)
            server.store.table("prospects").put(row);
    }

    static JSONObject field(String id, String label, String type, boolean required, String value) throws JSONException {
        return new JSONObject().put("id", id).put("label", label).put("type", type).put("value", value).put("newChoicePath", "")
                .put("required", required).put("isDisableOnEdit", false).put("isDisable", false);
    }

    /** The request's data, [{id, value}, ...], as one object. */
    static JSONObject values(Request request) throws JSONException {
        JSONArray data = new JSONArray(request.param("data"));
        JSONObject values = new JSONObject();
        for (int i = 0; i < data.length(); i++)
            values.put(data.getJSONObject(i).getString("id"), data.getJSONObject(i).getString("value"));
        return values;
    }

    static JSONObject own(JSONObject row, Request request) throws JSONException {
        if (!row.getString("emp_id").equals(request.user.getString("id")))
            throw new Refused(403, "Hanya pembuat data yang dapat mengubahnya");
        return row;
    }
}
