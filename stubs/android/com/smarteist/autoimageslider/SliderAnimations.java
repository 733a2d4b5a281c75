/*
 * Stand-in for com.smarteist.autoimageslider.SliderAnimations (autoimageslider library, not
 * served here). This is a stand-in, not the real library: SIMPLETRANSFORMATION slides the next
 * page in from the side in the stand-in SliderView.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
