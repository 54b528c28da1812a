/*
 * Lists device albums with Matisse's album loader and adapter. The adapter is attached to a
 * spinner whose popup anchors to the toolbar and whose selected album shows in a text view. The
 * album collection's callbacks swap each loaded cursor into the adapter, or clear it on reset.
 */
package com.torvetec.photoshuiyin.view.main.albums;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvetec.photoshuiyin.R;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.ui.adapter.AlbumsAdapter;
import com.zhihu.matisse.internal.ui.widget.AlbumsSpinner;

public class AlbumsActivity extends AppCompatActivity{
    private final AlbumCollection mAlbumCollection = new AlbumCollection();
    private RecyclerView recyclerView;
    private AlbumsAdapter mAlbumsAdapter;
    private AlbumsSpinner mAlbumsSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        recyclerView = findViewById(R.id.albumsre);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with a null cursor; the album collection swaps in the albums it loads.
        mAlbumsAdapter = new AlbumsAdapter(this, null, false);
        mAlbumsSpinner = new AlbumsSpinner(this);
        mAlbumsSpinner.setSelectedTextView((TextView) findViewById(R.id.selected_album));
        mAlbumsSpinner.setPopupAnchorView(findViewById(R.id.toolbar));

        mAlbumsSpinner.setAdapter(mAlbumsAdapter);
        // The callbacks are registered here, before loadAlbums below, so the first load result has
        // a receiver.
        mAlbumCollection.onCreate(this, new AlbumCollection.AlbumCallbacks() {
            @Override
            public void onAlbumLoad(Cursor cursor) {
                mAlbumsAdapter.swapCursor(cursor);
            }

            @Override
            public void onAlbumReset() {
                // A reset returns the adapter to the null cursor it started with.
                mAlbumsAdapter.swapCursor(null);
            }
        });
        mAlbumCollection.loadAlbums();
    }
}
