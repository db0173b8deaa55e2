/*
 * Provides an edit text whose cursor always returns to the end of its text, whatever selection the
 * user or code sets.
 */
package ru.veltelor.phrasalverbs.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CursorNotChangedEditText extends AppCompatEditText {

    public CursorNotChangedEditText(Context context) {
        super(context);
    }

    public CursorNotChangedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorNotChangedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selStop) {
        super.onSelectionChanged(selStart, selStop);

        // Overrides each new selection, such as a tap placing the cursor mid-text, by moving it
        // after the last character.
        setSelection(getText().length());
    }
}
