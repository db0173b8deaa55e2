package ru.veltelor.phrasalverbs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Sentence;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.model.helpers.Mistake;
import ru.veltelor.phrasalverbs.utils.UIHelper;

/**
 * One recorded wrong answer: the sentence with its blanks filled by the right verb, the same
 * sentence filled by the user's answer, and the lesson name.
 */
public class MistakeFragment extends BaseFragment {

    private static final String KEY_MISTAKE = "key_mistake";
    private static final String KEY_LESSON = "key_lesson";

    private Realm mRealm;

    /**
     * Both values are Parcelable and travel in the arguments, so the screen survives recreation.
     */
    public static MistakeFragment newInstance(Mistake mistake, Lesson lesson) {
        MistakeFragment fragment = new MistakeFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_MISTAKE, mistake);
        args.putParcelable(KEY_LESSON, lesson);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mistake, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        view.findViewById(R.id.mistake_back_button).setOnClickListener(v -> popBack());

        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Mistake mistake = args.getParcelable(KEY_MISTAKE);
        Lesson lesson = args.getParcelable(KEY_LESSON);
        Sentence sentence = mistake == null ? null
                : mRealm.where(Sentence.class).equalTo("id", mistake.getSentenceId()).findFirst();
        Verb correctVerb = sentence == null ? null : findVerb(sentence.getCorrectId());
        Verb bigVerb = mistake == null ? null : findVerb(mistake.getVerbBig());
        // A revise mistake holds one verb; a test mistake takes its small part from a second one.
        Verb smallVerb = mistake == null || mistake.getVerbSmall() == null ? bigVerb : findVerb(mistake.getVerbSmall());
        if (correctVerb == null || bigVerb == null || smallVerb == null) {
            showMessage("Sentence not found");
            popBack();
            return;
        }

        ((TextView) view.findViewById(R.id.mistake_title_text_view)).setText(mistake.getText());
        ((TextView) view.findViewById(R.id.mistake_lesson_text_view)).setText(lesson == null ? "" : lesson.getName());

        String body = sentence.getBody();
        ((TextView) view.findViewById(R.id.mistake_correct_text_view)).setText(fill(body,
                correctVerb.getVerb(), correctVerb.getBigVerbPart(), correctVerb.getSmallVerbPart()));

        // Revise: the chosen verb itself. Test: the big part of verbBig with the small part of
        // verbSmall, and "{0}" stands for both parts, as FinalTestFragment shows it.
        String userBig = bigVerb.getBigVerbPart();
        String userSmall = smallVerb.getSmallVerbPart();
        String userWhole = mistake.getVerbSmall() == null ? bigVerb.getVerb() : userBig + " " + userSmall;
        ((TextView) view.findViewById(R.id.mistake_user_text_view)).setText(fill(body, userWhole, userBig, userSmall));
    }

    @Override
    public void onResume() {
        super.onResume();
        sendTrack("My Progress Mistake Screen");
    }

    private Verb findVerb(long id) {
        return mRealm.where(Verb.class).equalTo("id", id).findFirst();
    }

    /**
     * Fills the blanks as the quiz, revise and final test screens do: "{0}" with the whole verb,
     * "{1}" with its first word and "{2}" with its second. Filled blanks are bold and underlined;
     * a blank that opens the sentence starts with a capital letter.
     */
    private Spanned fill(String body, String whole, String big, String small) {
        String start = body.trim();
        if (start.startsWith("{0}")) whole = UIHelper.cap(whole);
        if (start.startsWith("{1}")) big = UIHelper.cap(big);
        String html = TextUtils.htmlEncode(body)
                .replace("{0}", mark(whole))
                .replace("{1}", mark(big))
                .replace("{2}", mark(small));
        return UIHelper.getHtml(html);
    }

    private String mark(String answer) {
        return "<b><u>" + TextUtils.htmlEncode(answer) + "</u></b>";
    }
}
