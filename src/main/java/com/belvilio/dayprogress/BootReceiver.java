/*
 * Starts ProgressService from any broadcast it receives; onReceive does not check the intent's
 * action.
 */
package com.belvilio.dayprogress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ProgressService.start(context);
    }
}
