// Backend stand-in (stubs/server): attendance days with their check-in/out, the records that NFC
// tags name (customers, projects, jobs, areas, traps, properties, absent locations) and what a
// tag's record is.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

class AttendanceRoutes {
    private static final String NFC_MISSING = "Data NFC tidak ditemukan";

    static void register(Server server) {
        Store store = server.store;
        server.route("GET", "schedule/absent", request -> {
            String month = ReportRoutes.monthOf(request);
            JSONArray days = new JSONArray();
            for (JSONObject row : store.rows("absents", "user", request.user.getString("username")))
                if (row.getString("date").startsWith(month))
                    days.put(Store.open(row));
            return days;
        });
        // a check: the first sets check_in (on time or late against time_in), the second check_out
        server.route("POST", "schedule/absent", request -> {
            JSONObject row = store.find("absents", "id", request.param("id"));
            if (row == null || !row.getString("user").equals(request.user.getString("username")))
                throw new Refused(404, "Data absensi tidak ditemukan");
            String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            String image = request.param("image", "");
            if (row.getString("status").equals("0")) {
                row.put("status", "1").put("check_in", now)
                        .put("schedule_status", now.compareTo(row.getString("time_in")) <= 0 ? "1" : "2");
                if (!image.isEmpty())
                    row.put("image_in", store.saveImage(image));
            } else if (row.getString("status").equals("1")) {
                row.put("status", "2").put("check_out", now);
                if (!image.isEmpty())
                    row.put("image_out", store.saveImage(image));
            } else {
                throw new Refused(400, "Sudah check-out");
            }
            return Store.open(row);
        });
        server.route("GET", "proyek/customer", request -> list(store, "customers", null, request, "cus_name", "cus_key"));
        server.route("GET", "proyek/projects", request -> list(store, "projects", "customer", request, "no", "name"));
        server.route("GET", "proyek/pekerjaan", request -> list(store, "pekerjaan", "project", request, "name"));
        server.route("GET", "proyek/area", request -> list(store, "areas", "pekerjaan", request, "no", "area"));
        server.route("GET", "proyek/trap", request -> list(store, "traps", "area", request, "no", "code"));
        server.route("GET", "data/property", request -> list(store, "properties", null, request, "code", "name"));
        // a list when searched (WriteNFCFragment), else the one location of the key given as id
        server.route("GET", "data/absentlocation", request -> {
            if (request.params.containsKey("search"))
                return list(store, "absentlocations", null, request, "abs_key", "name");
            return Store.open(store.get("absentlocations", "abs_key", request.param("id"), "Lokasi absen tidak ditemukan"));
        });
        server.route("GET", "proyek/nfcinfo", request -> info(store, request.param("type"), request.param("code")));
        // the page of a tag's record (ReadNFCActivity's WebView): open, as images/ are
        server.route("GET", "info/nfc", request -> Server.page(info(store, request.param("type"), request.param("code"))));
    }

    /** What the tag of the type (its MIME type) and code names. */
    static String info(Store store, String type, String code) throws JSONException {
        switch (type.replace("application/allerix.mabsent.", "")) {
            case "customer": {
                JSONObject customer = store.get("customers", "cus_key", code, NFC_MISSING);
                return "Customer : " + customer.getString("cus_name") + "\nAlamat : " + customer.getString("cus_address")
                        + "\nArea : " + customer.getString("ar_name");
            }
            case "trap": {
                JSONObject trap = store.get("traps", "code", code, NFC_MISSING);
                JSONObject area = store.find("areas", "id", trap.getString("area"));
                JSONObject job = store.find("pekerjaan", "id", area.getString("pekerjaan"));
                JSONObject project = store.find("projects", "id", job.getString("project"));
                JSONObject customer = store.find("customers", "cus_id", project.getString("customer"));
                return "Trap " + trap.getString("no") + " (" + code + ")\nArea : " + area.getString("no") + " " + area.getString("area")
                        + "\nPekerjaan : " + job.getString("name") + "\nProyek : " + project.getString("no")
                        + "\nCustomer : " + customer.getString("cus_name");
            }
            case "tool": {
                JSONObject tool = store.get("properties", "code", code, NFC_MISSING);
                return "Property : " + tool.getString("name") + "\nJenis : " + tool.getString("category") + "\nPIC : " + tool.getString("pic");
            }
            case "absentlocation": {
                JSONObject location = store.get("absentlocations", "abs_key", code, NFC_MISSING);
                return "Lokasi Absen : " + location.getString("name") + "\nAlamat : " + location.getString("address");
            }
            default:
                throw new Refused(400, "Jenis tag tidak dikenal");
        }
    }

    /** The rows under the parent id (when the table has a parent), whose fields hold the search text. */
    private static JSONArray list(Store store, String table, String parent, Request request, String... fields) throws JSONException {
        String id = request.param("id", ""), search = request.param("search", "").toLowerCase();
        JSONArray result = new JSONArray();
        JSONArray rows = store.table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (parent != null && !row.getString(parent).equals(id))
                continue;
            for (String field : fields)
                if (row.getString(field).toLowerCase().contains(search)) {
                    result.put(Store.open(row));
                    break;
                }
        }
        return result;
    }
}
