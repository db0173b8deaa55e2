// Stands in for Realm's Java API (io.realm 4.x), which cannot run on the JVM here: an in-memory
// store persisted to a file. See io.realm.Realm.
package io.realm;

/**
 * The realm handed to RealmMigration.migrate; it only gives access to the schema.
 */
public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
