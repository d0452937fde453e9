/*
 * Turns an animation fraction and two endpoint values into the current value.
 */
package com.lanralio.anim_library.animation;

public interface TypeEvaluator<T> {
    T evaluate(float fraction, T startValue, T endValue);
}
