/*
 * Hides the registration hint whenever the checked sex button changes, which clears whatever
 * validation message RegisterSubmitListener last showed there.
 */
package com.taltanor.android.ui.login;

import android.view.View;
import android.widget.RadioGroup;

final class RegisterSexChangeListener implements RadioGroup.OnCheckedChangeListener {
    private RegisterUI ui;

    RegisterSexChangeListener(RegisterUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        ui.hintView.setVisibility(View.GONE);
    }
}
