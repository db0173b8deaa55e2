package ru.veltelor.phrasalverbs.repo;

import android.content.Context;

import io.realm.Realm;

public final class DatabaseProvider {

    /**
     * The context is not used. Each call wraps a new repository around the default Realm, whose
     * handle is closed here, since the repository opens its own in each method.
     */
    public static DatabaseRepository getInstance(Context context) {
        Realm realm = Realm.getDefaultInstance();
        DatabaseRepository repository = new RealmDatabaseRepository(realm);
        realm.close();
        return repository;
    }

    private DatabaseProvider() {

    }
}
