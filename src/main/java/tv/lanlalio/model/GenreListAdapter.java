/*
 * Binds a list of genres to RecyclerView rows that show each genre's getUpperTitle text. Selection
 * lives in the static SparseBooleanArray selectedPositions, which every instance shares and which
 * is keyed by adapter position. Binding copies that state onto the row's selected flag, and a
 * holder's onClick toggles the entry and the flag together. Genre here is the imported
 * tv.lanlalio.Genre, which shadows this package's class of the same name.
 */
package tv.lanlalio.model;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tv.lanlalio.Genre;
import tv.lanlalio.android.R;

public class GenreListAdapter extends RecyclerView.Adapter<GenreListAdapter.GenreHolder> {

    /**
     * Stays null until it is assigned from outside. Binding skips the selected state while it is
     * null, but onClick uses it directly.
     */
    public static SparseBooleanArray selectedPositions;

    private int selectedCount = 0;

    private ArrayList<Genre> genres = new ArrayList<>();
    
    public GenreListAdapter(ArrayList<Genre> items) {
        
        this.genres = items;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public Genre getGenre(int position) {

        return genres.get(position);

    }

    @Override
    public void onBindViewHolder(GenreHolder holder, int position) {

        if (genres.size() <= 0) {
            return;
        }

        if(selectedPositions != null) {
            // Rows are recycled, so the selected flag is set on every bind, and positions missing
            // from the array get false.
            holder.itemView.setSelected(selectedPositions.get(position, false));
        }

        holder.nameView.setText(genres.get(position).getUpperTitle());

    }

    @Override
    public GenreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GenreHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vod_genre_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.genres.size();
    }

    /**
     * Replaces the list by reference and rebinds all rows. selectedPositions is not cleared, so
     * selections stay tied to the same positions in the new list.
     */
    public void setGenres(ArrayList<Genre> genres) {
        this.genres = genres;
        notifyDataSetChanged();
    }

    static class GenreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;

        public GenreHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.vod_genre_name);

        }

        @Override
        public void onClick(View v) {

            if (selectedPositions.get(this.getAdapterPosition(), false)) {

                selectedPositions.delete(this.getAdapterPosition());
                this.itemView.setSelected(false);

            } else {

                selectedPositions.put(this.getAdapterPosition(), true);
                this.itemView.setSelected(true);

            }

        }

    }

}
