/*
 * Lists lessons followed by one extra row that opens the learner's progress, using the same row
 * layout for both. Each lesson row's backgrounds, label and arrow or lock icon depend on its
 * lesson type and status. A lesson whose status is "locked" shows a lock, except that the lesson
 * at firstLockedPos opens when the lesson before it has status "redo". Taps on lesson rows go to a
 * LessonClickListener, split into open and closed lessons by that same rule, while the progress
 * row uses the separate click listener passed to the constructor.
 */
package ru.veltelor.phrasalverbs.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marcinorlowski.fonty.Fonty;

import java.util.List;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.utils.UIHelper;

public class LessonsAdapter extends RecyclerView.Adapter<LessonsAdapter.ViewHolder> {
    /**
     * Kept by reference; setItems empties and refills this same list, so the caller's list changes
     * too.
     */
    private final List<Lesson> mValues;
    private Context context;
    private LessonClickListener listener;
    private View.OnClickListener progressListener;

    private int LESSON_VIEW_TYPE = 0, PROGRESS_VIEW_TYPE = 1;

    /**
     * Position of the first locked lesson, given by the caller; that lesson's lock is decided by
     * its predecessor rather than by its own status.
     */
    private int firstLockedPos;

    public LessonsAdapter(Context context, List<Lesson> items, LessonClickListener listener, View.OnClickListener progressListener, int firstLockedPos) {
        this.mValues = items;
        this.context = context;
        this.listener = listener;
        this.progressListener = progressListener;
        this.firstLockedPos = firstLockedPos;
    }

    @Override
    public LessonsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lesson_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is the extra last row that getItemCount adds.
        if (position == mValues.size())
            return PROGRESS_VIEW_TYPE;
        else
            return LESSON_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The progress row returns early; its icon rotation is reset because a recycled holder may
        // have been turned 180 degrees for an arrow.
        if (getItemViewType(position) == PROGRESS_VIEW_TYPE) {
            holder.lesson.setText("My progress");
            holder.statusImageView.setRotation(0);
            holder.layout.setBackground(context.getResources().getDrawable(R.drawable.my_progress_bg));
            holder.status.setText("Check");
            holder.status.setBackground(context.getResources().getDrawable(R.drawable.my_progress_check_bg));
            holder.statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.check));
            holder.layout.setOnClickListener(progressListener);
            return;
        }
        holder.mItem = mValues.get(position);
        holder.lesson.setText(holder.mItem.getName());

        String status = UIHelper.cap(holder.mItem.getStatus());
        boolean unlocked = !holder.mItem.getStatus().equals("locked");
        // Example: with firstLockedPos 3, the lesson at 3 is unlocked and labelled "start" if
        // lesson 2's status is "redo", and locked otherwise, whatever its own status says.
        // Position 0 is excluded because it has no predecessor.
        if (position == firstLockedPos && position > 0) {
            unlocked = "redo".equals(mValues.get(position - 1).getStatus());
            status = UIHelper.cap("start");
        }
        boolean enabled = unlocked;
        Drawable res;
        // An unknown lesson type matches no case, so no backgrounds are set and a recycled holder
        // keeps the ones it had.
        switch (holder.mItem.getLessonType()) {
            case "lesson":
                res = context.getResources().getDrawable(enabled ? R.drawable.purple_start_bg : R.drawable.lesson_locked_bg);
                holder.status.setBackground(res);
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.lesson_one_bg));
                break;
            case "revise_and_check":
                res = context.getResources().getDrawable(enabled ? R.drawable.purple_start_bg : R.drawable.revise_and_check_locked_bg);
                holder.status.setBackground(res);
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.revise_and_check_bg));
                break;
            case "final_test":
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.final_test_bg));
                holder.status.setBackground(context.getResources().getDrawable(R.drawable.final_test_start_bg));
                // the final test is always shown as open
                enabled = true;
                break;
        }
        // Recomputes the lock rule at tap time instead of reading enabled, so a locked final test,
        // though drawn as open, still reaches onClosedLessonClick.
        holder.itemView.setOnClickListener((v) -> {
            boolean canOpen = !holder.mItem.getStatus().equals("locked");
            Lesson lesson = mValues.get(position);
            if (position == firstLockedPos && position > 0)
                canOpen = "redo".equals(mValues.get(position - 1).getStatus());
            if (canOpen)
                listener.onLessonClick(lesson, position);
            else
                listener.onClosedLessonClick(lesson, position);
        });
        if (enabled) {
            // An enabled lesson whose own status is "locked" (the final test, or the lesson opened
            // at firstLockedPos) is labelled "start" rather than "locked".
            holder.status.setText(holder.mItem.getStatus().toLowerCase().equals("locked") ? UIHelper.cap("start") : status);
        } else {
            holder.status.setText(UIHelper.cap("locked"));
        }

        VectorDrawableCompat drawable;

        // Enabled rows show the left-arrow icon turned 180 degrees so it points right; locked rows
        // show the lock unrotated. Each icon is sized from its own dimension resource, and both
        // paths set the rotation because holders are recycled.
        if (enabled) {
            drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_left_arrow, context.getTheme());
            holder.statusImageView.setRotation(180);
            int size = (int) context.getResources().getDimension(R.dimen.levels_arrowSize);
            holder.statusImageView.getLayoutParams().width = (int) UIHelper.dpTpPixel(size, context);
            holder.statusImageView.getLayoutParams().height = (int) UIHelper.dpTpPixel(size, context);
        } else {
            drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_lock, context.getTheme());
            int size = (int) context.getResources().getDimension(R.dimen.lock_icon_size);
            holder.statusImageView.setRotation(0);
            holder.statusImageView.getLayoutParams().width = (int) UIHelper.dpTpPixel(size, context);
            holder.statusImageView.getLayoutParams().height = (int) UIHelper.dpTpPixel(size, context);
        }
        holder.statusImageView.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        // One more than the number of lessons, for the progress row.
        return mValues.size() + 1;
    }

    /**
     * Replaces the contents in place and redraws every row.
     */
    public void setItems(List<Lesson> lessons) {
        mValues.clear();
        mValues.addAll(lessons);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public Lesson mItem;
        public TextView lesson, status;
        public ImageView statusImageView;
        public ViewGroup layout;

        public ViewHolder(View view) {
            super(view);
            Fonty.setFonts((ViewGroup) view);
            mView = view;
            lesson = (TextView) view.findViewById(R.id.lesson_text_view);
            status = (TextView) view.findViewById(R.id.status_text_view);
            statusImageView = (ImageView) view.findViewById(R.id.status_image_view);
            layout = (ViewGroup) view.findViewById(R.id.relative_layout);
        }
    }

    /**
     * Receives taps on lesson rows: onLessonClick for lessons that may be opened,
     * onClosedLessonClick for locked ones.
     */
    public interface LessonClickListener {
        void onLessonClick(Lesson lesson, int position);

        void onClosedLessonClick(Lesson lesson, int position);
    }
}
