/*
 * The list is measured against a bound too large ever to limit it, so every row is laid out and
 * the list grows to show them all. That height is then written into its layout params.
 */
package com.valberix.libraries.Calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/** A ListView that takes the height of all its rows, for use inside a scrolling parent. */
public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The value is shifted right by two because MeasureSpec keeps its mode in the top two bits
        // of the int.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = getMeasuredHeight();
        }
    }
}
