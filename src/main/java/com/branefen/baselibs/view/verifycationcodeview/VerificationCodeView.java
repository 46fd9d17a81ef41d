/*
 * Builds a row of digit boxes fed by one hidden numeric EditText. The constructor adds the
 * EditText and a click handler. setEtNumber caps the EditText's length and rebuilds one TextView
 * box per digit. Every text change copies the characters into the boxes through showDigits. The
 * watcher compares the new length with mLastLength to tell the listener when a digit is deleted
 * and when the last digit arrives.
 */
package com.branefen.baselibs.view.verifycationcodeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.baselibs.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Code input: one box per digit. The digits are typed into a single EditText that is kept
 * invisible (1px wide, transparent); the boxes show its text. A tap on the view focuses it.
 */
public class VerificationCodeView extends LinearLayout {

    public interface InputCompleteListener {
        /** All getEtNumber() digits are entered. */
        void inputComplete();

        /** A digit was removed. */
        void deleteContent();
    }

    /**
     * The only input target; the boxes never take focus or text themselves.
     */
    private final EditText mEditText;
    private final List<TextView> mBoxes = new ArrayList<>();
    /**
     * Also the LengthFilter limit, so typing never makes the text longer than this many
     * characters.
     */
    private int mEtNumber = 4;
    /**
     * Length at the previous change, used to tell a deletion from an addition.
     */
    private int mLastLength;
    private InputCompleteListener mListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setCursorVisible(false);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                showDigits();
                if (mListener != null) {
                    // A shorter text means a digit was removed. Completion fires only when the
                    // length reaches exactly mEtNumber from below. With 4 digits, going from 3 to
                    // 4 calls inputComplete and going from 4 to 3 calls deleteContent.
                    if (length < mLastLength) {
                        mListener.deleteContent();
                    } else if (length == mEtNumber && length > mLastLength) {
                        mListener.inputComplete();
                    }
                }
                // Updated even when no listener is set, so a listener attached later compares
                // against the current length.
                mLastLength = length;
            }
        });
        // The EditText takes 1px of the row, so it can hold focus and receive input while the
        // boxes fill the visible space.
        addView(mEditText, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus comes first so that the input method targets the hidden EditText when the
                // keyboard is requested.
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Builds the default four boxes after the EditText has been added, so the EditText stays
        // the first child.
        setEtNumber(mEtNumber);
    }

    /** Sets the number of digits and rebuilds the boxes. */
    public void setEtNumber(int number) {
        mEtNumber = number;
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        // Removes only the previous boxes and leaves the EditText in place.
        for (TextView box : mBoxes) {
            removeView(box);
        }
        mBoxes.clear();
        // A 4dp margin on each side of every box, also used as the corner radius.
        int margin = ScreenUtils.dip2px(getContext(), 4);
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(ScreenUtils.dip2px(getContext(), 1), Color.GRAY);
            border.setCornerRadius(margin);
            box.setBackground(border);
            // Width 0 with weight 1 shares the row equally among the boxes; the height is fixed at
            // 44dp.
            LayoutParams lp = new LayoutParams(0, ScreenUtils.dip2px(getContext(), 44), 1);
            lp.setMargins(margin, 0, margin, 0);
            addView(box, lp);
            mBoxes.add(box);
        }
        // Fills the new boxes from the current text. If there are fewer boxes than characters, the
        // extra characters are not shown.
        showDigits();
    }

    public int getEtNumber() {
        return mEtNumber;
    }

    public String getInputContent() {
        return mEditText.getText().toString();
    }

    public void clearInputContent() {
        // Clearing triggers the watcher, which calls deleteContent if any digits were present.
        mEditText.setText("");
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    private void showDigits() {
        String text = getInputContent();
        for (int i = 0; i < mBoxes.size(); i++) {
            // Box i shows character i or stays blank. For example, "12" with 4 boxes shows 1, 2,
            // blank, blank.
            mBoxes.get(i).setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
    }
}
