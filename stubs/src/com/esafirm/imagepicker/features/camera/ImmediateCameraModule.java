// Stand-in for esafirm ImagePicker (com.esafirm.imagepicker): a camera module the app only
// creates and keeps; it has no behaviour of its own.
package com.esafirm.imagepicker.features.camera;

public class ImmediateCameraModule implements CameraModule {

    public ImmediateCameraModule() {
    }
}
