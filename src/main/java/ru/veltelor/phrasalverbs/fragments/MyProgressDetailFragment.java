/*
 * Shows the stored result of one lesson, namely the correct, incorrect and skipped counts, the
 * score, the time and the number of mistakes. It also lets the user open the mistakes list or
 * reset the lesson. The Lesson arrives in the arguments, and update reads the first Progress row
 * for its id from the Realm instance opened in onViewCreated. For a logged-in user, reset deletes
 * the progress on the server first and removes it locally only after that succeeds; otherwise it
 * removes it locally at once, then returns. The sync methods write fetched content and progress
 * into Realm and then refresh the figures through update.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.VerbsApplication;
import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.api.jobs.UnlockLessonsJob;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Level;
import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.helpers.MistakeManager;
import ru.veltelor.phrasalverbs.model.response.LoginResponse;
import ru.veltelor.phrasalverbs.model.response.SyncData;
import ru.veltelor.phrasalverbs.model.response.SyncResponse;
import ru.veltelor.phrasalverbs.utils.UIHelper;

import timber.log.Timber;

public class MyProgressDetailFragment extends BaseFragment {

    private static final String LESSON_KEY = "lesson_key";
    TextView nameTextView;
    TextView correctTextView;
    TextView incorrectTextView;
    TextView skippedTextView;
    TextView scoreTextView;
    TextView timeTextView;
    RelativeLayout layout;
    ImageView blur;
    ImageButton questionButton;
    ImageButton resetButton;
    TextView valueMistakes;

    /**
     * Comes from the arguments; the code below uses only its id and name and queries Realm again
     * whenever it needs the stored lesson.
     */
    private Lesson lesson;
    private Realm mRealm;
    private SharedPreferences sharedPreferences;
    /**
     * Holds either the server deletion or a sync request, while mUnlockSubscription holds the
     * unlock request; onPause disposes both.
     */
    private Disposable mComSubscription;
    private Disposable mUnlockSubscription;
    private MaterialDialog removingDialog;


    public static MyProgressDetailFragment newInstance(Lesson lesson) {
        MyProgressDetailFragment fragment = new MyProgressDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(LESSON_KEY, lesson);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lesson = getArguments().getParcelable(LESSON_KEY);
        }
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendTrack("My Progress Detail Screen");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_progress_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        bind(this, view);
        nameTextView.setText(lesson.getName());
        // The same "preferences" file supplies the token and the actual_date that the sync methods
        // read and write.
        sharedPreferences = getActivity().getSharedPreferences("preferences", Activity.MODE_PRIVATE);
        update();

        // The help button is visible only for a Russian locale; onQuestonButtonClicked repeats the
        // same check.
        if (UIHelper.getCurrentLocale(getContext()).getLanguage().equals("ru"))
            questionButton.setVisibility(View.VISIBLE);
        else
            questionButton.setVisibility(View.INVISIBLE);

        // The indeterminate progress dialog is built once per view and is shown only while a
        // server deletion runs.
        removingDialog = new MaterialDialog.Builder(view.getContext())
                        .progress(true, 100)
                                .content(R.string.removing_please_wait)
                        .build();
    }


    @Override
    public void onPause() {
        // Disposing here drops any pending reset or sync result when the screen pauses, so those
        // callbacks no longer update this screen. The dialog is hidden for the same reason.
        if (mComSubscription!=null)mComSubscription.dispose();
        if (mUnlockSubscription!=null)mUnlockSubscription.dispose();
        hideDIalog();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance opened in onViewCreated, so each view creation and destruction opens
        // and closes one Realm.
        mRealm.close();
    }

    private void hideDIalog() {
        if (removingDialog!=null && removingDialog.isShowing())removingDialog.dismiss();
    }

    private void showDIalog() {
        if (removingDialog!=null && !removingDialog.isShowing())removingDialog.show();
    }

    private void update() {
        // All rows for the lesson are fetched, but only the first is shown; when there are none,
        // the views keep their layout defaults.
        RealmResults<Progress> progresses = mRealm.where(Progress.class).equalTo("lessonId", lesson.getId()).findAll();
        progresses.load();
        if (progresses!=null && !progresses.isEmpty()){
            Progress progress = progresses.first();
            // all is the sum of correct, incorrect and skipped answers and serves as the
            // denominator of the score.
            int all = progress.getCorrectAmswers() + progress.getIncorrectAnswers() + progress.getSkippedAnswers();
            double percent = ((double)progress.getCorrectAmswers()*100)/all;
            // For 7 correct, 2 incorrect and 1 skipped, all is 10 and percent is 70.0, so the
            // score reads "7/10 (70.0%)". The decimal separator follows the device's default
            // locale.
            String score = progress.getCorrectAmswers() + "/" + all + String.format(" (%.1f%%)", percent);

            if (progress!=null) {
                correctTextView.setText(String.valueOf(progress.getCorrectAmswers()));
                incorrectTextView.setText(String.valueOf(progress.getIncorrectAnswers()));
                skippedTextView.setText(String.valueOf(progress.getSkippedAnswers()));
                scoreTextView.setText(score);
                // The stored time is in seconds and is multiplied by 1000 to get Date
                // milliseconds. For example, 125 seconds is shown as "2:05".
                // The time is a duration, so it is formatted in UTC.
                SimpleDateFormat timeFormat = new SimpleDateFormat("m:ss");
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String time = timeFormat.format(new Date(progress.getTime()*1000));
                timeTextView.setText(time);
                // The count comes from MistakeManager applied to the same progress that
                // MistakesListFragment later turns into a list.
                int mistakesCount = MistakeManager.count(progress);
                valueMistakes.setText(String.valueOf(mistakesCount));
            } else {
                Toast.makeText(getActivity(), "Статистика по данному разделу не найдена", Toast.LENGTH_SHORT).show();
            }


        }
    }


    void onMistakesClick(){
        // The Progress row is looked up again here rather than kept from update, and is handed to
        // the mistakes list screen.
        addFragment(MistakesListFragment.newInstance(
                mRealm.where(Progress.class).equalTo("lessonId", lesson.getId()).findFirst()
        ));
    }


    void onResetClicked() {
        // Only a logged-in user has server-side progress to delete; everyone else goes straight to
        // the local reset.
        if (VerbsApplication.isLogined(getActivity())) {
            List<Integer> ids = new ArrayList<>();
            ids.add(lesson.getId());
            // Asks the server to set this lesson's status back to "start", and its response is
            // ignored. When showError does not handle a failure, the same request is saved as an
            // UnlockLessonsJob to be sent later.
            mUnlockSubscription = VerbsApplication.unlockLessonsNet(
                    ids,
                    "start",
                    getActivity(),
                    response -> {},
                    throwable -> {if (!VerbsApplication.showError(throwable, getActivity())) {
                        VerbsApplication.saveLaterRequest(new UnlockLessonsJob(ids, "start"));
                    }},
                    mUnlockSubscription
            );
            // The dialog covers the deletion request; doOnTerminate hides it on both success and
            // error.
            showDIalog();
            mComSubscription =
            ApiInstance
                    .getAPI()
                    .deleteProgress(lesson.getId(), VerbsApplication.getAuthToken(getActivity()))
                    .doOnTerminate(() -> hideDIalog())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResponse -> {
                        // Local progress is removed only after the server confirms. On failure,
                        // the local figures stay as they are and only the error message is shown.
                        removeProgressAndGoHome();
                    }, e -> {
                        Timber.d(e);
                        showMessage("Не удалось удалить прогресс на сервере. Проверьте подключение к интернету: "+ e.getMessage());
            });
        } else {
            removeProgressAndGoHome();
        }
    }

    private void removeProgressAndGoHome() {
        hideDIalog();
        // Deleting the lesson's Progress rows and setting its status to "start" are committed
        // together in one transaction.
        mRealm.beginTransaction();
        RealmResults<Progress> progresses = mRealm.where(Progress.class).equalTo("lessonId", lesson.getId()).findAll();
        progresses.deleteAllFromRealm();
        // The stored lesson is fetched inside the transaction so that its status change is saved
        // by insertOrUpdate before the commit.
        Lesson tempLesson = mRealm.where(Lesson.class).equalTo("id",lesson.getId()).findFirst();
        tempLesson.setStatus("start");
        mRealm.insertOrUpdate(tempLesson);
        mRealm.commitTransaction();
        // Leaves the screen once the reset is stored.
        onHomeButtonClicked();
    }


    private void syncSuccess(LoginResponse loginResponse) {
        // The token stays null when none was saved, and sync passes it to the request as it is.
        String token = null;
        long actual_date = 0;
        if (sharedPreferences.contains("token")){
            token = sharedPreferences.getString("token", "");
        }
        sync(token, actual_date);
    }

    private void sync(String token, long actual_date) {
        // The request's date is the stored actual_date, which is 0 until a successful sync has
        // saved one.
        long current_actual_date = sharedPreferences.getLong("actual_date",0);
        mComSubscription = ApiInstance.getAPI()
                .sync(token, current_actual_date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(syncResponse -> {
                    syncSuccess(syncResponse);
                }, throwable -> VerbsApplication.showError(throwable, getActivity()));
    }

    private void syncSuccess(SyncResponse syncResponse) {
        // An error code of 0 means success. Only then is the data written and the returned actual
        // date saved for the next sync.
        if (syncResponse.getErrorCode() ==0 && syncResponse!=null){
            updateRealm(syncResponse.getData());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("actual_date", syncResponse.getActualDate());
            editor.apply();
        }
    }

    private void updateRealm(SyncData data) {
        final List<Lesson> lessons = data.getLessons().getLessons();
        final List<Level> levels = data.getLevels().getLevels();
        final List lessonParts = data.getLessonParts().getLessonParts();
        final List verbs = data.getVerbs().getVerbs();
        final List sentences = data.getSentences().getSentences();
        final List<Progress> progresses = data.getProgresses();

        // Content is written only when the response carries at least one lesson; all five lists
        // are then written in one transaction.
        if (lessons!=null && lessons.size()>0){
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(lessons);
                    realm.insertOrUpdate(lessonParts);
                    realm.insertOrUpdate(verbs);
                    realm.insertOrUpdate(sentences);
                    realm.insertOrUpdate(levels);
                }
            });
        }

        // Any non-null progress list, even an empty one, replaces every stored Progress row, not
        // only the rows for this lesson.
        if (progresses != null) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.where(Progress.class).findAll().deleteAllFromRealm();
                    realm.insertOrUpdate(progresses);
                }
            });
        }
        // Refreshes the shown figures from the progress just written.
        update();
    }


    void onHomeButtonClicked(){
        // Pops the back stack directly; removeProgressAndGoHome also ends here.
        getFragmentManager().popBackStack();
    }

    void onQuestonButtonClicked(){
        // Matches the button visibility chosen in onViewCreated.
        if (UIHelper.getCurrentLocale(getContext()).getLanguage().equals("ru"))showDialog();
    }


    private void showDialog(){
        BlurDialog blurDialog = BlurDialog
                .newInstanse(getString(R.string.my_progress_detail_dialog),  "", 3);
        blurDialog.show(getFragmentManager(), "blur");
    }


}
