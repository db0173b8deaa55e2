// Stands in for Realm's Java API (io.realm 4.x), which cannot run on the JVM here: an in-memory
// store persisted to a file. See io.realm.Realm.
package io.realm;

/**
 * Called when the stored schema version is older than the configured one.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
