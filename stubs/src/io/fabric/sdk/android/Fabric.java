// Stand-in for the Fabric SDK (io.fabric.sdk.android): crash reporting is not rebuilt; with()
// just records the context and kits it was given and returns the shared instance.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits = new ArrayList<>();

    private Fabric(Context context) {
        this.context = context;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        if (kits != null) {
            for (Kit kit : kits) {
                if (kit != null) {
                    singleton.kits.add(kit);
                }
            }
        }
        return singleton;
    }
}
