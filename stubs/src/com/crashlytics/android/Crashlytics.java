// Stand-in for Crashlytics (com.crashlytics.android): a Fabric kit with no behaviour; crash
// reporting is not rebuilt.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
