package ru.veltelor.phrasalverbs.utils;

import android.support.annotation.Nullable;

import io.realm.Realm;
import io.realm.RealmResults;

import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Progress;

/**
 * Realm look-ups for the My progress screen.
 */
public final class DbHelper {

    private static final String REVISE_AND_CHECK = "revise_and_check";
    private static final String FINAL_TEST = "final_test";

    private DbHelper() {
    }

    /** The level's first revise-and-check lesson, or null. */
    @Nullable
    public static Lesson getFirstReviseAndCheck(Realm realm, long levelId) {
        return getLesson(realm, levelId, REVISE_AND_CHECK, 0);
    }

    /** The level's second revise-and-check lesson, or null. */
    @Nullable
    public static Lesson getSecondReviseAndCheck(Realm realm, long levelId) {
        return getLesson(realm, levelId, REVISE_AND_CHECK, 1);
    }

    /** The level's final test, or null. */
    @Nullable
    public static Lesson getFinalTest(Realm realm, long levelId) {
        return getLesson(realm, levelId, FINAL_TEST, 0);
    }

    /**
     * Whether a Progress is stored for the lesson; false for no lesson.
     */
    public static boolean hasProgress(Realm realm, @Nullable Lesson lesson) {
        if (lesson == null) return false;
        return realm.where(Progress.class).equalTo("lessonId", lesson.getId()).findFirst() != null;
    }

    /**
     * The index-th lesson of the level with this type, in "sort" order, or null.
     */
    @Nullable
    private static Lesson getLesson(Realm realm, long levelId, String lessonType, int index) {
        RealmResults<Lesson> lessons = realm.where(Lesson.class)
                .equalTo("levelId", levelId)
                .equalTo("lessonType", lessonType)
                .findAllSorted("sort");
        return lessons.size() > index ? lessons.get(index) : null;
    }
}
