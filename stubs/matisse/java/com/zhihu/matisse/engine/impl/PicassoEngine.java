// Stands in for Matisse's engine.impl.PicassoEngine (the library is not served): the image engine
// the pickers pass; it loads an image into a view through the served Picasso (the system picker
// that Matisse.forResult opens draws its own thumbnails).
package com.zhihu.matisse.engine.impl;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoEngine {
    public void loadImage(int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Picasso.get().load(uri).resize(resizeX, resizeY).centerInside().into(imageView);
    }
}
