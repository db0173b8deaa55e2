/*
 * Hooks letting a list row react to drag selection and release.
 */
package ru.veltelor.phrasalverbs.adapters.helper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
