/*
 * Turns a list of article rows into RecyclerView rows that show each title, and reports taps to an
 * optional OnItemClickListener along with the tapped position.
 */
package com.renterix.qzm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterix.qzm.R;
import com.renterix.qzm.listener.OnItemClickListener;
import com.renterix.qzm.net.response.ArtListResponse;

import java.util.List;

public class ArtListAdapter extends RecyclerView.Adapter<ArtListAdapter.ViewHolder> {
    private final Context context;
    /**
     * This is the caller's own list, not a copy, so rows the caller adds to it appear once the
     * adapter is notified of the change.
     */
    private final List<ArtListResponse.DatasBean> artList;
    private OnItemClickListener onItemClickListener;

    public ArtListAdapter(Context context, List<ArtListResponse.DatasBean> artList) {
        this.context = context;
        this.artList = artList;
    }

    /**
     * This may be set at any time or left null, because the click handler reads the field when a
     * tap happens, not when the row is bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_art_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.title.setText(artList.get(position).getTitle());
        // position is final because the anonymous listener captures it, so a tap reports the value
        // passed at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return artList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        /**
         * The title view is looked up once per holder, so each rebind of a recycled holder only
         * sets its text.
         */
        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_art_title);
        }
    }
}
