package ru.veltelor.phrasalverbs.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import ru.veltelor.phrasalverbs.MainActivity;
import ru.veltelor.phrasalverbs.utils.SwipedListener;

/**
 * A screen paged by horizontal swipes as well as by its left and right buttons. A swipe goes to
 * the swipe listener that MainActivity holds, which is the visible swipe screen.
 */
public abstract class BaseSwipeFragment extends BaseFragment implements SwipedListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    /** Horizontal swipe detector; returns false unless it took a swipe, so scrolling and clicks go on. */
    protected View.OnTouchListener onSwipeTouchListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())
                        || Math.abs(velocityX) < SWIPE_VELOCITY) {
                    return false;
                }
                SwipedListener listener = getSwipedListener();
                if (dx < 0) {
                    listener.onSwipeLeft();
                } else {
                    listener.onSwipeRight();
                }
                return true;
            }
        });
        onSwipeTouchListener = (v, event) -> detector.onTouchEvent(event);
    }

    private SwipedListener getSwipedListener() {
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getListener() != null) {
            return ((MainActivity) getActivity()).getListener();
        }
        return this;
    }

    /**
     * Called by MainActivity when the back stack changed and this screen is the visible one. It
     * pops nothing: it makes this screen the activity's swipe listener again.
     */
    public void popBackStack() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setListener(this);
        }
    }

    /** A finger moving right to left: next. */
    @Override
    public void onSwipeLeft() {
        rightClick();
    }

    /** A finger moving left to right: previous. */
    @Override
    public void onSwipeRight() {
        leftClick();
    }

    protected abstract void leftClick();

    protected abstract void rightClick();

    public abstract void saveState(Bundle outState);

    public abstract void restoreState(Bundle savedState);
}
