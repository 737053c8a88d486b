/*
 * Relays each intent it is started with as an ordered broadcast carrying the same extras.
 */
package com.pridara.hfx;

import android.app.IntentService;
import android.content.Intent;

public class LocalNotificationService extends IntentService
{   
    public static final String BROADCAST = "com.pridara.hfx.LOCAL_NOTIFICATION";
    
    public LocalNotificationService()
    {
        super("LocalNotificationService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
        Intent broadcastIntent = new Intent(LocalNotificationService.BROADCAST);
        // setPackage limits delivery to receivers inside this app.
        broadcastIntent.setPackage(this.getPackageName());
        broadcastIntent.putExtras(intent);
        
		// This runs on the IntentService worker thread; a null permission lets any in-package
		// receiver get it.
		this.sendOrderedBroadcast(broadcastIntent, null);
    }
}
