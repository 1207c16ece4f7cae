/*
 * Binds each map in the list to a row inflated from resource, reusing convertView when given. keys
 * and viewIds are matched by index: viewIds decides how many pairs are bound, so keys needs at
 * least that length. The adapter keeps the list it was given, not a copy, so changes to the maps
 * show on the next redraw.
 */
package com.pririria.app.Barcode.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List adapter over maps: each key's value is shown in the view with the matching id. Text goes to
 * a TextView, a Bitmap or a drawable id to an ImageView, a drawable id on a button or layout is
 * its background, and listeners are attached. The maps are read again on every getView.
 */
public final class CommentAdapter extends BaseAdapter {
  
  ArrayList<Map<String, Object>> allItems;
  List<Map<String, Object>> displayedItems;
  String[] keys;
  int[] viewIds;
  private int resource;
  private LayoutInflater inflater;
  
  public CommentAdapter(Context context, List data, int resource, String[] from, int[] to) {
    this.displayedItems = data;
    this.resource = resource;
    this.keys = from;
    this.viewIds = to;
    this.inflater = LayoutInflater.from(context);
  }
  
  public int getCount() {
    return displayedItems.size();
  }
  
  public Object getItem(int position) {
    return displayedItems.get(position);
  }
  
  public long getItemId(int position) {
    // Positions serve as ids, so an id follows the slot, not the item.
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent) {
    // A reused row keeps earlier bindings wherever the new value changes nothing. A null value
    // clears a TextView's text but leaves an ImageView's old picture in place.
    View row = (convertView != null) ? convertView : inflater.inflate(resource, parent, false);
    Map<String, Object> item = displayedItems.get(position);
    for (int i = 0; i < viewIds.length; i++) {
      View view = row.findViewById(viewIds[i]);
      // Ids missing from the row layout are skipped, so one adapter can serve layouts that lack
      // some views.
      if (view != null) {
        bindView(view, item.get(keys[i]));
      }
    }
    return row;
  }
  
  private void bindView(View view, Object value) {
    // Checks run in order: listeners, then Bitmap, then Integer, then text. An object that is both
    // listener types gets only the click listener.
    if (value instanceof View.OnClickListener) {
      view.setOnClickListener((View.OnClickListener) value);
    }
    else if (value instanceof View.OnTouchListener) {
      view.setOnTouchListener((View.OnTouchListener) value);
    }
    else if (value instanceof Bitmap) {
      ((ImageView) view).setImageBitmap((Bitmap) value);
    }
    else if (value instanceof Integer) {
      // ImageButton is an ImageView, so it is excluded here: a drawable id on an ImageButton
      // becomes its background, not its image.
      if (view instanceof ImageView && !(view instanceof ImageButton)) {
        ((ImageView) view).setImageResource((Integer) value);
      }
      else {
        // Any other view, such as a button or a layout, takes the drawable id as its background.
        view.setBackgroundResource((Integer) value);
      }
    }
    else if (view instanceof TextView) {
      ((TextView) view).setText(value instanceof CharSequence ? (CharSequence) value : "");
    }
  }
  
}
