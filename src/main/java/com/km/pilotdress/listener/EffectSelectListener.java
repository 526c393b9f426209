package com.km.pilotdress.listener;

public interface EffectSelectListener {

    /**
     * Boxed parameters can be null, so check before unboxing.
     */
    public void onEffectBodySelect(Integer integer);
    public void onEffectHatSelect(Integer integer);
}
