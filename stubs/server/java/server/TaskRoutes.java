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

class TaskRoutes {
    static void register(Server server) {
        Store store = server.store;
        server.route("GET", "task/list", request -> {
            JSONArray tasks = new JSONArray();
            for (JSONObject task : store.rows("tasks", "initiator", request.user.getString("id")))
                tasks.put(task(store, task));
            return tasks;
        });
        server.route("GET", "task/progress", request -> items(store, request.user, "progress"));
        server.route("GET", "task/reviews", request -> items(store, request.user, "review"));
        server.route("GET", "task/duedates", request -> items(store, request.user, "duedate"));
        server.route("GET", "task/finish", request -> items(store, request.user, "finish"));
        server.route("GET", "task/resume", request -> {
            int inisiator = store.rows("tasks", "initiator", request.user.getString("id")).size();
            JSONObject resume = new JSONObject().put("inisiator", inisiator);
            for (String tab : new String[]{"progress", "review", "duedate", "finish"})
                resume.put(tab, items(store, request.user, tab).length());
            return resume;
        });
        server.route("GET", "task/detail", request -> {
            JSONObject task = store.get("tasks", "id", request.param("id"));
            JSONArray items = new JSONArray();
            for (JSONObject item : store.rows("tasklists", "task", task.getString("id")))
                items.put(item(store, item));
            return task(store, task).put("description", task.getString("description"))
                    .put("initiator", name(store, task.getString("initiator"))).put("items", items);
        });
        server.route("POST", "task/delete", request -> {
            JSONObject task = store.get("tasks", "id", request.param("id"));
            for (JSONObject item : store.rows("tasklists", "task", task.getString("id")))
                store.remove("tasklists", item);
            store.remove("tasks", task);
            return new JSONObject().put("id", task.getString("id"));
        });
        server.route("GET", "task/listdetail", request -> {
            JSONObject row = store.get("tasklists", "id", request.param("id"));
            String me = request.user.getString("id"), status = row.getString("status");
            JSONArray photos = new JSONArray();
            for (JSONObject photo : Store.rows(row.getJSONArray("photos"))) {
                if (!photo.getString("image").startsWith("http")) // a seed photo, kept as Base64
                    photo.put("image", store.saveImage(photo.getString("image")));
                photos.put(new JSONObject().put("id", photo.getString("id")).put("desc", photo.getString("desc"))
                        .put("upload_at", photo.getString("upload_at")).put("image", photo.getString("image")));
            }
            return item(store, row).put("reviewer", name(store, row.getString("reviewer"))).put("note", row.getString("note"))
                    .put("photos", photos)
                    .put("can_submit", row.getString("assignee").equals(me) && (status.equals("new") || status.equals("rejected")))
                    .put("can_review", row.getString("reviewer").equals(me) && status.equals("submitted"))
                    .put("can_delete", store.get("tasks", "id", row.getString("task")).getString("initiator").equals(me));
        });
        server.route("POST", "task/listsubmit", request ->
                item(store, store.get("tasklists", "id", request.param("id")).put("status", "submitted")));
        server.route("POST", "task/listapprove", request -> {
            JSONObject row = store.get("tasklists", "id", request.param("id"));
            row.put("status", request.param("status").equals("1") ? "approved" : "rejected").put("note", request.param("note", ""));
            return item(store, row);
        });
        server.route("POST", "task/listdelete", request -> {
            JSONObject row = store.get("tasklists", "id", request.param("id"));
            store.remove("tasklists", row);
            return new JSONObject().put("id", row.getString("id"));
        });
        server.route("POST", "task/galleryadd", request -> {
            JSONObject row = store.get("tasklists", "id", request.param("id"));
            int id = 0;
            for (JSONObject item : Store.rows(store.table("tasklists")))
                for (JSONObject photo : Store.rows(item.getJSONArray("photos")))
                    id = Math.max(id, photo.getInt("id"));
            JSONObject photo = new JSONObject().put("id", String.valueOf(id + 1)).put("image", store.saveImage(request.param("image")))
                    .put("desc", request.param("desc", ""))
                    .put("upload_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            row.getJSONArray("photos").put(photo);
            return new JSONObject().put("id", photo.getString("id"));
        });
        server.route("POST", "task/gallerydelete", request -> {
            String id = request.param("id");
            for (JSONObject item : Store.rows(store.table("tasklists"))) {
                JSONArray photos = item.getJSONArray("photos");
                for (int i = 0; i < photos.length(); i++)
                    if (photos.getJSONObject(i).getString("id").equals(id)) {
                        photos.remove(i);
                        return new JSONObject().put("id", id);
                    }
            }
            throw new Refused(404, "Gambar tidak ditemukan");
        });
    }

    /** The user's checklist items of one tab: progress, review, duedate or finish. */
    static JSONArray items(Store store, JSONObject user, String tab) throws JSONException {
        JSONArray items = new JSONArray();
        String me = user.getString("id");
        for (JSONObject row : Store.rows(store.table("tasklists"))) {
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
        for (JSONObject item : store.rows("tasklists", "task", task.getString("id"))) {
            total++;
            if (item.getString("status").equals("approved"))
                done++;
        }
        return new JSONObject().put("id", task.getString("id")).put("code", task.getString("code")).put("name", task.getString("name"))
                .put("date", task.getString("date")).put("done", done).put("total", total);
    }

    static JSONObject item(Store store, JSONObject row) throws JSONException {
        return new JSONObject().put("id", row.getString("id")).put("description", row.getString("description"))
                .put("task", store.get("tasks", "id", row.getString("task")).getString("name"))
                .put("assignee", name(store, row.getString("assignee")))
                .put("duedate", row.getString("duedate")).put("status", row.getString("status"));
    }

    static String name(Store store, String userId) throws JSONException {
        return store.get("users", "id", userId).getString("name");
    }
}
