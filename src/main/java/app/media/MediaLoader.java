package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;

import java.util.ArrayList;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class MediaLoader extends CursorLoader {

    /**
     * Video rows only. For titleQuery and sortType rules, see createLoader and sortOrder.
     */
    public static Loader createVideoLoader(Context context, String titleQuery, int sortType) {
        return createLoader(context, 0, titleQuery, sortType);
    }

    /**
     * dataType 0 is video and 1 is audio. Any other value throws IllegalArgumentException. Only
     * rows with a positive duration are selected.
     */
    private static Loader createLoader(Context context, int dataType, String titleQuery, int sortType) {
        ArrayList argList;
        boolean empty;
        String selection;
        empty = TextUtils.isEmpty(titleQuery);
        argList = null;
        selection = "(duration > 0)";
        // A null or empty titleQuery adds no title clause, so selectionArgs stays null.
        if (!empty) {
            argList = new ArrayList();
            selection = "(duration > 0)" + " AND (TITLE LIKE ?)";
            // The query is wrapped for a substring match. For example, "cat" becomes "%cat%".
            argList.add("%" + titleQuery + "%");
        }
        String[] selectionArgs = null;
        if (argList != null) selectionArgs = (String[])argList.toArray(new String[argList.size()]);
        String order = sortOrder(sortType);
        Uri uri;
        String[] projection;
        switch (dataType) {
            default:
                throw new IllegalArgumentException((new StringBuilder()).append(dataType).append(" is unknown data type").toString());

            case 1: 
                uri = AudioQuery.contentUri;
                projection = AudioQuery.possibleResultColumns;
                break;

            case 0: 
                uri = VideoQuery.contentUri;
                projection = VideoQuery.possibleResultColumns;
                break;
        }
        return new MediaLoader(context, uri, projection, selection, selectionArgs, order, titleQuery);
    }

    public static Loader createAudioLoader(Context context, String titleQuery, int sortType) {
        return createLoader(context, 1, titleQuery, sortType);
    }

    /**
     * Any unknown sortType falls back to date_modified DESC, the same as 0. Every sort column is
     * in both projections.
     */
    private static String sortOrder(int sortType) {
        String order;
        switch (sortType) {
            case 0:
            default:
                order = "date_modified DESC";
                break;

            case 1:
                order = "date_modified ASC";
                break;

            case 2:
                order = "title DESC";
                break;

            case 3:
                order = "title ASC";
                break;

            case 4:
                order = "duration DESC";
                break;

            case 5:
                order = "duration ASC";
                break;

            case 6:
                order = "_size DESC";
                break;

            case 7:
                order = "_size ASC";
                break;
        }
        return order;
    }

    @Override
    public Cursor loadInBackground() {
        // Uris are compared by reference, so only these exact Uri objects are checked for
        // permission. Any other uri is always queried.
        Cursor cursor = null;
        // Without the media permission no query is run
        if (getUri() != VideoQuery.contentUri || PermissionsRequestActivity.hasRequiredPermissions(getContext()) ){
            // Audio gets the same permission check as video. Without the permission, no cursor is
            // returned.
            if (getUri() == AudioQuery.contentUri && !PermissionsRequestActivity.hasRequiredPermissions(getContext())) return null;
            // A title filter containing '%' yields no cursor
            if (titleFilter != null && titleFilter.contains("%"))
                return cursor;
            else
                return super.loadInBackground();
        } else {
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        // Without the permission, loading of video or audio never starts. Other uris always start.
        if (getUri() != VideoQuery.contentUri || PermissionsRequestActivity.hasRequiredPermissions(getContext())) {
            if (getUri() != AudioQuery.contentUri || PermissionsRequestActivity.hasRequiredPermissions(getContext()))
                super.onStartLoading();
        }
    }

    /**
     * The raw title query. loadCursor checks it at load time for '%'.
     */
    private String titleFilter;

    /**
     * titleFilter may be null when no title query was given.
     */
    private MediaLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String titleFilter) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.titleFilter = titleFilter;
    }

    public abstract static class AudioQuery {

        static final Uri contentUri;
        static final String possibleResultColumns[];

        static  {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            possibleResultColumns = (new String[] {
                "title", "_data", "artist", "album", "album_id", "_size", "date_modified", "mime_type", "duration", "_id"
            });
        }
    }


    public abstract static class VideoQuery {

        public static final Uri contentUri;
        static final String possibleResultColumns[];

        static  {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            possibleResultColumns = (new String[] {
                "title", "_display_name", "bucket_display_name", "bucket_id", "_data", "date_modified", "_size", "duration", "mime_type", "_id"
            });
        }
    }
}
