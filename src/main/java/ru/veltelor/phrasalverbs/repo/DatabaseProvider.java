package ru.veltelor.phrasalverbs.repo;

import android.content.Context;

import io.realm.Realm;

public final class DatabaseProvider {

    /**
     * The context is not used. Each call wraps a new repository around the default Realm.
     */
    public static DatabaseRepository getInstance(Context context) {
        return new RealmDatabaseRepository(Realm.getDefaultInstance());
    }

    private DatabaseProvider() {

    }
}
