// Stands in for Matisse's internal.model.AlbumCollection (the library is not served): loads the
// device's photo albums, the media store's images grouped by bucket, through a LoaderManager and
// hands the cursor (one row an album: _id, bucket_id, bucket_display_name, count) to its callbacks.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups the media store's images, newest first, into one row per bucket with a running count, and
 * serves them as a MatrixCursor whose _id is the album's order of first appearance. Unlike
 * Matisse's loader, it adds no leading "All" album row.
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 1;
    private static final String BUCKET_ID = MediaStore.Images.Media.BUCKET_ID;
    private static final String BUCKET_NAME = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
    private Context mContext;
    private LoaderManager mLoaderManager;
    private AlbumCallbacks mCallbacks;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        mContext = activity.getApplicationContext();
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    public void loadAlbums() {
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{BUCKET_ID, BUCKET_NAME}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC") {
            @Override
            public Cursor loadInBackground() {
                Map<String, Object[]> albums = new LinkedHashMap<>();
                Cursor images = super.loadInBackground();
                if (images != null) {
                    while (images.moveToNext()) {
                        String bucket = images.getString(images.getColumnIndexOrThrow(BUCKET_ID));
                        Object[] row = albums.get(bucket);
                        if (row == null) {
                            row = new Object[]{albums.size(), bucket,
                                    images.getString(images.getColumnIndexOrThrow(BUCKET_NAME)), 0};
                            albums.put(bucket, row);
                        }
                        row[3] = (Integer) row[3] + 1;
                    }
                    images.close();
                }
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", BUCKET_ID, BUCKET_NAME, "count"});
                for (Object[] row : albums.values()) {
                    cursor.addRow(row);
                }
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mCallbacks.onAlbumLoad(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCallbacks.onAlbumReset();
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
