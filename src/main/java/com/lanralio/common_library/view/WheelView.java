package com.lanralio.common_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lanralio.common_library.R;

import java.util.ArrayList;

/**
 * A scrolling picker: the items are drawn in a column with the selected one in the middle row
 * between two lines, two more above and below. Dragging moves the column; on release it settles on
 * the nearest item. The selection stops at the first and the last item.
 */
public class WheelView extends View {

    /** Told each time the selected item changes. */
    public interface OnSelectListener {
        void onSelect(int index, String text);
    }

    /** Rows shown: the selected one and two on each side. */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayList<String> data = new ArrayList<String>();
    private int selected = 0;
    /** How far the column is dragged from the selected row, in pixels (down is positive). */
    private float offsetY = 0;
    private float lastY;

    private final float itemHeight;
    private final float textSize;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int textColor;
    private final int selectedTextColor;
    private OnSelectListener onSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        itemHeight = textSize * 2.5f;
        textColor = getResources().getColor(R.color.wheel_text_common);
        selectedTextColor = getResources().getColor(R.color.wheel_selected_text_common);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(getResources().getColor(R.color.wheel_line_common));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setData(ArrayList<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        offsetY = 0;
        select(Math.min(selected, Math.max(0, this.data.size() - 1)));
        invalidate();
    }

    /** Selects the item at index, kept within the list. */
    public void setDefault(int index) {
        offsetY = 0;
        select(index);
        invalidate();
    }

    /** The selected item, or "" while there is none. */
    public String getSelectedText() {
        if (data.isEmpty()) {
            return "";
        }
        return data.get(selected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    private void select(int index) {
        int to = Math.max(0, Math.min(index, data.size() - 1));
        boolean changed = to != selected;
        selected = to;
        if (changed && onSelectListener != null && !data.isEmpty()) {
            onSelectListener.onSelect(selected, data.get(selected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // 拖动滚轮时外层不再滚动
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 停在最近的一项
                if (Math.abs(offsetY) > itemHeight / 2) {
                    select(offsetY > 0 ? selected - 1 : selected + 1);
                }
                offsetY = 0;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the column by dy; each whole row passed moves the selection by one. */
    private void drag(float dy) {
        offsetY += dy;
        while (offsetY >= itemHeight && selected > 0) {
            offsetY -= itemHeight;
            select(selected - 1);
        }
        while (offsetY <= -itemHeight && selected < data.size() - 1) {
            offsetY += itemHeight;
            select(selected + 1);
        }
        // 到头后不再拖出空白
        if ((selected == 0 && offsetY > 0) || (selected == data.size() - 1 && offsetY < 0)) {
            offsetY = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offsetY;
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half)));
            textPaint.setTextSize(textSize * (1.2f - 0.4f * distance));
            textPaint.setColor(i == 0 ? selectedTextColor : textColor);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(data.get(index), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
