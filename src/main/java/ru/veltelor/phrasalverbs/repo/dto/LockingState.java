/*
 * Holds a lesson collection, two sets of lesson ids (started and locked) and two flags. Callers
 * fill it with chained add calls and setters, then read it back through the getters.
 */
package ru.veltelor.phrasalverbs.repo.dto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.veltelor.phrasalverbs.model.content.Lesson;

public class LockingState {
    /**
     * These are sets, so an id added twice is kept only once. The getters copy them into new lists
     * whose order follows HashSet iteration, not the order of insertion.
     */
    private Set<Integer> start = new HashSet<>();
    private Set<Integer> locked = new HashSet<>();
    private Collection<Lesson> lessons = new ArrayList<>();
    private boolean hasLocked = false;
    private boolean hasRedo = false;

    public boolean isHasRedo() {
        return hasRedo;
    }

    public void setHasRedo(boolean hasRedo) {
        this.hasRedo = hasRedo;
    }

    /**
     * Stores the given collection itself in place of the empty default list, so later changes to
     * that collection show through getLessons.
     */
    public void setLessons(Collection<Lesson> lessons) {
        this.lessons = lessons;
    }

    public Collection<Lesson> getLessons() {
        return lessons;
    }

    public List<Integer> getStartIds() {
        return new ArrayList<>(start);
    }

    public List<Integer> getLockedIds() {
        return new ArrayList<>(locked);
    }

    /**
     * Returns this so several ids can be added in one chained expression.
     */
    public LockingState addStartedId(Integer lessonId) {
        start.add(lessonId);
        return this;
    }

    public LockingState addLockedId(Integer lessonId) {
        locked.add(lessonId);
        return this;
    }

    public boolean isHasLocked() {
        return hasLocked;
    }

    public void setHasLocked(boolean hasLocked) {
        this.hasLocked = hasLocked;
    }
}
