// Stands in for Realm's Java API (io.realm 4.x), which cannot run on the JVM here: an in-memory
// store persisted to a file. See io.realm.Realm.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The stored objects a query matched, in a list made when the query ran. Changing them inside a
 * transaction changes the store.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final RealmStore store;

    RealmResults(RealmStore store, Collection<E> objects) {
        super(objects);
        this.store = store;
    }

    /**
     * The query already ran when the results were made.
     */
    public boolean load() {
        return true;
    }

    /**
     * Throws IndexOutOfBoundsException when there are no results.
     */
    public E first() {
        return get(0);
    }

    /**
     * Deletes these objects from the store and empties the list.
     */
    public boolean deleteAllFromRealm() {
        for (E object : this) {
            store.remove(object);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
