/*
 * Callback for a row tap, giving the row's item and its adapter position.
 */
package ru.veltelor.phrasalverbs.adapters;

public interface ItemClickListener<T> {
    void onClick(T data, int pos);
}
