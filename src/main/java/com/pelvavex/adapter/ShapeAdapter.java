/*
 * Backs a list of shapes: addAll replaces the models and refreshes the list, and getView draws
 * each model as an ImageView that it builds or reuses for each row.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvavex.Object.ShapeModel;
import com.pelvavex.photosuit.R;

import java.util.ArrayList;

// Shows each shape's drawable, looked up by the model's name, on the selected or unselected colour.
public class ShapeAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ShapeModel> items = new ArrayList<>();

    public ShapeAdapter(Context context) {
        this.context = context;
    }

    public void addAll(ArrayList<ShapeModel> models) {
        // Clearing first makes addAll a replacement rather than an append.
        items.clear();
        items.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShapeModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused only when it is an ImageView, which every row this adapter
        // makes is.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        ShapeModel model = items.get(position);
        view.setAdjustViewBounds(true);
        // The padding leaves the background colour visible as a frame round the shape.
        view.setPadding(8, 8, 8, 8);
        // getIdentifier returns 0 when no drawable has the model's name.
        view.setImageResource(context.getResources().getIdentifier(model.name, "drawable", context.getPackageName()));
        view.setBackgroundColor(context.getResources().getColor(model.isSelected
                ? R.color.back_bottom_menu_selected : R.color.back_bottom_menu_unselected));
        return view;
    }
}
