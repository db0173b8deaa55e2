/*
 * Gson wrapper that maps the JSON array under the key "actual" to a list of DictionariesActual;
 * the setter returns this so calls can be chained.
 */
package ru.veltelor.phrasalverbs.model.content.wrappers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.veltelor.phrasalverbs.model.content.DictionariesActual;

public class Dictionaries {

    @SerializedName("actual")
    List<DictionariesActual> dictionaries;

    /**
     * Returns null when the JSON had no "actual" key.
     */
    public List<DictionariesActual> getDictionaries() {
        return dictionaries;
    }

    public Dictionaries setDictionaries(List<DictionariesActual> dictionaries) {
        this.dictionaries = dictionaries;
        return this;
    }

    @Override
    public String toString() {
        return "Dictionaries{" +
                "dictionaries=" + dictionaries +
                '}';
    }
}
