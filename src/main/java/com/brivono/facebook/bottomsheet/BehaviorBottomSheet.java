package com.brivono.facebook.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The bottom sheet behavior of the main screen: Material's BottomSheetBehavior, set on the sheet in
 * its layout under this name.
 */
public class BehaviorBottomSheet<V extends View> extends BottomSheetBehavior<V> {

    public BehaviorBottomSheet() {
        super();
    }

    public BehaviorBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The BehaviorBottomSheet of the given view, which must be a child of a CoordinatorLayout whose
     * layout_behavior is this class.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> BehaviorBottomSheet<V> from(V view) {
        return (BehaviorBottomSheet<V>) BottomSheetBehavior.from(view);
    }
}
