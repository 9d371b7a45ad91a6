package com.dalteren.watermarkremoval.utils;

import android.widget.EditText;

public class StringUtils {

    /**
     * True when the field holds nothing but blanks.
     */
    public static boolean EditDataIsEmpty(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }
}
