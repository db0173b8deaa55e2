/*
 * Upgrades the stored Realm schema in chained steps, one for each old version range. Version 1 or
 * lower gains the RealmNotification class keyed by id. Version 2 or lower adds two String fields
 * to Progress.
 */
package ru.veltelor.phrasalverbs.model;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmSchema;

public class RealmMigration implements io.realm.RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        Log.i("Migrator", "migrate: from " + oldVersion +" to " + newVersion );

        if (oldVersion <= 1) {
            schema.create("RealmNotification")
                    .addField("id" , Integer.class)
                    .addIndex("id")
                    .addPrimaryKey("id")
                    .addField("title", String.class)
                    .addField("body", String.class)
                    .addField("created", Long.class)
                    .addField("kind", String.class)
                    .addField("readed" , Boolean.class);
            // The increment lets a database move through the later steps too: starting from 1, it
            // creates RealmNotification, becomes 2, and then gets the Progress fields.
            oldVersion++;
        }

        if (oldVersion <= 2) {
            schema.get("Progress")
                    .addField("sentencesMistakesIds", String.class)
                    .addField("sentencesMistakesTitles", String.class)
            ;
        }
    }
}
