/*
 * Hands out a Repository; each call builds a new RealRepository.
 */
package ru.veltelor.phrasalverbs.domain;

import android.content.Context;

public final class RepositoryProvider {
    public static Repository getInstance(Context context) {
        return new RealRepository(context);
    }
}
