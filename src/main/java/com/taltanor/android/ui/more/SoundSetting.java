/*
 * Edits four notification preferences shown as check boxes, saving each to the application's
 * shared preferences under alert, sound_alert, shock_alert or tab_show as soon as it is clicked.
 * onResume loads all four into the boxes, each defaulting to false. The sound and shock rows are
 * shown only while alert is checked. One onClick serves all four boxes and tells them apart by
 * reference.
 */
package com.taltanor.android.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.widget.TitleBarHelper;

public class SoundSetting extends TaltanorSingleActivity implements View.OnClickListener {
    private CheckBox alertCheckBox;
    private CheckBox soundCheckBox;
    private CheckBox shockCheckBox;
    private CheckBox hideContentCheckBox;
    /**
     * Values read from preferences in onResume; onClick writes preferences directly and does not
     * update these fields.
     */
    private boolean alertEnabled;
    private boolean soundAlertEnabled;
    private boolean shockAlertEnabled;
    private boolean tabShowEnabled;

    @Override
    public void onClick(View v) {
        // Compares view references, so each branch matches exactly one of the boxes bound in
        // onCreate.
        if (v == this.alertCheckBox) {
            // A CheckBox toggles itself before its click listener runs, so isChecked is already
            // the new state.
            boolean isChecked = this.alertCheckBox.isChecked();
            if (isChecked) {
                // Hiding the rows leaves sound_alert and shock_alert saved as they were, and they
                // reappear with their old values.
                this.findViewById(R.id.setting_layout_sound).setVisibility(View.VISIBLE);
                this.findViewById(R.id.setting_layout_shock).setVisibility(View.VISIBLE);
            } else {
                this.findViewById(R.id.setting_layout_sound).setVisibility(View.GONE);
                this.findViewById(R.id.setting_layout_shock).setVisibility(View.GONE);
            }
            this.alertCheckBox.setChecked(isChecked);
            // commit writes the change to storage before returning, so a later read of alert sees
            // it.
            TaltanorApplication.preferences.edit().putBoolean("alert", isChecked).commit();
        } else if (v == this.soundCheckBox) {
            boolean isChecked = this.soundCheckBox.isChecked();
            this.soundCheckBox.setChecked(isChecked);
            TaltanorApplication.preferences.edit().putBoolean("sound_alert", isChecked).commit();
        } else if (v == this.shockCheckBox) {
            boolean isChecked = this.shockCheckBox.isChecked();
            this.shockCheckBox.setChecked(isChecked);
            TaltanorApplication.preferences.edit().putBoolean("shock_alert", isChecked).commit();
        } else if (v == this.hideContentCheckBox) {
            boolean isChecked = this.hideContentCheckBox.isChecked();
            this.hideContentCheckBox.setChecked(isChecked);
            TaltanorApplication.preferences.edit().putBoolean("tab_show", isChecked).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.more_soundsetting);
        TitleBarHelper.setTitle(this, this.getString(R.string.menu_more_messagesound));
        this.addHeaderTextButton(this.getString(R.string.login_cancel), this.getString(R.string.login_cancel), new FinishSoundListener(this));
        TitleBarHelper.initTitleBar(this);
        this.alertCheckBox = (CheckBox) this.findViewById(R.id.setting_cb_alert);
        this.soundCheckBox = (CheckBox) this.findViewById(R.id.setting_cb_sound);
        this.shockCheckBox = (CheckBox) this.findViewById(R.id.setting_cb_shock);
        this.hideContentCheckBox = (CheckBox) this.findViewById(R.id.setting_cb_hide_msgcontent);
        // All four boxes share this activity as their click listener.
        this.alertCheckBox.setOnClickListener(this);
        this.soundCheckBox.setOnClickListener(this);
        this.shockCheckBox.setOnClickListener(this);
        this.hideContentCheckBox.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Missing keys read as false, so on first use every box starts unchecked and the sound and
        // shock rows are hidden.
        this.alertEnabled = TaltanorApplication.preferences.getBoolean("alert", false);
        this.soundAlertEnabled = TaltanorApplication.preferences.getBoolean("sound_alert", false);
        this.shockAlertEnabled = TaltanorApplication.preferences.getBoolean("shock_alert", false);
        this.tabShowEnabled = TaltanorApplication.preferences.getBoolean("tab_show", false);
        this.alertCheckBox.setChecked(this.alertEnabled);
        // Only hides here; when alert is true the rows keep their current visibility, which
        // onClick sets to VISIBLE when alert is checked.
        if (!this.alertEnabled) {
            this.findViewById(R.id.setting_layout_sound).setVisibility(View.GONE);
            this.findViewById(R.id.setting_layout_shock).setVisibility(View.GONE);
        }
        this.soundCheckBox.setChecked(this.soundAlertEnabled);
        this.shockCheckBox.setChecked(this.shockAlertEnabled);
        this.hideContentCheckBox.setChecked(this.tabShowEnabled);
        super.onResume();
    }
}
