/*
 * Vertical, non-reversed layout manager whose smooth scrolls end with the target row at the top
 * edge; each request builds a new scroller for that position.
 */
package com.galvolix.mediapicker.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose smoothScrollToPosition brings the row to the top of the list.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

   public LinearLayoutManagerWithSmoothScroller(Context context) {
      super(context, RecyclerView.VERTICAL, false);
   }

   @Override
   public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
      LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
         @Override
         protected int getVerticalSnapPreference() {
            // SNAP_TO_START lines the row's top up with the list's top, even when the row is
            // already partly on screen.
            return SNAP_TO_START;
         }
      };
      scroller.setTargetPosition(position);
      startSmoothScroll(scroller);
   }
}
