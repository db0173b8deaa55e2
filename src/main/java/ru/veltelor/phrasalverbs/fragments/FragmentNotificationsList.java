/*
 * Shows the stored notifications newest first in a swipe-to-delete list, opens one as an HTML
 * detail page on click, and offers a redo after each delete. onViewCreated opens mRealm, copies
 * the query results into a detached DeleteNotifyArrayList that feeds both the adapter and the
 * RecyclerHelper, and registers this fragment to hear about removals. A removal reaches
 * notifyAfterDelete, which deletes the stored row by id and keeps the detached copy for the redo
 * Snackbar. mRealm lives from onViewCreated to onDestroyView, and every query and write here goes
 * through it.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import me.rishabhkhanna.recyclerswipedrag.RecyclerHelper;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.adapters.AdapterNotifications;
import ru.veltelor.phrasalverbs.adapters.ItemClickListener;
import ru.veltelor.phrasalverbs.model.content.RealmNotification;
import ru.veltelor.phrasalverbs.utils.DeleteNotifyArrayList;

public class FragmentNotificationsList extends BaseFragment implements
        ItemClickListener<RealmNotification>, DeleteNotifyArrayList.RemoveNotifier<RealmNotification> {

    RecyclerView recyclerView;

    private Realm mRealm;

    AdapterNotifications mAdapter;

    private LinearLayoutManager mLayoutManager;

    private DeleteNotifyArrayList<RealmNotification> values;

    private Snackbar redoSnackbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_notifications, container, false);
        // recyclerView is assigned only by the view binding, so this must run before onViewCreated
        // uses it.
        bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        // copyFromRealm gives detached objects, so items can be changed without a transaction, and
        // a deleted row's copy stays readable for the redo.
        values = new DeleteNotifyArrayList<>(findAllNotificationsOrderByCreatedAt());
        // Without this, removals from the list would not reach notifyAfterDelete and would never
        // be written to Realm.
        values.setRemoveNotifier(this);
        mAdapter = new AdapterNotifications(view.getContext(), this, values);

        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        //Init RecyclerHelper with the notifications list
        RecyclerHelper recyclerHelper = new RecyclerHelper<>(values, (RecyclerView.Adapter) mAdapter);

//Configure the RecyclerHelper instance
        recyclerHelper.setRecyclerItemDragEnabled(false);
        recyclerHelper.setRecyclerItemSwipeEnabled(true);

//Set a listener for when the item is swiped by user
        recyclerHelper.setOnSwipeItemListener(() -> {
        });

//Attach the RecyclerHelper to the RecyclerView object
        new ItemTouchHelper(recyclerHelper).attachToRecyclerView(recyclerView);
    }

    /**
     * The redo Snackbar goes with the list, since its action writes through this Realm.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed before mRealm.close so its redo action cannot run against a closed Realm.
        if (redoSnackbar != null) redoSnackbar.dismiss();
        mRealm.close();
    }

    private List<RealmNotification> findAllNotificationsOrderByCreatedAt() {
        // Descending on "created" puts the newest notification at index 0.
        RealmResults<RealmNotification> results = mRealm.where(RealmNotification.class).findAllSorted("created", Sort.DESCENDING);
        // A null result yields an empty list rather than null, so the adapter always gets a list.
        return results == null ? new ArrayList<>() : mRealm.copyFromRealm(results);
    }

    @Override
    public void onClick(RealmNotification model, int position) {
        // model is a detached copy, so this change stays in memory until save writes it back
        // below.
        model.setReaded(true);
        mAdapter.notifyItemChanged(position);
        addFragment(ScrolledTextFragment.newInstance("Notifications Detail",
                buildHtmlBody(model), true));
        // copyToRealmOrUpdate replaces the stored row with the same primary key, which persists
        // the read flag.
        save(model);
    }

    private void save(RealmNotification notification) {
        mRealm.executeTransaction(realm -> mRealm.copyToRealmOrUpdate(notification));
    }

    private String buildHtmlBody(RealmNotification notification) {
        // Newlines in the body become </br> tags so line breaks survive in HTML; for example
        // "a\nb" becomes "a</br>b".
        return "<h1>" + notification.getTitle() + "</h1><br></br> <div><p> " + notification.getBody().replaceAll("\n", "</br>") + "</p></div>";
    }

    public void onBackClick(View view) {
        selfFinish();
    }

    @Override
    public void notifyBeforeRemove(int position) {

    }

    @Override
    public void notifyAfterDelete(RealmNotification deletedItem, int position) {
        // The row is deleted by id, while deletedItem, being a detached copy, keeps its fields for
        // the message and the redo.
        remove(RealmNotification.class, deletedItem.getId());
        redoSnackbar = Snackbar.make(recyclerView, "Delete notification: " + deletedItem.getTitle(), Snackbar.LENGTH_LONG)
                .setAction(R.string.redo, view -> {
                    save(deletedItem);
                    values.add(position, deletedItem);
                    mAdapter.notifyItemInserted(position);
                });
        redoSnackbar.show();
    }


    private void remove(Class<? extends RealmObject> type, Integer id) {
        // Matches every row of the given type with this id; with no match the delete does nothing.
        mRealm.executeTransaction(realm -> realm.where(type).equalTo("id", id).findAll().deleteAllFromRealm());
    }
}
