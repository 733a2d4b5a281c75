/*
 * Stand-in for com.smarteist.autoimageslider.IndicatorAnimations (autoimageslider library, not
 * served here). This is a stand-in, not the real library: the stand-in SliderView only records
 * the chosen indicator animation.
 */
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    SLIDE
}
