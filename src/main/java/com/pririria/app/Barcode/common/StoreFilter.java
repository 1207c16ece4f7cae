/*
 * Text filter for a CommentAdapter's list of maps. On first use, performFiltering copies the
 * adapter's displayed items into allItems, then matches against that full copy, so later filters
 * never narrow an already filtered list. publishResults swaps the result into displayedItems and
 * notifies the adapter.
 */
package com.pririria.app.Barcode.common;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StoreFilter extends Filter {
  
  private CommentAdapter adapter;
  
  StoreFilter(CommentAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  protected final FilterResults performFiltering(CharSequence prefix) {
    
    FilterResults results = new FilterResults();
    
    if (adapter.allItems == null) {
      // Saves the original data in a copy
      adapter.allItems = new ArrayList<Map<String, Object>>(adapter.displayedItems);
    }
    
    // A null or empty prefix restores the whole saved list.
    if (prefix == null || prefix.length() == 0) {
      results.values = adapter.allItems;
      results.count = adapter.allItems.size();
    }
    else {
      String prefixString = prefix.toString().toLowerCase();
      
      ArrayList<Map<String, Object>> unfilteredList = adapter.allItems;
      int count = unfilteredList.size();
      ArrayList<Map<String, Object>> filteredList = new ArrayList<Map<String, Object>>(count);
      
      Map<String, Object> item;
      for (int i = 0; i < count; i++) {
        item = unfilteredList.get(i);
        if (item != null) {
          // keys needs at least viewIds.length entries, and each value must be a
          // non-null String, or the loop throws.
          int fieldCount = adapter.viewIds.length;
          fields:
          for (int k = 0; k < fieldCount; k++) {
            String value = ((String) item.get(adapter.keys[k]));
            String[] words = value.split(" ");
            int wordCount = words.length;
            for (int j = 0; j < wordCount; j++) {
              // Field text is split on single spaces, and each word is tested case-insensitively,
              // so prefix "ca" keeps an item with "Big Cafe". The first match adds the item once
              // and moves on to the next item.
              if (words[j].toLowerCase().startsWith(prefixString)) {
                filteredList.add(item);
                break fields;
              }
            }
          }
        }
      }
      
      results.values = filteredList;
      results.count = filteredList.size();
    }
    
    return results;
  }
  
  @Override
  protected final void publishResults(CharSequence prefix, Filter.FilterResults results) {
    adapter.displayedItems = (List<Map<String, Object>>) results.values;
    if (results.count > 0) {
      adapter.notifyDataSetChanged();
    } else {
      // An empty result invalidates the adapter instead of reporting a change.
      adapter.notifyDataSetInvalidated();
    }
  }
}
