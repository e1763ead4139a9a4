/*
 * Shows a list of effects inside an inflated RecyclerView, either as a divided vertical list or as
 * a two-column grid. init inflates the layout, creates an empty adapter and applies the current
 * layout. setList copies items into the adapter, and setViewType swaps the layout manager and
 * decorations. The adapter reports viewType as every row's type, so switching also switches the
 * row layout. Row clicks are debounced and passed to the outer view's listener. That listener is
 * read at click time, so it may be set before or after the rows are bound.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.effects.TripleHolder;
import app.media2.ClickDebouncer;

import res.DrawableIds;
import res.IdRes;
import res.LayoutIds;

import decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class EffectsList extends FrameLayout {
    public interface OnEffectClickListener {
        void onEffectClick(TripleHolder effect);
    }

    /**
     * 0 selects the divided list and 1 selects the grid; setViewType ignores any other value.
     */
    private int viewType = 0;
    private RecyclerView recyclerView;
    private EffectAdapter adapter;
    private OnEffectClickListener clickListener;
    private GridSpacingItemDecoration gridSpacingDecoration;
    private DividerItemDecoration dividerDecoration;

    /**
     * Converts dp to whole pixels for the current screen, for example 10 dp at density 2.0 gives
     * 20 px.
     */
    private int dpToPx(int n) {
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, getContext().getResources().getDisplayMetrics());
        return Math.round(pixels);
    }

    // View type 0 is a divided list, 1 is a two-column grid
    private void updateLayout(){
        LinearLayoutManager lm;
        if(viewType == 0) {
            lm = new LinearLayoutManager(getContext().getApplicationContext());
            // Each decoration is built once, on first need, and then reused for every later
            // switch.
            if (dividerDecoration == null) {
                dividerDecoration = new DividerItemDecoration(getContext(), lm.getOrientation());
                Drawable divider = androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableIds.dividerDrawable);
                if (divider != null) {
                    dividerDecoration.setDrawable(divider);
                }

            }
            // Both decorations are removed before the divider is added, so the divider ends up
            // attached exactly once, even when it was already present.
            recyclerView.removeItemDecoration(gridSpacingDecoration);
            recyclerView.removeItemDecoration(dividerDecoration);
            recyclerView.addItemDecoration(dividerDecoration);
        }else{
            lm = new GridLayoutManager(getContext(), 2);
            if(gridSpacingDecoration == null){
                gridSpacingDecoration = new GridSpacingItemDecoration(2, dpToPx(10), true);
            }

            // The divider is dropped so that only the grid spacing applies to the two-column
            // layout.
            recyclerView.removeItemDecoration(dividerDecoration);
            recyclerView.addItemDecoration(gridSpacingDecoration);
        }
        recyclerView.setLayoutManager(lm);
        // Setting the adapter again after the new layout manager makes the RecyclerView rebuild
        // its rows, which then pick up the current view type.
        recyclerView.setAdapter(adapter);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.effectsListLayout, this, true);
        recyclerView = findViewById(IdRes.recyclerViewId);
        // Starts with an empty list, so getItemCount works before setList is ever called.
        adapter = new EffectAdapter(null);
        recyclerView.setHasFixedSize(true);

        updateLayout();
    }

    public void setList(List<TripleHolder> items) {
        // A null list shows as empty. The adapter keeps its own copy, so later changes to the
        // caller's list appear only after another setList.
        adapter.setItems(items);
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        this.clickListener = listener;
    }

    public void setViewType(int viewType) {
        if(viewType == 0 || viewType == 1) {
            this.viewType = viewType;
            updateLayout();
        }
    }

    public EffectsList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private class EffectAdapter extends RecyclerView.Adapter {
        private List<TripleHolder> items;
        class EffectViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            AppCompatTextView titleText;
            ImageView iconImage;

            /**
             * Out-of-range positions leave the row untouched instead of throwing.
             */
            void bind(int position) {
                if (position < 0 || position >= items.size()) {
                    return;
                }

                TripleHolder effect = items.get(position);
                titleText.setText(effect.label);
                iconImage.setImageResource(effect.iconResId);

                // A new debounced listener is installed on each bind. A recycled row therefore
                // reports the effect it currently shows, which is captured as a local.
                rootView.setOnClickListener(new ClickDebouncer() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (clickListener != null) {
                            clickListener.onEffectClick(effect);
                        }
                    }
                });
            }

            EffectViewHolder(View v) {
                super(v);
                rootView = v;
                titleText = v.findViewById(IdRes.titleId);
                iconImage = v.findViewById(IdRes.iconId);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindItem(EffectViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((EffectViewHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets the same type, the current viewType, and onCreateViewHolder uses
            // it to pick the row layout.
            return viewType;
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int resourceId) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v;
            // The parameter receives the view type, not a resource id. Type 1 inflates the grid
            // item layout, and any other type inflates the list item layout.
            if(resourceId == 1){
                v = inflater.inflate(LayoutIds.effectsListItemAlt, parent, false);
            }else {
                v = inflater.inflate(LayoutIds.effectItemLayout, parent, false);
            }
            return new EffectsList.EffectAdapter.EffectViewHolder(v);
        }

        public void setItems(List<TripleHolder> items){
            if(items == null){
                items = new ArrayList<>();
            }
            // Copies the list and redraws everything, because no finer change notification is
            // given.
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        public EffectAdapter(List<TripleHolder> items) {
            // A non-null list is kept without copying, unlike setItems.
            this.items = items == null ? new ArrayList<TripleHolder>() : items;
        }
    }
}
