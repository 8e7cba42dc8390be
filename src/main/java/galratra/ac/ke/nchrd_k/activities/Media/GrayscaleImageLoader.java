/*
 * Loads each picker image from its path with Glide into the given view, passing the bitmap through
 * GrayscaleTransformation built on the view's context; the image type argument is ignored.
 */
package galratra.ac.ke.nchrd_k.activities.Media;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.esafirm.imagepicker.features.imageloader.ImageLoader;
import com.esafirm.imagepicker.features.imageloader.ImageType;

public class GrayscaleImageLoader implements ImageLoader {

    @Override
    public void loadImage(String path, ImageView into, ImageType imageType) {
        Glide.with(into.getContext())
                .load(path)
                .bitmapTransform(new GrayscaleTransformation(into.getContext()))
                .into(into);
    }

}
