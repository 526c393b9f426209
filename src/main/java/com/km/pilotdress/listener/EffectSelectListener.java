/*
 * Callback that receives a chosen body or hat index.
 */
package com.km.pilotdress.listener;

public interface EffectSelectListener {

    public void onEffectBodySelect(Integer index);
    public void onEffectHatSelect(Integer index);
}
