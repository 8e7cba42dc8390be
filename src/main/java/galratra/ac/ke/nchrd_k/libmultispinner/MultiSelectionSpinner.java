package galratra.ac.ke.nchrd_k.libmultispinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that opens a multiple choice list on tap and shows the chosen labels.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {
    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    private ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context) {
        super(context);
        init(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    /**
     * Sets the choices; none is chosen and the first one is shown.
     */
    public void setItems(List<String> items) {
        this.items = items.toArray(new String[0]);
        selection = new boolean[this.items.length];
        showSelection();
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selection, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selection[which] = isChecked;
        showSelection();
    }

    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                selected.add(items[i]);
            }
        }
        return selected;
    }

    private void showSelection() {
        List<String> selected = getSelectedStrings();
        adapter.clear();
        if (!selected.isEmpty()) {
            adapter.add(TextUtils.join(", ", selected));
        } else if (items.length > 0) {
            adapter.add(items[0]);
        }
        adapter.notifyDataSetChanged();
    }
}
