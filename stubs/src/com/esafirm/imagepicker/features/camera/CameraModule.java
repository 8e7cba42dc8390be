// Stand-in for esafirm ImagePicker (com.esafirm.imagepicker): marker type for camera modules.
package com.esafirm.imagepicker.features.camera;

public interface CameraModule {
}
