/*
 * Lets the user pick a video, preview and trim it, choose GIF frame size, frame rate and quality,
 * and then hands an ffmpeg GIF-encoding job to MultiConvertActivity. onCreate binds the views,
 * fills the three picker labels, attaches listeners and calls loadInputVideo, whose scan callback
 * stores mediaInfo and starts the player. The picker dialogs only update three index fields.
 * buildFfmpegCommand reads those indices, together with the player's trim start and duration, once
 * the convert button has gone through createOutputFile, the export dialog and launchConversion.
 * resumePosition is shared by the prepare listener, the trim result and the pause/resume
 * callbacks, so playback returns near its last position.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.audiovideoconfig.AudioVideoConfig;
import com.galvolix.envideoview.EnVideoView;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.videotrimmer.VidTrimmer;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.main.MainToolbarActivity;

import app.export.ExportFileDialog;
import app.export.ParcelableSettings;

import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;

import app.util.FileUtils;

import app.media2.ClickDebouncer;

import audio.effects.MediaConfig;

import app.media2.VideoThumbnails;

import app.media2.MediaIntents;

/**
 * <p/>
 * Convert a video file to GIF image
 * <p>
 */
public class VideoGifConverter extends MainToolbarActivity {

    /**
     * Parallel to frameSizeLabels: one index selects both the output height and its label, so the
     * two arrays must keep the same length and order.
     */
    private static final int[] frameHeights = {720, 504, 480, 360, 288, 270, 144};
    private static final String[] frameSizeLabels = {"720p", "504p", "480p", "360p", "288p", "270p", "144p"};
    /**
     * Parallel to frameRateLabels; the chosen entry becomes ffmpeg's -r value, so index 3 gives
     * "15".
     */
    private static final int[] frameRates = {30, 25, 20, 15, 10, 7, 5};
    private static final String[] frameRateLabels = {"30 fps", "25 fps", "20 fps", "15 fps", "10 fps", "7 fps", "5 fps"};
    /**
     * Static, and filled from a string array resource in onCreate; buildFfmpegCommand maps its
     * positions 1 and 2 to specific -q:v values and every other position to "16".
     */
    private static String[] qualityNames;
    private boolean videoReady = false;
    //show progress bar for video preparing, to make sure video is ready to play
    private ProgressDialog progressDialog;
    /**
     * Null until the media scan in loadInputVideo succeeds; the toolbar title, trimming and
     * conversion all read it, so they rely on that scan having completed.
     */
    private MediaConfig mediaInfo;
    /**
     * Millisecond position the player seeks to on prepare and on resume; kept at 200 or more,
     * except that clips no longer than 200 ms use 0.
     */
    private int resumePosition;
    /**
     * These defaults select 480p, 15 fps and the second quality entry, which maps to -q:v 10.
     */
    private int frameSizeIndex = 2;
    private int frameRateIndex = 3;
    private int qualityIndex = 1;
    @BindView(R.id.layout_surface_view)
    EnVideoView mEnVideoView;
    @BindView(R.id.spinner_frame_size)
    LinearLayout mSpinnerFrameSize;
    @BindView(R.id.frame_size)
    TextView mFrameSize;
    @BindView(R.id.spinner_frame_rate)
    LinearLayout mSpinnerFrameRate;
    @BindView(R.id.frame_rate)
    TextView mFrameRate;
    @BindView(R.id.spinner_quality)
    LinearLayout mSpinnerQuality;
    @BindView(R.id.quality)
    TextView mQuality;
    private View.OnClickListener frameSizeClickListener = new ClickDebouncer() {

        @Override
        public void onDebouncedClick(View v) {
            // Each pick dismisses the dialog at once and only stores the index and label; nothing
            // is encoded until convert is pressed.
            new AlertDialog.Builder(VideoGifConverter.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                    .setTitle(getString(R.string.gif_frame_size_alert_title))
                    .setSingleChoiceItems(frameSizeLabels, frameSizeIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            frameSizeIndex = which;
                            mFrameSize.setText(frameSizeLabels[which]);
                        }
                    })
                    .create()
                    .show();
        }
    };
    private View.OnClickListener frameRateClickListener = new ClickDebouncer() {

        @Override
        public void onDebouncedClick(View v) {
            new AlertDialog.Builder(VideoGifConverter.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                    .setTitle(getString(R.string.gif_frame_rate_alert_title))
                    .setSingleChoiceItems(frameRateLabels, frameRateIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            frameRateIndex = which;
                            mFrameRate.setText(frameRateLabels[which]);
                        }
                    })
                    .create()
                    .show();
        }
    };
    private View.OnClickListener qualityClickListener = new ClickDebouncer() {

        @Override
        public void onDebouncedClick(View v) {
            new AlertDialog.Builder(VideoGifConverter.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                    .setTitle(getString(R.string.gif_quality_alert_title))
                    .setSingleChoiceItems(qualityNames, qualityIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            qualityIndex = which;
                            mQuality.setText(qualityNames[which]);
                        }
                    })
                    .create()
                    .show();
        }
    };

    private FFmpegCommand buildFfmpegCommand(ParcelableSettings fileInfo) {

        // Width is 16:9 of the chosen height, truncated, so 480 gives (int) 853.33 = 853 and
        // landscape output at 480p is 853x480.
        int frameHeight = frameHeights[frameSizeIndex];
        int frameWidth = (int) (frameHeight * (16F / 9F));
        Point targetDimens = new Point(frameWidth, frameHeight);
        // For 480p, portrait output becomes 480x853 and square output becomes 480x480.
        if (mediaInfo.getOrientation() == MediaConfig.Orientation.PORTRAIT) {
            // Swap width and height
            targetDimens = new Point(frameHeight, frameWidth);
        } else if (mediaInfo.getOrientation() == MediaConfig.Orientation.SQUARE) {
            targetDimens = new Point(frameHeight, frameHeight);
        }

        FFmpegCommand.FfmpegCommandBuilder commandBuilder = new FFmpegCommand.FfmpegCommandBuilder();

        commandBuilder.overwrite();

        // -ss is placed before -i, so ffmpeg seeks within the input to the trim start; the
        // position is formatted as HH:mm:ss.SS.
        commandBuilder.addOption("-ss", MediaIntents.formatTime("HH:mm:ss.SS", mEnVideoView.getStartPosition()));
        commandBuilder.addOption("-i", mediaInfo.getSourcePath());
        // -an drops the audio stream, which a GIF cannot hold.
        commandBuilder.addFlag("-an");

        String scaleFilter = buildScaleFilter(targetDimens);
        // An empty filter means targetDimens equals the parsed source size, so no -filter:v is
        // added.
        if (!TextUtils.isEmpty(scaleFilter)) {
            commandBuilder.addOption("-filter:v", scaleFilter);
        }

        commandBuilder.addOption("-vcodec", "gif");

        String qualityStr = "";
        if (qualityIndex == 2) {   // High quality
            qualityStr = "4";
        } else if (qualityIndex == 1) {  // Medium quality
            qualityStr = "10";
        } else {   // Low quality
            qualityStr = "16";
        }
        commandBuilder.addOption("-q:v", qualityStr);

        commandBuilder.addOption("-r", "" + frameRates[frameRateIndex]);

        // The trim duration is in milliseconds and ffmpeg's -t takes seconds, so 4500 becomes
        // "4.5".
        commandBuilder.addOption("-t", (mEnVideoView.getTrimDuration() / 1000D) + "");

        // Metadata
        commandBuilder.setMetadata(fileInfo.title, fileInfo.author, fileInfo.note);

        commandBuilder.setOutput(fileInfo.filePath, true);

        return commandBuilder.build();
    }

    /**
     * Builds an ffmpeg filter chain that pads the frame to the target aspect ratio with the
     * picture centred, scales it to the exact target size, and sets the display and sample aspect
     * ratios. Returns an empty string when targetDimens is null or equals the source size.
     */
    private String buildScaleFilter(Point targetDimens) {
        String scaleFilter = "";
        final Point theTargetSize = AudioVideoConfig.parseSize(mediaInfo.getDimensions());
        if (targetDimens != null && !targetDimens.equals(theTargetSize)) {
            final int targetWidth = targetDimens.x;
            final int targetHeight = targetDimens.y;
            final double targetRatio = targetWidth / (double) targetHeight;

            final double inverseRatio = targetHeight / (double) targetWidth;

            // With a known source size, the pad box keeps the source side that already fits the
            // target ratio and grows the other side. For example, source 640x480 with target
            // 853x480 has oldRatio 1.333, below 1.777, so the height stays 480 and the width
            // becomes (int)(480*1.777) = 853, later made 854; the pad then adds 107 px on each
            // side.
            if (theTargetSize != null) {
                final double oldRatio = theTargetSize.x / (double) theTargetSize.y;
                int scaledWidth = targetWidth;
                int scaledHeight = targetHeight;
                if (oldRatio > targetRatio) {
                    scaledWidth = theTargetSize.x;
                    scaledHeight = (int) (scaledWidth * inverseRatio);
                } else {
                    scaledHeight = theTargetSize.y;
                    scaledWidth = (int) (scaledHeight * targetRatio);
                }

                // Both sides are clamped to at least the source size, because pad cannot make the
                // frame smaller than its input.
                if (scaledHeight < theTargetSize.y) {
                    scaledHeight = theTargetSize.y;
                }

                if (scaledWidth < theTargetSize.x) {
                    scaledWidth = theTargetSize.x;
                }

                // Odd sides are rounded up to the next even number, so 853 becomes 854 and 1081
                // becomes 1082.
                if (scaledHeight % 2 != 0) scaledHeight = ((scaledHeight / 2) * 2) + 2;
                if (scaledWidth % 2 != 0) scaledWidth = ((scaledWidth / 2) * 2) + 2;
                scaleFilter = "pad=" + scaledWidth + ":" + scaledHeight + ":(ow-iw)/2:(oh-ih)/2"
                        + ",scale=" + targetWidth + ":" + targetHeight + ",setdar=dar=" + targetRatio + ",setsar=sar=1/1";

            } else {
                // Without a parsed source size, ffmpeg makes the same choice at run time. If the
                // input aspect a exceeds targetRatio, the width is kept and the height is padded
                // to iw*inverseRatio; otherwise the width is padded to ih*targetRatio.
                scaleFilter = "pad='if(gt(a," + targetRatio + "),iw,ih*" + targetRatio + ")':'if(gt(a," + targetRatio + "),iw*" + inverseRatio + ",ih)':(ow-iw)/2:(oh-ih)/2"
                        + ",scale=" + targetWidth + ":" + targetHeight + ",setdar=dar=" + targetRatio + ",setsar=sar=1/1";
            }
        }
        return scaleFilter;
    }

    private void loadInputVideo(Intent data) {

        // A null intent leaves no video to convert, so the screen closes.
        if (data == null) {
            Toast.makeText(getApplicationContext(), R.string.invalid_data, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        List<String> mediaPaths = new ArrayList<String>();
        // Only one path is scanned, so the callback reads only results[0].
        mediaPaths.add(FileUtils.getPath(this, data.getData()));

        // Read media info of the selected file
        VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {

            @Override
            public void onError() {
                showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
            }

            @Override
            public void onComplete(EffectParams... results) {

                EffectParams medInfo = results[0];
                // Only a non-null, valid scan result becomes mediaInfo; anything else shows the
                // error dialog, which closes the activity.
                if (medInfo != null && medInfo.isValid()) {

                    mediaInfo = MediaConfig.fromParams(VideoGifConverter.this, medInfo);
                    prepareVideoPlayer();
                } else {

                    showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
                }
            }

        }, mediaPaths.toArray(new String[mediaPaths.size()]));
    }

    private void startConvert() {
        createOutputFile();
    }

    private void prepareVideoPlayer() {

        setToolbarTitle(mediaInfo.getBaseName());

        // The dialog is built before the path check, so it exists for the dismiss on failure and
        // for the prepared and error listeners.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.progress_dialog_preparing_video));
        progressDialog.setIndeterminate(true);
        //prevent click outside to dismiss dialog
        progressDialog.setCancelable(false);

        String sourcePath = null;
        if (mediaInfo != null) {
            sourcePath = mediaInfo.getSourcePath();
        }
        if (sourcePath == null) {
            progressDialog.dismiss();
            finish();
            return;
        }

        // Gives the view the clip duration, truncated to int, before the path is set; 30000 is the
        // same value the trim button later passes to VidTrimmer.
        mEnVideoView.initTrim((int) mediaInfo.getDuration(), 0, 30000);

        //show progress bar while preparing
        if (!isFinishing()) {
            // Showing is skipped while finishing, so no dialog is attached to a closing window.
            progressDialog.show();
        }
        //set video path
        mEnVideoView.setVideoPath(sourcePath);
    }

    private void pauseVideo() {
        mEnVideoView.pause();
    }

    private void setupListeners() {
        //display frame size spinner
        mSpinnerFrameSize.setOnClickListener(frameSizeClickListener);

        //display frame rate spinner
        mSpinnerFrameRate.setOnClickListener(frameRateClickListener);

        mSpinnerQuality.setOnClickListener(qualityClickListener);

        // Convert uses the same ClickDebouncer handling as the three pickers.
        findViewById(R.id.convert_to_gif).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                startConvert();
            }
        });

        //when the video is prepared, hide the progress and seek to the resume position
        mEnVideoView.addOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                if (progressDialog != null) {
                    //dismiss progress bar when video are prepared
                    progressDialog.dismiss();
                }

                // The first stop is 200 ms, or 0 when the whole clip is 200 ms or shorter; this
                // overwrites any earlier resumePosition each time the player prepares.
                if (mEnVideoView.getTotalDuration() <= 200) {
                    resumePosition = 0;
                } else {
                    resumePosition = 200;
                }

                mEnVideoView.seekTo(resumePosition);

                // The same flag is set by the Continue button of the playback error dialog.
                if (!videoReady) {
                    videoReady = true;
                }
            }
        });

        //listener error occurred when playing video
        mEnVideoView.addOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                //dialog alert to show error message
                Dialog errorDialog = new AlertDialog.Builder(VideoGifConverter.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                        .setTitle(R.string.unable_play_video_title)
                        .setMessage(getString(R.string.unable_play_video_but_still_continue_message, getString(R.string.unable_to_play_video_gif_action)))
                        .setPositiveButton(R.string.continue_txt, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!videoReady) {
                                    videoReady = true;
                                }
                            }
                        })
                        .setNegativeButton(R.string.back_to_list, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create();

                // Showing is skipped while finishing, so no dialog is attached to a closing
                // window.
                if (!isFinishing()) {
                    errorDialog.show();
                }
                // Returning true reports the error as handled under the
                // MediaPlayer.OnErrorListener contract.
                return true;
            }
        });

        mEnVideoView.setOnTrimClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseVideo();
                // Passes the source, the full duration, 1000 and 30000, and the current start and
                // end, so the trimmer opens on the present selection; request code 6000 is matched
                // in onActivityResult.
                Intent intent = VidTrimmer.createIntent(VideoGifConverter.this,
                        mediaInfo.getSourcePath(),
                        mEnVideoView.getTotalDuration(),
                        1000, 30000, mEnVideoView.getStartPosition(), mEnVideoView.getEndPosition(),
                        getString(R.string.trim_view_video_btn_txt),
                        mediaInfo.getBaseName());
                startActivityForResult(intent, 6000);
            }
        });
    }

    /**
     * Display error message then finish activity if user click OK button
     *
     * @param message error message
     */
    private void showErrorDialog(String message) {

        // The OK button and any other dismissal, including back since the dialog is cancelable,
        // both finish the activity, so every way of closing the dialog ends this screen.
        Dialog errorDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .setCancelable(true)
                .create();

        if (!isFinishing()) {
            errorDialog.show();
        }
    }

    /**
     * This builds the default name by cutting the base name to 15 characters, using "VID" when
     * it is empty, and appending "-<millis>". For example, "holiday_clip_final_cut" becomes
     * "holiday_clip_fi-<millis>".
     */
    private void createOutputFile() {
        final String timeStamp = "-" + System.currentTimeMillis();
        String encodeName = mediaInfo.getBaseName();
        int lastIndexOf = encodeName.lastIndexOf(timeStamp);
        if (lastIndexOf >= 0) {
            encodeName = encodeName.substring(0, lastIndexOf);
        }
        if (encodeName.length() > 15) {
            encodeName = encodeName.substring(0, 15);
        }
        if (encodeName.isEmpty()) {
            encodeName = "VID";
        }
        encodeName += timeStamp;

        // The same folder string goes to the export dialog and, through launchConversion, to the
        // conversion process.
        final String Folder = "Audio Video Editor/Video to GIF";

        // Conversion starts only from this onExport callback, using the settings the user
        // confirmed, with "gif" as the extension.
        ExportFileDialog.showWithMetaInfo(getFragmentManager(), Folder, "to_gif", encodeName, "gif", 0,
                new ExportFileDialog.OnExportListener() {
                    @Override
                    public void onExport(ParcelableSettings info) {
                        launchConversion(info, Folder);
                    }
                });
    }

    /**
     * Setup all parameter then begin converting
     *
     * @param fileInfo save file information
     */
    private void launchConversion(ParcelableSettings fileInfo, String folder) {
        // MultiConvertActivity is given MainActivity as the screen to return to.
        Class<MainActivity> backTo = MainActivity.class;

        // The command is built now, from the current picker indices and trim selection, before
        // this activity finishes.
        final FFmpegCommand command = buildFfmpegCommand(fileInfo);
        // The trim duration in milliseconds is passed alongside the output path and folder for
        // this single process.
        final MultiConvertActivity.ProcessBuilder processBuilder = MultiConvertActivity.ProcessBuilder.create()
                .addProcess(command, fileInfo.filePath, (int) mEnVideoView.getTrimDuration(), folder);

        final Intent convertIntent = MultiConvertActivity.createIntent(this, backTo, R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, processBuilder);

        //start progressing activity
        startActivity(convertIntent);
        //finish GIF converter screen
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the trimmer (request 6000) with RESULT_OK and data is used; missing
        // extras default to -1 and fail the checks below.
        if (requestCode == 6000 && resultCode == RESULT_OK && data != null) {
            int startMsec = data.getIntExtra("EXTRA_TRIM_START_POSITION", -1);
            int durationMsec = data.getIntExtra("EXTRA_TRIM_TIME", -1);
            //not allow the edited duration lower than 1 second
            if (startMsec >= 0 && durationMsec >= 1000) {
                // The resume position is the new start but never below 200, so a start of 50 gives
                // 200 and a start of 5000 gives 5000.
                if (startMsec >= 200) {
                    resumePosition = startMsec;
                } else {
                    resumePosition = 200;
                }
                // Reloads with absolute start and end positions, so a start of 5000 and a duration
                // of 3000 give 5000 to 8000.
                mEnVideoView.reloadVideo(startMsec, startMsec + durationMsec);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gif_converter);
        // Views must be bound before the label texts below are set.
        ButterKnife.bind(this);

        setTitle(R.string.gif_converter_title);

        // Loaded before mQuality's text is set and before the quality picker can open, since both
        // index this array.
        qualityNames = getResources().getStringArray(R.array.slow_merge_export_qualities);
        mFrameSize.setText(frameSizeLabels[frameSizeIndex]);
        mFrameRate.setText(frameRateLabels[frameRateIndex]);
        mQuality.setText(qualityNames[qualityIndex]);

        // Listeners are attached before loadInputVideo, so the prepared and error listeners exist
        // before setVideoPath is called.
        setupListeners();

        loadInputVideo(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and dismisses the progress dialog so that neither outlives the activity.
        pauseVideo();
        mEnVideoView.stopPlayback();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
        // Saves the current position, raised to at least 200 ms, for onResume to seek back to.
        resumePosition = mEnVideoView.getCurrentPosition();
        if (resumePosition < 200) {
            resumePosition = 200;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEnVideoView.seekTo(resumePosition);
    }
}
