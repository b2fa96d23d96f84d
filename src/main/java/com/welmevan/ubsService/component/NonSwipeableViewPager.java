/*
 * A ViewPager that tracks drags and tells a listener when the user drags backward on the first
 * page or forward on the last. It does not block swiping, because every event still passes through
 * ViewPager's own interception. The listener must be set with setOnSwipeOutListener before a drag
 * reaches an edge page.
 */
package com.welmevan.ubsService.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {
    /**
     * X of the last ACTION_DOWN; each move compares against it to find the drag direction.
     */
    float startX;
    OnSwipeOutListener swipeOutListener;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent theEvent) {

        // Get the action that was done on this touch event
        float x = theEvent.getX();
        switch (theEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A rising x means the finger moved right, toward the previous page. Move events
                // repeat, so one drag can fire the callback many times.
                if (startX < x  && this.getCurrentItem() == 0 ){// swiping Left Backward
                    swipeOutListener.onSwipeOutBackward();
                }else if (startX > x && this.getCurrentItem() == this.getAdapter().getCount()-1){//swiping Right Forward
                    swipeOutListener.onSwipeOutForward();
                }
        }

        return super.onInterceptTouchEvent(theEvent);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener){
        swipeOutListener = listener;
    }
}
