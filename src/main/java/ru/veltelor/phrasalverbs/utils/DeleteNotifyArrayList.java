package ru.veltelor.phrasalverbs.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that tells its RemoveNotifier before and after an item is removed by position.
 * Adding does not notify.
 */
public class DeleteNotifyArrayList<T> extends ArrayList<T> {

    private RemoveNotifier<T> removeNotifier;

    public DeleteNotifyArrayList(Collection<? extends T> items) {
        super(items);
    }

    public void setRemoveNotifier(RemoveNotifier<T> removeNotifier) {
        this.removeNotifier = removeNotifier;
    }

    /**
     * Removes the item at the position, notifying before and after the removal.
     */
    @Override
    public T remove(int index) {
        if (removeNotifier != null) removeNotifier.notifyBeforeRemove(index);
        T removed = super.remove(index);
        if (removeNotifier != null) removeNotifier.notifyAfterDelete(removed, index);
        return removed;
    }

    /**
     * Told about removals by position.
     */
    public interface RemoveNotifier<T> {
        void notifyBeforeRemove(int position);

        void notifyAfterDelete(T deletedItem, int position);
    }
}
