/*
 * Shows ranking entries as list rows, choosing for each row between a medal layout for ranks 1 to
 * 3 and a plain layout that prints the rank as text. setList swaps in a new list and triggers a
 * redraw. getView reads the entry at the position, inflates a fresh row and hands it to a holder
 * that fills the avatar, name, count and rank. The row at position 0 always takes the plain
 * layout, whatever its rank.
 */
package com.quanoto.app.jinmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.bean.ChartsInfo;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜适配器
 */
public class ChartsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before setList is called; setList stores the caller's
     * list by reference instead of copying it.
     */
    private List<ChartsInfo> data = new ArrayList<ChartsInfo>();

    public ChartsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<ChartsInfo> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call inflates a new row, so nothing set on an earlier
        // row needs resetting here.
        ChartsInfo item = data.get(position);
        View view = null;
        // Example: rank "2" at position 1 takes the medal layout; the same rank at position 0, or
        // rank "7" at any position, takes the plain layout.
        if (position == 0) {
            view = inflater.inflate(R.layout.item_charts_except_top_three, null);
        } else if (AndroidHelper.isInteger(item.getRank()) && Integer.valueOf(item.getRank()) <= 3) {
            view = inflater.inflate(R.layout.item_charts_top_three, null);
        } else {
            view = inflater.inflate(R.layout.item_charts_except_top_three, null);
        }

        // The holder lives only for this call and is not stored as a tag; it just groups the view
        // lookups for the two setter methods.
        ViewHodler viewHolder = new ViewHodler();
        viewHolder.charts_face = (ImageView) view.findViewById(R.id.face);
        viewHolder.charts_name = (TextView) view.findViewById(R.id.name);
        viewHolder.charts_count = (TextView) view.findViewById(R.id.count);

        // Ranks up to 3 below position 0 put a medal image into R.id.rank. Position 0, an empty,
        // null or non-numeric rank, or one above 3, puts the rank text there instead.
        if (position != 0 && AndroidHelper.isInteger(item.getRank()) && Integer.valueOf(item.getRank()) <= 3) {
            if (Integer.valueOf(item.getRank()) < 4) {
                viewHolder.charts_rank_view = (ImageView) view.findViewById(R.id.rank);
                viewHolder.setTopThreeData(item);
            }
        } else {
            viewHolder.charts_rank_text = (TextView) view.findViewById(R.id.rank);
            viewHolder.setExceptTopThreeData(item);
        }
        return view;

    }

    private class ViewHodler {
        ImageView charts_face;
        TextView charts_name;
        TextView charts_count;
        TextView charts_rank_text;
        ImageView charts_rank_view;

        /**
         * Loads the avatar with the customer-photo placeholder type, then maps rank 1, 2 or 3 to
         * its medal drawable; any other number leaves the image as the layout defines it.
         */
        protected void setTopThreeData(ChartsInfo chartsInfo) {
            ImageLoaderUtil imageHelper = new ImageLoaderUtil(context, Constants.HoldPlaceImageType.HP_CUSTOMER_PHOTO);
            imageHelper.loadImageOnImageView(chartsInfo.getHeader(), charts_face, null);
            charts_name.setText(chartsInfo.getGoldenHousekeeperName());
            charts_count.setText(chartsInfo.getCount());
            int rank = Integer.valueOf(chartsInfo.getRank());
            if (rank == 1) {
                charts_rank_view.setImageResource(R.drawable.icon_charts_first);
            } else if (rank == 2) {
                charts_rank_view.setImageResource(R.drawable.icon_charts_second);
            } else if (rank == 3) {
                charts_rank_view.setImageResource(R.drawable.icon_charts_third);
            }
        }

        /**
         * A null rank hides the rank text but keeps its space (INVISIBLE); a non-null rank that is
         * not an integer leaves whatever text the layout defines.
         */
        protected void setExceptTopThreeData(ChartsInfo chartsInfo) {
            ImageLoaderUtil imageHelper = new ImageLoaderUtil(context, Constants.HoldPlaceImageType.HP_CUSTOMER_PHOTO);
            imageHelper.loadImageOnImageView(chartsInfo.getHeader(), charts_face, null);
            charts_name.setText(chartsInfo.getGoldenHousekeeperName());
            charts_count.setText(chartsInfo.getCount());
            if (chartsInfo.getRank() != null) {
                if (AndroidHelper.isInteger(chartsInfo.getRank())) {
                    charts_rank_text.setText(chartsInfo.getRank());
                }
            } else {
                charts_rank_text.setVisibility(View.INVISIBLE);
            }
        }
    }
}
