// Stand-in for MPAndroidChart: easing names for chart animations (charts are not animated).
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
