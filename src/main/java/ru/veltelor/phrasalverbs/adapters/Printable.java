/*
 * Supplies the text that SimpleListAdapter shows for each item.
 */
package ru.veltelor.phrasalverbs.adapters;

public interface Printable {
    CharSequence getText();
}
