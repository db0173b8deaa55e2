package ru.veltelor.phrasalverbs.utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Collects the app's running subscriptions so that a screen can stop them all at once. After
 * dispose() the next add() starts a new collection, because a disposed CompositeDisposable would
 * dispose everything added to it right away.
 */
public final class DisposableManager {

    private static CompositeDisposable compositeDisposable;

    private DisposableManager() {
    }

    public static synchronized void add(Disposable disposable) {
        getCompositeDisposable().add(disposable);
    }

    public static synchronized void dispose() {
        getCompositeDisposable().dispose();
    }

    private static CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }
}
