/*
 * Shows verbs as tappable rows in a matching exercise where two linked adapters each draw one
 * list. A tap is passed to PracticeInterface.clickItem together with both adapters, unless touch
 * is blocked or the verb's id is already in selectedIds. Each row's look on bind depends on
 * errorPos, selectedPos, selectedIds and selectedAll, and coloured rows take their drawable from
 * bgMap. setOtherAdapter has to be called before an error row is bound, because the delayed reset
 * reads and changes the other adapter.
 */
package ru.veltelor.phrasalverbs.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marcinorlowski.fonty.Fonty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.utils.BgUtils;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Verb}.
 */
public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.ViewHolder> {

    /**
     * Lower autosize bound in sp shared by every text branch in onBindViewHolder.
     */
    private static final int MIN_TEXT_SIZE = 9;
    private List<Verb> mValues;
    private final PracticeInterface listener;
    /**
     * Row index of the current pick, or NO_POSITION for none; the other adapter's error reset
     * clears it.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    /**
     * Row to draw in the error state; the delayed reset sets it back to NO_POSITION.
     */
    private int errorPos = RecyclerView.NO_POSITION;
    private PracticeAdapter other;
    /**
     * Ids of verbs already matched; their rows stay coloured and ignore clicks.
     */
    private List<Long> selectedIds = new ArrayList<>();
    private boolean isLeft = false;
    /**
     * Maps a row index to a drawable resource id used when the row is shown as selected.
     */
    private HashMap<Integer, Integer> bgMap = new HashMap<>();
    private boolean blockTouch;
    private boolean selectedAll;
    /**
     * Upper autosize bound in sp; the constructors convert it to pixels when seeding textSizes.
     */
    private int maxTextSize = 18;
    /**
     * One pixel text size per row, updated on each bind and read by getMinTextSize.
     */
    private List<Integer> textSizes = new ArrayList<>(8);
    private Context context;
    /**
     * Delay in milliseconds before an error row resets.
     */
    private int fadeOut = 100;
    private View.OnTouchListener touchListener;
    private float customTextSize = -1;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that built the
     * adapter.
     */
    private final Handler handler = new Handler();
    private Runnable errorReset;

    /**
     * Truncates toward zero, e.g. 10 dp at density 2.0 gives 20 px.
     */
    public static int convertDpToPixels(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    public static int convertSpToPixels(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
    /**
     * Divides by the pixel size of 1 sp and truncates, e.g. 50 px at scaledDensity 3.0 gives 16.
     */
    public static int convertPxToSp(float px, Context context){
        return (int) (px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, context.getResources().getDisplayMetrics()));
    }
    public static int convertDpToSp(float dp, Context context){
        int px = convertDpToPixels(dp,context);
        return convertPxToSp(px, context);
    }


    /**
     * Seeds textSizes with one entry per item, so getMinTextSize has values before any row is
     * bound.
     */
    public PracticeAdapter(Context context, List<Verb> items, PracticeInterface listener) {
        mValues = items;
        this.context = context;
        this.listener = listener;
        initMap();
        for (int i = 0; i < items.size(); i++) {
            textSizes.add((int) spToPx(maxTextSize));
        }
    }

    public PracticeAdapter(Context context, List<Verb> items, PracticeInterface listener, boolean isLeft) {
        mValues = items;
        this.context = context;
        this.listener = listener;
        this.isLeft = isLeft;
        initMap();
        for (int i = 0; i < items.size(); i++) {
            textSizes.add((int) spToPx(maxTextSize));
        }
    }


    public PracticeAdapter setFadeOut(int fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }

    public PracticeAdapter setOtherAdapter(PracticeAdapter other) {
        this.other = other;
        return this;
    }

    /**
     * Gives row i the background of index i, e.g. row 0 gets getBgIdFromPosition(0).
     */
    private void initMap() {
        for (int i = 0; i < mValues.size(); i++) {
            bgMap.put(i, BgUtils.getBgIdFromPosition(i));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.verb_list_item, parent, false);
        return new ViewHolder(view);
    }

    public int getMaxTextSize() {
        return maxTextSize;
    }

    public PracticeAdapter setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
        return this;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Verb verb = getVerbs().get(position);
        listener.set(holder.text, verb);

        // Trims what listener.set wrote, so leading or trailing spaces don't count toward
        // autosize.
        holder.text.setText(holder.text.getText().toString().trim());
        holder.text.setMaxLines(4);

        String text = holder.text.getText().toString();
        // Three fixed texts get their own autosize limits, and every other text uses maxTextSize;
        // Math.max keeps the upper bound at 10 sp or more, e.g. maxTextSize 9 gives 8, then 10.
        if (text.contains("поторапливаться; \"Ну! Давай!\"")) {
            int max = maxTextSize - 1;
            max = Math.max(10, max);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.text, MIN_TEXT_SIZE, max, 1, TypedValue.COMPLEX_UNIT_SP);
        } else if (text.contains("сконцентрировать(ся)")) {
            holder.text.setMaxLines(1);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.text, MIN_TEXT_SIZE, maxTextSize, 1, TypedValue.COMPLEX_UNIT_SP);
        } else if (text.contains("присоединяться, участвовать")) {
            int max = maxTextSize - 2;
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.text, MIN_TEXT_SIZE, max, 1, TypedValue.COMPLEX_UNIT_SP);
        } else {
            int max = maxTextSize;
            max = Math.max(10, max);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.text, MIN_TEXT_SIZE, max, 1, TypedValue.COMPLEX_UNIT_SP);
        }


        // position is captured at bind time, so the click reports the index the row had when it
        // was last bound.
        holder.itemView.setOnClickListener(v -> {
            if (blockTouch || selectedIds.contains(verb.getId())) {
                return;
            }
            listener.clickItem(position, this, other);
        });

        // Recycled views may keep a previous state's colour, so the default colour is set before a
        // state is chosen.
        holder.text.setTextColor(context.getResources().getColor(R.color.purple_practice));
        // Forwards every touch to the external listener, but always returns false so the click
        // listener still fires.
        View.OnTouchListener onTouchListener = (view, motionEvent) -> {
            if (touchListener != null) {
                // the external listener's result is ignored; the event is never consumed here
                if (touchListener.onTouch(view, motionEvent)) {
                }
            }
            return false;
        };
        holder.itemView.setOnTouchListener(onTouchListener);
        holder.text.setOnTouchListener(onTouchListener);

        // Removing the pending runnable before posting a new one leaves at most one reset queued.
        if (errorPos == position) {
            holder.text.setBackground(context.getResources().getDrawable(R.drawable.practice_wrong_red_only));
            // After fadeOut ms this clears the error, clears the other adapter's selection, and
            // lets both adapters accept touch again. A rebind of the row replaces the pending reset,
            // so one reset runs.
            handler.removeCallbacks(errorReset);
            errorReset = () -> {

                // errorPos is copied before it is cleared, so notifyItemChanged redraws the row
                // that showed the error.
                int localErrorPos = errorPos;
                int otherSelectedPos = other.getSelectedPos();

                errorPos = RecyclerView.NO_POSITION;
                notifyItemChanged(localErrorPos);

                other.setSelectedPos(RecyclerView.NO_POSITION);
                if (otherSelectedPos != RecyclerView.NO_POSITION) {

                    other.notifyItemChanged(otherSelectedPos);
                }
                PracticeAdapter.this.blockTouch = false;
                other.blockTouch(false);
            };
            handler.postDelayed(errorReset, fadeOut);
        } else if (selectedPos != position && !selectedIds.contains(verb.getId()) && !selectedAll) {
            holder.text.setTextColor(context.getResources().getColor(R.color.purple_practice));
            holder.text.setBackground(context.getResources().getDrawable(R.drawable.practice_right_empty_stroke_bg));
        } else {
            int bgId = getBgId(position);

            holder.text.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.text.setBackground(context.getResources().getDrawable(bgId));
        }

        // Stores the text size in pixels after autosize is configured; position has to be below
        // the number of entries seeded in textSizes.
        textSizes.set(position, (int) holder.text.getTextSize());
    }

    private int pxToSp(float px) {
        return convertDpToSp(px, context);
    }

    private float spToPx(int sp) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
    }

    /**
     * Doesn't notify, so the row keeps its look until it is rebound; adding an id twice counts it
     * twice in getSelectedCount.
     */
    public void addSelected(long id) {
        selectedIds.add(id);
    }

    public void setSelected(Collection<? extends Long> selected) {
        selectedIds.clear();
        selectedIds.addAll(selected);
    }

    /**
     * Returns the live list, so changes made by callers affect click filtering.
     */
    public List<Long> getSelected() {
        return selectedIds;
    }

    public HashMap<Integer, Integer> getBgMap() {
        return bgMap;
    }

    public void setBgMap(HashMap<Integer, Integer> bgMap) {
        this.bgMap = bgMap;
    }

    /**
     * Gives each verb the background of its index in otherVerbs, so the same verb gets the same
     * colour in both lists; e.g. a verb at 0 here found at 3 in otherVerbs gets
     * getBgIdFromPosition(3). Verbs that aren't found get no entry.
     */
    public void setBgMapLike(List<Verb> otherVerbs) {
        bgMap = new HashMap<>();
        for (int i = 0; i < mValues.size(); i++) {
            Verb v = mValues.get(i);
            for (int j = 0; j < otherVerbs.size(); j++) {
                if (otherVerbs.get(j).getId() == v.getId()) {
                    bgMap.put(i, BgUtils.getBgIdFromPosition(j));
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public PracticeInterface getListener() {
        return listener;
    }

    /**
     * Redraws every row, so all of them switch to their coloured backgrounds or back.
     */
    public void setSelectedAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list only; bgMap, textSizes and the displayed rows are left as they are until
     * the caller rebuilds or notifies.
     */
    public void setVerbs(List<Verb> verbs) {
        this.mValues = verbs;
    }

    /**
     * Smallest pixel size among rows; Collections.min throws NoSuchElementException when the list
     * is empty.
     */
    public int getMinTextSize() {
        return Collections.min(textSizes);
    }


    /**
     * Fonty is applied to the whole inflated row, which requires the layout root to be a
     * ViewGroup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView text;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            Fonty.setFonts((ViewGroup) view);
            text = view.findViewById(R.id.title);
        }
    }

    /**
     * pos needs an entry in bgMap; a missing key unboxes null and throws a NullPointerException.
     */
    private int getBgId(int pos) {
        return bgMap.get(pos);
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * While true, clicks are ignored; the error reset sets it back to false on both adapters.
     */
    public void blockTouch(boolean blockTouch) {
        this.blockTouch = blockTouch;
    }

    /**
     * Takes effect on the next bind of that row, which shows the error drawable and schedules the
     * reset.
     */
    public PracticeAdapter setErrorPos(int errorPos) {
        this.errorPos = errorPos;
        return this;
    }

    public int getErrorPos() {
        return errorPos;
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public List<Verb> getVerbs() {
        return mValues;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

    /**
     * set fills a row's TextView for a verb before sizing, and clickItem gets the tapped index
     * with both adapters.
     */
    public interface PracticeInterface {
        void clickItem(int pos, PracticeAdapter adapter, PracticeAdapter other);

        void compareClick(PracticeAdapter practiceAdapter);

        void onFinishRight(PracticeAdapter practiceAdapter);

        void set(TextView text, Verb verb);
    }
}
