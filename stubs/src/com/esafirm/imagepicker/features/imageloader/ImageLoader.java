// Stand-in for esafirm ImagePicker (com.esafirm.imagepicker): callback that draws an image path
// into an ImageView.
package com.esafirm.imagepicker.features.imageloader;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(String path, ImageView imageView, ImageType imageType);
}
