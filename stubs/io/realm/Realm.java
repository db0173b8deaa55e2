// Stands in for Realm's Java API (io.realm 4.x): the only Realm the registry serves is 10.x, whose
// API differs and whose native engine cannot load on the JVM. This stand-in is an in-memory store
// persisted to a file (JSON written with Gson in the app's files folder), with only the members
// the app calls.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A handle on the one store. Objects are stored by value, keyed by their @PrimaryKey field;
 * queries return the stored objects. A commit writes the store to its file, which Realm.init
 * reads back at the next start.
 */
public class Realm {

    /** Name of the store's file in the app's files folder. */
    private static final String FILE_NAME = "default.realm.json";

    private static RealmStore store;
    private static RealmConfiguration defaultConfiguration;

    /** Work done inside a write transaction by executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private final RealmStore realmStore;
    private boolean closed;

    private Realm(RealmStore realmStore) {
        this.realmStore = realmStore;
    }

    /**
     * Reads the store from the files folder of the context, or starts an empty one.
     */
    public static synchronized void init(Context context) {
        store = new RealmStore(new File(context.getFilesDir(), FILE_NAME));
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Returns a handle on the store. The first call runs the migration when the file holds an
     * older schema version than the default configuration.
     */
    public static synchronized Realm getDefaultInstance() {
        store.open(defaultConfiguration != null ? defaultConfiguration : new RealmConfiguration.Builder().build());
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(realmStore, clazz);
    }

    /**
     * Waits until no other thread is writing, then starts a transaction that cancelTransaction can
     * undo.
     */
    public void beginTransaction() {
        checkOpen();
        realmStore.begin();
    }

    /** Ends the transaction and writes the store to its file. */
    public void commitTransaction() {
        realmStore.commit();
    }

    /** Ends the transaction and undoes every write made since beginTransaction. */
    public void cancelTransaction() {
        realmStore.cancel();
    }

    /** Runs the work in a transaction; commits it, or cancels it and rethrows on an exception. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /** Copies the object's values into the store, adding it or updating the one with its key. */
    public void insertOrUpdate(RealmObject object) {
        realmStore.put(object);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            realmStore.put(object);
        }
    }

    /** Like insertOrUpdate, and returns the stored object. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return realmStore.put(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add(realmStore.put(object));
        }
        return result;
    }

    /** Detached copies: changing them does not change the store. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add(RealmStore.copy(object));
        }
        return result;
    }

    /** Deletes every object of every class. */
    public void deleteAll() {
        realmStore.clear();
    }

    /** All handles share the store; a closed handle can no longer be queried or written. */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }
}
