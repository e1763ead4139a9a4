/*
 * Keeps several audio files in a drag-to-reorder list, lets the user attach audio effects to them,
 * and passes the list to a subclass's startProcessing. The "ARG_MULTIPLE_TYPE" extra picks the
 * mode: 2 is merge, 3 is mix, and any other value is convert. The mode sets the title, the button
 * text, the footer and, in convert mode only, a cap of 10 files. Files come from the launch intent
 * or from the media picker (request 110). Each is scanned into an EffectTimeline row. Effects are
 * edited in AudioSingleActivity (request 120), and the results are written back through
 * onActivityResult. buildFilterString turns a row's effects into a comma-separated ffmpeg-style
 * audio filter chain for subclasses.
 */
package com.lannoza.audiovideoeditor.activity.audioedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;

import com.nhaarman.listviewanimations.util.Swappable;
import app.main.MainToolbarActivity;
import app.media2.VideoThumbnails;

import audio.effects.AmplifyEffect;
import audio.effects.AudioEffect;
import audio.effects.BassEffect;
import audio.effects.ChorusEffect;
import audio.effects.Delay;
import audio.effects.EchoEffect;
import audio.effects.EffectTimeline;
import audio.effects.EqualizerEffect;
import audio.effects.FadeEffect;
import audio.effects.Flanger;
import audio.effects.MediaInfo;
import audio.effects.PitchEffect;
import audio.effects.Speed;
import audio.effects.Treble;
import audio.effects.TrimEffect;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import logging.Logger;
import ffmpeg.EffectParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses provide only startProcessing and can use buildFilterString, parseBitrate and
 * showToast when they build their jobs.
 */
