/*
 * On each broadcast, this receiver checks whether a different app, or no task, is on top of this
 * app. If so, and the stored "cleanup_reminder" value is 0, it posts a notification with a custom
 * layout that opens FirstActivity. The Context received in onReceive is kept in a field that
 * displayCustomNotification uses, so that method depends on onReceive having run first.
 */
package com.lorvirio.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cytenia.utils.Utils;
import com.torteren.applock.applockpro.FirstActivity;
import com.torteren.applock.applockpro.R;

import java.util.List;

public class CleanNotificationREceiver extends BroadcastReceiver {

    public static boolean wasScreenOn = true;
    Context context;
    IntentFilter screenStateFilter;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context =context;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		// An empty task list counts as being outside this app; the package comparison ignores
		// case.
		if(taskInfo.isEmpty() || !taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
			if(Utils.getIntegerFromUserDefaults(context,"cleanup_reminder") == 0) {
				// 569 becomes the notification id, so posting again replaces the earlier
				// notification instead of adding a second one.
				displayCustomNotification("Scan now to keep safe", "Virus Defination Update", "", 569);
			}
		}
    }

    public void displayCustomNotification(String status,String title,String desc,int number) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this.context, FirstActivity.class);
        // The "m_type" extra is fixed at "569" and is not taken from the number argument.
        notificationIntent.putExtra("m_type","569");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent for
        // FirstActivity and overwrites its extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification vNotification = new NotificationCompat.Builder(this.context)
                .setSmallIcon(R.drawable.iv_notification_icon)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .build();
        // The custom_notification layout supplies the image, title and text views. Assigning it to
        // contentView below replaces the builder's standard content.
        RemoteViews contentView = new RemoteViews(this.context.getPackageName(),R.layout.custom_notification);

        contentView.setImageViewResource(R.id.image, R.drawable.appicon);
        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.text, status);
        // Both branches set black text, so the colours are the same on every API level.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
            contentView.setTextColor(R.id.title, this.context.getResources().getColor(R.color.black));
            contentView.setTextColor(R.id.text, this.context.getResources().getColor(R.color.black));
        }
        else {
            contentView.setTextColor(R.id.title, this.context.getResources().getColor(R.color.black));
            contentView.setTextColor(R.id.text, this.context.getResources().getColor(R.color.black));
        }
        vNotification.contentView = contentView;

        // Adds the default lights, vibration and sound to the built notification before it is
        // posted.
        vNotification.defaults |= Notification.DEFAULT_LIGHTS;
        vNotification.defaults |= Notification.DEFAULT_VIBRATE;
        vNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotificationManager.notify(number, vNotification);


    }

}
