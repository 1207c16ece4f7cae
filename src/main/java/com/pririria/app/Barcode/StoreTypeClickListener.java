/*
 * Records the store type picked in StoreTypeList and returns to the screen named by addOrEditMode,
 * passing cardInfo along as extras.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.PreferenceStore;

final class StoreTypeClickListener implements View.OnClickListener {
	private final String typeName;
	private StoreTypeList list;
	
	StoreTypeClickListener(StoreTypeList list, String typeName) {
		this.list = list;
		this.typeName = typeName;
	}

	@Override
	public final void onClick(View v) {     		
  		//--back to CardEdit or AddBarcode Automatic, Manual or NoBarcode
  		if (list.addOrEditMode.equals("CardEdit")) {
			// In CardEdit mode the type goes only into savedCardInfo and its PreferenceStore copy;
			// cardInfo, which the bundle carries, keeps its old type.
			list.savedCardInfo.storeType = typeName;
			
			//--save temporary CardEditData to PreferenceStore  
			PreferenceStore.saveCardEdit(list, list.savedCardInfo);
		} else {
			list.cardInfo.storeType = typeName;
		}
  		
  		Intent intent;
  	    Bundle homeBundle;
  		if (list.addOrEditMode.equals("CardEdit")) {  			
  	  		intent = new Intent(list, CardEdit.class);
  	    } else if (list.addOrEditMode.equals("AddBarcodeAutomatic")) {
  	  		intent = new Intent(list, AddBarcodeAutomatic.class);
  	    } else if (list.addOrEditMode.equals("AddBarcodeManual")) {
  	  		intent = new Intent(list, AddBarcodeManual.class); 
  		} else {
  	  		// Any mode other than the three named ones, including one with different spelling,
  	  		// goes to AddBarcodeNoBarcode.
  	  		intent = new Intent(list, AddBarcodeNoBarcode.class);
  	    }
		
  	    homeBundle = new Bundle();
  		BarcodeUtils.putCardRecord(homeBundle, list.cardInfo);
  		
		intent.putExtras(homeBundle);
  		
	  	list.startActivity(intent);
	    list.release();
	    list.finish();
	}
}
