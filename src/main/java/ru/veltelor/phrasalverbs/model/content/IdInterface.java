/*
 * Contract for objects that expose a long id, implemented here by Sentence.
 */
package ru.veltelor.phrasalverbs.model.content;

public interface IdInterface {
    long getId();
}
