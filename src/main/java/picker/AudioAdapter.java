/*
 * Turns each row of the audio cursor into a picker item view and sends its taps to the listener
 * that the base adapter holds. Selection state lives in the base adapter, keyed by the row's id,
 * and bind only reads it.
 */
package picker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectionCursorAdapter;
import app.util.FileUtils;

/**
 * Binds audio rows by the AudioQuery columns: 0 title, 1 path, 5 size, 8 duration, 9 id. The
 * picture is the placeholder given by the caller (none for 0).
 */
class AudioAdapter extends SelectionCursorAdapter {
    /**
     * The drawable resource used as every row's picture; 0 leaves the picture untouched.
     */
    private final int placeholderRes;

    AudioAdapter(Context context, Cursor cursor, int placeholderRes) {
        super(context, cursor);
        this.placeholderRes = placeholderRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(PickerLayouts.item_media, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        ((AudioViewHolder) holder).bind(cursor);
    }

    class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView durationText;
        final TextView dateText;
        final TextView titleText;
        final ImageView thumbnail;
        final FrameLayout menuButton;
        final FrameLayout selectedOverlay;

        AudioViewHolder(View itemView) {
            super(itemView);
            durationText = itemView.findViewById(PickerIds.text_duration);
            dateText = itemView.findViewById(PickerIds.text_date);
            titleText = itemView.findViewById(PickerIds.text_title);
            thumbnail = itemView.findViewById(PickerIds.image_thumbnail);
            menuButton = itemView.findViewById(PickerIds.button_menu);
            selectedOverlay = itemView.findViewById(PickerIds.overlay_selected);
            // The background drawable behind the date text is set to 70 of 255 alpha.
            dateText.getBackground().setAlpha(70);
            ((ImageView) itemView.findViewById(PickerIds.image_icon)).setColorFilter(ContextCompat.getColor(getContext(), PickerColors.icon_tint), PorterDuff.Mode.SRC_ATOP);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            menuButton.setOnClickListener(this);
        }

        void bind(Cursor cursor) {
            String title = cursor.getString(0);
            String path = cursor.getString(1);
            // A row with an empty or null title shows its file path without the extension instead.
            titleText.setText(TextUtils.isEmpty(title) ? FileUtils.stripExtension(path) : title);
            // As in the video rows: size under the title, duration on the picture.
            durationText.setText(FileUtils.formatFileSize(cursor.getLong(5)));
            dateText.setText(FileUtils.formatDuration(cursor.getLong(8)));
            // INVISIBLE rather than GONE keeps the overlay's space, so selecting a row does not
            // change its layout.
            selectedOverlay.setVisibility(isSelected(cursor.getLong(9)) ? View.VISIBLE : View.INVISIBLE);
            // With no placeholder the image view is not reset, so a recycled holder keeps the
            // picture it last showed.
            if (placeholderRes != 0) {
                thumbnail.setImageResource(placeholderRes);
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps do nothing; the adapter gets one from setListener, which
            // MediaListFragment calls when it creates the page.
            ItemListener listener = getListener();
            if (listener == null) {
                return;
            }
            // The menu button and the row share this handler: the button goes to onActionClick,
            // and anything else goes to onItemClick.
            if (v == menuButton) {
                // getAdapterPosition is -1 while the row is not bound; MediaListFragment drops
                // negative positions.
                listener.onActionClick(itemView, getAdapterPosition());
            } else {
                listener.onItemClick(itemView, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            ItemListener listener = getListener();
            // Without a listener the long press is not consumed, so the view's default handling
            // runs.
            return listener != null && listener.onItemLongClick(itemView, getAdapterPosition());
        }
    }
}
