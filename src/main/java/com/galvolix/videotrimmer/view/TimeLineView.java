/*
 * Fills a horizontal strip with evenly spaced video thumbnails that together span the view's
 * width. A width change in onSizeChanged records the base horizontal padding once and calls
 * getBitmap. getBitmap bumps a generation counter, drops pending main-thread posts and existing
 * children, then on a background executor reads the video duration, sizes the frames, posts
 * centering padding and extracts one thumbnail per slot. Each thumbnail reaches the UI through
 * addThumbnail, which posts an ImageView to the main-thread handler. setVideo must be called
 * before the width is known, because getBitmap returns early without a video Uri and only a width
 * change calls it.
 */
package com.galvolix.videotrimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import m2.ResourceIds;

import app.util.FileUtils;

import app.media2.VideoThumbnails;

public class TimeLineView extends LinearLayout {
    private int frameHeight;
    private int frameWidth;
    private int frameSize;

    private boolean cancelled;
    private MediaMetadataRetriever retriever;
    private List bitmaps = null;
    private Uri videoUri;
    private int totalWidth;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented by each getBitmap run; a background task keeps adding thumbnails only while the
     * value it took still matches, so an older run stops once a newer one starts.
     */
    private int thumbnailGeneration;


    /**
     * -1 means not yet captured; these hold the padding from before any centering is added.
     */
    private int basePaddingLeft = -1;
    private int basePaddingRight = -1;

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        cancelled = false;

        setOrientation(LinearLayout.HORIZONTAL);

        frameSize = getContext().getResources().getDimensionPixelOffset(ResourceIds.frameSize);
    }

    /**
     * The lock pairs with the one in getBitmap: the generation check and this post happen under
     * it, as do the counter bump and removeCallbacksAndMessages, so a stale run's post is either
     * cleared or never made. frameWidth and frameHeight are read when the Runnable runs on the
     * main thread.
     */
    private void addThumbnail(final Bitmap bitmap) {
        if (cancelled) {
            return;
        }

        synchronized (this) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(bitmap);
                    LayoutParams layoutParams = new LayoutParams(frameWidth, frameHeight);
                    addView(imageView, layoutParams);
                }
            });
        }
    }


    /**
     * Nothing resets the flag after init, so once set the view starts no further extraction, and a
     * running task stops at its next check.
     */
    public void cancel() {
        cancelled = true;
    }

    private void getBitmap() {
        if (videoUri == null) {
            return;
        }
        if (totalWidth <= 0) {
            return;
        }

        final int generation;
        synchronized (this) {
            generation = ++thumbnailGeneration;
            // Clears thumbnail and padding posts still queued from an earlier run.
            mainHandler.removeCallbacksAndMessages(null);
        }

        removeAllViews();

        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    if (cancelled) {
                        return;
                    }
                    List thumbnails = new ArrayList();
                    retriever = new MediaMetadataRetriever();
                    try {
                        String videoPath = FileUtils.getFilePath(getContext(), videoUri);

                        // An empty path ends the task; the finally block still releases the
                        // retriever.
                        if (TextUtils.isEmpty(videoPath)) {
                            return;
                        }
                        File file = new File(videoPath);
                        retriever.setDataSource(file.getAbsolutePath());
                    } catch (RuntimeException ex) {
                        return;
                    }

                    if (cancelled) {
                        return;
                    }

                    long videoLengthInMs = 0;
                    try {
                        // A missing duration makes extractMetadata return null, and
                        // Long.parseLong(null) throws NumberFormatException, which ends the task.
                        videoLengthInMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Reset from frameSize on each run so narrowing from an earlier width does not
                    // carry over.
                    frameWidth = frameSize;
                    frameHeight = frameSize;

                    // Narrow the frames so a whole number fits, and center the leftover with padding
                    int numThumbs = totalWidth / frameWidth;
                    int centerPadding = 0;
                    // Example: totalWidth 1010 and frameSize 300 give 3 frames with 110 left over,
                    // so 4 frames of 252 px, leaving 2 px and a centering padding of 1 on each
                    // side.
                    if (totalWidth % frameWidth > 0) {
                        numThumbs += 1;
                        frameWidth = totalWidth / numThumbs;
                        centerPadding = (totalWidth % frameWidth) / 2;
                    }
                    final int padding = centerPadding;

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Adds to the captured base padding rather than the current padding,
                            // so repeated runs don't pile up.
                            setPadding(basePaddingLeft + padding, getPaddingTop(), basePaddingRight + padding, getPaddingBottom());
                        }
                    });

                    float interval = (float) videoLengthInMs / numThumbs;

                    String videoPath = FileUtils.getFilePath(getContext(), videoUri);

                    for (int i = 0; i < numThumbs; ++i) {
                        if (cancelled) {
                            return;
                        }

                        // With a 10000 ms duration and 4 frames the interval is 2500, so the
                        // requested times are 0, 2500, 5000 and 7500; the +0.5f rounds to the
                        // nearest whole value.
                        Bitmap bitmap = VideoThumbnails.getVideoThumbnail(getContext(), videoPath, (long) (i * interval + 0.5f), frameWidth, frameHeight);
                        thumbnails.add(bitmap);
                        if (cancelled) {
                            return;
                        }
                        synchronized (TimeLineView.this) {
                            if (generation != thumbnailGeneration) {
                                return;
                            }
                            addThumbnail(bitmap);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure inside the task, including one from thumbnail extraction, is
                    // handed to the default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }  finally {
                    // Runs on every exit, including the early returns; errors from release are
                    // ignored.
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (RuntimeException | IOException ex) {
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes regenerate thumbnails; height-only changes return here.
        if (w == oldw) {
            return;
        }

        totalWidth = w;
        // Captured on the first width change only, before any centering padding is set.
        if (basePaddingLeft == -1) {
            basePaddingLeft = getPaddingLeft();
            basePaddingRight = getPaddingRight();
        }

        getBitmap();
    }

    /**
     * Only stores the Uri; thumbnails are built on the next width change.
     */
    public void setVideo(Uri uri) {
        videoUri = uri;
    }
}
