/*
 * Android helpers for the launcher: scheduling a local notification through AlarmManager, posting
 * it from a BroadcastReceiver when the alarm fires, and showing a one-button alert. The alarm
 * carries the app name and message text as intent extras, and AlarmReceiver reads them back to
 * build a notification that opens AndroidLauncher. dialogMessage signals through its Listener
 * while the alert is showing.
 */
package com.galterio.superjungle;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

public class Utils {
	
	/**
	 * Receives true when a message dialog opens and false when it is closed.
	 */
	static public interface Listener {
		void skip(boolean skip);
	}
	
	public static void setNotification(Context c, Calendar calendar, int id, String text, int minutes) {
		// Moves the caller's Calendar forward in place, so the caller's object ends at the fire
		// time.
		calendar.add(Calendar.MINUTE, minutes);
        Intent notificationIntent = new Intent(c, AlarmReceiver.class);
        notificationIntent.putExtra("title", getStr(c, R.string.app_name));
        notificationIntent.putExtra("text", text);

        try {
            AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            
            if (alarmManager != null) {
            	// The id is the request code, so another call with the same id matches this
            	// PendingIntent: FLAG_UPDATE_CURRENT replaces its extras, and AlarmManager.set
            	// replaces the earlier alarm.
            	alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 
                    PendingIntent.getBroadcast(c, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            Log.v("RECEIVER", "set alarm notification");
        }
        catch (Exception e) {
        	Log.v("RECEIVER", "set alarm notification failed");
        }  
	}
	
	public static String getStr(Context c, int id) {
		return c.getResources().getString(id);
	}
	
	public static class AlarmReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Bundle extras = intent.getExtras();
	        if (extras != null) {
	        	String title = extras.getString("title");
	            String text = extras.getString("text");
	
	           
	            // Tapping the notification opens the launcher activity.
	            PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, AndroidLauncher.class), 0);
	
	            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	            Notification notification;	           
	            
	            // Notification.Builder.build() only exists from Jelly Bean (API 16); older
	            // versions use getNotification().
	            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ) {
	               notification = new Notification.Builder(context).
	            		   setContentIntent(pi).setContentTitle(title).setContentText(text)
	            		   .setSmallIcon(R.mipmap.ic_launcher)
	            		   .setLights(Color.YELLOW, 500, 500)
	            		   .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
	            		   .setAutoCancel(true).getNotification();
	            }
	            else {
	               notification = new Notification.Builder(context).
	            		   setContentIntent(pi).setContentTitle(title).setContentText(text)
	            		   .setSmallIcon(R.mipmap.ic_launcher)
	            		   .setLights(Color.YELLOW, 500, 500)
	            		   .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
	            		   .setAutoCancel(true).build();
	            }
	            notification.flags |= Notification.FLAG_AUTO_CANCEL;
	            // Always posts with id 0, so a new notification replaces the one shown before.
	            if (notificationManager != null) notificationManager.notify(0, notification);
	        }
	    }
	}
	
	public static void dialogMessage(Context c, String title, String text, String button, final Listener list) {
		AlertDialog.Builder alert = new AlertDialog.Builder(c).setTitle(title).setMessage(text).setPositiveButton(button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				list.skip(false);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				list.skip(false);
			}
		});
		// show() does not block, so skip(true) runs at once while the dialog is open; the button
		// or a cancel later sends skip(false).
		alert.show();
		list.skip(true);
	}

}
