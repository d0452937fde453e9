/*
 * Implements IIntentCenter by returning explicit Intents for the main, guide, register and login
 * activities, each built from the caller's Context. Every call creates a new Intent, so a caller
 * can add extras or flags without affecting other callers.
 */
package com.lanralio.simulatestocks.control;

import android.content.Context;
import android.content.Intent;

import com.lanralio.simulatestocks.GuideActivity;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.base.RegisterActivity;

public class DefaultIntentCenter implements IIntentCenter {
    @Override
    public Intent getMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public Intent getGuideIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }

    @Override
    public Intent getRegisterIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    @Override
    public Intent getLoginIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

}
