/*
 * Handles a tap on one store name in StoreNameList: it writes the chosen store into the record for
 * the current addOrEditMode and launches the next screen. The fixed custom-store label selects a
 * branch routing to AddStore or NoteSetPushMap; any other name routes to the card or note screen
 * matching the mode. Both branches end identically: extras are attached, the screen starts,
 * resetLaunchPending runs, and the list finishes.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.PreferenceStore;

/**
 * This inner class is executed when the user clicks one of the store names.
 * Depending on the calling activity, the user is sent on to the matching screen.
 * */
final class StoreNameClickListener implements OnClickListener{
    private StoreNameList list;
    /**
     * name, code and image describe the tapped store; code becomes the record's cardId or storeId.
     */
    private final String name;
    private final String code;
    private final String image;

    StoreNameClickListener(StoreNameList list, String name, String code, String image){
        this.list = list;
        this.name = name;
        this.code = code;
        this.image = image;
    }

    @Override
    public final void onClick(View v) {
        
        // Exact string match on the custom-store label; this branch copies code and image but
        // never the name.
        if (this.name.equals("新增自訂商店")){
            
            // The user chooses the custom store item.
            Intent intent;
            Bundle extras = new Bundle();
            // CardEdit writes into savedCardInfo and persists it with saveCardEdit, while the
            // extras still carry cardInfo together with the mode.
            if (this.list.addOrEditMode.equals("CardEdit")){
                this.list.savedCardInfo.cardId = this.code;
                this.list.savedCardInfo.storePicture = this.image;
                PreferenceStore.saveCardEdit(this.list, this.list.savedCardInfo);
                intent = new Intent(this.list, AddStore.class);
                BarcodeUtils.putCardRecordWithAction(extras, this.list.cardInfo, this.list.addOrEditMode);
            } else if (this.list.addOrEditMode.equals("AddBarcodeAutomatic") ||
                       this.list.addOrEditMode.equals("AddBarcodeManual") ||
                       this.list.addOrEditMode.equals("AddBarcodeNoBarcode")){
                this.list.cardInfo.cardId = this.code;
                this.list.cardInfo.storePicture = this.image;
                intent = new Intent(this.list, AddStore.class);
                BarcodeUtils.putCardRecordWithAction(extras, this.list.cardInfo, this.list.addOrEditMode);
            } else if (this.list.addOrEditMode.equals("NoteAdd")){
                this.list.noteInfo.storeId = this.code;
                intent = new Intent(this.list, NoteSetPushMap.class);
                BarcodeUtils.putNoteRecordWithAction(extras, this.list.noteInfo, this.list.addOrEditMode);
            } else {
                // Any mode not matched above is treated as a note edit: savedNoteInfo is updated
                // and saved, but noteInfo is what the extras carry.
                this.list.savedNoteInfo.storeId = this.code;
                PreferenceStore.saveNoteEdit(this.list, this.list.savedNoteInfo);
                intent = new Intent(this.list, NoteSetPushMap.class);
                BarcodeUtils.putNoteRecordWithAction(extras, this.list.noteInfo, this.list.addOrEditMode);
            }
            intent.putExtras(extras);
            this.list.startActivity(intent);
            // resetLaunchPending is called between starting the next screen and finish(); the
            // other branch keeps the same order.
            StoreNameList.resetLaunchPending(this.list);
            this.list.finish();
        } else {
            
            // Put the selected store into the current record
            // and go on to the screen matching the calling activity.
            Intent intent;
            Bundle extras = new Bundle();
            // Each card mode copies code, name and image into its record, then opens the activity
            // of the same name, so CardEdit opens CardEdit.
            if (this.list.addOrEditMode.equals("CardEdit")){
                this.list.savedCardInfo.cardId = this.code;
                this.list.savedCardInfo.storeName = this.name;
                this.list.savedCardInfo.storePicture = this.image;
                PreferenceStore.saveCardEdit(this.list, this.list.savedCardInfo);
                intent = new Intent(this.list, CardEdit.class);
                // putCardRecord omits the mode here, unlike the custom-store branch, which passes
                // it through putCardRecordWithAction.
                BarcodeUtils.putCardRecord(extras, this.list.cardInfo);
            } else if (this.list.addOrEditMode.equals("AddBarcodeAutomatic")){
                this.list.cardInfo.cardId = this.code;
                this.list.cardInfo.storeName = this.name;
                this.list.cardInfo.storePicture = this.image;
                intent = new Intent(this.list, AddBarcodeAutomatic.class);
                BarcodeUtils.putCardRecord(extras, this.list.cardInfo);
            } else if (this.list.addOrEditMode.equals("AddBarcodeManual")){
                this.list.cardInfo.cardId = this.code;
                this.list.cardInfo.storeName = this.name;
                this.list.cardInfo.storePicture = this.image;
                intent = new Intent(this.list, AddBarcodeManual.class);
                BarcodeUtils.putCardRecord(extras, this.list.cardInfo);
            } else if (this.list.addOrEditMode.equals("AddBarcodeNoBarcode")){
                this.list.cardInfo.cardId = this.code;
                this.list.cardInfo.storeName = this.name;
                this.list.cardInfo.storePicture = this.image;
                intent = new Intent(this.list, AddBarcodeNoBarcode.class);
                BarcodeUtils.putCardRecord(extras, this.list.cardInfo);
            } else if (this.list.addOrEditMode.equals("NoteAdd")){
                // Note modes set storeId and storeName only; no picture is copied for notes.
                this.list.noteInfo.storeId = this.code;
                this.list.noteInfo.storeName = this.name;
                intent = new Intent(this.list, NoteAddStoreTime.class);
                BarcodeUtils.putNoteRecordWithAction(extras, this.list.noteInfo, this.list.addOrEditMode);
            } else {
                // As in the custom branch, every remaining mode is handled as a note edit, here
                // opening NoteEditStoreTime.
                this.list.savedNoteInfo.storeId = this.code;
                this.list.savedNoteInfo.storeName = this.name;
                PreferenceStore.saveNoteEdit(this.list, this.list.savedNoteInfo);
                intent = new Intent(this.list, NoteEditStoreTime.class);
                BarcodeUtils.putNoteRecordWithAction(extras, this.list.noteInfo, this.list.addOrEditMode);
            }
            intent.putExtras(extras);
            this.list.startActivity(intent);
            StoreNameList.resetLaunchPending(this.list);
            this.list.finish();
        }
    }
}
