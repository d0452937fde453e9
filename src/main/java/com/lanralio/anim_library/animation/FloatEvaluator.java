/*
 * Linearly interpolates between any two Number values, working in float.
 */
package com.lanralio.anim_library.animation;

public class FloatEvaluator implements TypeEvaluator<Number> {

    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        // For example, 10 to 20 at 0.25 gives 12.5.
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
