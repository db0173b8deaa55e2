/*
 * Collects the sentences a user answered wrongly as three parallel lists (sentence ids, verb keys,
 * pages) that grow together at the same index. It can be loaded from a stored Progress, saved to
 * and restored from a Bundle, written back as comma-separated strings for Progress, and expanded
 * into Mistake objects. A verb key is one verb id for a revise mistake or two ids joined by "~"
 * for a test mistake, and a title stores each key as key|page. The add methods ignore a sentence
 * id already present.
 */
package ru.veltelor.phrasalverbs.model.helpers;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.content.Sentence;
import ru.veltelor.phrasalverbs.model.content.Verb;

public class MistakeManager {

    private static final String TAG = "MistakeManager";
    private static final String KEY_SENTENCES = "KEY_SENTENCES";
    private static final String KEY_PAGES = "KEY_PAGES";
    private static final String KEY_VERBS = "KEY_VERBS";
    private static final int NO_POSITION = -1;
    /**
     * Parallel to verbIds and pages: index i in all three lists describes the same mistake.
     */
    private List<Long> sentencesIds;
    private List<String> verbIds;
    private List<Integer> pages;
    /**
     * "~" joins the two verb ids of a test mistake, "|" puts the page after the verb key in
     * titles, "," divides entries in Progress strings and "^" divides entries in Bundle state; "|"
     * and "^" are regex metacharacters, so split calls prefix them with a backslash.
     */
    private static final String SEPARATOR_VERB_AND_VERB = "~";
    private static final String SEPARATOR_VERB_AND_PAGE = "|";
    private static final String SEPARATOR_SENTENCES = ",";
    private static final String STATE_SAVING_SEPARATOR = "^";


    public MistakeManager() {
        this.sentencesIds = new ArrayList<>();
        verbIds = new ArrayList<>();
        pages = new ArrayList<>();
    }

    /**
     * Rebuilds a manager from onSaveState output; if any of the three keys is missing it returns
     * an empty manager. Example: sentences "5^9", verbs "3~4^7", pages "1^2" give entries (5,
     * "3~4", 1) and (9, "7", 2).
     */
    public static MistakeManager restoreState(Bundle savedInstanceState) {
        final MistakeManager manager = new MistakeManager();

        if (savedInstanceState.containsKey(KEY_SENTENCES) && savedInstanceState.containsKey(KEY_PAGES) && savedInstanceState.containsKey(KEY_VERBS)) {

            // A saved empty string splits to one empty element, which the blank check below skips,
            // so zero saved mistakes restore to an empty manager.
            final String[] sentencesIds = savedInstanceState.getString(KEY_SENTENCES, "").split("\\" + STATE_SAVING_SEPARATOR);
            final String[] verbIds = savedInstanceState.getString(KEY_VERBS, "").split("\\" + STATE_SAVING_SEPARATOR);
            final String[] pages = savedInstanceState.getString(KEY_PAGES, "").split("\\" + STATE_SAVING_SEPARATOR);

            for (int i = 0; i < sentencesIds.length; i++) {
                final String idStr = sentencesIds[i];
                if (!TextUtils.isEmpty(idStr.trim())) {
                    manager.sentencesIds.add(Long.valueOf(idStr));
                    // Relies on the three saved strings having the same number of parts, since
                    // index i is read from each.
                    manager.verbIds.add(verbIds[i]);
                    manager.pages.add(Integer.parseInt(pages[i]));
                }
            }
        }
        return manager;
    }

    /**
     * Parses the comma lists stored in Progress: ids like "5,9" and titles like "3~4|1,7|2", where
     * title i belongs to id i. A null progress or a missing, empty or "null" string leaves the
     * manager empty.
     */
    public static MistakeManager fromProgress(Progress progress) {
        final MistakeManager manager = new MistakeManager();

        if (progress != null && isAvailableData(progress.getSentencesMistakesIds()) && isAvailableData(progress.getSentencesMistakesTitles())) {

            final String[] sentencesIds = progress.getSentencesMistakesIds().split(SEPARATOR_SENTENCES);
            final String[] title = progress.getSentencesMistakesTitles().split(SEPARATOR_SENTENCES);

            Log.d(TAG, "fromProgress: tiles=" + Arrays.toString(title));
            for (int i = 0; i < sentencesIds.length; i++) {

                Long sentenceId = Long.parseLong(sentencesIds[i]);
                // s[0] is the verb key and s[1] the page number.
                final String[] s = title[i].split("\\" + SEPARATOR_VERB_AND_PAGE);
                Log.d(TAG, "fromProgress: " + Arrays.toString(s));
                String verb = s[0];
                Integer page = Integer.parseInt(s[1]);

                manager.sentencesIds.add(sentenceId);
                manager.verbIds.add(verb);
                manager.pages.add(page);
            }

        }
        return manager;
    }


    /**
     * Treats null, the literal text "null" and the empty string as no data.
     */
    private static boolean isAvailableData(String s) {
        return s != null && !s.equals("null") && !s.isEmpty();
    }

    /**
     * Counts entries by splitting the id list on commas, e.g. "5,9,12" gives 3, and no data gives
     * 0; unlike fromProgress, a null progress throws at the log call.
     */
    public static int count(Progress progress) {
        Log.d(TAG, "count: " + progress.toString());
        if (isAvailableData(progress.getSentencesMistakesIds())) {
            String[] split = progress.getSentencesMistakesIds().split(SEPARATOR_SENTENCES);
            Log.d(TAG, "count: " + Arrays.toString(split));
            return split.length;
        } else {
            return 0;
        }
    }


