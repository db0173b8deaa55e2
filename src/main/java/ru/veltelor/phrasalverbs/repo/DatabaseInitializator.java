/*
 * Turns server sync data into local Realm state and works out which lessons start open.
 * prepareLookingState works on clones, so the lessons passed in keep their statuses, and it
 * reports in a LockingState which ids start and which are locked. patchState writes a SyncData
 * reply in three steps: one transaction for the content, then per-lesson unlocks, then an optional
 * progress swap, each later step through a repository method with its own Realm handle.
 */
package ru.veltelor.phrasalverbs.repo;

import android.text.TextUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.LessonPart;
import ru.veltelor.phrasalverbs.model.content.Level;
import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.content.Sentence;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.model.content.wrappers.Dictionaries;
import ru.veltelor.phrasalverbs.model.content.wrappers.LessonUnlock;
import ru.veltelor.phrasalverbs.model.response.SyncData;
import ru.veltelor.phrasalverbs.repo.dto.LockingState;

public class DatabaseInitializator {

    private final DatabaseRepository databaseRepository;

    public DatabaseInitializator(DatabaseRepository databaseRepository) {
        this.databaseRepository = databaseRepository;
    }

    /**
     * Only lessons named "Lesson 1" or "Final test" come out as "start"; every other lesson,
     * including one with a null name, comes out "locked" whatever its stored status. Example:
     * "Lesson 1" stored locked (id 1) and "Lesson 2" stored redo (id 2) give started ids [1],
     * locked ids [2], hasLocked true and hasRedo true. hasRedo looks at every lesson, but
     * hasLocked only at the two named ones.
     */
    public LockingState prepareLookingState(Collection<Lesson> lessons) {
        LockingState result = new LockingState();
        Collection<Lesson> preparedLessons = new ArrayList<>(lessons.size());

        result.setHasLocked(false);
        result.setHasRedo(false);

        for (Lesson lesson : lessons) {
            Lesson clone = cloneLesson(lesson);

            if (TextUtils.equals(lesson.getStatus(), "redo")) {
                result.setHasRedo(true);
            }

            if (TextUtils.equals("Lesson 1", lesson.getName())
                    || TextUtils.equals("Final test", lesson.getName())) {
                result.addStartedId(lesson.getId());
                if (TextUtils.equals(lesson.getStatus(), "locked")) {
                    result.setHasLocked(true);
                }
                clone.setStatus("start");
            } else {
                result.addLockedId(lesson.getId());
                clone.setStatus("locked");
            }

            preparedLessons.add(clone);
        }

        result.setLessons(preparedLessons);
        return result;
    }

    /**
     * Copies field by field into a new Lesson, so changing the status here never writes to the
     * caller's object.
     */
    private Lesson cloneLesson(Lesson lesson) {
        Lesson clone = new Lesson();

        clone.setId(lesson.getId());
        clone.setLessonType(lesson.getLessonType());
        clone.setLevelId(lesson.getLevelId());
        clone.setName(lesson.getName());
        clone.setSentencesIds(lesson.getSentencesIds());
        clone.setSort(lesson.getSort());
        clone.setStatus(lesson.getStatus());
        clone.setVerbsIds(lesson.getVerbsIds());

        return clone;
    }

    /**
     * With updReplace false, lessons already stored keep their local status. With true, the
     * incoming statuses win and stored progress is replaced. Dictionaries through levels are
     * written in one transaction, and only when the reply has at least one lesson; if that
     * transaction fails, it is undone and the error is thrown before unlocks and progress apply.
     */
    public void patchState(SyncData syncData, boolean updReplace) {
        // Each wrapper is dereferenced at once, so a reply missing one fails before anything is
        // written.
        List<Lesson> newLessons = syncData.getLessons().getLessons();
        List<LessonUnlock> lessonUnlocks = syncData.getLessonUnlocks().getActual();
        List<Level> newLevels = syncData.getLevels().getLevels();
        List<LessonPart> newParts = syncData.getLessonParts().getLessonParts();
        List<Verb> newVerbs = syncData.getVerbs().getVerbs();
        List<Sentence> newSentences = syncData.getSentences().getSentences();
        List<Progress> newProgresses = syncData.getProgresses();
        Dictionaries newDictionaries = syncData.getDictionaries();

        if (newLessons != null && newLessons.size() > 0) {
            Realm realm = (Realm) databaseRepository.getInstance();

            try {
                realm.beginTransaction();

                realm.insertOrUpdate(newDictionaries.getDictionaries());

                // Existing statuses are read inside the same transaction and copied onto the
                // incoming lessons, which changes the objects held by syncData. Lessons not yet
                // stored keep the server's status. Example: stored id 5 is "redo" and incoming
                // says "locked", so id 5 is written as "redo".
                if (!updReplace) {
                    List<Lesson> existLessons = realm.where(Lesson.class).findAll();
                    Map<Integer, String> statuses = new HashMap<>(existLessons.size());
                    for (Lesson existLesson : existLessons) {
                        statuses.put(existLesson.getId(), existLesson.getStatus());
                    }

                    for (Lesson newLesson : newLessons) {
                        if (statuses.containsKey(newLesson.getId())) {
                            newLesson.setStatus(statuses.get(newLesson.getId()));
                        }
                    }
                }

                realm.insertOrUpdate(newLessons);
                realm.insertOrUpdate(newParts);
                realm.insertOrUpdate(newVerbs);
                realm.insertOrUpdate(newSentences);

                realm.insertOrUpdate(newLevels);
                realm.commitTransaction();
            } catch (Exception e) {
                // Rolls back every write of this sync, so the store never holds half a reply. The
                // finally block closes the handle from getInstance in every case.
                realm.cancelTransaction();
                throw e;
            } finally {
                realm.close();
            }
        }

        // Runs after the commit and outside it, so each unlock overrides both a kept local status
        // and the incoming one. The repository skips statuses other than locked, start or redo,
        // and ids it cannot find.
        if (lessonUnlocks != null && !lessonUnlocks.isEmpty()) {
            for (LessonUnlock lessonUnlock : lessonUnlocks) {
                databaseRepository.updateLessonStatus(lessonUnlock.getLessonId(), lessonUnlock.getStatus());
            }
        }

        // Only a replacing sync touches progress; an empty list clears all stored progress.
        if (newProgresses != null && updReplace) {
            databaseRepository.replaceProgress(newProgresses);
        }
    }
}
