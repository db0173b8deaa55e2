/*
 * Lists the verbs of one level's dictionary from the Realm database and filters them by a search
 * field. The level id comes from the newInstance arguments or from saved state. onViewCreated
 * opens a Realm and binds the views. It then loads the DictionariesActual row for the level and
 * the Verb rows it names, orders them with LessonStore and hands the list to a DictionaryAdapter.
 * The search field's text watcher refills that same verbs list in place on every edit. The Realm
 * opened in onViewCreated is closed in onDestroyView.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.adapters.DictionaryAdapter;
import ru.veltelor.phrasalverbs.model.content.DictionariesActual;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.model.response.SyncData;
import ru.veltelor.phrasalverbs.utils.LessonStore;
import ru.veltelor.phrasalverbs.utils.UIHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class VocabularFragment extends BaseFragment {

    /**
     * Argument key written by newInstance; saved state uses the separate KEY_LEVEL_ID key.
     */
    private static final String LEVEL_ID = "level_key";

    /**
     * The list is refilled in place by onViewCreated and by the search watcher, and the adapter is
     * given this same list.
     */
    private List<Verb> verbs = new ArrayList<>();

    private DictionaryAdapter mAdapter;

    EditText search;
    RecyclerView recyclerView;

    SyncData data;
    DictionariesActual dict;
    private Realm mRealm;

    /**
     * Holds -1 until onCreate reads an id; it stays -1 when neither the arguments nor saved state
     * supply one, and in that case the fragment pops itself.
     */
    long level_id = -1;
    private static final String KEY_LEVEL_ID = "KEY_LEVEL_ID";

    public VocabularFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VocabularFragment.
     */
    public static VocabularFragment newInstance(long levelID) {
        VocabularFragment fragment = new VocabularFragment();
        Bundle args = new Bundle();
        args.putLong(LEVEL_ID, levelID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        // The arguments take priority: the saved KEY_LEVEL_ID is read only when getArguments()
        // returns null. A fragment built with newInstance(3) therefore always reads 3.
        // setRetainInstance(true) keeps this instance, with level_id and verbs, across
        // configuration changes while the view is rebuilt.
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            // If the arguments exist but lack LEVEL_ID, Bundle.getLong yields 0.
            level_id = this.getArguments().getLong(LEVEL_ID);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LEVEL_ID)) {
            level_id = savedInstanceState.getLong(KEY_LEVEL_ID);
        } else {
            this.finish();
        }
        this.setHasOptionsMenu(false);
        this.setRetainInstance(true);
    }

    @Override public void onSaveInstanceState(final Bundle outState) {
        // Stored under KEY_LEVEL_ID, which onCreate reads only when there are no arguments.
        outState.putLong(KEY_LEVEL_ID, this.level_id);
        super.onSaveInstanceState(outState);
    }

    @Override public void onResume() {
        super.onResume();
        sendTrack("Dictionary Screen");
        // onResume runs after onViewCreated, so search is already bound by this point.
        UIHelper.hideKeyboard(this.search);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vocabular, container, false);
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The Realm must be open before the queries below. It is closed in onDestroyView, so each
        // view creation pairs with one close.
        this.mRealm = Realm.getDefaultInstance();

        bind(this, view);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // This takes the first dictionary row for the level. If there is none, the fragment shows
        // a toast, pops itself and returns before the adapter and search listeners are set up.
        this.dict = this.mRealm.where(DictionariesActual.class)
                .equalTo("levelId", this.level_id)
                .findFirst();
        if (this.dict == null) {
            this.finishMessage();
            return;
        }

        // Results of in() are not ordered by the id array, so positions are set from
        // dict.getVerbs() next. The retained list is emptied first, since the view can be
        // created again on this instance.
        this.verbs.clear();
        this.verbs.addAll( this.mRealm.where(Verb.class).in("id", this.dict.getVerbs()).findAll() );
        if (this.verbs == null) this.finishMessage();

        LessonStore.setPositionsFromIDArray(this.verbs, this.dict.getVerbs());

        // The adapter receives the verbs list, which was already filtered to this dictionary and
        // positioned.
        this.mAdapter = new DictionaryAdapter(this.verbs, this.getActivity());

        // Tapping the clear icon on the right empties the search field
        this.search.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. The text watcher
                // sets it only while the field has text, so tapping the right edge of an empty
                // field does nothing.
                Drawable drawableRight = search.getCompoundDrawables()[2];
                // The tap counts when it lands within the icon's width of the field's right edge:
                // width 1080 and icon width 48 accept x from 1032, both in the field's coordinates.
                if (drawableRight != null && event.getX() >= (search.getWidth() - drawableRight.getBounds().width())) {
                    search.setText("");
                    search.clearFocus();
                    return true;
                }
            }
            return false;
        });

        // Both icons get the same tint and a square size with side iconPadding. That same value is
        // also used as the gap between the icon and the text. setCompoundDrawables uses the bounds
        // as given, so the setBounds calls decide how large the icons appear.
        int iconColor = ContextCompat.getColor(getContext(), R.color.colorGraytudy_text);
        Drawable searchIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_magnifying_glass, getActivity().getTheme());
        Drawable cancel = VectorDrawableCompat.create(getResources(), R.drawable.ic_cancel_button, getActivity().getTheme());
        int iconPadding = (int) getResources().getDimension(R.dimen.vocabular_icon_padding);

        if (searchIcon != null) {
            DrawableCompat.setTint(searchIcon, iconColor);
            searchIcon.setBounds(0, 0, iconPadding, iconPadding);
        }
        if (cancel != null) {
            DrawableCompat.setTint(cancel, iconColor);
            cancel.setBounds(0, 0, iconPadding, iconPadding);
        }
        this.search.setCompoundDrawablePadding(iconPadding);
        // At first only the left search icon shows; the cancel icon appears once text is entered.
        this.search.setCompoundDrawables(searchIcon, null, null, null);

        this.search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The selection is cleared before every list change, whichever branch follows.
                mAdapter.clearSelection();
                // When the text is empty, the full dictionary is reloaded, its positions are set
                // again from dict.getVerbs(), and the cancel icon is removed.
                if (s.length() == 0) {
                    search.setCompoundDrawables(searchIcon, null, null, null);
                    final RealmResults<Verb> verbsArray = mRealm.where(Verb.class).in("id", dict.getVerbs()).findAll();
                    verbs.clear();
                    verbs.addAll(verbsArray);
                    LessonStore.setPositionsFromIDArray(verbs, dict.getVerbs());
                    mAdapter.setVerbs(verbs).notifyDataSetChanged();
                } else {
                    search.setCompoundDrawables(searchIcon, null, cancel, null);
                    // The list is filtered within this dictionary by a prefix of the verb field,
                    // using the lowercased text; typing "Go" queries verbs that begin with "go".
                    // Positions are not set again in this branch, so the matches keep the query's
                    // order.
                    final RealmResults<Verb> matchingVerbs = mRealm.where(Verb.class).in("id", dict.getVerbs()).beginsWith("verb", s.toString().toLowerCase()).findAll();
                    VocabularFragment.this.verbs.clear();
                    VocabularFragment.this.verbs.addAll(matchingVerbs);
                    mAdapter.setVerbs(VocabularFragment.this.verbs).notifyDataSetChanged();
                }
                // The padding is set again after each swap of the drawables.
                VocabularFragment.this.search.setCompoundDrawablePadding(iconPadding);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        this.recyclerView.setAdapter(this.mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRealm.close();
    }

    public void finish() {
        // Pops the fragment back stack. It is called by the home button binding, by finishMessage
        // and by onCreate when no level id is available.
        this.getFragmentManager().popBackStack();
    }

    private void finishMessage() {
        // A short toast explains that there is no dictionary data, and then the fragment leaves
        // the screen.
        Toast.makeText(getContext(), R.string.no_dict_data, Toast.LENGTH_SHORT).show();
        this.finish();
    }
}
