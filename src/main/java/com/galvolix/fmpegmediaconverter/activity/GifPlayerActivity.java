/*
 * Displays a GIF file given by absolute path in the intent. The file is decoded into a GifDrawable
 * on a background thread and handed to the view on the UI thread. The started, gifReady and
 * destroyed flags coordinate that handoff with the lifecycle: playback starts or stays stopped
 * depending on whether the activity is currently started, and a drawable decoded after destruction
 * is recycled at once. If decoding throws, the file is offered to another app through a view
 * intent and the activity finishes. A share button sends the same file through a SEND intent.
 */
package com.galvolix.fmpegmediaconverter.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import app.resourceids.AttrIds;
import app.resourceids.MiscIds;
import app.resourceids.StringIds;
import app.main.MainToolbarActivity;

public class GifPlayerActivity extends MainToolbarActivity {
    private GifImageView gifView;
    private GifDrawable gifDrawable;
    private ProgressBar progressBar;
    private File gifFile;
    private View placeholder;
    /**
     * Becomes true only on the UI thread after the drawable is set. onStart and onStop
     * touch the drawable only then.
     */
    private boolean gifReady = false;
    /**
     * Set in onStart and cleared in onStop; the UI-thread callback in loadGif reads it to choose
     * between start and stop.
     */
    private boolean started = false;
    /**
     * Set in onDestroy, so a decode that finishes later recycles its drawable instead of showing
     * it.
     */
    private boolean destroyed = false;

    // Below API 24 a file URI is used, otherwise a content URI from the app's FileProvider.
    private static Uri toContentUri(Context context, File file) {
        if (file != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return Uri.fromFile(file);
            }
            // The authority is the package name plus ".fileprovider", which must match the
            // FileProvider declared for the app or getUriForFile fails.
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
        }
        return null;
    }

    /**
     * Runs on the worker thread started in onCreate. Only the drawable is built there; every field
     * and view update is posted to the UI thread.
     */
    private void loadGif() {
        this.gifReady = false;
        try {
            final GifDrawable drawable = new GifDrawable(this.gifFile);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        drawable.recycle();
                        return;
                    }
                    gifDrawable = drawable;
                    gifReady = true;
                    progressBar.setVisibility(View.INVISIBLE);
                    placeholder.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.VISIBLE);
                    gifView.setImageDrawable(gifDrawable);
                    // If onStart has already run, playback begins now; otherwise the drawable
                    // stays stopped until onStart starts it.
                    if (started) {
                        gifDrawable.start();
                    } else {
                        gifDrawable.stop();
                    }
                }
            });
        } catch (Throwable th) {
            Intent i = createViewIntent();
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
            finish();
        }
    }

    public static void startViewer(Context context, File file) {
        context.startActivity(new Intent(context, GifPlayerActivity.class).putExtra("ARG_GIF_FILE", file.getAbsolutePath()));
    }

    private void shareGif() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        Uri fileToShare = toContentUri(this, this.gifFile);
        intent.setType("image/gif");
        intent.putExtra("android.intent.extra.STREAM", fileToShare);
        // Opens the target as a separate document, or in a new task below Lollipop, and grants it
        // read access to the URI.
        int launchFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Intent.FLAG_ACTIVITY_NEW_DOCUMENT : Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.addFlags(launchFlags);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setType("image/*");
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(getString(StringIds.shareFailed));
        }
    }

    private void showToast(final String toastMessage) {
        Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public boolean shouldCreateMenu(Menu menu) {
        return true;
    }

    /**
     * Built like the share intent but with ACTION_VIEW, and with the URI set as data rather than
     * as a stream extra.
     */
    public Intent createViewIntent() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri fileToView = toContentUri(this, this.gifFile);
        intent.setDataAndType(fileToView, "image/gif");
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setDataAndType(fileToView, "image/*");
        }
        int launchFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Intent.FLAG_ACTIVITY_NEW_DOCUMENT : Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.addFlags(launchFlags);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AttrIds.gifPlayerLayout);
        this.gifView = findViewById(MiscIds.gifView);
        this.progressBar = (ProgressBar) findViewById(MiscIds.progressBar);
        this.placeholder = findViewById(MiscIds.gifPlaceholder);
        String path = getIntent().getStringExtra("ARG_GIF_FILE");
        // An empty path or a missing file shows a toast and finishes before any toolbar or loading
        // state is set up.
        if (TextUtils.isEmpty(path)) {
            showToast(getString(StringIds.invalidGifPath));
            finish();
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            showToast(getString(StringIds.gifFileMissing));
            finish();
            return;
        }
        setToolbarTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.gifFile = new File(path);
        findViewById(MiscIds.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGif();
            }
        });
        // The progress bar stays visible until the callback in loadGif swaps it for the
        // placeholder and the GIF.
        this.placeholder.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadGif();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before recycling, so a loadGif callback that arrives afterwards recycles its own
        // drawable rather than showing it.
        this.destroyed = true;
        if (this.gifDrawable != null) {
            this.gifDrawable.recycle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.started = true;
        // Before the drawable is ready, only the flag is recorded, and loadGif's callback starts
        // playback later.
        if (!this.gifReady) {
            return;
        }
        if (!this.gifDrawable.isPlaying()) {
            this.gifDrawable.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.started = false;
        // Before the drawable is ready, clearing the flag is enough to keep the callback from
        // starting playback.
        if (!this.gifReady) {
            return;
        }
        if (this.gifDrawable.isPlaying()) {
            this.gifDrawable.stop();
        }
    }
}
