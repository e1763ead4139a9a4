/*
 * Stand-in for the device's media store: the MediaProvider behind authority "media" that
 * answers MediaStore.Video.Media / MediaStore.Audio.Media queries. The host has no media store,
 * so this provider lists the files of one folder, named by the system property "media.dir"
 * (default: the app's external files folder), probing each with ffmpeg the way the media scanner
 * would: a file with a video stream is a video, one with only audio is an audio file. Video
 * thumbnails (the video/thumbnails table Glide asks for list thumbnails) are a frame taken with
 * ffmpeg into the app's cache folder. An image the app adds (MediaStore.Images.Media insert,
 * then the file written through the row's Uri) lands at RELATIVE_PATH/DISPLAY_NAME in the public
 * folders, as on a device; a query of the row gives its path and a delete removes the row. The video
 * and audio tables stay read-only.
 * The app's manifest does not register it; a test or the launcher does, with
 * Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY).
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.util.FileUtils;
import ffmpeg.EffectParams;
import ffmpeg.FfmpegExecutor;

public class MediaProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    public static final String FOLDER_PROPERTY = "media.dir";

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT, bucket_display_name TEXT,"
            + " bucket_id INTEGER, _data TEXT, date_modified INTEGER, _size INTEGER, duration INTEGER, mime_type TEXT,"
            + " artist TEXT, album TEXT, album_id INTEGER";
    private static final String THUMBNAIL_COLUMNS = "_id INTEGER PRIMARY KEY, video_id INTEGER, kind INTEGER, _data TEXT";

    /** A file keeps its id for as long as the process runs, as a media store row does. */
    private static final Map<String, Long> ids = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(1);
    /** Files of the image rows inserted here, by id. */
    private static final Map<Long, File> images = new ConcurrentHashMap<>();
    /** Probe results by path, redone when the file's size or time changes. */
    private static final Map<String, Probe> probes = new ConcurrentHashMap<>();

    private static final class Probe {
        final long length;
        final long modified;
        final EffectParams params;
        File thumbnail;

        Probe(long length, long modified, EffectParams params) {
            this.length = length;
            this.modified = modified;
            this.params = params;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File folder() {
        String dir = System.getProperty(FOLDER_PROPERTY);
        return dir != null ? new File(dir) : getContext().getExternalFilesDir(null);
    }

    /**
     * content://media/<volume>/video/media[/id], content://media/<volume>/audio/media[/id],
     * content://media/<volume>/video/thumbnails and the image rows inserted here
     * (content://media/<volume>/images/media[/id]: id, name and path). Other tables give null, as an
     * unknown Uri does on a device.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3) {
            return null;
        }
        boolean video = "video".equals(segments.get(1));
        boolean image = "images".equals(segments.get(1));
        String table = segments.get(2);
        if (!video && !image && !"audio".equals(segments.get(1)) || !"media".equals(table) && !(video && "thumbnails".equals(table))) {
            return null;
        }
        if (segments.size() > 3) {
            // One row: its id joins the caller's selection as a parameter.
            selection = selection == null ? "_id = ?" : "(_id = ?) AND (" + selection + ")";
            String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            args[0] = segments.get(3);
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE media (" + COLUMNS + ")");
            db.execSQL("CREATE TABLE thumbnails (" + THUMBNAIL_COLUMNS + ")");
            File[] files = folder() != null && !image ? folder().listFiles() : null;
            if (image) {
                // The image rows inserted here: the path each file is written at.
                for (Map.Entry<Long, File> held : images.entrySet()) {
                    ContentValues row = new ContentValues();
                    row.put("_id", held.getKey());
                    row.put("_display_name", held.getValue().getName());
                    row.put("_data", held.getValue().getAbsolutePath());
                    db.insert("media", null, row);
                }
            }
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    EffectParams info = file.isFile() ? probe(file) : null;
                    if (info != null && info.isValid() && (video ? info.hasVideo() : !info.hasVideo())) {
                        ContentValues row = row(file, info, video);
                        db.insert("media", null, row);
                        File thumbnail = "thumbnails".equals(table) ? thumbnail(file, row.getAsLong("_id")) : null;
                        if (thumbnail != null) {
                            ContentValues thumbnailRow = new ContentValues();
                            thumbnailRow.put("_id", row.getAsLong("_id"));
                            thumbnailRow.put("video_id", row.getAsLong("_id"));
                            // MediaStore.Video.Thumbnails.MINI_KIND
                            thumbnailRow.put("kind", 1);
                            thumbnailRow.put("_data", thumbnail.getAbsolutePath());
                            db.insert("thumbnails", null, thumbnailRow);
                        }
                    }
                }
            }
            Cursor result = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
            try {
                return copy(result);
            } finally {
                result.close();
            }
        } finally {
            db.close();
        }
    }

    private static EffectParams probe(File file) {
        String path = file.getAbsolutePath();
        Probe known = probes.get(path);
        if (known != null && known.length == file.length() && known.modified == file.lastModified()) {
            return known.params;
        }
        EffectParams params = new EffectParams(path);
        try {
            FfmpegExecutor.getInstance(null).loadInfo(params);
        } catch (IOException | InterruptedException e) {
            return null;
        }
        probes.put(path, new Probe(file.length(), file.lastModified(), params));
        return params;
    }

    /** A frame at most 512x384 (the mini thumbnail size), made once per file version. */
    private File thumbnail(File file, long id) {
        Probe known = probes.get(file.getAbsolutePath());
        if (known.thumbnail == null) {
            File out = new File(new File(getContext().getCacheDir(), "media-thumbnails"), id + "-" + file.lastModified() + ".jpg");
            out.getParentFile().mkdirs();
            try {
                Process process = new ProcessBuilder(System.getProperty(FfmpegExecutor.PATH_PROPERTY, FfmpegExecutor.DEFAULT_PATH),
                        "-nostdin", "-v", "error", "-y", "-i", file.getAbsolutePath(), "-frames:v", "1",
                        "-vf", "scale=512:384:force_original_aspect_ratio=decrease", out.getAbsolutePath())
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (process.waitFor() == 0 && out.length() > 0) {
                    known.thumbnail = out;
                }
            } catch (IOException | InterruptedException e) {
                return null;
            }
        }
        return known.thumbnail;
    }

    private static ContentValues row(File file, EffectParams info, boolean video) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = nextId.getAndIncrement();
            ids.put(path, id);
        }
        File parent = file.getParentFile();
        long bucketId = parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
        String mime = FileUtils.getMimeType(file);
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", FileUtils.stripExtension(file.getName()));
        values.put("_display_name", file.getName());
        values.put("bucket_display_name", parent.getName());
        values.put("bucket_id", bucketId);
        values.put("_data", path);
        values.put("date_modified", file.lastModified() / 1000L);
        values.put("_size", file.length());
        values.put("duration", info.duration);
        values.put("mime_type", mime != null ? mime : (video ? "video/*" : "audio/*"));
        values.put("artist", "<unknown>");
        values.put("album", parent.getName());
        values.put("album_id", bucketId);
        return values;
    }

    /** The rows outlive the in-memory table they were selected from. */
    private static Cursor copy(Cursor source) {
        MatrixCursor out = new MatrixCursor(source.getColumnNames(), source.getCount());
        while (source.moveToNext()) {
            Object[] values = new Object[source.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                switch (source.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        values[i] = source.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        values[i] = null;
                        break;
                    default:
                        values[i] = source.getString(i);
                }
            }
            out.addRow(values);
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3) {
            return null;
        }
        return (segments.size() > 3 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + segments.get(1);
    }

    /**
     * content://media/<volume>/images/media: a new image row, whose file is RELATIVE_PATH/DISPLAY_NAME
     * in the public folders, as the media store places it. Other tables are read-only.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !"images".equals(segments.get(1)) || !"media".equals(segments.get(2))) {
            throw new UnsupportedOperationException("the media folder stand-in is read-only");
        }
        // The first folder of the relative path is a standard one (Pictures, DCIM ...): the host's public folder of that name.
        String[] relative = values.getAsString("relative_path").split("/", 2);
        File dir = Environment.getExternalStoragePublicDirectory(relative[0]);
        File file = new File(relative.length > 1 ? new File(dir, relative[1]) : dir, values.getAsString("_display_name"));
        file.getParentFile().mkdirs();
        long id = nextId.getAndIncrement();
        images.put(id, file);
        return ContentUris.withAppendedId(uri, id);
    }

    /** The file of an image row inserted here, opened in the caller's mode. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = image(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    private static File image(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 4 || !"images".equals(segments.get(1))) {
            return null;
        }
        return images.get(ContentUris.parseId(uri));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // An image row inserted here is removed.
        if (image(uri) != null) {
            images.remove(ContentUris.parseId(uri));
            return 1;
        }
        throw new UnsupportedOperationException("the media folder stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // An image row inserted here takes its new values (the pending flag): its file stays where it is.
        if (image(uri) != null) {
            return 1;
        }
        throw new UnsupportedOperationException("the media folder stand-in is read-only");
    }
}
