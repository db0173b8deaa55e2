package ru.veltelor.phrasalverbs.utils;

import android.support.annotation.DrawableRes;

import ru.veltelor.phrasalverbs.R;

/**
 * Backgrounds of matched pairs in the practice lists.
 */
public final class BgUtils {

    /** Solid fills that keep white text readable and differ from the empty and wrong rows. */
    private static final int[] PAIR_BACKGROUNDS = {
            R.drawable.pair_bg_1, R.drawable.pair_bg_2, R.drawable.pair_bg_3, R.drawable.pair_bg_4,
            R.drawable.pair_bg_5, R.drawable.pair_bg_6, R.drawable.pair_bg_7, R.drawable.pair_bg_8
    };

    private BgUtils() {
    }

    /**
     * The filled background of the pair at this index of the left list; the same index always
     * gives the same background, cycling through the palette.
     */
    @DrawableRes
    public static int getBgIdFromPosition(int position) {
        return PAIR_BACKGROUNDS[position % PAIR_BACKGROUNDS.length];
    }
}
