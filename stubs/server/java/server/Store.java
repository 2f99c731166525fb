// Backend stand-in (stubs/server): the data it serves, loaded from stubs/server/data.json at start
// and changed by the app's writes.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public final JSONObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** The server's own address, for the URLs of stored images. */
    String url = "";

    Store(JSONObject data) throws JSONException {
        this.data = data;
        // the seed's photos (table images: name and Base64 PNG), served at images/<name>
        for (JSONObject image : rows(data.getJSONArray("images")))
            images.put(image.getString("name"), Base64.getDecoder().decode(image.getString("png")));
    }

    /** The seed data; the system property stub.data names another file. */
    public static Store seed() throws IOException, JSONException {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        return new Store(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
    }

    public JSONArray table(String name) throws JSONException {
        return data.getJSONArray(name);
    }

    /** The first row of the table whose key has the value, or null. */
    public JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (value.equals(row.optString(key)))
                return row;
        }
        return null;
    }

    /** The first row of the table whose key has the value; refused (404) when there is none. */
    public JSONObject get(String table, String key, String value) throws JSONException {
        return get(table, key, value, "Data tidak ditemukan");
    }

    public JSONObject get(String table, String key, String value, String missing) throws JSONException {
        JSONObject row = find(table, key, value);
        if (row == null)
            throw new Refused(404, missing);
        return row;
    }

    /** The rows of the table whose key has the value. */
    public List<JSONObject> rows(String table, String key, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).optString(key).equals(value))
                found.add(rows.getJSONObject(i));
        return found;
    }

    /** All the rows of an array, as a list that stays whole while the array changes. */
    public static List<JSONObject> rows(JSONArray array) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            rows.add(array.getJSONObject(i));
        return rows;
    }

    /** One more than the highest numeric id of the table. */
    public int nextId(String table) throws JSONException {
        return nextId(table, "id");
    }

    public int nextId(String table, String key) throws JSONException {
        int id = 0;
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++)
            id = Math.max(id, rows.getJSONObject(i).getInt(key));
        return id + 1;
    }

    public void remove(String table, JSONObject row) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++)
            if (rows.get(i) == row) {
                rows.remove(i);
                return;
            }
    }

    /** A new session for the user. */
    public String signIn(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("username"));
        return token;
    }

    public JSONObject user(String token) throws JSONException {
        String username = tokens.get(token);
        return username == null ? null : find("users", "username", username);
    }

    /** Keeps a Base64 image as the app sends it; the URL the server serves it at. */
    public String saveImage(String base64) {
        String name = (images.size() + 1) + ".png";
        images.put(name, Base64.getMimeDecoder().decode(base64));
        return url + "images/" + name;
    }

    public byte[] image(String name) {
        byte[] image = images.get(name);
        if (image == null)
            throw new Refused(404, "Gambar tidak ditemukan");
        return image;
    }

    /** The row without the fields that never leave the server. */
    public static JSONObject open(JSONObject row) throws JSONException {
        JSONObject copy = new JSONObject(row.toString());
        copy.remove("password");
        return copy;
    }
}
