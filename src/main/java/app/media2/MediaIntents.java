/*
 * Builds share and view intents for media files, asks the media store and scanner to index new
 * files, and offers small helpers for formatting, directories, network checks and toasts. Mime
 * types come from FileUtils or MimeTypeMap; when missing, they fall back to a wildcard chosen by
 * FileUtils.getMediaType. notifyMediaScanner inserts a media store row first and then scans, so
 * the later broadcasts can point at the content URI it got.
 */
package app.media2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.util.FileUtils;
import logging.Logger;
import util.AppFlags;

public abstract class MediaIntents {
    /**
     * An empty or null path yields null instead of an intent.
     */
    public static Intent createShareIntent(Context context, String mediaFile) {
        if (TextUtils.isEmpty(mediaFile)) {
            return null;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri shareUri = getUriForFile(new File(mediaFile), context);
        Logger.d("ShareUri:", shareUri.toString());
        // The extension is read from the URI string, so a URI without one leaves the mime type
        // empty and the media-type switch picks audio, video or any type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(shareUri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        String shareIntentType = mimeType;
        if (TextUtils.isEmpty(mimeType)) {
            int mediaType = FileUtils.getMediaType(mediaFile);
            switch (mediaType) {
                case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                    shareIntentType = "audio/*";
                    break;
                case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                    shareIntentType = "video/*";
                    break;
                default:
                    shareIntentType = "*/*";
            }
        }
        shareIntent.setType(shareIntentType);
        Uri file = getUriForFile(new File(mediaFile), context);
        shareIntent.putExtra(Intent.EXTRA_STREAM, file);
        // setFlags replaces all flags, so it must come before addFlags or the read grant for the
        // stream URI would be lost.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET :
                Intent.FLAG_ACTIVITY_NEW_TASK;
        shareIntent.addFlags(flags);
        return shareIntent;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, the network is assumed to be available.
        if (connMgr == null) {
            return true;
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void notifyMediaScanner(final Context context, final String path) {
        if (TextUtils.isEmpty(path) || context == null) {
            return;
        }

        Uri uri = null;
        // Unless scanning is disabled, video, audio and image files get a row inserted in the
        // matching external collection. Any failure there leaves uri null, and only the scan runs.
        if (!AppFlags.scanDisabled) {
            int mediaType = FileUtils.getMediaType(path);
            boolean isVideo = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            boolean isAudio = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            boolean isPhoto = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            if (isVideo || isAudio || isPhoto) {
                String mimType = FileUtils.getMimeType(new File(path));
                if(mimType == null){
                    mimType = "";
                }
                if (!mimType.startsWith("video/") && !mimType.startsWith("audio/") && !mimType.startsWith("image/")) {
                    mimType = isVideo ? "video/*" : isAudio ? "audio/*" : "image/*";
                }
                Logger.d("notifySystem::", "mimType: " + mimType);
                ContentValues values = new ContentValues();
                // The media store keeps dates in seconds, hence the division by 1000.
                values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimType);
                // The raw _data column holds the file path the row refers to.
                values.put("_data", path);
                Uri external;
                try {
                    if (isVideo) {
                        external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (isAudio) {
                        external = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    uri = context.getContentResolver().insert(external, values);
                } catch (Throwable e) {
                    uri = null;
                }
            }
        }
        Logger.d("notifySystem::", uri == null ? "not inserted" : uri.toString());
        // The scan runs whether or not the insert worked. In the listener, path and uri are the
        // scanner's own parameters, which shadow the outer ones.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // When the scanner gives no URI, this falls back to a broadcast for the
                        // plain file URI.
                        if (uri == null) {
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(new File(path))));
                            return;
                        }
                        ContentResolver resolver = context.getContentResolver();
                        if (resolver == null) {
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(uri));
                            return;
                        }
                        // A scanned entry gets both its added and modified dates reset to now
                        // before the broadcast for its content URI.
                        long now = System.currentTimeMillis() / 1000;
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATE_ADDED, now);
                        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now);
                        resolver.update(uri, values, null, null);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(uri));
                    }
                });
        // This broadcast goes out at once, before the scan completes, with the inserted URI when
        // there is one and the file URI otherwise.
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(
                uri == null ? Uri.fromFile(new File(path)) :
                        uri));
    }

    /**
     * Formatting in UTC prints the millis as a duration, and the milliseconds always take three
     * digits so that they read as a fraction of a second. Example: 1050 with HH:mm:ss.SS gives
     * 00:00:01.050.
     */
    public static String formatTime(String pattern, long milliSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern.replaceAll("S+", "SSS"), Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(milliSeconds);
    }

    public static String getPublicDirectory(String mediaFile) {
        String ext = FileUtils.getExtension(mediaFile);
        int mediaType = FileUtils.getMediaType(mediaFile);
        // A .3gp extension maps to Movies whatever its detected type. Otherwise audio goes to
        // Music and every other type, images included, goes to Pictures.
        if (!".3gp".equalsIgnoreCase(ext) && mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
                return Environment.DIRECTORY_MUSIC;
            }
            return Environment.DIRECTORY_PICTURES;
        }
        return Environment.DIRECTORY_MOVIES;
    }

    public static Uri getUriForFile(File file, Context context) {
        // Share and view intents both take their URIs from here, so receivers get whatever URI
        // form FileUtils.getFileUri returns.
        return FileUtils.getFileUri(file, context);
    }

    public static Intent createViewIntent(Context context, String filePath) {
        Intent viewAction = new Intent();
        viewAction.setAction(Intent.ACTION_VIEW);
        File file = new File(filePath);
        Uri uri = getUriForFile(file, context);
        String mimeType = FileUtils.getMimeType(file);
        // A known mime type is used as is; otherwise the media type picks an image, audio, video
        // or any-type wildcard.
        if (!TextUtils.isEmpty(mimeType)) {
            viewAction.setDataAndType(uri, mimeType);
        } else {
            int mediaType = FileUtils.getMediaType(filePath);
            switch (mediaType) {
                case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                    viewAction.setDataAndType(uri, "image/*");
                    break;
                case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                    viewAction.setDataAndType(uri, "audio/*");
                    break;
                case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                    viewAction.setDataAndType(uri, "video/*");
                    break;
                default:
                    viewAction.setDataAndType(uri, "*/*");
            }
        }
        if (viewAction.resolveActivity(context.getPackageManager()) == null) {
            viewAction.setDataAndType(uri, "*/*");
        }

        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET :
                Intent.FLAG_ACTIVITY_NEW_TASK;
        viewAction.addFlags(flags);
        // The read grant lets the receiving app open the URI from getUriForFile.
        viewAction.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return viewAction;
    }

    public static void showToast(Context context, int resId, boolean longDuration) {
        showToast(context, context.getString(resId), longDuration);
    }

    public static void showToast(Context context, CharSequence text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * The name a media path is shown and saved under: its file name without the extension.
     */
    public static String resolvePath(Context context, String path) {
        return FileUtils.stripExtension(path);
    }
}
