/*
 * Callbacks that NonSwipeableViewPager fires when a drag goes past its last or first page.
 */
package com.welmevan.ubsService.component;

public interface OnSwipeOutListener {
    void onSwipeOutForward();
    void onSwipeOutBackward();
}
