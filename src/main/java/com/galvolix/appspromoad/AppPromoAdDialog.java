/*
 * Shows the cached promotional ad in an AlertDialog. The ad appears either as a YouTube video or
 * as an image with an optional fixed aspect ratio, plus a title and description in the device
 * language. create() takes the ad from PromoAdManager. The constructor registers the dialog with
 * the caller's lifecycle and builds the views at once through initViews(), which wires the action
 * and close buttons and then calls bindContent(). show() attaches the inflated view before
 * showing. While the dialog is visible, the owner's resume and stop events go to the player view.
 * dismiss() detaches from the lifecycle, releases the player and notifies the DismissListener.
 */
package com.galvolix.appspromoad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources.LayoutIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;

public class AppPromoAdDialog extends androidx.appcompat.app.AlertDialog implements androidx.lifecycle.DefaultLifecycleObserver {
    /**
     * Inflated once in initViews() but attached to the dialog only in show(); the other view
     * fields are looked up inside it.
     */
    private View rootView;
    private TextView titleView;
    private TextView descriptionView;
    private AspectRatioImageView imageView;

    /**
     * Null only when create() found no ad and was given no listener; initViews() then dismisses
     * instead of binding.
     */
    private final PromoAd promoAd;

    /**
     * Set by the player's onReady callback and null until then, so show() can start playback only
     * if the player was ready first.
     */
    private YouTubePlayer youTubePlayer;
    private com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView videoView;

    private final DismissListener dismissListener;
    // appcompat 1.2's dialog is no LifecycleOwner: the owner's lifecycle decides load or cue.
    private final androidx.lifecycle.Lifecycle ownerLifecycle;

