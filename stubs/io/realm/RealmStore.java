// Stands in for Realm's Java API (io.realm 4.x), which cannot run on the JVM here: an in-memory
// store persisted to a file. See io.realm.Realm.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;
import timber.log.Timber;

/**
 * The one store behind every Realm instance: per model class, its objects in insertion order,
 * keyed by their @PrimaryKey value. Committed state is written as JSON (class name to the field
 * values of its objects, plus the schema version) to a file. Methods are synchronized because
 * instances are used from Rx threads too; a write transaction also holds writeLock, so writers
 * take turns as in Realm.
 */
final class RealmStore {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final File file;
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new LinkedHashMap<>();
    /** Copies of the tables taken at beginTransaction, restored by cancel. */
    private Map<Class<?>, LinkedHashMap<Object, RealmObject>> snapshot;
    /** Version found in the file, -1 when there was no file. */
    private long schemaVersion = -1;
    private boolean opened;

    RealmStore(File file) {
        this.file = file;
        if (file.exists()) {
            load();
        }
    }

    /**
     * On first use, runs the configured migration when the file holds an older schema version.
     */
    synchronized void open(RealmConfiguration configuration) {
        if (opened) {
            return;
        }
        if (schemaVersion >= 0 && schemaVersion < configuration.schemaVersion) {
            if (configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(), schemaVersion, configuration.schemaVersion);
            }
            schemaVersion = configuration.schemaVersion;
            save();
        }
        schemaVersion = configuration.schemaVersion;
        opened = true;
    }

    /** The stored objects of a class, in insertion order. */
    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> type) {
        LinkedHashMap<Object, RealmObject> table = tables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<>((java.util.Collection<E>) table.values());
    }

    /**
     * Copies the object's values into the stored object with the same key, or stores a copy when
     * there is none. Returns the stored object.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E put(E object) {
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(object.getClass(), table);
        }
        Object key = key(object);
        RealmObject stored = table.get(key);
        if (stored == null) {
            stored = copy(object);
            table.put(key, stored);
        } else if (stored != object) {
            copyValues(object, stored);
        }
        return (E) stored;
    }

    synchronized void remove(RealmObject object) {
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        if (table != null) {
            table.remove(key(object));
        }
    }

    synchronized void clear() {
        tables.clear();
    }

    void begin() {
        writeLock.lock();
        synchronized (this) {
            snapshot = copyTables(tables);
        }
    }

    void commit() {
        try {
            synchronized (this) {
                snapshot = null;
                save();
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Puts back the state of beginTransaction. Objects stored then get their old values back in
     * place, so instances already handed out stay the stored ones.
     */
    void cancel() {
        try {
            synchronized (this) {
                Map<Class<?>, LinkedHashMap<Object, RealmObject>> restored = new LinkedHashMap<>();
                for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> entry : snapshot.entrySet()) {
                    LinkedHashMap<Object, RealmObject> current = tables.get(entry.getKey());
                    LinkedHashMap<Object, RealmObject> table = new LinkedHashMap<>();
                    for (Map.Entry<Object, RealmObject> row : entry.getValue().entrySet()) {
                        RealmObject stored = current == null ? null : current.get(row.getKey());
                        if (stored != null) {
                            copyValues(row.getValue(), stored);
                            table.put(row.getKey(), stored);
                        } else {
                            table.put(row.getKey(), row.getValue());
                        }
                    }
                    restored.put(entry.getKey(), table);
                }
                tables = restored;
                snapshot = null;
            }
        } finally {
            writeLock.unlock();
        }
    }

    private void save() {
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", schemaVersion);
        JsonObject classes = new JsonObject();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> entry : tables.entrySet()) {
            JsonArray objects = new JsonArray();
            for (RealmObject object : entry.getValue().values()) {
                objects.add(GSON.toJsonTree(object));
            }
            classes.add(entry.getKey().getName(), objects);
        }
        root.add("classes", classes);
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            Timber.e(e, "Realm stand-in: cannot write %s", temp);
            return;
        }
        if (!temp.renameTo(file)) {
            Timber.e("Realm stand-in: cannot replace %s", file);
        }
    }

    @SuppressWarnings("unchecked")
    private void load() {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            schemaVersion = root.get("schemaVersion").getAsLong();
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("classes").entrySet()) {
                Class<? extends RealmObject> type = (Class<? extends RealmObject>) Class.forName(entry.getKey());
                LinkedHashMap<Object, RealmObject> table = new LinkedHashMap<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    RealmObject object = GSON.fromJson(element, type);
                    table.put(key(object), object);
                }
                tables.put(type, table);
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Realm stand-in: cannot read " + file, e);
        }
    }

    private static Map<Class<?>, LinkedHashMap<Object, RealmObject>> copyTables(
            Map<Class<?>, LinkedHashMap<Object, RealmObject>> source) {
        Map<Class<?>, LinkedHashMap<Object, RealmObject>> result = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> entry : source.entrySet()) {
            LinkedHashMap<Object, RealmObject> table = new LinkedHashMap<>();
            for (Map.Entry<Object, RealmObject> row : entry.getValue().entrySet()) {
                table.put(row.getKey(), copy(row.getValue()));
            }
            result.put(entry.getKey(), table);
        }
        return result;
    }

    /** The @PrimaryKey value; an object of a class without one gets a key of its own. */
    private static Object key(RealmObject object) {
        try {
            for (Field field : fields(object.getClass())) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field.get(object);
                }
            }
            return new Object();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The declared non-static, non-transient fields of the class and its model superclasses. */
    static List<Field> fields(Class<?> type) {
        List<Field> cached = FIELDS.get(type);
        if (cached != null) {
            return cached;
        }
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        FIELDS.put(type, result);
        return result;
    }

    /** A new, detached object of the same class with the same field values. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copy(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E result = (E) constructor.newInstance();
            copyValues(object, result);
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyValues(RealmObject from, RealmObject to) {
        try {
            for (Field field : fields(from.getClass())) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
