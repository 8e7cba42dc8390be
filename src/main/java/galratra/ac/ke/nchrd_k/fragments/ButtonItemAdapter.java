package galratra.ac.ke.nchrd_k.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.models.Perpetrators;

import java.util.List;

/**
 * The perpetrators list of the violations dialog: a row each, with its remove button.
 */
public class ButtonItemAdapter extends RecyclerView.Adapter<ButtonItemAdapter.ButtonVH> {

    private final List<Perpetrators> items;
    private ItemCallback itemCallback;
    private ButtonCallback buttonCallback;

    public ButtonItemAdapter(List<Perpetrators> items) {
        this.items = items;
    }

    public void setCallbacks(ItemCallback itemCallback, ButtonCallback buttonCallback) {
        this.itemCallback = itemCallback;
        this.buttonCallback = buttonCallback;
    }

    @Override
    public ButtonVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_perpetrator, parent, false);
        return new ButtonVH(view);
    }

    @Override
    public void onBindViewHolder(final ButtonVH holder, int position) {
        Perpetrators perpetrator = items.get(position);
        holder.title.setText(perpetrator.getFirst_name() + " " + perpetrator.getLast_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCallback.onItemClicked(holder.getAdapterPosition());
            }
        });
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonCallback.onButtonClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemCallback {
        void onItemClicked(int itemIndex);
    }

    public interface ButtonCallback {
        void onButtonClicked(int buttonIndex);
    }

    static class ButtonVH extends RecyclerView.ViewHolder {
        final TextView title;
        final Button button;

        ButtonVH(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_perpetrator_name);
            button = (Button) itemView.findViewById(R.id.btn_remove_perpetrator);
        }
    }
}
