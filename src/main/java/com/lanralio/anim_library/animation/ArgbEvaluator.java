/*
 * Blends two packed 32-bit ARGB colours by interpolating each 8-bit channel on its own, so an
 * animated colour fades smoothly instead of passing through unrelated integers.
 */
package com.lanralio.anim_library.animation;

public class ArgbEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer objects, because each is unboxed by a cast; any other type
        // fails with ClassCastException.
        int startA = ((int) startValue >> 24) & 0xFF;
        int startR = ((int) startValue >> 16) & 0xFF;
        int startG = ((int) startValue >> 8) & 0xFF;
        int startB = (int) startValue & 0xFF;

        int endA = ((int) endValue >> 24) & 0xFF;
        int endR = ((int) endValue >> 16) & 0xFF;
        int endG = ((int) endValue >> 8) & 0xFF;
        int endB = (int) endValue & 0xFF;

        // Each channel becomes start + fraction*(end-start), truncated toward zero, and is shifted
        // back into place. For example, going from 0xFF000000 to 0xFFFFFFFF at 0.5 keeps alpha at
        // 0xFF and gives 0x7F for each colour channel.
        return (int) ((startA + (int) (fraction * (endA - startA))) << 24) |
                (int) ((startR + (int) (fraction * (endR - startR))) << 16) |
                (int) ((startG + (int) (fraction * (endG - startG))) << 8) |
                (int) ((startB + (int) (fraction * (endB - startB))));
    }
}
