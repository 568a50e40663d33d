package com.obretro.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obretro.utility.AES;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's data, in memory: named tables of JSON records (field names as the app
 * reads them), sessions, and uploaded files. It starts with the seed files
 * stubs/server/seed/*.json, each {"table": [records], ...}, and nothing else.
 */
public class Store {

    /** DataHelper reads the session uid back with AES.decrypt(uid, this key). */
    private static final String SESSION_KEY = "0123456789012345";

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId;

    public Store() {
        reset();
    }

    /** Forgets everything and loads the seed again. */
    public synchronized void reset() {
        tables.clear();
        sessions.clear();
        files.clear();
        File[] seeds = new File(System.getProperty("user.dir"), "stubs/server/seed").listFiles();
        if (seeds == null) {
            return;
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            if (!seed.getName().endsWith(".json")) {
                continue;
            }
            try {
                JsonObject o = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    for (JsonElement record : e.getValue().getAsJsonArray()) {
                        table(e.getKey()).add(record.getAsJsonObject());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("seed " + seed, e);
            }
        }
    }

    /** The table's records, created empty on first use; add and remove freely. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            tables.put(name, t = new ArrayList<>());
        }
        return t;
    }

    /** The first record whose field holds the value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        List<JsonObject> all = findAll(table, field, value);
        return all.isEmpty() ? null : all.get(0);
    }

    public synchronized List<JsonObject> findAll(String table, String field, Object value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                list.add(o);
            }
        }
        return list;
    }

    /** A new number, unique in this store, for ids. */
    public synchronized int nextId() {
        return ++lastId;
    }

    /** Opens a session for the user (a record of "users" with "id") and returns its uid. */
    public synchronized String openSession(JsonObject user) {
        String uid = AES.encrypt(user.get("id").getAsString(), SESSION_KEY);
        sessions.put(uid, user.get("id").getAsString());
        return uid;
    }

    /** The user of the session uid, or null. */
    public synchronized JsonObject session(String uid) {
        String id = uid == null ? null : sessions.get(uid);
        return id == null ? null : find("users", "id", id);
    }

    /** Keeps an uploaded file and returns its path (relative, as the app stores it). */
    public synchronized String putFile(byte[] content, String extension) {
        String path = "upload/" + nextId() + extension.toLowerCase();
        files.put(path, content);
        return path;
    }

    /** A stored file by path (without the leading slash, any case), or null. */
    public synchronized byte[] file(String path) {
        return files.get(path.toLowerCase());
    }
}
