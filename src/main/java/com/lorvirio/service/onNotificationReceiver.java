/*
 * When the broadcast arrives while another app, or no task, is on top of this app, posts a
 * standard notification titled with the app name. Tapping it opens FirstActivity with "m_type" set
 * to the notification number. The Context received in onReceive is stored in a field, and
 * displayNotification depends on that field.
 */
package com.lorvirio.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torteren.applock.applockpro.FirstActivity;
import com.torteren.applock.applockpro.R;

import java.util.List;

public class onNotificationReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context =context;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        // An empty task list counts as being outside this app; the package comparison ignores
        // case.
        if(taskInfo.isEmpty() || !taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName()) ) {
                // 88 serves as both the notification id and the "m_type" value, so a repeat post
                // replaces the existing notification.
                displayNotification("Try With New Theme",context.getResources().getString(R.string.app_name), "", 88);
        }

    }

    public void displayNotification(String status,String title,String desc,int number){
        NotificationManager notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        @SuppressWarnings("deprecation")
        Notification notification= new Notification(R.drawable.appicon, status, System.currentTimeMillis());
        Intent notificationIntent=new Intent(context, FirstActivity.class);
        // The number is turned into a string, so 88 becomes "88".
        notificationIntent.putExtra("m_type",""+number);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CleanNotificationREceiver also uses request code 0 and FirstActivity, and extras are not
        // part of PendingIntent matching. With FLAG_UPDATE_CURRENT, whichever receiver posts last
        // sets the "m_type" delivered by both notifications.
        PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification vNotification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.iv_notification_icon)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setContentText(status)
                .setColor(context.getResources().getColor(R.color.primaryColor))
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .build();
        vNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(number, vNotification);
    }
}
