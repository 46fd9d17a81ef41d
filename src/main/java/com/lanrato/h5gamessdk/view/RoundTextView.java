/*
 * A TextView subclass that only passes the two usual constructors through to TextView and adds no
 * behaviour of its own.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of the verify-code count down (root of the count-down layout).
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
