package ru.veltelor.phrasalverbs.utils;

/**
 * Receives the horizontal swipes that MainActivity hands to the current screen.
 */
public interface SwipedListener {

    /** A swipe from right to left. */
    void onSwipeLeft();

    /** A swipe from left to right. */
    void onSwipeRight();
}
