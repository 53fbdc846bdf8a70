/*
 * Writes the date chosen in the birthday picker into the owner's birthday field as year年MM月DD日
 * text.
 */
package com.taltanor.android.ui.user;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    
    private EditUserInfoUI owner;

    BirthdayDateSetListener(EditUserInfoUI owner){
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        String date = year + "年";
        // DatePicker months are zero-based, hence the +1. Month and day are padded to two digits,
        // so monthOfYear 2 and dayOfMonth 5 give "03月05日".
        if(monthOfYear + 1 < 10)
            date += "0" + (monthOfYear + 1) + "月";
        else
            date += (monthOfYear + 1) + "月";
        if(dayOfMonth < 10)
            date += "0" + dayOfMonth + "日";
        else
            date += dayOfMonth + "日";
        owner.birthdayEdit.setText(date);
    }
    
}
