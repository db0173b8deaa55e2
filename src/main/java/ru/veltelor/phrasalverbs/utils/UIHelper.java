/*
 * Collects static UI helpers for the phrasal-verb screens: HTML rendering with bullet lists,
 * locale lookup, dp conversion, capitalising, hiding the keyboard, and fitting a centred title
 * beside a menu button. The title helpers post their work so it runs after layout, when sizes and
 * screen positions can be read, and animate the title narrower if it would reach the button.
 * itemClicked drives matching between a left and a right PracticeAdapter: a tap selects a row, a
 * tap in the other list compares verb ids, and once every row is matched the right list is
 * reordered to the left order with animated moves.
 */
package ru.veltelor.phrasalverbs.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.xml.sax.XMLReader;

import ru.veltelor.phrasalverbs.adapters.PracticeAdapter;
import ru.veltelor.phrasalverbs.model.content.Verb;

public class UIHelper {

    /**
     * On Android N and later the compact mode is passed; both branches hand list tags to
     * UlTagHandler.
     */
    public static Spanned getHtml(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT, null, new UlTagHandler());
        } else {
            return Html.fromHtml(text, null, new UlTagHandler());
        }
    }

    /**
     * On N and later the first locale of the configuration's list is taken, before that the single
     * deprecated locale field.
     */
    public static Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        //noinspection deprecation
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Html calls this for tags it does not render itself; a closing ul adds a line break, and each
     * opening li starts a new line with a tab and a bullet.
     */
    private static class UlTagHandler implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equals("ul") && !opening) output.append("\n");
            if (tag.equals("li") && opening) output.append("\n\t• ");
        }
    }

    /**
     * Multiplies by the display density, so 16 dp at density 2.0 gives 32 px.
     */
    public static float dpTpPixel(int dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * metrics.density;
    }

    /**
     * A non-null text must hold at least one character, since its first char is read and replaced
     * with its upper-case form; null passes through as null.
     */
    public static String cap(String text) {
        if (text != null) {
            StringBuilder sb = new StringBuilder(text.length());
            sb.append(text);
            sb.setCharAt(0, Character.toUpperCase(text.charAt(0)));
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * A savedTitleWidth of -1 keeps the title's current layout and auto-size setup.
     */
    public static void prepareTitleMax(final int maxTextSize, final ImageButton mainMenu,
                                    final TextView title, final FragmentActivity activity,
                                    final String currentName, final RelativeLayout mainLayout,
                                    int savedTitleWidth) {
        if (savedTitleWidth != -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(savedTitleWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            title.setLayoutParams(params);
            title.setWidth(savedTitleWidth);
            // Text auto-sizes from 8 sp up to maxTextSize sp in 1 sp steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    title, 8, maxTextSize, 1, TypedValue.COMPLEX_UNIT_SP);
        }
        // Runs after a 1 ms post so the menu button has been laid out and its screen position is
        // known.
        title.postDelayed(() -> {
            title.setText(currentName);
            // Zero specs are UNSPECIFIED, giving the width the text wants on one line, not the
            // width it is allowed.
            title.measure(0, 0);
            int titleWidth = title.getMeasuredWidth();
            int[] buttonLoc = new int[2];
            mainMenu.getLocationOnScreen(buttonLoc);
            int buttonLocX = buttonLoc[0];
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int mainWidthHalf = width / 2;
            // The title is centred, so its right edge sits at half the screen plus half its width.
            // Example: screen 1080 px, button at x 900, title 800 px gives 540 + 400 = 940, past
            // 900, so it must shrink.
            if (titleWidth / 2 + mainWidthHalf > buttonLocX) {
                // In the example, 900 - 540 - 4 = 356, so the target width is 712 px and the right
                // edge stops 4 px left of the button; a button left of centre gives a negative
                // gap, clamped to width 0.
                int distance = buttonLocX - mainWidthHalf - 4;
                ValueAnimator animator = ValueAnimator.ofInt(titleWidth, Math.max(distance * 2, 0));
                animator.setDuration(250);
                // Each frame rebuilds centred params at the animated width and re-applies
                // auto-size, so the text shrinks with the view.
                animator.addUpdateListener(animation -> {
                    int value = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(value, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    title.setLayoutParams(params);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            title, 8, maxTextSize, 1,
                            TypedValue.COMPLEX_UNIT_SP);
                });
                animator.start();
            }
        }, 1);
    }

    /**
     * Divides the pixel width by density, e.g. 1080 px at density 2.625 is about 411 dp.
     */
    public static float getDpScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = activity.getResources().getDisplayMetrics().density;
        int width = metrics.widthPixels;
        return width / density;
    }

    /**
     * Same steps as prepareTitleMax, but auto-size uses the default uniform range instead of an 8
     * sp to maxTextSize range.
     */
    public static void prepareTitle(final ImageButton mainMenu,
                                    final TextView title, final Activity activity,
                                    final String currentName, final RelativeLayout mainLayout,
                                    int savedTitleWidth) {
        if (savedTitleWidth != -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(savedTitleWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            title.setLayoutParams(params);
            title.setWidth(savedTitleWidth);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    title, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        title.postDelayed(() -> {
            title.setText(currentName);
            title.measure(0, 0);
            int titleWidth = title.getMeasuredWidth();
            int[] buttonLoc = new int[2];
            mainMenu.getLocationOnScreen(buttonLoc);
            int buttonLocX = buttonLoc[0];
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int mainWidthHalf = width / 2;
            // Same overlap test as in prepareTitleMax: the centred title's right edge against the
            // button's left x.
            if (titleWidth / 2 + mainWidthHalf > buttonLocX) {
                int distance = buttonLocX - mainWidthHalf - 4;
                ValueAnimator animator = ValueAnimator.ofInt(titleWidth, Math.max(distance * 2, 0));
                animator.setDuration(250);
                animator.addUpdateListener(animation -> {
                    int value = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(value, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    title.setLayoutParams(params);
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(
                            title, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                });
                animator.start();
            }
        }, 1);
    }

    /**
     * The right list is reordered in place before any notification, so the adapter data already
     * has the final order and notifyItemMoved only animates it.
     */
    private static void sortRightRow(
            List<Verb> left, List<Verb> right, int idx,
            PracticeAdapter rightAdapter, PracticeAdapter leftAdapter,
            RecyclerView recyclerView) {
        List<Pair<Integer, Integer>> moveRow = new ArrayList<>();
        calculateSortPath(left, right, idx, rightAdapter, moveRow);
        // The right list now has the left order, so its rows take the left backgrounds by position.
        rightAdapter.setBgMap(leftAdapter.getBgMap());
        // At least one part, since a right list already in the left order records no moves.
        int partDuration = 1000 / Math.max(moveRow.size(), 1);
        // A one-element array lets the posted lambdas count finished moves.
        int moved[] = new int[]{0};
        Random random = new Random(System.currentTimeMillis());
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        long duration = animator.getMoveDuration();
        // Doubling the item animator's move duration slows each row's slide.
        animator.setMoveDuration(duration * 2);
        new Handler().postDelayed(() -> {
            // Moves are posted in recorded order; Math.max makes every delay 1000 ms, since
            // partDuration never exceeds 1000.
            for (Pair<Integer, Integer> pair : moveRow) {
                new Handler().postDelayed(() -> {
                    rightAdapter.notifyItemMoved(pair.first, pair.second);
                    // Only the last posted move calls onFinishRight, 100 ms later.
                    if (moved[0]++ == moveRow.size() - 1) {
                        new Handler().postDelayed(() -> {
                            rightAdapter.getListener().onFinishRight(rightAdapter);
                        }, 100);
                    }
                }, Math.max(partDuration, 1000));
                int nextTo = random.nextInt(partDuration);
            }
        }, 0);
    }

    // Reorders the right list to match the left one, recording every move as (from, to).
    private static void calculateSortPath(List<Verb> left, List<Verb> right,
                                          int index, PracticeAdapter adapter,
                                          List<Pair<Integer, Integer>> moveRow) {
        // Stops once every left position is handled; the search also stops at the first left verb
        // with no id match in the right list. Example: left A,B,C and right C,A,B record (1,0)
        // giving A,C,B, then (2,1) giving A,B,C, and C already sits at 2.
        if (index >= left.size()) {
            return;
        }
        Verb verb = left.get(index);
        for (int i = 0; i < right.size(); i++) {
            Verb rightVerb = right.get(i);
            if (verb.getId() == rightVerb.getId()) {
                if (i == index) {
                    calculateSortPath(left, right, index + 1, adapter, moveRow);
                    return;
                }
                // Removing before inserting shifts the rows between index and i down by one, which
                // matches what notifyItemMoved(i, index) shows.
                right.remove(i);
                right.add(index, rightVerb);
                moveRow.add(new Pair<>(i, index));
                calculateSortPath(left, right, index + 1, adapter, moveRow);
                return;
            }
        }
    }

    /**
     * adapter is the list that was tapped and backAdapter the other one; isLeft decides which of
     * the two is left and which is right.
     */
    public static void itemClicked(int pos, PracticeAdapter adapter,
                                   PracticeAdapter backAdapter,
                                   RecyclerView recyclerView) {
        PracticeAdapter leftAdapter, rightAdapter;
        if (adapter.isLeft()) {
            leftAdapter = adapter;
            rightAdapter = backAdapter;
        } else {
            rightAdapter = adapter;
            leftAdapter = backAdapter;
        }
        // With no selection in the other list, the tap only toggles this list's selection: a
        // second tap on the same row clears it.
        if (backAdapter.getSelectedPos() == RecyclerView.NO_POSITION) {
            if (adapter.getSelectedPos() == pos) {
                adapter.setSelectedPos(RecyclerView.NO_POSITION);
            } else {
                adapter.setSelectedPos(pos);
            }
            // When the back list is the left one and every row of this list is matched, only the
            // tapped row is redrawn.
            if (backAdapter.isLeft()
                    && adapter.getSelectedCount() == adapter.getVerbs().size()) {
                adapter.notifyItemChanged(pos);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            int backPos = backAdapter.getSelectedPos();
            Verb verb = adapter.getVerbs().get(pos);
            Verb backVerb = backAdapter.getVerbs().get(backPos);
            // Matching ids mark both verbs as matched, clear both selections and error marks, and
            // tell the listener about the right adapter; notifyItemChanged runs while pos is still
            // selected.
            if (verb.getId() == backVerb.getId()) {
                adapter.setSelectedPos(pos);
                adapter.notifyItemChanged(pos);
                adapter.setErrorPos(RecyclerView.NO_POSITION);
                backAdapter.setErrorPos(RecyclerView.NO_POSITION);
                adapter.setSelectedPos(RecyclerView.NO_POSITION);
                backAdapter.setSelectedPos(RecyclerView.NO_POSITION);
                adapter.addSelected(verb.getId());
                backAdapter.addSelected(backVerb.getId());
                adapter.getListener().compareClick(rightAdapter);
            } else {
                // On a mismatch both lists stop taking touches, the back selection is kept, and
                // the tapped row is marked as the error before both are redrawn.
                adapter.blockTouch(true);
                backAdapter.blockTouch(true);
                backAdapter.setSelectedPos(backPos);
                adapter.setErrorPos(pos);
                adapter.notifyDataSetChanged();
                backAdapter.notifyDataSetChanged();
            }
            // Both counts equal to the list size means every pair is matched, so the right list is
            // then sorted into the left order 50 ms later.
            if (adapter.getSelectedCount() == backAdapter.getSelectedCount() &&
                    adapter.getSelectedCount() == adapter.getVerbs().size()) {
                adapter.getListener().compareClick(leftAdapter);
                new Handler().postDelayed(() -> {
                    sortRightRow(leftAdapter.getVerbs(), rightAdapter.getVerbs(), 0,
                            rightAdapter, leftAdapter,
                            recyclerView);
                }, 50);
            }
        }
    }

    /**
     * The IME service may be absent, hence the null check; the keyboard tied to this view's window
     * is hidden.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
