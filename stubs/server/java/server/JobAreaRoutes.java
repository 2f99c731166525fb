// Backend stand-in (stubs/server): the areas of a job of the signed-in user's schedule (seeded, or
// recorded by the officer), their traps with the check-in and check-out by the trap's tag, and the
// area and trap forms with their saved values.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class JobAreaRoutes {
    static void register(Server server) {
        Store store = server.store;
        // The areas of a job, each with its count of traps and of traps done (checked out).
        Route areas = request -> list(store, "areas", "job", owned(store, request, "jobs", request.param("id_pekerjaan")));
        for (String path : new String[]{"area", "areaperiodic", "areaadditional", "areafield"})
            server.route("GET", "schedule/" + path, areas);
        Route traps = request -> list(store, "traps", "area", owned(store, request, "areas", request.param("id_area")));
        for (String path : new String[]{"trap", "trapperiodic", "trapadditional", "trapfield"})
            server.route("GET", "schedule/" + path, traps);
        for (String variant : new String[]{"", "additional", "periodic"}) {
            checks(server, "trapcheckin" + variant, true);
            checks(server, "trapcheckout" + variant, false);
        }

        // The form of a trap or an area: the fields of its job with the values saved for it.
        for (String path : new String[]{"trapform", "trapformperiodic"}) {
            server.route("GET", "schedule/" + path, request -> form(store, "trap", owned(store, request, "traps", request.param("id_trap"))));
            server.route("POST", "schedule/" + path, request -> save(store, request, "trap", owned(store, request, "traps", request.param("proyekpekerjaantrap"))));
        }
        server.route("GET", "schedule/areaform", request -> form(store, "area", owned(store, request, "areas", request.param("id_area"))));
        server.route("POST", "schedule/areaform", request -> save(store, request, "area", owned(store, request, "areas", request.param("proyekpekerjaanarea"))));

        // The areas that the officer records for a job: listed, read, added or changed, deleted.
        server.route("GET", "schedule/areanew", request -> request.params.containsKey("proyekpekerjaan")
                ? list(store, "areas", "job", owned(store, request, "jobs", request.param("proyekpekerjaan")))
                : owned(store, request, "areas", request.param("id")));
        server.route("POST", "schedule/areanew", request -> {
            JSONObject job = owned(store, request, "jobs", request.param("proyekpekerjaan"));
            if (!request.param("no").trim().matches("\\d+"))
                throw new Refused(400, "No harus berupa angka");
            JSONObject area;
            if (request.param("id", "").isEmpty()) {
                store.table("areas").put(area = new JSONObject().put("id", nextId(store, "areas")).put("pekerjaan", "").put("job", job.getString("id")));
            } else {
                area = owned(store, request, "areas", request.param("id"));
                if (!area.getString("job").equals(job.getString("id")))
                    throw new Refused(404, "Data tidak ditemukan");
            }
            return area.put("no", Integer.parseInt(request.param("no").trim())).put("area", request.param("area"))
                    .put("description", request.param("description"));
        });
        server.route("POST", "schedule/areanewdelete", request -> {
            JSONObject area = owned(store, request, "areas", request.param("id"));
            remove(store, "areas", area);
            for (JSONObject value : rows(store, "form_values", "ref", area.getString("id")))
                if (store.find("forms", "id", value.getString("form")).getString("kind").equals("area"))
                    remove(store, "form_values", value);
            return area;
        });
    }

    /** A trap's check-in ("1") or check-out ("2") with its tag (key): sets the status and the time. */
    private static void checks(Server server, String path, boolean in) {
        Store store = server.store;
        server.route("POST", "schedule/" + path, request -> {
            JSONObject trap = owned(store, request, "traps", request.param("id_trap"));
            if (!trap.getString("code").equals(request.param("key")))
                throw new Refused(400, "Tag tidak sesuai dengan trap");
            if (!trap.getString("status").equals(in ? "" : "1"))
                throw new Refused(400, in ? "Trap ini sudah Check-In" : "Trap ini belum Check-In");
            return trap.put(in ? "check_in" : "check_out", new SimpleDateFormat("HH:mm").format(new Date())).put("status", in ? "1" : "2");
        });
    }

    /**
     * The row of table (traps, areas or jobs) with the id, when it belongs to a job of a schedule of
     * the user, and to the schedule that the request names, if it names one; else refused.
     */
    private static JSONObject owned(Store store, Request request, String table, String id) throws JSONException {
        JSONObject row = store.find(table, "id", id);
        JSONObject area = row != null && table.equals("traps") ? store.find("areas", "id", row.getString("area")) : row;
        JSONObject job = area != null && !table.equals("jobs") ? store.find("jobs", "id", area.getString("job")) : area;
        JSONObject schedule = job == null ? null : store.find("schedules", "id", job.getString("schedule"));
        String named = null;
        for (String key : new String[]{"id_kalendar", "id_proyekpekerjaanperiodic", "id_proyekspv", "proyekkalendar"})
            if (request.params.containsKey(key))
                named = request.param(key);
        if (schedule == null || !schedule.getString("user").equals(request.user.getString("username"))
                || (named != null && !named.equals(schedule.getString("id"))))
            throw new Refused(404, "Data tidak ditemukan");
        return row;
    }

    /** The rows under parent; areas with their counts of traps and of traps done. */
    private static JSONArray list(Store store, String table, String key, JSONObject parent) throws JSONException {
        JSONArray reply = new JSONArray();
        for (JSONObject row : rows(store, table, key, parent.getString("id"))) {
            JSONObject item = new JSONObject(row.toString());
            if (table.equals("areas")) {
                List<JSONObject> traps = rows(store, "traps", "area", row.getString("id"));
                int done = 0;
                for (JSONObject trap : traps)
                    if (trap.getString("status").equals("2"))
                        done++;
                item.put("total", traps.size()).put("total_kerja", done);
            }
            reply.put(item);
        }
        return reply;
    }

    /** The fields of the job of the trap or area (kind), each with the value saved for it or "". */
    private static JSONArray form(Store store, String kind, JSONObject of) throws JSONException {
        JSONObject area = kind.equals("trap") ? store.find("areas", "id", of.getString("area")) : of;
        JSONArray reply = new JSONArray();
        for (JSONObject field : rows(store, "forms", "job", area.getString("job")))
            if (field.getString("kind").equals(kind)) {
                JSONObject value = value(store, field.getString("id"), of.getString("id"));
                reply.put(new JSONObject(field.toString()).put("value", value == null ? "" : value.getString("value")));
            }
        return reply;
    }

    /** Saves the value of one field (itempekerjaanform) of the trap's or area's form. */
    private static JSONObject save(Store store, Request request, String kind, JSONObject of) throws JSONException {
        JSONObject area = kind.equals("trap") ? store.find("areas", "id", of.getString("area")) : of;
        JSONObject field = store.find("forms", "id", request.param("itempekerjaanform"));
        if (field == null || !field.getString("kind").equals(kind) || !field.getString("job").equals(area.getString("job")))
            throw new Refused(404, "Isian tidak ditemukan");
        JSONObject value = value(store, field.getString("id"), of.getString("id"));
        if (value == null)
            store.table("form_values").put(value = new JSONObject().put("id", nextId(store, "form_values"))
                    .put("form", field.getString("id")).put("ref", of.getString("id")));
        return value.put("value", request.param("value"));
    }

    private static JSONObject value(Store store, String field, String ref) throws JSONException {
        for (JSONObject value : rows(store, "form_values", "form", field))
            if (value.getString("ref").equals(ref))
                return value;
        return null;
    }

    private static List<JSONObject> rows(Store store, String table, String key, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = store.table(table);
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).optString(key).equals(value))
                found.add(rows.getJSONObject(i));
        return found;
    }

    private static int nextId(Store store, String table) throws JSONException {
        int id = 0;
        JSONArray rows = store.table(table);
        for (int i = 0; i < rows.length(); i++)
            id = Math.max(id, rows.getJSONObject(i).getInt("id"));
        return id + 1;
    }

    private static void remove(Store store, String table, JSONObject row) throws JSONException {
        JSONArray rows = store.table(table);
        for (int i = 0; i < rows.length(); i++)
            if (rows.get(i) == row) {
                rows.remove(i);
                return;
            }
    }
}
