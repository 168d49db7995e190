/*
 * Lists buildings by name with a status label. The label's wording depends on the house type given
 * at construction, and its colour and yes/no form depend on the building's relation flag. Rows are
 * recycled through a holder stored as the view's tag, so each bind must set every field it
 * changes.
 */
package com.quanoto.app.jinmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.bean.BuildingListInfo;
import com.quanoto.lib.util.Constants;

import java.util.List;

public class HousesAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater mInflater;

    /**
     * Held by reference, not copied; the caller's list is read directly, so changes to it show
     * after notifyDataSetChanged.
     */
    private List<BuildingListInfo> buildingList;
    
    /**
     * Fixed for the adapter's lifetime; it picks which pair of status strings is used.
     */
    private Constants.HouseType mType;

    public HousesAdapter(Context context, List<BuildingListInfo> buildingList, Constants.HouseType type) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.buildingList = buildingList;
        mType = type;
    }

    @Override
    public int getCount() {
        return buildingList.size();
    }

    @Override
    public Object getItem(int position) {
        return buildingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        BuildingListInfo buildingListInfo = buildingList.get(position);
        // The first use of a row inflates the layout and caches both text views in the tag; later
        // uses read them back instead of searching the view tree.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_houses_baobei, null);
            holder.houses_name = (TextView) convertView.findViewById(R.id.houses_name);
            holder.baobei_state = (TextView) convertView.findViewById(R.id.baobei_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.houses_name.setText(buildingListInfo.getBuildingName());
        // Only the exact string "1" counts as related; null, empty or any other value falls to the
        // else branch, and null cannot throw here because equals is called on the literal.
        if ("1".equals(buildingListInfo.getRelation())) {
            holder.baobei_state.setTextColor(context.getResources().getColor(R.color.secondary_text));
            // New houses use the filing wording, while rental and used houses share the
            // appointment wording; any other type changes only the colour and keeps the text the
            // recycled row already had.
            switch (mType) {
                case NEW_HOUSE:
                    holder.baobei_state.setText(context.getString(R.string.filing_building_list_yes_filing));
                    break;
    
                case RENTAL_HOUSE:
                case USED_HOUSE:
                    holder.baobei_state.setText(context.getString(R.string.filing_building_list_yes_yuyue));
                    break;
    
                default:
                    break;
            }
        } else {
            // Colour is set in both branches because a recycled row may still carry the other
            // branch's colour.
            holder.baobei_state.setTextColor(context.getResources().getColor(android.R.color.black));
           
            switch (mType) {
                case NEW_HOUSE:
                    holder.baobei_state.setText(context.getString(R.string.filing_building_list_no_filing));
                    break;
    
                case RENTAL_HOUSE:
                case USED_HOUSE:
                    holder.baobei_state.setText(context.getString(R.string.filing_building_list_no_yuyue));
                    break;
    
                default:
                    break;
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView houses_name;
        TextView baobei_state;
    }
}
