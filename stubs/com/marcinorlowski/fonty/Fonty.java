// Stand-in for com.marcinorlowski.fonty.Fonty (Fonty, a font library not served here). It loads the
// configured typefaces from the app's assets/fonts/ and sets them on the TextViews under a view,
// bold or italic as each view's current typeface is, normal otherwise.
package com.marcinorlowski.fonty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the app's fonts. Configure once with context(..)...done(), then call setFonts.
 */
public final class Fonty {
    private static final String FONTS_DIR = "fonts/";
    private static Typeface normal;
    private static Typeface bold;
    private static Typeface italic;

    private final Context context;
    private String normalName;
    private String boldName;
    private String italicName;

    private Fonty(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Fonty context(Context context) {
        return new Fonty(context);
    }

    /**
     * File name in assets/fonts/ of the typeface for plain text.
     */
    public Fonty normalTypeface(String fileName) {
        normalName = fileName;
        return this;
    }

    public Fonty boldTypeface(String fileName) {
        boldName = fileName;
        return this;
    }

    public Fonty italicTypeface(String fileName) {
        italicName = fileName;
        return this;
    }

    /**
     * Loads the named typefaces; from now on setFonts uses them.
     */
    public void done() {
        normal = load(normalName);
        bold = load(boldName);
        italic = load(italicName);
    }

    private Typeface load(String fileName) {
        return fileName == null ? null : Typeface.createFromAsset(context.getAssets(), FONTS_DIR + fileName);
    }

    /**
     * Sets the fonts on the activity's content views.
     */
    public static void setFonts(Activity activity) {
        setFonts((ViewGroup) activity.findViewById(android.R.id.content));
    }

    /**
     * Sets the fonts on every TextView in the group, at any depth.
     */
    public static void setFonts(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                apply((TextView) child);
            }
        }
    }

    private static void apply(TextView view) {
        Typeface current = view.getTypeface();
        Typeface typeface;
        if (current != null && (current == bold || current.isBold())) {
            typeface = bold;
        } else if (current != null && (current == italic || current.isItalic())) {
            typeface = italic;
        } else {
            typeface = normal;
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
