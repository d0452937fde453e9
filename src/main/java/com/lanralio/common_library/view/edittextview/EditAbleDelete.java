/*
 * Adds a tap-to-clear icon as the right compound drawable of an EditText. A TextWatcher adds or
 * removes the icon as the text becomes non-empty or empty. onTouchEvent clears the text when a
 * release lands over the icon, and the watcher then hides it.
 */
package com.lanralio.common_library.view.edittextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lanralio.common_library.R;

/**
 * An EditText with a clear button at its right end. The button shows while the field has text;
 * tapping it empties the field.
 */
public class EditAbleDelete extends EditText {

    private Drawable deleteDrawable;

    public EditAbleDelete(Context context) {
        super(context);
        init();
    }

    public EditAbleDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditAbleDelete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        deleteDrawable = getResources().getDrawable(R.drawable.edit_clear);
        // The icon is square at 1.2 times the text size, e.g. 48px for 40px text. Its bounds must
        // be set because setCompoundDrawables draws with the bounds as given.
        int size = (int) (getTextSize() * 1.2f);
        deleteDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDelete(s.length() > 0);
            }
        });
        // Sets the starting state for text that was already present before the watcher was added,
        // such as text from XML attributes.
        showDelete(length() > 0);
    }

    private void showDelete(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteDrawable : null,
                drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()
                && getCompoundDrawables()[2] != null) {
            // 点在右侧清除按钮上
            int left = getWidth() - getPaddingRight() - deleteDrawable.getBounds().width();
            // The hit area runs from the icon's left edge to the view's right edge, right padding
            // included. Returning true keeps super from handling this release.
            if (event.getX() >= left && event.getX() <= getWidth()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
