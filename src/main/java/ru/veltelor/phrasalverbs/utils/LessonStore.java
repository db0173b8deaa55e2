package ru.veltelor.phrasalverbs.utils;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.veltelor.phrasalverbs.model.content.IdInterface;
import ru.veltelor.phrasalverbs.model.content.Verb;
import timber.log.Timber;

/**
 * Per-lesson screen state: the order of both practice columns and their matched verb ids, the quiz's
 * answered sentences, option order per sentence and the resting places of the three options.
 * VerbsApplication keeps it as JSON in preferences under "Lesson" + lesson id.
 */
public class LessonStore {

    private List<Long> practiceOneLeft = new ArrayList<>();
    private List<Long> practiceOneRight = new ArrayList<>();
    private List<Long> practiceOneAnswers = new ArrayList<>();

    private List<Long> practiceSecondLeft = new ArrayList<>();
    private List<Long> practiceSecondRight = new ArrayList<>();
    private List<Long> practiceSecondAnswers = new ArrayList<>();

    /** Ids of the quiz sentences answered right. */
    private ArrayList<Long> quizAnswered = new ArrayList<>();
    /** Sentence id to the option verb ids in the order shown. */
    private Map<Long, List<Long>> quizStates = new HashMap<>();

    /** Resting {x, y} of the three quiz options; null until captured. */
    private float[] location1;
    private float[] location2;
    private float[] location3;

    /**
     * An empty state, as for a lesson opened for the first time.
     */
    public LessonStore() {
    }

    /**
     * The state as JSON, read back by {@link #loadFromJson(String)}.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }

    /**
     * The state stored in the given JSON; an empty state for null, blank or unreadable JSON.
     */
    public static LessonStore loadFromJson(@Nullable String json) {
        if (json == null || json.trim().isEmpty()) {
            return new LessonStore();
        }
        try {
            LessonStore store = new Gson().fromJson(json, LessonStore.class);
            return store == null ? new LessonStore() : store;
        } catch (JsonParseException e) {
            Timber.w(e, "Bad lesson state JSON, starting empty");
            return new LessonStore();
        }
    }

    public List<Long> getPracticeOneLeft() {
        return orEmpty(practiceOneLeft);
    }

    public void savePracticeOneLeft(List<Verb> verbs) {
        practiceOneLeft = toIds(verbs);
    }

    public List<Long> getPracticeOneRight() {
        return orEmpty(practiceOneRight);
    }

    public void savePracticeOneRight(List<Verb> verbs) {
        practiceOneRight = toIds(verbs);
    }

    /** Ids of the matched verbs of practice one. */
    public List<Long> getPracticeOneAnswers() {
        return orEmpty(practiceOneAnswers);
    }

    public void savePracticeOneAnswers(List<Long> ids) {
        practiceOneAnswers = new ArrayList<>(ids);
    }

    public List<Long> getPracticeSecondLeft() {
        return orEmpty(practiceSecondLeft);
    }

    public void savePracticeSecondLeft(List<Verb> verbs) {
        practiceSecondLeft = toIds(verbs);
    }

    public List<Long> getPracticeSecondRight() {
        return orEmpty(practiceSecondRight);
    }

    public void savePracticeSecondRight(List<Verb> verbs) {
        practiceSecondRight = toIds(verbs);
    }

    /** Ids of the matched verbs of practice two. */
    public List<Long> getPracticeSecondAnswers() {
        return orEmpty(practiceSecondAnswers);
    }

    public void savePracticeSecondAnswers(List<Long> ids) {
        practiceSecondAnswers = new ArrayList<>(ids);
    }

    /** Ids of the quiz sentences answered right; the caller may add to it and pass it to saveQuiz. */
    public ArrayList<Long> getQuizAnswered() {
        if (quizAnswered == null) quizAnswered = new ArrayList<>();
        return quizAnswered;
    }

    /**
     * Replaces the answered sentence ids and returns this store, ready for saving.
     */
    public LessonStore saveQuiz(ArrayList<Long> answered) {
        quizAnswered = new ArrayList<>(answered);
        return this;
    }

    /** The option verb ids of a sentence in the order shown; empty when not shown yet. */
    public List<Long> getQuizStateSentence(long sentenceId) {
        List<Long> ids = quizStates == null ? null : quizStates.get(sentenceId);
        return orEmpty(ids);
    }

    public void saveQuizStateSentence(long sentenceId, List<Verb> options) {
        if (quizStates == null) quizStates = new HashMap<>();
        quizStates.put(sentenceId, toIds(options));
    }

    @Nullable
    public float[] getLocation1() {
        return location1;
    }

    public void setLocation1(float[] location1) {
        this.location1 = location1;
    }

    @Nullable
    public float[] getLocation2() {
        return location2;
    }

    public void setLocation2(float[] location2) {
        this.location2 = location2;
    }

    @Nullable
    public float[] getLocation3() {
        return location3;
    }

    public void setLocation3(float[] location3) {
        this.location3 = location3;
    }

    /**
     * Reorders items in place so they follow orderedIds. Ids with no item are skipped, a repeated
     * id takes no item twice, and items whose id is not listed go last in their present order.
     */
    public static <T extends IdInterface> void setPositions(List<T> items, List<Long> orderedIds) {
        List<T> rest = new ArrayList<>(items);
        List<T> ordered = new ArrayList<>(items.size());
        for (Long id : orderedIds) {
            if (id == null) continue;
            for (int i = 0; i < rest.size(); i++) {
                if (rest.get(i).getId() == id) {
                    ordered.add(rest.remove(i));
                    break;
                }
            }
        }
        ordered.addAll(rest);
        items.clear();
        items.addAll(ordered);
    }

    /**
     * As {@link #setPositions(List, List)}, with the ids as an Integer array (parsed from a
     * comma-separated id string).
     */
    public static <T extends IdInterface> void setPositionsFromIDArray(List<T> items, Integer[] orderedIds) {
        List<Long> ids = new ArrayList<>(orderedIds.length);
        for (Integer id : orderedIds) {
            if (id != null) ids.add(id.longValue());
        }
        setPositions(items, ids);
    }

    private static List<Long> toIds(List<? extends IdInterface> items) {
        List<Long> ids = new ArrayList<>(items.size());
        for (IdInterface item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    private static List<Long> orEmpty(@Nullable List<Long> ids) {
        return ids == null ? new ArrayList<>() : ids;
    }
}
