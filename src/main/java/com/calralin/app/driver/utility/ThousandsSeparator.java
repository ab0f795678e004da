/*
 * Attaches a TextWatcher to an EditText that, after each edit, strips the commas, parses the
 * digits as a long and writes them back grouped in threes with US separators, placing the cursor
 * at the end, so 7900000 becomes 7,900,000.
 */
package com.calralin.app.driver.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

/**
 * Regroups the digits of a price field with commas as the user types: 12500 shows as 12,500.
 */
public class ThousandsSeparator {

    public static void thousandsSeparator(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String digits = s.toString().replace(",", "");
                // An empty field is left alone, since parsing an empty string would throw.
                if (digits.isEmpty()) {
                    return;
                }
                // The watcher is detached while setText runs, because setText fires
                // afterTextChanged again and would recurse; it is re-added after the try block in
                // both cases.
                editText.removeTextChangedListener(this);
                try {
                    String grouped = String.format(Locale.US, "%,d", Long.parseLong(digits));
                    editText.setText(grouped);
                    editText.setSelection(grouped.length());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                editText.addTextChangedListener(this);
            }
        });
    }
}
