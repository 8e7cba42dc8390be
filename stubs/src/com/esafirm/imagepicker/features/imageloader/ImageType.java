// Stand-in for esafirm ImagePicker (com.esafirm.imagepicker): kind of thumbnail being loaded.
package com.esafirm.imagepicker.features.imageloader;

public enum ImageType {
    FOLDER,
    GALLERY
}
