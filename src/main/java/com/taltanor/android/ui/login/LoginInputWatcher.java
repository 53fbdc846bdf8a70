/*
 * Keeps a button enabled only while both the email and the password inputs of the login screen
 * hold text, rechecking on every text change reported to it.
 */
package com.taltanor.android.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

final class LoginInputWatcher implements TextWatcher {
	private final Button button;

	LoginInputWatcher(LoginUI ui, Button button) {
		this.ui = ui;
		this.button = button;
	}

	private LoginUI ui;

	@Override
	public final void afterTextChanged(Editable s) {
		// nothing
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// nothing
	}

	/**
	 * Checks both inputs through ui rather than s, so the result is the same whichever field
	 * changed; spaces alone count as text here.
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// 只需要检查邮箱和密码是否为空就可以了
		boolean isNotEmpty = !TextUtils.isEmpty(ui.emailInput
				.getText())
				&& !TextUtils.isEmpty(ui.passwordInput
						.getText());
		button
				.setEnabled(isNotEmpty);
	}
}
