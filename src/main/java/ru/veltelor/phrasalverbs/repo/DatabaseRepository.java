/*
 * Storage operations that the sync and notification code call. getInstance returns a Realm handle
 * typed as Object, which the caller casts and must close; the other methods manage their own
 * handles.
 */
package ru.veltelor.phrasalverbs.repo;

import java.util.Collection;
import java.util.List;

import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Level;
import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.content.RealmNotification;

public interface DatabaseRepository {

    long getCountUnreadNotification();

    void saveAllNotification(List<RealmNotification> notifications);

    void insertOrUpdateLessons(Collection<Lesson> lessons);

    Object getInstance();

    void replaceProgress(List<Progress> newProgresses);

    List<Level> findAllLevels();

    long getCountLevels();

    void updateLessonStatus(Integer lessonId, String lessonStatus);
}
