// Stand-in for Facebook's AppInviteDialog (not the real library): no account signs in, so show() ends at
// once, on the caller's thread, in the registered callback's onCancel(). Test hook: testResult
// (null = onCancel, TRUE = onSuccess with a Result, FALSE = onError); it stays set until a test resets it.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static Boolean testResult;

    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        if (callback == null) return;
        if (testResult == null) callback.onCancel();
        else if (testResult) callback.onSuccess(new Result());
        else callback.onError(new FacebookException("App invite failed"));
    }

    public static final class Result {
        Result() {
        }
    }
}