    /**
     * Opens the URL in whatever activity handles ACTION_VIEW. A null context or URL does nothing,
     * and a missing handler is only logged, so the click handler still goes on to mark the ad
     * clicked and dismiss.
     */
    private static void openUrl(Context context, String url) {
        if ((context != null) && (url != null)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_DOCUMENT exists from Lollipop on; older versions get
            // FLAG_ACTIVITY_NEW_TASK instead.
            final int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT : Intent.FLAG_ACTIVITY_NEW_TASK;
            intent.addFlags(flags);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
            }
        }
    }

    /**
     * Picks the media by ad type: only TYPE_YOUTUBE uses the player, and every other type is cast
     * to SizedPromoAd, so a non-video ad must be that subclass.
     */
    private void bindContent() {
        if (promoAd.getType() == PromoAd.TYPE_YOUTUBE) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // Loading waits for the player's onReady, which can fire before or after show().
            videoView.addYouTubePlayerListener(new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    app.equalizer.DebugLog.log("AppPromoAdDialog", "onReady youTubePlayer");
                    AppPromoAdDialog.this.youTubePlayer = youTubePlayer;
                    // For a video ad, the image URL field holds the YouTube link.
                    final String videoId = extractVideoId(promoAd.getImageUrl());
                    if (videoId != null) {
                        // When the dialog is already visible, loadOrCueVideo loads or only cues
                        // the video depending on the owner lifecycle's state. Otherwise the video
                        // is cued at 0 seconds, and show() later calls play().
                        if (isShowing()) {
                            YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, ownerLifecycle, videoId, 0f);
                        } else {
                            youTubePlayer.cueVideo(videoId, 0f);
                        }
                    } else {
                        // No video ID found: the player is hidden but keeps its space, because it
                        // is set to INVISIBLE rather than GONE.
                        videoView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            final SizedPromoAd sizedPromoAd = (SizedPromoAd) promoAd;
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // The ratio is set only when both sizes are positive; for example, 1200 by 628 gives
            // about 1.91. A zero or negative size turns the fixed ratio off instead of dividing by
            // zero.
            if (sizedPromoAd.getWidth() > 0 && sizedPromoAd.getHeight() > 0) {
                imageView.setAspectRatioEnabled(true);
                imageView.setAspectRatio((float) sizedPromoAd.getWidth() / sizedPromoAd.getHeight());
            } else {
                imageView.setAspectRatioEnabled(false);
            }

            Glide.with(getContext())
                    .load(promoAd.getImageUrl())
                    .into(imageView);
        }
        // Only the language part of the default locale is used, such as de; PromoAd falls back to
        // the en text and then to an empty string.
        final String locale = Locale.getDefault().getLanguage();

        titleView.setText(promoAd.getTitle(locale));
        descriptionView.setText(promoAd.getDescription(locale));
    }

    public static interface DismissListener {
        void onDismiss();
    }

    /**
     * Throws on a null context. The manager withholds an ad once it is clicked. With no ad and a
     * listener, the listener is told at once and null is returned, so callers must check for null.
     * The dialog is always built as not cancelable.
     */
    public static AppPromoAdDialog create(Context context, final androidx.lifecycle.LifecycleOwner lifecycleOwner, DismissListener dismissListener) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        final PromoAd promoAd = PromoAdManager.getInstance(context).getCachedAd();
        if ((promoAd == null) && (dismissListener != null)) {
            dismissListener.onDismiss();
            return null;
        }
        return new AppPromoAdDialog(context, promoAd, lifecycleOwner, dismissListener, false);
    }

    private static String extractVideoId(String youTubeUrl) {
        // A lookbehind matches the markers v=, v/, vi=, vi/ or youtu.be/, followed by exactly 11
        // ID characters; the first match wins. For example, a query of v=abcdefghijk&t=5 yields
        // abcdefghijk.
        final String pattern = "(?<=v=|v\\/|vi=|vi\\/|youtu.be\\/)[a-zA-Z0-9_-]{11}";
        final Pattern compiledPattern = Pattern.compile(pattern);
        final Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if (matcher.find()) {
            return matcher.group(0); // zero index group is the entire match
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(final androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onCreate(lifecycleOwner);
    }

    public void initViews() {
        // Inflated without a parent; the dialog becomes its container in show().
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.screenLayout, null, false);
        videoView = rootView.findViewById(ViewIds.youtubePlayerView);
        imageView =rootView.findViewById(ViewIds.imageView);
        titleView = rootView.findViewById(ViewIds.titleView);
        descriptionView = rootView.findViewById(ViewIds.descriptionView);

        // The action button opens the click URL, records the click so the manager stops offering
        // this ad, then dismisses.
        rootView.findViewById(ViewIds.actionButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUrl(view.getContext(), promoAd.getClickUrl());
                        PromoAdManager.getInstance(getContext()).markClicked();
                        dismiss();
                    }
                }
        );
        rootView.findViewById(ViewIds.closeButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );
        // initViews() runs inside the constructor, so without an ad the dialog is dismissed before
        // it is ever shown, and the DismissListener still fires.
        if (promoAd == null) {
            dismiss();
        } else {
            bindContent();
        }
    }

    @Override
    public void onStop(final androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onStop(lifecycleOwner);
        // Lifecycle events are forwarded to the player view only while the dialog is visible.
        if (isShowing()) {
            videoView.onStateChanged(lifecycleOwner, androidx.lifecycle.Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    public void onStart(final androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onStart(lifecycleOwner);
    }

    @Override
    public void onResume(final androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onResume(lifecycleOwner);
        if (isShowing()) {
            videoView.onStateChanged(lifecycleOwner, androidx.lifecycle.Lifecycle.Event.ON_RESUME);
        }
    }

    @Override
    public void onPause(final LifecycleOwner lifecycleOwner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onPause(lifecycleOwner);
    }

    @Override
    public void onDestroy(final LifecycleOwner lifecycleOwner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
        // Handles an owner destroyed while the dialog is still open; dismiss() releases the player
        // as well.
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Registers with the owner's lifecycle before initViews(), so a dismiss() that initViews()
     * triggers can already remove the observer.
     */
    protected AppPromoAdDialog(Context context, PromoAd promoAd, androidx.lifecycle.LifecycleOwner lifecycleOwner, DismissListener dismissListener,  boolean cancelable) {
        super(context, StyleIds.dialogStyle);
        this.promoAd = promoAd;
        this.dismissListener = dismissListener;
        ownerLifecycle = lifecycleOwner.getLifecycle();
        lifecycleOwner.getLifecycle().addObserver(this);
        setCancelable(cancelable);
        initViews();
    }

    @Override
    public void dismiss() {
        // Hides first, then stops the lifecycle callbacks, frees the player and notifies the
        // listener; the listener fires even if the dialog was never shown.
        super.dismiss();
        ownerLifecycle.removeObserver(this);
        if (videoView != null) {
            videoView.release();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void show() {
        // The view is attached right before super.show() creates the dialog window.
        setView(rootView);
        super.show();
        // Handles a player that became ready while the dialog was hidden and so only cued the
        // video; a later onReady loads the video itself.
        if (youTubePlayer != null) {
            youTubePlayer.play();
        }
    }
}
