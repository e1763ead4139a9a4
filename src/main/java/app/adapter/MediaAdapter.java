/*
 * Shows a media cursor as RecyclerView cards and keeps their thumbnails current.
 * configureRecyclerView picks a grid or list layout with matching decorations and attaches this
 * adapter. onCreateViewHolder inflates one of two item layouts chosen by layoutMode, and
 * onBindViewHolder passes each cursor row to MediaViewHolder.bind. bind fills the card and loads
 * its thumbnail through Glide. It also shares pathToId and loadTimes with hasChanges, so when
 * swapCursor receives a path that now maps to a new id, that id gets a fresh thumbnail request.
 */
package app.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.galvolix.mediapicker.util.LinearLayoutManagerWithSmoothScroller;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import decoration.GridSpacingItemDecoration;
import app.media.MediaLoader;
import picker.PickerColors;
import picker.PickerDrawables;
import picker.PickerIds;
import picker.PickerLayouts;
import com.bumptech.glide.signature.ObjectKey;
import app.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class MediaAdapter extends SelectionCursorAdapter {

    /**
     * Last id seen for each file path. bind fills it, and hasChanges reads it to notice when a
     * path comes back under a different id.
     */
    private Map<String, Long> pathToId = new HashMap<String, Long>();
    /**
     * Per-id nanoTime strings used as Glide signatures. An id keeps its value until hasChanges
     * replaces it, so its thumbnail stays cached under that key and is reloaded only after the key
     * changes.
     */
    private Map<Long, String> loadTimes = new HashMap<Long, String>();
    private DividerItemDecoration linearDecoration;
    private GridSpacingItemDecoration gridDecoration;
    /**
     * configureRecyclerView sets this to 0 or 1. It stays -1 until then, which makes
     * onCreateViewHolder use the default item layout.
     */
    private int layoutMode = -1;

    public class MediaViewHolder extends RecyclerView.ViewHolder {

        TextView sizeText;
        TextView durationText;
        TextView titleText;
        ImageView thumbnail;
        ImageView iconView;
        FrameLayout menuButton;
        FrameLayout selectedOverlay;

        View rootView;

        MediaViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            sizeText = itemView.findViewById(PickerIds.text_duration);
            durationText = itemView.findViewById(PickerIds.text_date);
            titleText = itemView.findViewById(PickerIds.text_title);
            thumbnail = itemView.findViewById(PickerIds.image_thumbnail);
            menuButton = itemView.findViewById(PickerIds.button_menu);
            iconView = itemView.findViewById(PickerIds.image_icon);
            selectedOverlay = itemView.findViewById(PickerIds.overlay_selected);

            // Makes the background of the text_date view mostly transparent (alpha 70 of 255). The
            // layout must give that view a background drawable.
            durationText.getBackground().setAlpha(70);
        }

        void bind(Cursor cursor) {
            // Reads fixed column positions: 0 is title, 4 is path, 6 is size, 7 is duration and 9
            // is id. The query behind this cursor must keep that order.
            long id = cursor.getLong(9);
            long fileSize = cursor.getLong(6);
            long duration = cursor.getLong(7);
            String title = cursor.getString(0);
            String path = cursor.getString(4);

            title = TextUtils.isEmpty(title) ? FileUtils.stripExtension(path): title;
            // sizeText is the view with id text_duration, and durationText the one with id
            // text_date.
            sizeText.setText(FileUtils.formatFileSize(fileSize));
            durationText.setText(FileUtils.formatDuration(duration));
            titleText.setText(title);

            // When a row is unselected, the overlay is INVISIBLE rather than GONE, so selecting a
            // row does not change the card's size.
            if(isSelected(id)) {
                selectedOverlay.setVisibility(View.VISIBLE);
            }
            else {
                selectedOverlay.setVisibility(View.INVISIBLE);
            }

            // Rows without a path get no thumbnail request and no path-to-id entry.
            if(TextUtils.isEmpty(path) == false) {
                // The first time an id is seen, it gets the current time as its stamp. Later binds
                // reuse the same stamp, so Glide's memory cache can serve the image again.
                if(loadTimes.containsKey(id) == false) {
                    loadTimes.put(id, String.valueOf(System.nanoTime()));
                }

                Uri uri = ContentUris.withAppendedId(MediaLoader.VideoQuery.contentUri, id);

                // Disk caching is off and placeholders are null, so the loadTimes signature alone
                // tells a repeat load of this content URI apart from a refreshed one. Images fade
                // in over 1000 ms.
                Glide.with(getContext()).asBitmap().load(uri).placeholder((Drawable) null).error((Drawable) null).fallback((Drawable) null).transition(new BitmapTransitionOptions().crossFade(1000)).diskCacheStrategy(DiskCacheStrategy.NONE).signature(new ObjectKey(loadTimes.get(id))).into(thumbnail);
                pathToId.put(path, id);
            }

            // The listeners read getAdapterPosition when the click happens instead of capturing a
            // position at bind time, so a moved row reports its current position.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemListener listener = getListener();

                    if(listener != null) {
                        listener.onItemClick(rootView, getAdapterPosition());
                    }
                }
            });

            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ItemListener listener = getListener();

                    if(listener != null) {
                        if(listener.onItemLongClick(rootView, getAdapterPosition())) {
                            return true;
                        }
                    }

                    return false;
                }
            });

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemListener listener = getListener();

                    if(listener != null) {
                        listener.onActionClick(rootView, getAdapterPosition());
                    }
                }
            });

            iconView.setColorFilter(ContextCompat.getColor(getContext(), PickerColors.icon_tint), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public MediaAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    /**
     * Converts dp to whole pixels using the display density. For example, 10 dp at density 2.0
     * gives 20 px.
     */
    private int dpToPx(int size) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getContext().getResources().getDisplayMetrics()));
    }

    /**
     * Walks every row of the incoming cursor. If a path was already bound under another id, the
     * new id gets a fresh stamp, so its next bind asks Glide for a new image. Returns false for a
     * null or empty cursor.
     */
    private boolean hasChanges(Cursor cursor) {
        boolean changed = false;

        if(cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            return false;
        }

        // 同一路径对应的 id 改变时，更新缩略图签名以重新加载
        do {
            long id = cursor.getLong(9);
            String path = cursor.getString(4);

            if(pathToId.containsKey(path) && pathToId.get(path) != id) {
                loadTimes.put(id, String.valueOf(System.nanoTime()));
                changed = true;
            }

        } while(cursor.moveToNext());

        return changed;
    }

    /**
     * Values other than 0 or 1, or a null view, change nothing. The manager does not follow
     * layoutType. A view whose manager exists and is not a grid gets a two-column grid; a view
     * with no manager or a grid gets the smooth-scrolling list. layoutType only chooses the item
     * layout, through layoutMode.
     */
    public void configureRecyclerView(RecyclerView recyclerView, int layoutType) {
        if((layoutType != 0 && layoutType != 1) || recyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager;

        layoutMode = layoutType;

        if((recyclerView.getLayoutManager() == null || recyclerView.getLayoutManager() instanceof GridLayoutManager) == false) {
            layoutManager = new GridLayoutManager(getContext(), 2);

            // Each decoration is created once and reused. The other mode's decoration is removed
            // before this one is added, so the two never stack.
            if(gridDecoration == null) {
                gridDecoration = new GridSpacingItemDecoration(2, dpToPx(10), true);
            }

            recyclerView.removeItemDecoration(linearDecoration);
            recyclerView.addItemDecoration(gridDecoration);
        }
        else {
            layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext().getApplicationContext());

            if(linearDecoration == null) {
                linearDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());

                Drawable divider = ContextCompat.getDrawable(getContext(), PickerDrawables.divider);

                if(divider != null) {
                    linearDecoration.setDrawable(divider);
                }
            }

            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.addItemDecoration(linearDecoration);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    public void bindViewHolder(MediaViewHolder viewHolder, Cursor cursor) {
        viewHolder.bind(cursor);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // layoutMode 1 selects the alternate item layout, while 0 and the initial -1 use
        // item_media. The holder is also stored as the view's tag.
        View view = LayoutInflater.from(parent.getContext()).inflate((layoutMode == 1) ? PickerLayouts.item_media_alternate: PickerLayouts.item_media, parent, false);
        MediaViewHolder viewHolder = new MediaViewHolder(view);

        view.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        if(hasChanges(cursor)) {
            notifyDataChanged();
        }

        return super.swapCursor(cursor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindViewHolder((MediaViewHolder)holder, cursor);
    }
}
