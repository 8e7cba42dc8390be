// Stand-in for the Toasty library (es.dmoral:toasty): builds a plain Android Toast with a simple
// code-built view (optional icon + message), optionally tinted with a background colour.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private Toasty() {
    }

    public static Toast custom(Context context, CharSequence message, int icon, int tintColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        // Toasty hands duration straight to the Toast, but here it is read as milliseconds with
        // over 2000 meaning long, so Toast.LENGTH_LONG (1) shows short.
        Toast toast = Toast.makeText(context, message,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        if (withIcon) {
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(icon);
            layout.addView(iconView);
        }

        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, pad, 0);
        layout.addView(text);

        if (shouldTint) {
            layout.setBackgroundColor(tintColor);
            text.setTextColor(Color.WHITE);
        }

        toast.setView(layout);
        return toast;
    }
}
