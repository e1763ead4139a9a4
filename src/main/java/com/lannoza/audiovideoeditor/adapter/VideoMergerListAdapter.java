package com.lannoza.audiovideoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoza.audiovideoeditor.R;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.media2.MediaIntents;
import audio.effects.MediaConfig;

/**
 * The merge list: one row per clip, in merge order. Ids follow the clip, not the row, so
 * DynamicListView can drag a row (swapItems comes from ArrayAdapter, which is Swappable).
 */
public class VideoMergerListAdapter extends ArrayAdapter<MediaConfig> {
    private final Context context;
    private final Map<MediaConfig, Long> ids = new IdentityHashMap<>();
    private long nextId;

    public VideoMergerListAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<MediaConfig> items) {
        addAll(items);
    }

    public void removeItem(int position) {
        ids.remove(remove(position));
    }

    /**
     * Drops the clips whose file is gone (deleted while the screen was away), then redraws.
     */
    public void refresh() {
        Iterator<MediaConfig> iterator = getItems().iterator();
        while (iterator.hasNext()) {
            MediaConfig item = iterator.next();
            if (item == null || !new File(item.getSourcePath()).exists()) {
                ids.remove(item);
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A position past the clips (the footer row) gives null.
     */
    @Override
    public MediaConfig getItem(int position) {
        return position >= 0 && position < getCount() ? super.getItem(position) : null;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        MediaConfig item = getItem(position);
        Long id = ids.get(item);
        if (id == null) {
            id = nextId++;
            ids.put(item, id);
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.video_merge_list_item, parent, false);
        }
        MediaConfig item = getItem(position);
        ((TextView) view.findViewById(R.id.merge_item_name)).setText(item.getBaseName());
        String info = MediaIntents.formatTime("HH:mm:ss", item.getDuration());
        if (item.getDimensions() != null) {
            info += "  " + item.getDimensions();
        }
        ((TextView) view.findViewById(R.id.merge_item_info)).setText(info);
        return view;
    }
}