public abstract class AbsAudioMultipleActivity extends MainToolbarActivity {
    /**
     * This is null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.list)
    DynamicListView mList;

    MyAdapter adapter;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 110 is the picker opened by openMediaPicker. Its paths go through the same scan
        // as the paths given at launch.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> pathsArray = data.getStringArrayListExtra("data");
            String[] paths = pathsArray.toArray(new String[pathsArray.size()]);
            loadInputFiles(paths);

        } else if (requestCode == 120 && resultCode == Activity.RESULT_OK && data != null) {

            // When the extra is absent this stays -1. The hasExtra check below decides the branch,
            // not this value.
            long musicId = data.getLongExtra("ARG_MUSIC_ID", -1);

            Logger.log("AddEffectsFor:Result:",musicId+"");

            Parcelable[] newEffectsArray = data.getParcelableArrayExtra("EXTRA_NEW_LAYERS");


            List<AudioEffect> newEffects = new ArrayList<>();

            // Only AudioEffect elements are kept. Nulls and other parcelables are dropped.
            for (Parcelable p : newEffectsArray)
                if (p != null && p instanceof AudioEffect)
                    newEffects.add((AudioEffect) p);



            // The footer button is the only place that opens the editor without ARG_MUSIC_ID, and
            // it exists only in convert mode. So the returned list replaces the effects of every
            // file.
            if(!data.hasExtra("ARG_MUSIC_ID")) {

                // reset trim effect path after returning from audio activity in case multiple files
                for (AudioEffect effect : newEffects) {
                    // Only the first TRIM effect is reset. With a null trim path,
                    // buildFilterString falls back to each file's own path and emits an atrim
                    // filter for it instead.
                    if (effect.getType() == AudioEffect.EffectType.TRIM) {
                        ((TrimEffect) effect).setTrimPath(null);
                        break;
                    }
                }

                for (EffectTimeline entry : (List<EffectTimeline>) adapter.getItems()) {
                    // Each row gets its own list object, but the effect objects in it are shared
                    // between the rows.
                    entry.setEffects(new ArrayList<>(newEffects));
                }

                adapter.notifyDataSetChanged();

                int opMode = getIntent().getIntExtra("ARG_MULTIPLE_TYPE", 1);


                return;
            }



            // A per-file edit is matched by identity. If the row was deleted while the editor was
            // open, the result is dropped.
            EffectTimeline entry =  adapter.findItemById(musicId);
            if (entry == null)
                return;
            entry.setEffects(newEffects);
            adapter.notifyDataSetChanged();

            int opMode = getIntent().getIntExtra("ARG_MULTIPLE_TYPE", 1);


        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multiple);
        ButterKnife.bind(this);


        // A missing extra means convert mode, and any value other than 2 or 3 also uses the
        // convert texts.
        int opMode = getIntent().getIntExtra("ARG_MULTIPLE_TYPE", 1);

        String title = null;

        switch (opMode) {
            case 2:
                title = getString(R.string.multiple_merge_title);
                break;
            case 3:
                title = getString(R.string.multiple_mix_title);
                break;
            default:
                title = getString(R.string.multi_convert_title);
                break;

        }


        setToolbarTitle(title);


        TextView mergeConvertBtn = (TextView) findViewById(R.id.apply);
        String mergeBtnText = null;

        switch (opMode) {
            case 2:
                mergeBtnText = getString(R.string.multiple_merge_convert_btn);
                break;
            case 3:
                mergeBtnText = getString(R.string.multiple_mix_convert_btn);
                break;
            default:
                mergeBtnText = getString(R.string.multi_convert_btn_text);
                break;

        }
        mergeConvertBtn.setText(mergeBtnText);


        mergeConvertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adapter.isEmpty()) {
                    showToast(getString(R.string.convert_multi_add_files_hint));
                    return;
                }

                int opMode = getIntent().getIntExtra("ARG_MULTIPLE_TYPE", 1);

                // In convert mode the first row's effects stand for all rows, because footer edits
                // and newly loaded files copy that same list to every row.
                if (opMode == 1 && adapter.getItem(0).getEnabledEffectCount() == 0) {
                    showToast(getString(R.string.no_effects_to_apply));
                    return;
                }

                // This passes the adapter's live list in its current drag order, not a copy.
                startProcessing(adapter.getItems());
            }
        });


        View addNewFile = LayoutInflater.from(this).inflate(R.layout.effects_footer, null);

        addNewFile.findViewById(R.id.add_new_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 10-file cap holds only in convert mode. loadInputFiles also cuts a batch
                // that would go past it.
                if (getIntent().getIntExtra("ARG_MULTIPLE_TYPE", 1) == 1
                        && adapter.getCount() >= 10) {
                    showToast(getString(R.string.exceed_max_files_msg, 10));
                } else {
                    openMediaPicker();
                }
            }
        });

        ImageView iv_add_effect;
        // In merge and mix mode the footer only adds files. Effects are edited per row through the
        // edit button, which ViewHolder shows in these modes.
        if (opMode != 1) {
            addNewFile.findViewById(R.id.add_audio_effect).setVisibility(View.GONE);
            addNewFile.findViewById(R.id.footer_in_separator).setVisibility(View.GONE);

            iv_add_effect = (ImageView) addNewFile.findViewById(R.id.iv_add_effect);
            iv_add_effect.setImageResource(R.drawable.audio_ic_add_file);
        } else {
            ((TextView) addNewFile.findViewById(R.id.txt_add_audio_effect)).setText(R.string.manage_audio_effects);
            addNewFile.findViewById(R.id.add_audio_effect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (adapter.isEmpty()) {
                        showToast(getString(R.string.convert_multi_add_files_hint));
                        return;
                    }

                    // The editor starts from the first file's path and a copy of its effects as an
                    // array, or null when it has none.
                    List<AudioEffect> effects = adapter.getItem(0).getEffects();

                    Intent i = AudioSingleActivity.createIntent(AbsAudioMultipleActivity.this,
                            adapter.getItem(0).getPath(), true, effects == null ? null : effects.toArray(new AudioEffect[effects.size()]));
                    startActivityForResult(i, 120);

                }
            });
            iv_add_effect = (ImageView) addNewFile.findViewById(R.id.iv_add_effect);
            iv_add_effect.setImageResource(R.drawable.audio_ic_add_effects);
        }


        mList.setFooterDividersEnabled(false);
        mList.enableDragAndDrop();
        mList.disableSwipeToDismiss();
        // The footer is added before setAdapter and is not selectable, so taps on it go only to
        // its own buttons.
        mList.addFooterView(addNewFile, null, false);
        adapter = new MyAdapter(null);
        mList.setAdapter(adapter);


        boolean returnData = getIntent().getBooleanExtra("ARG_RETURN_DATA", false);


        // When ARG_RETURN_DATA is false, this activity opens the media picker, handing it this
        // class and the current extras, and finishes itself.
        if (returnData) {
            //importing audio files
            ArrayList<String> pathsArray = getIntent().getStringArrayListExtra("data");
            String[] paths = pathsArray.toArray(new String[pathsArray.size()]);
            loadInputFiles(paths);

        } else {
            Intent intent = MediaPickActivity.buildIntent(this, 1,
                    R.drawable.ic_audio_placeholder, this.getClass(), getIntent().getExtras(), true, MyApp.bannerAdId);
            startActivity(intent);
            finish();
        }

    }


    /**
     * Scanning reports back through the callback. onComplete receives one EffectParams per file
     * that was read, and onError shows a failure dialog sized by the count of requested paths.
     */
    private void loadInputFiles(String... paths) {

        if (paths == null)
            return;

        VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {
            @Override
            public void onError() {
                showErrorDialog(getResources().getQuantityString(R.plurals.plurals_failed_read_inputs, paths.length, paths.length), false);
            }

            @Override
            public void onComplete(EffectParams... params) {
                int opMode = getIntent().getIntExtra("ARG_MULTIPLE_TYPE", 1);

                List<EffectTimeline> entries = new ArrayList<>();
                EffectTimeline entry;
                Cursor cur;
                List<AudioEffect> effects = null;

                // In convert mode, new files copy the first existing row's effects so that every
                // file keeps the same chain.
                if (adapter.getCount() > 0 && opMode == 1)
                    effects = adapter.getItem(0).getEffects();


                for (EffectParams p : params) {
                    entry = EffectTimeline.fromEntry(AbsAudioMultipleActivity.this, p);

                    cur = null;
                    long albumId = -1;
                    try {
                        // The album id is looked up by file path in the MediaStore audio table.
                        cur = AbsAudioMultipleActivity.this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Audio.Media.ALBUM_ID }, MediaStore.Audio.Media.DATA + "=?",
                                new String[]{entry.getPath()}, null);
                        if (cur != null) {
                            cur.moveToFirst();
                            // If no row matches, getLong throws on the empty cursor. The catch
                            // closes the cursor and albumId stays -1, which leads to the
                            // placeholder artwork.
                            albumId = cur.getLong(0);
                            cur.close();
                        }
                    } catch (Exception e) {
                        if (cur != null)
                            cur.close();
                    }
                    entry.setAlbumId(albumId);

                    if (effects != null) {
                        entry.setEffects(new ArrayList<>(effects));
                    }

                    entries.add(entry);
                }


                // Every scanned param adds one entry, so this is reached only when the scan
                // returned no params.
                if (entries.isEmpty()) {
                    showErrorDialog(getResources()
                            .getQuantityString(R.plurals.plurals_failed_read_inputs, params.length, params.length), false);
                    return;
                }

                // For example, 7 rows already listed plus 5 new files gives 7 + 5 − 10 = 2 too
                // many, so only the first 3 new files are kept and a toast is shown.
                int numExceededItems = adapter.getCount() + entries.size() - 10;
                if (opMode == 1 && numExceededItems > 0) {
                    entries = entries.subList(0, entries.size() - numExceededItems);
                    showToast(getString(R.string.exceed_max_files_msg, 10));
                }
                adapter.addItems(entries);
            }
        }, paths);
    }



    /**
     * Rows are EffectTimeline objects with stable ids from getIdentity. Swappable lets the drag
     * list reorder rows through swapItems.
     */
    class MyAdapter extends BaseAdapter implements Swappable {

        private final Object lock = new Object();

        /**
         * This is a raw list of EffectTimeline. getItems returns this same list, so callers read
         * and change the live content.
         */
        private List items;
        private LayoutInflater inflater;

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            // A position outside the list gives -1.
            return getItem(position) == null ? -1 : getItem(position).getIdentity();
        }

        MyAdapter(List items) {
            this.items = items;
            if (items == null)
                this.items = new ArrayList<>();
            inflater = LayoutInflater.from(AbsAudioMultipleActivity.this);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public EffectTimeline getItem(int position) {
            // This returns null instead of throwing for positions outside the list. bind and
            // getItemId check for that.
            return (position < 0 || position >= getCount()) ? null : (EffectTimeline) items.get(position);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, so views are looked up once
            // per inflated row.
            if (view == null) {
                view = inflater.inflate(R.layout.filtered_music_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else holder = (ViewHolder) view.getTag();

            holder.bind(position);

            return view;
        }

        class ViewHolder {

            @BindView(R.id.album_art)
            AppCompatImageView mAlbumArt;
            @BindView(R.id.music_title)
            AppCompatTextView mMusicTitle;
            @BindView(R.id.num_effects)
            AppCompatTextView mNumEffects;
            @BindView(R.id.edit_effects)
            FrameLayout mEdit;
            @BindView(R.id.delete_music)
            FrameLayout mDelete;
            @BindView(R.id.root)
            LinearLayout mRoot;

            /**
             * Rows are recycled across entries, so every listener and text is set again on each
             * bind, for whatever entry is now at this position.
             */
            void bind(final int position) {

                EffectTimeline entry = getItem(position);
                if (entry == null)
                    return;

                int numEffects = entry.getEffectCount();


                mMusicTitle.setText(entry.getBaseName());
                mNumEffects.setText(MyApp.resourceHelper.getQuantityString(R.plurals.num_effects,
                        numEffects, numEffects));

                // One listener class serves both buttons and branches on the clicked view's id.
                mEdit.setOnClickListener(new EffectsClickListener(entry));
                mDelete.setOnClickListener(new EffectsClickListener(entry));



                mRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Dragging needs at least two files. Returning false leaves the long press
                        // unhandled.
                        if (adapter.getCount() < 2)
                            return false;
                        // The position is the one captured at bind time. swapItems calls
                        // notifyDataSetChanged, which rebinds the rows with fresh positions.
                        mList.startDragging(position);
                        return true;
                    }
                });




                long albumId = entry.getAlbumId();

                // The art URI is the album id appended to the album-art content path. The
                // placeholder shows while loading, on a load error and for a null model.
                Glide.with(AbsAudioMultipleActivity.this)
                        .load(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId))
                        .placeholder(R.drawable.ic_audio_placeholder)
                        .error(R.drawable.ic_audio_placeholder)
                        .fallback(R.drawable.ic_audio_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mAlbumArt);
            }

            ViewHolder(View v) {
                // This must run before mEdit is used, because the fields stay null until
                // ButterKnife fills them.
                ButterKnife.bind(this, v);
                int opMode = getIntent().getIntExtra("ARG_MULTIPLE_TYPE", 1);

                // in convert mode effects are managed for all files from the footer
                mEdit.setVisibility(opMode == 1 ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Rows match by identity, not by equals, so every row with the same id is removed.
         * Listeners are notified only when something was removed.
         */
        public void removeItem(EffectTimeline item) {
            if (item == null)
                return;

            Iterator<EffectTimeline> itemIterator = items.iterator();
            boolean removed = false;

            while (itemIterator.hasNext()) {
                EffectTimeline i = itemIterator.next();

                if (i.getIdentity() == item.getIdentity()) {
                    synchronized (lock) {
                        itemIterator.remove();
                        removed = true;
                    }
                }

            }
            if (removed)
                notifyDataSetChanged();
        }

        /**
         * New items are appended at the end. A null or empty list does nothing and sends no change
         * notice.
         */
        public void addItems(List itemsToAdd) {
            if (itemsToAdd == null || itemsToAdd.isEmpty())
                return;
            synchronized (lock) {
                items.addAll(itemsToAdd);
            }
            notifyDataSetChanged();
        }

        /**
         * This is a linear scan that skips null rows and returns the first match, or null when no
         * row matches.
         */
        public EffectTimeline findItemById(long itemId) {
            for (EffectTimeline entry : (List<EffectTimeline>) items) {
                if (entry == null)
                    continue;

                if (entry.getIdentity() == itemId)
                    return entry;
            }

            return null;
        }

        public List getItems() {
            return items;
        }

        /**
         * The item moves from one slot to the other by adjacent swaps, and the rows in between
         * shift by one. For example, [A,B,C,D] with from 0 and to 2 becomes [B,C,A,D].
         */
        @Override
        public void swapItems(int from, int to) {
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            notifyDataSetChanged();
        }

    }

    private class EffectsClickListener implements View.OnClickListener {

        /**
         * This is the row's entry as it was at bind time. Rebinding creates new listeners.
         */
        private EffectTimeline item;

        private EffectsClickListener(EffectTimeline item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.edit_effects:
                    Intent i = null;
                    List<AudioEffect> effects = item.getEffects();
                    i = AudioSingleActivity.createIntent(AbsAudioMultipleActivity.this,
                            item.getPath(), true, effects == null ? null : effects.toArray(new AudioEffect[effects.size()]));

                    // ARG_MUSIC_ID marks a per-file edit, so onActivityResult updates only this
                    // row.
                    i.putExtra("ARG_MUSIC_ID", item.getIdentity());
                    startActivityForResult(i, 120);

                    Logger.log("AddEffectsFor::", item.getIdentity()+"");
                    break;

                case R.id.delete_music:
                    adapter.removeItem(item);
                    break;

            }


        }
    }



    /**
     * Unlike the launch in onCreate, this passes no target class and no extras, and it waits for a
     * result under request 110.
     */
    private void openMediaPicker() {
        Intent i = MediaPickActivity.buildIntent(this, 1,
                R.drawable.ic_audio_placeholder, null, null, true, MyApp.bannerAdId);

        startActivityForResult(i, 110);
    }




    /**
     * The toast is centred on screen and uses the application context.
     */
    protected void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }




    /**
     * The first non-null PITCH effect gives its pitch × 1000, whether or not it is enabled.
     * Otherwise the leading number of the sample-rate text is parsed, for example "44100 Hz"
     * becomes 44100. EQUALIZE uses this value as its rate limit.
     */
    private float getTempoValue(EffectTimeline entry) {
        List<AudioEffect> effects = entry.getEffects();
        if (effects != null) {
            for (AudioEffect effect : effects) {
                if (effect == null)
                    continue;
                if (effect.getType() == AudioEffect.EffectType.PITCH) {
                    return ((PitchEffect) effect).getPitch() * 1000;
                }
            }
        }

        return Float.parseFloat(entry.getSampleRate().split(" ")[0].trim());
    }





    /**
     * This builds one filter segment for one effect, using the row's start and end in seconds. It
     * returns an empty string for a null effect or a type with no case here.
     */
    private String buildEffectFilter(AudioEffect effect, EffectTimeline entry, float start, float end) {

        String effectString = "";

        if (effect == null)
            return effectString;

        switch (effect.getType()) {
            case TRIM:
                start = start > entry.getSourceDuration() ? 0 : start;
                end = end > entry.getSourceDuration() ? entry.getSourceDuration() : end;
                // The end is padded by half a second. For example, start 3 and end 10 give
                // "atrim=3.0:10.5".
                effectString = "atrim=" + start + ":" + (end + 0.5);
                break;
            case FADE:
                FadeEffect fadeEffect = (FadeEffect) effect;
                // Fades are computed in seconds. A start or end outside 0 to the duration is
                // clamped to 0 or to the full duration.
                float duration = entry.getSourceDuration() / 1000.0f;
                start = (start < 0 || start > duration) ? 0 : start;
                end = (end < 0 || end > duration) ? duration : end;

                boolean fadeInEnabled = fadeEffect.isFadeIn();
                boolean fadeOutEnabled = fadeEffect.isFadeOut();

                // Durations are truncated to whole seconds, so a fade shorter than 1 s becomes 0
                // and is left out.
                int fadeInDuration = (int) fadeEffect.getFadeInDurationSeconds();
                int fadeOutDuration = (int) fadeEffect.getFadeOutDurationSeconds();

                String fadeIn = null, fadeOut = null;

                if (fadeInEnabled && fadeInDuration > 0) {
                    fadeIn = "afade=t=in:st=" + start + ":d=" + fadeInDuration;
                }

                if (fadeOutEnabled && fadeOutDuration > 0) {
                    // The fade-out ends at the end point. For example, fade-in 2, fade-out 3,
                    // start 0 and end 30 give "afade=t=in:st=0.0:d=2,afade=t=out:st=27.0:d=3".
                    fadeOut = "afade=t=out:st=" + (end - fadeOutDuration) + ":d=" + fadeOutDuration;
                }

                if (fadeIn != null) {
                    effectString = fadeIn;
                }

                if (fadeOut != null) {
                    if (fadeIn != null) {
                        effectString += "," + fadeOut;
                    } else {
                        effectString = fadeOut;
                    }
                }

                break;
            case DELAY:
                Delay delay = (Delay) effect;
                String delayString = "";
                int val;
                // There is one value per channel, joined by "|". Each value is truncated to an int
                // and raised to at least 1. For example, delays of 0 and 250.7 give
                // "adelay=1|250". Zero channels give an empty string.
                for (int i = 0; i < delay.getChannelCount(); i++) {
                    val = (int) delay.getDelay(i);
                    if (val <= 0) {
                        val = 1;
                    }
                    delayString += val + "|";
                }
                if (delayString.endsWith("|")) {
                    delayString = delayString.substring(0, delayString.length() - 1);
                }

                if (!TextUtils.isEmpty(delayString)) {
                    effectString = "adelay=" + delayString;
                }
                break;
            case SPEED:
                float speedValue = ((Speed) effect).getSpeed();
                // Speed is held as a percentage, so 150 gives "atempo=1.5".
                effectString = "atempo=" + speedValue / 100;
                break;
            case AMPLIFY:
                double amplifyValue = ((AmplifyEffect) effect).getAmplify();
                effectString = "volume=" + amplifyValue + "dB";
                break;
            case EQUALIZE:
                EqualizerEffect equalizerEffect = (EqualizerEffect) effect;
                float preamp = equalizerEffect.getPreamp();

                String volumeString = "volume=" + preamp + "dB,";

                float tempo = getTempoValue(entry);

                Map<Float, Float> gainsMap = equalizerEffect.getBandGains();
                List<Float> freqList = new ArrayList<>(gainsMap.keySet());
                // Bands are sorted by rising frequency. A filter string is built only for bands
                // below half of the tempo value, for example under 22050 when that value is 44100.
                Collections.sort(freqList);

                for (int i = 0; i < freqList.size(); i++) {
                    float freq = freqList.get(i);
                    float gain = gainsMap.get(freq);
                    // only bands below half of this value are applied
                    boolean isVisible = freq < tempo / 2;
                    if (isVisible) {
                        // Frequencies ascend, so once a band is dropped all later bands drop too.
                        // A kept band at an index above 0 therefore always follows another kept
                        // band, and the comma is never leading.
                        if (i != 0) {
                            effectString += ",";
                        }

                        effectString += "equalizer=" + String.format(Locale.US, "%.1f", freq) + ":width_type="
                                + "o:width=1:g=" + gain;
                    }
                }
                if (TextUtils.isEmpty(effectString)) {
                    // With no bands kept, only the preamp remains. For example, a preamp of 2
                    // gives "volume=2.0dB".
                    volumeString = volumeString.replace(",", "");
                }

                effectString = volumeString + effectString;
                break;
            case ECHO:
                EchoEffect echoEffect = (EchoEffect) effect;
                // The delay is converted from seconds to milliseconds. For example, 0.5 s with a
                // decay of 0.3 gives "aecho=1.0:1.0:500.0:0.3".
                effectString = "aecho=1.0:1.0:" + echoEffect.getDelaySeconds() * 1000 + ":" + echoEffect.getDecay();
                break;
            case CHORUS:
                ChorusEffect chorusEffect = (ChorusEffect) effect;

                float delayChorus = chorusEffect.getDelay();
                float decayChorus = chorusEffect.getDecay();
                float depth = chorusEffect.getDepth();
                float rate = chorusEffect.getRate();
                // The field order is delay, decay, rate, depth.
                effectString = "chorus=1.0:1.0:" + delayChorus + ":" + decayChorus + ":" + rate
                        + ":" + depth;

                break;
            case FLANGER:
                Flanger flangerEffect = (Flanger) effect;
                int delayFlanger = (int) flangerEffect.getDelay();
                float depthFlanger = flangerEffect.getDepth();
                float feedback = flangerEffect.getFeedback();
                float mix = flangerEffect.getMix();
                float rateFlanger = flangerEffect.getRate();
                int phase = flangerEffect.getPhase();

                effectString = "flanger=" + delayFlanger + ":" + depthFlanger + ":" + feedback + ":"
                        + mix + ":" + rateFlanger + ":" + "sinusoidal" + ":" + phase + ":" + "linear";
                break;
            case PITCH:
                // The new rate is pitch × 1000, the same scale that getTempoValue uses.
                float pitchValue = ((PitchEffect) effect).getPitch() * 1000;
                effectString = "asetrate=" + pitchValue;
                break;
            case BASS:
                BassEffect bassEffect = (BassEffect) effect;
                effectString = "bass=" + "frequency=" + bassEffect.getFrequency() + ":width_type="
                        + bassEffect.getWidthType() + ":gain=" + bassEffect.getGain();
                break;
            case TREBLE:
                Treble trebleEffect = (Treble) effect;
                effectString = "treble=" + "frequency=" + trebleEffect.getFrequency() + ":width_type="
                        + trebleEffect.getWidthType() + ":gain=" + trebleEffect.getGain();
                break;
            case EARWAX:
                // Resampling to 44100 Hz comes first, in the same chain segment.
                effectString = "aresample=44100,earwax";
                break;
        }


        return effectString;
    }




    /**
     * The last TRIM effect in the list wins. A trimmed copy is used as the input path when its
     * file exists, and otherwise the source path is used. The start and end found here are also
     * passed to the other effects, so fades are placed inside the trimmed range.
     */
    protected String buildFilterString(EffectTimeline entry) {

        float startMs, endMs, duration;
        List<AudioEffect> effects = entry.getEffects();
        if (effects == null)
            effects = new ArrayList<>();

        String string = "";


        TrimEffect trim = null;
        AudioEffect effect;
        for (int i = 0, size = effects.size(); i < size; i++) {
            effect = effects.get(i);
            if (effect == null)
                continue;

            if (effect.getType() == AudioEffect.EffectType.TRIM) {
                trim = (TrimEffect) effect;
            }
        }

        String trimString = "";
        String trimPath = null;
        int start = 0;
        // By default the range is the whole source in whole seconds, for example 95400 ms gives an
        // end of 95.
        int end = (int) (entry.getSourceDuration() / 1000.0f);

        if (trim != null) {
            trimPath = trim.getTrimPath();

            // A trimmed copy starts at 0, so only its length sets the end.
            end = (int) trim.getDurationSeconds();

        } else {
            trimPath = entry.getPath();
        }

        if (trimPath == null || !new File(trimPath).exists()) {
            trimPath = entry.getPath();
        }

        // the trim filter is only needed when no trimmed copy of the file is used
        if (trim != null) {
            if (new File(trimPath).equals(new File(entry.getPath()))) {
                startMs = trim.getStartMs();
                endMs = trim.getEndMs();
                start = (int) (startMs / 1000.0f);
                // For example, a trim from 5000 to 20000 ms on the source file gives start 5, end
                // 20 and "atrim=5.0:20.5".
                end = (int) (endMs / 1000.0f);
                trimString = buildEffectFilter(trim, entry, start, end);
            }
        }


        for (int i = 0, size = effects.size(); i < size; i++) {
            effect = effects.get(i);

            if (effect == null)
                continue;

            // Disabled effects are skipped. TRIM is handled on its own so that it can be placed
            // first.
            if (!effect.isEnabled())
                continue;

            if (effect.getType() == AudioEffect.EffectType.TRIM) {
                continue;
            }

            String currentEffect = buildEffectFilter(effect, entry, start, end);

            if (!TextUtils.isEmpty(currentEffect)) {

                string += currentEffect;
                // The comma is added by index, not by whether a later segment is empty. So an
                // empty last segment leaves a trailing comma, which is removed below. Empty
                // segments never produce double commas, since a comma is added only after text.
                if (i != size - 1) {
                    string += ",";
                }

            }
        }


        if (string.endsWith(",")) {
            string = string.substring(0, string.lastIndexOf(","));
        }
        if (!TextUtils.isEmpty(trimString)) {
            // Trim goes first in the chain so the other filters work on the trimmed audio.
            string = trimString + (TextUtils.isEmpty(string) ? "" : ("," + string));
        }


        return string;
    }


    /**
     * The leading number of the bitrate text is used, for example "320 kb/s" gives 320. Text that
     * cannot be parsed gives 128, and any value below 128 is raised to 128, so "96 kb/s" also
     * gives 128.
     */
    protected int parseBitrate(MediaInfo mediaInfo) {
        String title = mediaInfo.getAudioBitrate();
        int bitRate = 128;

        try {
            bitRate = Integer.parseInt(title.trim().split(" ")[0]);
        } catch(NumberFormatException e) {

        }

        bitRate = bitRate > 128 ? bitRate : 128;

        return bitRate;
    }



    /**
     * This receives the adapter's live list, in the order currently shown, with at least one row.
     */
    public abstract void startProcessing(List<EffectTimeline> entries);

    /**
     * Mode 2 opens the merge screen, mode 3 the mix screen, and any other value the convert
     * screen. The mode is stored under the extra that onCreate reads.
     */
    public static Intent createLaunchIntent(Context context,int opMode){

        Intent intent = null;

        if(opMode == 2){
            intent = new Intent(context, AudioMergeMultipleActivity.class);
        }else if(opMode == 3){
            intent = new Intent(context, AudioMixMultipleActivity.class);
        }else intent = new Intent(context, AudioConvertMultipleActivity.class);

        intent.putExtra("ARG_MULTIPLE_TYPE",opMode);
        return intent;

    }



    /**
     * The OK button just dismisses the dialog. When finish is true, dismissing it by any means
     * closes the activity. Nothing is shown while the activity is already finishing.
     */
    private void showErrorDialog(String msg, final boolean finish) {
        final Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (finish)
                    finish();
            }
        });

        if (!isFinishing())
            dialog.show();
    }

}
