package galratra.ac.ke.nchrd_k.utils;

import android.content.Context;

/**
 * The line between the rows of a list, drawn by the support library's divider.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
