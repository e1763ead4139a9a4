package app.adapter;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor: row n is bound with the cursor moved to n.
 * The cursor must have an _id column.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private Cursor cursor;
    private int rowIdColumn = -1;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        swapCursor(cursor);
    }

    public Context getContext() {
        return context;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Puts in a new cursor and returns the old one, which is not closed. The same cursor again
     * changes nothing and returns null.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor old = cursor;
        cursor = newCursor;
        rowIdColumn = newCursor != null ? newCursor.getColumnIndexOrThrow("_id") : -1;
        notifyDataSetChanged();
        return old;
    }

    @Override
    public int getItemCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            throw new IllegalStateException("no row at position " + position);
        }
        onBindViewHolder(holder, cursor);
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);
}
