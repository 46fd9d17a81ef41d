/*
 * Attaches text watchers to EditText fields: one runs a callback on every edit, and the other also
 * regroups the digits of a phone number. Both extend AfterTextWatcher, which leaves the before and
 * on-change hooks empty so that only afterTextChanged does work. Each call adds another watcher,
 * so calling twice on one field runs the work twice.
 */
package com.branefen.baselibs.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text watchers for input fields.
 */
public class TextUtils {

    public interface Callback {
        void callback();
    }

    private abstract static class AfterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /** Calls callback after each change of the text. */
    public static void addInputTextWatcher(EditText editText, final Callback callback) {
        editText.addTextChangedListener(new AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The callback is called without a null check, so it must be non-null here.
                callback.callback();
            }
        });
    }

    /**
     * Shows the number grouped 3-4-4 with spaces ("138 0013 8000") and calls callback (may be
     * null) after each change. getText() then holds the spaces; strip them to get the number.
     */
    public static void addPhoneNumberTextWatcher(final EditText editText, final Callback callback) {
        editText.addTextChangedListener(new AfterTextWatcher() {
            // Set while this watcher rewrites the text, because s.replace fires afterTextChanged
            // again; the nested call returns at once instead of formatting a second time.
            private boolean formatting;

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Drops existing spaces, then puts one space before digit index 3 and one before
                // index 7: "13800138000" becomes "138 0013 8000" and "1380" becomes "138 0".
                String raw = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < raw.length(); i++) {
                    if (i == 3 || i == 7) {
                        sb.append(' ');
                    }
                    sb.append(raw.charAt(i));
                }
                String formatted = sb.toString();
                // Rewrites only when the grouping changed, which also stops the re-entry once the
                // text is stable.
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                    // After a rewrite the cursor always jumps to the end, even when the edit was
                    // made in the middle.
                    editText.setSelection(s.length());
                }
                if (callback != null) {
                    callback.callback();
                }
            }
        });
    }
}
