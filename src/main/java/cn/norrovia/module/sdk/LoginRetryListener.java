/*
 * Handles the retry button of the login-retry dialog by starting a new login with the same
 * activity and the previously stored login data.
 */
package cn.norrovia.module.sdk;

import android.content.DialogInterface;

class LoginRetryListener implements DialogInterface.OnClickListener {

    final AccountCallback accountCallback;

    LoginRetryListener(AccountCallback accountCallback) {this.accountCallback = accountCallback;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        accountCallback.sdk.login(accountCallback.activity, VivoSdk.pendingLoginData);
    }
}
