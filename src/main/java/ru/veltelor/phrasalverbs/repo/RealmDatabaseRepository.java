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
     * The given Realm is not kept. Every method fetches the default instance itself.
     */
    public RealmDatabaseRepository(Realm instance) {

    }

    @Override
    public long getCountUnreadNotification() {
        return getRealm().where(RealmNotification.class)
                .equalTo("readed", false)
                .count();
    }

    @Override
    public void saveAllNotification(List<RealmNotification> notifications) {
        getRealm().executeTransaction(r -> r.copyToRealmOrUpdate(notifications));
    }

    @Override
    public void insertOrUpdateLessons(Collection<Lesson> lessons) {
        getRealm().executeTransaction(r -> r.insertOrUpdate(lessons));
    }

    @Override
    public Object getInstance() {
        return getRealm();
    }

    @Override
    public void replaceProgress(List<Progress> newProgresses) {
        getRealm().executeTransaction(realm -> {
            // Delete and insert happen in one transaction, so no reader sees a mix of old and new
            // progress.
            realm.where(Progress.class).findAll().deleteAllFromRealm();
            realm.insertOrUpdate(newProgresses);
        });
    }

    @Override
    public List<Level> findAllLevels() {
        RealmResults<Level> result = getRealm().where(Level.class).findAll();
        // Runs the query now instead of on first access.
        result.load();
        return result;
    }

    @Override
    public long getCountLevels() {
        return getRealm().where(Level.class).count();
    }

    @Override
    public void updateLessonStatus(Integer lessonId, String lessonStatus) {
        String extractedStatus = extractStatus(lessonStatus);

        // An unknown status or a null id leaves the lesson unchanged. A missing lesson is also
        // skipped.
        if (lessonId == null || extractedStatus == null) {
            return;
        }

        getRealm().executeTransaction(realm -> {
            Lesson editedLesson = realm.where(Lesson.class)
                    .equalTo("id", lessonId)
                    .findFirst();

            if (editedLesson != null) {
                editedLesson.setStatus(extractedStatus);
                realm.insertOrUpdate(editedLesson);
            }
        });
    }

    /**
     * Accepts only "locked", "start" and "redo". Any other value maps to null, which makes
     * updateLessonStatus skip the update.
     */
    private String extractStatus(String lessonStatus) {
        switch (lessonStatus) {
            case "locked":
            case "start":
            case "redo":
                return lessonStatus;
            default:
                return null;
        }
    }

    private Realm getRealm() {
        return Realm.getDefaultInstance();
    }
}
