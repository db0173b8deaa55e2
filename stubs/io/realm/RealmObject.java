// Stands in for Realm's Java API (io.realm 4.x), which cannot run on the JVM here: an in-memory
// store persisted to a file. See io.realm.Realm.
package io.realm;

/**
 * Base class of the stored models. The store keeps its own instances of them; their declared
 * non-static, non-transient fields are the stored values.
 */
public abstract class RealmObject {
}
