package com.lanralio.simulatestocks.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText to price input: no leading dot and at most two decimal places.
 */
public class FloatWatcher implements TextWatcher{

    private CharSequence temp;
    private int editStart;
    private int editEnd;
    private EditText edit;

    public FloatWatcher(EditText etPrice) {
        this.edit = etPrice;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        temp = charSequence;
    }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
    @Override
    public void afterTextChanged(Editable editable) {
        // The selection is read after the change, so editStart - 1 is the character just typed,
        // and that is the one deleted when there are too many decimals; a leading dot is deleted itself.
        editStart = edit.getSelectionStart();
        editEnd = edit.getSelectionEnd();
        int tempLength = temp.length();
        int posDot = temp.toString().indexOf(".");
        //禁止以小数点开头，最多两位小数
        if (posDot == 0) {
            editable.delete(0, 1);
        } else if (posDot > 0 && tempLength - posDot - 1 > 2) {
            // Editing here runs this watcher again, and that stops once the text passes both
            // checks.
            editable.delete(editStart - 1, editEnd);
        }

    }
}
