/*
 * Handles the exit button of the login-retry dialog by ending the game; the stored AccountCallback
 * is never read.
 */
package cn.norrovia.module.sdk;

import android.content.DialogInterface;

import cn.norrovia.base.NorroViaManager;

class LoginCancelListener implements DialogInterface.OnClickListener {

    final AccountCallback accountCallback;

    LoginCancelListener(AccountCallback accountCallback) {this.accountCallback = accountCallback;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NorroViaManager.exitGame();
    }
}
