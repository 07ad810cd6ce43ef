/*
 * Stand-in for Crystal Range Seekbar's listener (com.crystal.crystalrangeseekbar): not served. See
 * CrystalRangeSeekbar.
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
