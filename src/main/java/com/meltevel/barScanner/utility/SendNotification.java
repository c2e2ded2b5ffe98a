/*
 * Posts a notification from an AsyncTask's background thread that shows the bitmap passed to
 * execute as both large icon and expanded picture, with the given message as its text. The
 * constructor stores the application context, the message and the file path. doInBackground
 * creates the channel on Android O and later, wraps an ACTION_VIEW intent for the file as
 * image/png in a PendingIntent, and posts the notification. The path's hash is both the request
 * code and the notification id, so posting again for the same path replaces the earlier
 * notification rather than adding another.
 */
package com.meltevel.barScanner.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.meltevel.barScanner.R;

import java.io.File;

/**
 * Posts a notification showing a saved code image; tapping it opens the saved file.
 */
public class SendNotification extends AsyncTask<Bitmap, Void, Void> {
    private static final String CHANNEL_ID = "saved_codes";
    private Context context;
    private String message, path;

    public SendNotification(Context context, String message, String path) {
        // Keeps the application context, which outlives any activity that starts the task while
        // the background work runs.
        this.context = context.getApplicationContext();
        this.message = message;
        this.path = path;
    }

    @Override
    protected Void doInBackground(Bitmap... params) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification must name an existing channel; creating one again with the
        // same id adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Saved codes", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/png");
        // With FLAG_UPDATE_CURRENT and the path's hash as request code, a later save to the same
        // path refreshes the stored intent, while different paths get separate PendingIntents
        // unless their hashes collide.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, path.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.qrcode)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setLargeIcon(params[0])
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(params[0]).setSummaryText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // One notification per saved file.
        manager.notify(path.hashCode(), builder.build());
        return null;
    }
}
