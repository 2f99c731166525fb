// Backend stand-in (stubs/server): task management. Tasks ("tasks") are started by an initiator;
// their checklist items ("tasklists") are done by an assignee and approved or rejected by a
// reviewer. An item's status is new, submitted, approved (finished) or rejected; one that is not
// approved by its due date is due.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

class TaskRoutes {
    static void register(Server server) {
        Store store = server.store;
        server.route("GET", "task/list", request -> {
            JSONArray tasks = new JSONArray();
            for (JSONObject task : rows(store.table("tasks")))
                if (task.getString("initiator").equals(request.user.getString("id")))
                    tasks.put(task(store, task));
            return tasks;
        });
        server.route("GET", "task/progress", request -> items(store, request.user, "progress"));
        server.route("GET", "task/reviews", request -> items(store, request.user, "review"));
        server.route("GET", "task/duedates", request -> items(store, request.user, "duedate"));
        server.route("GET", "task/finish", request -> items(store, request.user, "finish"));
        server.route("GET", "task/resume", request -> {
            int inisiator = 0;
            for (JSONObject task : rows(store.table("tasks")))
                if (task.getString("initiator").equals(request.user.getString("id")))
                    inisiator++;
            JSONObject resume = new JSONObject().put("inisiator", inisiator);
            for (String tab : new String[]{"progress", "review", "duedate", "finish"})
                resume.put(tab, items(store, request.user, tab).length());
            return resume;
        });
        server.route("GET", "task/detail", request -> {
            JSONObject task = find(store, "tasks", request.param("id"));
            JSONArray items = new JSONArray();
            for (JSONObject item : rows(store.table("tasklists")))
                if (item.getString("task").equals(task.getString("id")))
                    items.put(item(store, item));
            return task(store, task).put("description", task.getString("description"))
                    .put("initiator", name(store, task.getString("initiator"))).put("items", items);
        });
        server.route("POST", "task/delete", request -> {
            JSONObject task = find(store, "tasks", request.param("id"));
            for (JSONObject item : rows(store.table("tasklists")))
                if (item.getString("task").equals(task.getString("id")))
                    remove(store.table("tasklists"), item);
            remove(store.table("tasks"), task);
            return new JSONObject().put("id", task.getString("id"));
        });
        server.route("GET", "task/listdetail", request -> {
            JSONObject row = find(store, "tasklists", request.param("id"));
            String me = request.user.getString("id"), status = row.getString("status");
            JSONArray photos = new JSONArray();
            for (JSONObject photo : rows(row.getJSONArray("photos")))
                photos.put(new JSONObject().put("id", photo.getString("id")).put("desc", photo.getString("desc"))
                        .put("upload_at", photo.getString("upload_at")).put("image", server.url() + "images/task/" + photo.getString("id")));
            return item(store, row).put("reviewer", name(store, row.getString("reviewer"))).put("note", row.getString("note"))
                    .put("photos", photos)
                    .put("can_submit", row.getString("assignee").equals(me) && (status.equals("new") || status.equals("rejected")))
                    .put("can_review", row.getString("reviewer").equals(me) && status.equals("submitted"))
                    .put("can_delete", find(store, "tasks", row.getString("task")).getString("initiator").equals(me));
        });
        server.route("POST", "task/listsubmit", request ->
                item(store, find(store, "tasklists", request.param("id")).put("status", "submitted")));
        server.route("POST", "task/listapprove", request -> {
            JSONObject row = find(store, "tasklists", request.param("id"));
            row.put("status", request.param("status").equals("1") ? "approved" : "rejected").put("note", request.param("note", ""));
            return item(store, row);
        });
        server.route("POST", "task/listdelete", request -> {
            JSONObject row = find(store, "tasklists", request.param("id"));
            remove(store.table("tasklists"), row);
            return new JSONObject().put("id", row.getString("id"));
        });
        server.route("POST", "task/galleryadd", request -> {
            JSONObject row = find(store, "tasklists", request.param("id"));
            int id = 0;
            for (JSONObject item : rows(store.table("tasklists")))
                for (JSONObject photo : rows(item.getJSONArray("photos")))
                    id = Math.max(id, photo.getInt("id"));
            JSONObject photo = new JSONObject().put("id", String.valueOf(id + 1)).put("image", request.param("image"))
                    .put("desc", request.param("desc", ""))
                    .put("upload_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            row.getJSONArray("photos").put(photo);
            return new JSONObject().put("id", photo.getString("id"));
        });
        server.route("POST", "task/gallerydelete", request -> {
            String id = request.param("id");
            for (JSONObject item : rows(store.table("tasklists")))
                for (JSONObject photo : rows(item.getJSONArray("photos")))
                    if (photo.getString("id").equals(id)) {
                        remove(item.getJSONArray("photos"), photo);
                        return new JSONObject().put("id", id);
                    }
            throw new Refused(404, "Gambar tidak ditemukan");
        });
        server.route("GET", "images/task/*", request -> {
            for (JSONObject item : rows(store.table("tasklists")))
                for (JSONObject photo : rows(item.getJSONArray("photos")))
                    if (photo.getString("id").equals(request.rest))
                        return Base64.getMimeDecoder().decode(photo.getString("image"));
            throw new Refused(404, "Gambar tidak ditemukan");
        });
    }

    /** The user's checklist items of one tab: progress, review, duedate or finish. */
    static JSONArray items(Store store, JSONObject user, String tab) throws JSONException {
        JSONArray items = new JSONArray();
        String me = user.getString("id");
        for (JSONObject row : rows(store.table("tasklists"))) {
            String status = row.getString("status");
            boolean mine = row.getString("assignee").equals(me), approved = status.equals("approved");
            boolean due = !approved && LocalDate.parse(row.getString("duedate")).isBefore(LocalDate.now());
            boolean shown = tab.equals("review") ? row.getString("reviewer").equals(me) && status.equals("submitted")
                    : tab.equals("finish") ? mine && approved
                    : tab.equals("duedate") ? mine && due
                    : mine && !approved && !due;
            if (shown)
                items.put(item(store, row));
        }
        return items;
    }

    static JSONObject task(Store store, JSONObject task) throws JSONException {
        int total = 0, done = 0;
        for (JSONObject item : rows(store.table("tasklists")))
            if (item.getString("task").equals(task.getString("id"))) {
                total++;
                if (item.getString("status").equals("approved"))
                    done++;
            }
        return new JSONObject().put("id", task.getString("id")).put("code", task.getString("code")).put("name", task.getString("name"))
                .put("date", task.getString("date")).put("done", done).put("total", total);
    }

    static JSONObject item(Store store, JSONObject row) throws JSONException {
        return new JSONObject().put("id", row.getString("id")).put("description", row.getString("description"))
                .put("task", find(store, "tasks", row.getString("task")).getString("name"))
                .put("assignee", name(store, row.getString("assignee")))
                .put("duedate", row.getString("duedate")).put("status", row.getString("status"));
    }

    static JSONObject find(Store store, String table, String id) throws JSONException {
        JSONObject row = store.find(table, "id", id);
        if (row == null)
            throw new Refused(404, "Data tidak ditemukan");
        return row;
    }

    static String name(Store store, String userId) throws JSONException {
        return find(store, "users", userId).getString("name");
    }

    static JSONObject[] rows(JSONArray array) throws JSONException {
        JSONObject[] rows = new JSONObject[array.length()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = array.getJSONObject(i);
        return rows;
    }

    static void remove(JSONArray array, JSONObject row) throws JSONException {
        for (int i = 0; i < array.length(); i++)
            if (array.getJSONObject(i) == row)
                array.remove(i);
    }
}