    /**
     * Writes the three lists as "^"-joined strings under separate keys, the format restoreState
     * reads; with no mistakes all three are empty strings.
     */
    public void onSaveState(Bundle outState) {

        StringBuilder sentencesId = new StringBuilder();
        StringBuilder verbIds = new StringBuilder();
        StringBuilder pagesId = new StringBuilder();

        for (int i = 0; i < sentencesIds.size(); i++) {
            if (i != 0) {
                sentencesId.append(STATE_SAVING_SEPARATOR);
                verbIds.append(STATE_SAVING_SEPARATOR);
                pagesId.append(STATE_SAVING_SEPARATOR);
            }
            sentencesId.append(String.valueOf(sentencesIds.get(i)));
            verbIds.append(String.valueOf(this.verbIds.get(i)));
            pagesId.append(String.valueOf(pages.get(i)));
        }

        outState.putString(KEY_SENTENCES, sentencesId.toString());
        outState.putString(KEY_PAGES, pagesId.toString());
        outState.putString(KEY_VERBS, verbIds.toString());
    }


    /**
     * Expands each entry into a Mistake: a key containing "~" gives two verb ids, e.g. "3~4" gives
     * verbBig 3 and verbSmall 4, while a plain key such as "7" gives verbBig 7 and a null
     * verbSmall.
     */
    public Collection<Mistake> buildMistakes() {
        Log.d(TAG, "buildMistakes: " + toString());
        ArrayList<Mistake> res = new ArrayList<>();

        for (int i = 0; i < sentencesIds.size(); i++) {
            String verb = verbIds.get(i);
            Integer verbBig;
            Integer verbSmall;

            if (verb.contains(SEPARATOR_VERB_AND_VERB)) { //test
                String[] split = verb.split(SEPARATOR_VERB_AND_VERB);
                verbBig = Integer.parseInt(split[0]);
                verbSmall = Integer.parseInt(split[1]);
            } else { //revise
                verbBig = Integer.valueOf(verb);
                verbSmall = null;
            }

            res.add(new Mistake(pages.get(i),
                    verbBig,
                    verbSmall,
                    sentencesIds.get(i)));
        }
        return res;
    }

    /**
     * Joins sentence ids with commas, the format fromProgress and count read, e.g. [5, 9] gives
     * "5,9".
     */
    public String getMistakesIdsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sentencesIds.size(); ++i) {
            Long id = sentencesIds.get(i);
            if (i != 0) sb.append(SEPARATOR_SENTENCES);
            sb.append(String.valueOf(id));
        }
        return sb.toString();
    }

    /**
     * Builds the matching titles as key|page per entry, e.g. "3~4|1,7|2", index-aligned with
     * getMistakesIdsString.
     */
    public String getMistakesTitlesString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pages.size(); ++i) {
            Integer page = pages.get(i);
            if (i != 0) sb.append(SEPARATOR_SENTENCES);
            sb.append(verbIds.get(i)).append(SEPARATOR_VERB_AND_PAGE).append(String.valueOf(page));
        }
        return sb.toString();
    }

    /**
     * Records a test mistake once per sentence; null arguments or a sentence already recorded
     * change nothing. The pair puts the user's verb id first unless isRevert is set, when the
     * answer's id comes first, e.g. user 3, answer 4, isRevert false gives "3~4".
     */
    public void addMistakeForTest(int page, Sentence sentence, Verb userVerb, Verb answerVerb, boolean isRevert) {
        if (sentence == null || userVerb == null || answerVerb == null) {
            Log.d(TAG, "addMistakeForTest: nulled sentence or verbs (current/answer)");
            return;
        }

        if (sentencesIds.contains(sentence.getId())) return;

        String pairOfVerbs;
        if (isRevert) {
            pairOfVerbs = String.valueOf(answerVerb.getId()) + SEPARATOR_VERB_AND_VERB + String.valueOf(userVerb.getId());
        } else {
            pairOfVerbs = String.valueOf(userVerb.getId()) + SEPARATOR_VERB_AND_VERB + String.valueOf(answerVerb.getId());
        }

        sentencesIds.add(sentence.getId());
        pages.add(page);
        verbIds.add(pairOfVerbs);

        Log.d(TAG, "addMistakeForTest: (" + sentence.getCorrectId() + ") changed  " + toString());
    }

    /**
     * Records a revise mistake as the single verb id, skipping null arguments and sentences
     * already recorded.
     */
    public void addMistakeForRevise(int page, Sentence sentence, Verb verb) {
        if (sentence == null || verb == null) {
            Log.d(TAG, "addMistakeForTest: nulled sentence or verb");
            return;
        }

        if (sentencesIds.contains(sentence.getId())) return;

        sentencesIds.add(sentence.getId());
        pages.add(page);
        verbIds.add(String.valueOf(verb.getId()));

        Log.d(TAG, "addMistakeForTest: changed  " + toString());
    }

    @Override
    public String toString() {
        return "MistakeManager{" +
                "sentencesIds=" + sentencesIds +
                ", verbIds=" + verbIds +
                ", pages=" + pages +
                '}';
    }
}
