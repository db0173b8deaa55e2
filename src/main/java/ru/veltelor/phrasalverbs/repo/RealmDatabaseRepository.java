/*
 * Realm-backed DatabaseRepository. Reads return counts or detached copies rather than live
 * objects, and every write runs inside one executeTransaction, which Realm rolls back if the body
 * throws. DatabaseInitializator uses getInstance for its multi-table transaction and the other
 * methods for single-record updates.
 */
package ru.veltelor.phrasalverbs.repo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Collection;
import java.util.List;

import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Level;
import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.content.RealmNotification;

public class RealmDatabaseRepository implements DatabaseRepository {

    /**
     * The given Realm is not kept. Every method opens the default instance on its own thread and
     * closes it before returning; getInstance leaves closing to its caller.
     */
    public RealmDatabaseRepository(Realm instance) {

    }

    @Override
    public long getCountUnreadNotification() {
        // Counts only notifications whose "readed" field is false, in the query itself, without
        // loading the objects.
        Realm realm = getRealm();
        long count = realm.where(RealmNotification.class)
                .equalTo("readed", false)
                .count();
        realm.close();
        return count;
    }

    @Override
    public void saveAllNotification(List<RealmNotification> notifications) {
        Realm realm = getRealm();
        // copyToRealmOrUpdate replaces stored rows that have the same primary key instead of
        // adding duplicates.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(notifications));
        realm.close();
    }

    @Override
    public void insertOrUpdateLessons(Collection<Lesson> lessons) {
        Realm realm = getRealm();
        realm.executeTransaction(r -> r.insertOrUpdate(lessons));
        realm.close();
    }

    @Override
    public Object getInstance() {
        // A new handle, which the caller closes.
        return getRealm();
    }

    @Override
    public void replaceProgress(List<Progress> newProgresses) {
        Realm instance = getRealm();
        // Delete and insert share one transaction, so readers see either the old or the new
        // progress set, and a failure inside rolls back both.
        instance.executeTransaction(realm -> {
            realm.where(Progress.class).findAll().deleteAllFromRealm();
            realm.insertOrUpdate(newProgresses);
        });
        instance.close();
    }

    @Override
    public List<Level> findAllLevels() {
        Realm realm = getRealm();
        RealmResults<Level> result = realm.where(Level.class).findAll();
        result.load();
        // Detached copies, which stay readable after the handle is closed.
        List<Level> levels = realm.copyFromRealm(result);
        realm.close();
        return levels;
    }

    @Override
    public long getCountLevels() {
        Realm realm = getRealm();
        long count = realm.where(Level.class).count();
        realm.close();
        return count;
    }

    @Override
    public void updateLessonStatus(Integer lessonId, String lessonStatus) {
        // Validates before opening Realm: a null id, a null status or a status outside locked,
        // start and redo returns at once with nothing written. An id with no stored lesson writes
        // nothing either.
        String extractedStatus = extractStatus(lessonStatus);

        if (lessonId == null || extractedStatus == null) {
            return;
        }

        Realm instance = getRealm();
        instance.executeTransaction(realm -> {
            Lesson editedLesson = realm.where(Lesson.class)
                    .equalTo("id", lessonId)
                    .findFirst();

            if (editedLesson != null) {
                editedLesson.setStatus(extractedStatus);
                realm.insertOrUpdate(editedLesson);
            }
        });
        instance.close();
    }

    /**
     * Works as a whitelist: for example "redo" passes unchanged, while "done" or "Redo" gives
     * null.
     */
    private String extractStatus(String lessonStatus) {
        if (lessonStatus == null) {
            return null;
        }
        switch (lessonStatus) {
            case "locked":
            case "start":
            case "redo":
                return lessonStatus;
            default:
                return null;
        }
    }

    /**
     * Each call returns a reference-counted handle that needs its own close.
     */
    private Realm getRealm() {
        return Realm.getDefaultInstance();
    }
}
