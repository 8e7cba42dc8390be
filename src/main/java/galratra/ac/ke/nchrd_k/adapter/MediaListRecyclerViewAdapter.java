/*
 * Shows a list of Medium items in a RecyclerView. Each row shows the item's name and an icon
 * chosen from its media type id, plus a delete icon. Tapping delete reports the row's current
 * position to the hosting context, which must implement MediaListListener. The adapter keeps the
 * list it was given and removes nothing itself, so the listener side must change that list and
 * notify the adapter.
 */
package galratra.ac.ke.nchrd_k.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.models.Medium;

import java.util.ArrayList;
import java.util.List;

public class MediaListRecyclerViewAdapter extends RecyclerView.Adapter<MediaListRecyclerViewAdapter.MyViewHolder> {

    List<Medium> mediumList = new ArrayList<>();
    MediaListListener mListener;

    public MediaListRecyclerViewAdapter(List<Medium> mediumList, Context context) {
        this.mediumList = mediumList;
        // The cast throws ClassCastException at construction if the context does not implement
        // MediaListListener.
        mListener = (MediaListListener) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_media_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Medium mediumItem = mediumList.get(position);
        final String mediaName = mediumItem.getMedia();
        String mediaType = mediumItem.getMedia_type_id();
        // Ids "1", "2" and "3" pick their own icons; any other id, such as "4", gets the on-demand
        // video icon.
        if (mediaType.equals("1")){
            holder._type.setImageResource(R.drawable.ic_photo_black_24dp);
        } else if (mediaType.equals("2")){
            holder._type.setImageResource(R.drawable.ic_video_library_black_24dp);
        } else if (mediaType.equals("3")){
            holder._type.setImageResource(R.drawable.ic_music_note_black_24dp);
        } else{
            holder._type.setImageResource(R.drawable.ic_ondemand_video_black_24dp);
        }
        holder._name.setText(mediaName);
        holder._delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, not the bound position, so it stays
                // correct after items shift; it can be RecyclerView.NO_POSITION (-1) while the row
                // is being removed.
                mListener.onDeleteClicked(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mediumList.size();
    }

    public interface MediaListListener {
        public void onDeleteClicked(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView _name;
        ImageView _view;
        ImageView _type;
        ImageView _delete;

        MyViewHolder(View itemView) {
            super(itemView);
            _name = (TextView) itemView.findViewById(R.id.tv_media_item_name);
            _type = (ImageView) itemView.findViewById(R.id.iv_media_item_type);
            _delete = (ImageView) itemView.findViewById(R.id.iv_media_item_delete);
        }
    }
}
