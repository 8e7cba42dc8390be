// Stand-in for esafirm ImagePicker (com.esafirm.imagepicker): a builder that records the options
// and opens the system image chooser (ACTION_GET_CONTENT, image/*) for a result; getImages()
// turns the returned Uris into Image models.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    private final Activity activity;
    private int theme;
    private boolean returnAfterFirst;
    private boolean folderMode;
    private String folderTitle;
    private String imageTitle;
    private boolean multi;
    private int limit;
    private boolean showCamera;
    private String imageDirectory;
    private ArrayList<Image> origin = new ArrayList<>();

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker theme(int theme) { this.theme = theme; return this; }

    public ImagePicker returnAfterFirst(boolean value) { this.returnAfterFirst = value; return this; }

    public ImagePicker folderMode(boolean value) { this.folderMode = value; return this; }

    public ImagePicker folderTitle(String title) { this.folderTitle = title; return this; }

    public ImagePicker imageTitle(String title) { this.imageTitle = title; return this; }

    public ImagePicker multi() { this.multi = true; return this; }

    public ImagePicker limit(int limit) { this.limit = limit; return this; }

    public ImagePicker showCamera(boolean value) { this.showCamera = value; return this; }

    public ImagePicker imageDirectory(String directory) { this.imageDirectory = directory; return this; }

    public ImagePicker origin(ArrayList<Image> images) {
        this.origin = images != null ? images : new ArrayList<Image>();
        return this;
    }

    /**
     * Unlike the library, which opens its own picker screen, this stub sends the system chooser
     * and uses only multi; the other stored options, limit included, have no effect.
     */
    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (multi) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike the library's own result, each Image here comes from a returned Uri: its id is parsed
     * from the Uri or else is its list index, and its path is the Uri string unless it is a file
     * Uri.
     */
    public static List<Image> getImages(Intent data) {
        ArrayList<Image> images = new ArrayList<>();
        if (data == null) {
            return images;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            long id = i;
            try {
                long parsed = ContentUris.parseId(uri);
                if (parsed >= 0) {
                    id = parsed;
                }
            } catch (RuntimeException ignored) {
                // last segment is not a number (or the uri is opaque): keep the running index
            }
            String name = uri.getLastPathSegment();
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            images.add(new Image(id, name, path));
        }
        return images;
    }
}
