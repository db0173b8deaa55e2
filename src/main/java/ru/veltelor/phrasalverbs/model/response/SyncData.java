/*
 * Holds one sync reply as Gson parses it, with each JSON key mapped to a field by its
 * SerializedName. DatabaseInitializator.patchState reads every part of it. It unwraps levels,
 * lessons, parts, verbs, sentences and unlocks through their wrappers, writes dictionaries through
 * levels to Realm in one transaction, then applies unlocks and, on a replacing sync, progress. The
 * class itself only stores and returns references.
 */
package ru.veltelor.phrasalverbs.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.content.wrappers.Dictionaries;
import ru.veltelor.phrasalverbs.model.content.wrappers.LessonPartsWrapper;
import ru.veltelor.phrasalverbs.model.content.wrappers.LessonUnlocksWrapper;
import ru.veltelor.phrasalverbs.model.content.wrappers.LessonsWrapper;
import ru.veltelor.phrasalverbs.model.content.wrappers.LevelsWrapper;
import ru.veltelor.phrasalverbs.model.content.wrappers.SentencesWrapper;
import ru.veltelor.phrasalverbs.model.content.wrappers.VerbsWrapper;

public class SyncData {

    @Expose
    @SerializedName("levels")
    private LevelsWrapper levels;
    @Expose
    @SerializedName("lessons")
    private LessonsWrapper lessons;
    @Expose
    @SerializedName("lesson_parts")
    private LessonPartsWrapper lessonParts;
    @Expose
    @SerializedName("verbs")
    private VerbsWrapper verbs;
    @Expose
    @SerializedName("sentences")
    private SentencesWrapper sentences;
    /**
     * Written first inside patchState's transaction, so it must be present whenever the reply
     * carries lessons.
     */
    @Expose
    @SerializedName("dictionaries")
    private Dictionaries dictionaries;
    /**
     * A bare list, unlike the wrapped parts. patchState replaces stored progress with it only on a
     * replacing sync, and a null list leaves stored progress as it is.
     */
    @Expose
    @SerializedName("my_progress")
    private List<Progress> progresses;
    /**
     * patchState dereferences this wrapper even when no lessons came, then sets each listed
     * lesson's status one at a time after the main transaction.
     */
    @Expose
    @SerializedName("lesson_unlocks")
    private LessonUnlocksWrapper lessonUnlocks;

    public Dictionaries getDictionaries() {
        return dictionaries;
    }

    public void setDictionaries(Dictionaries dictionaries) {
        this.dictionaries = dictionaries;
    }

    public LevelsWrapper getLevels() {
        return levels;
    }

    public void setLevels(LevelsWrapper levels) {
        this.levels = levels;
    }

    public LessonsWrapper getLessons() {
        return lessons;
    }

    public void setLessons(LessonsWrapper lessons) {
        this.lessons = lessons;
    }

    public LessonPartsWrapper getLessonParts() {
        return lessonParts;
    }

    public void setLessonParts(LessonPartsWrapper lessonParts) {
        this.lessonParts = lessonParts;
    }

    public VerbsWrapper getVerbs() {
        return verbs;
    }

    public void setVerbs(VerbsWrapper verbs) {
        this.verbs = verbs;
    }

    public List<Progress> getProgresses() {
        return progresses;
    }

    public void setProgresses(List<Progress> progresses) {
        this.progresses = progresses;
    }

    public SentencesWrapper getSentences() {
        return sentences;
    }

    public void setSentences(SentencesWrapper sentences) {
        this.sentences = sentences;
    }

    public LessonUnlocksWrapper getLessonUnlocks() {
        return lessonUnlocks;
    }

    public void setLessonUnlocks(LessonUnlocksWrapper lessonUnlocks) {
        this.lessonUnlocks = lessonUnlocks;
    }

    /**
     * Debug text only; the nested wrappers print through their own toString.
     */
    @Override
    public String toString() {
        return "SyncData{" +
                "levels=" + levels +
                ", lessons=" + lessons +
                ", lessonParts=" + lessonParts +
                ", verbs=" + verbs +
                ", sentences=" + sentences +
                ", progresses=" + progresses +
                ", dictionaries=" + dictionaries +
                '}';
    }
}
