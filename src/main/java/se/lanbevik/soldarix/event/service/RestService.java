/*
 * Runs an embedded AsyncHttpServer in a foreground service while the "pref_key_restServer_onOff"
 * preference is true. Each onStartCommand builds and shows the foreground notification and stops
 * the socket, loop and server left by the previous start. It then either binds a new server on the
 * configured port with report and script routes or, with the preference off, removes the
 * notification and stops the service. onDestroy tears down the same three fields and cancels the
 * notification, and binding is not supported.
 */
package se.lanbevik.soldarix.event.service;

import app.logging.LoggerHolder;

import static app.logging.LoggerHolder.logger;

import app.card.CardCourseUtils;
import app.course.EventHelper;
import app.net.ConnectionHolder;
import app.net.DeferredAction;
import app.net.ServerBinder;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.vmadalin.easypermissions.EasyPermissions;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import kotlin.ResultKt;
import kotlin.text.StringsKt;

import soldarix.cardlookup.ReportRestHandler;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.net.BindException;

import se.lanbevik.soldarix.event.R;

public final class RestService extends Service {
    /**
     * server holds the routes, executor is the event loop it listens on and serverHandle the bound
     * socket; all three are null while no server runs.
     */
    public AsyncHttpServer server;
    public AsyncServerSocket serverHandle;
    public AsyncServer executor;
    public Handler handler;
    public NotificationManagerCompat notifier;
    public SharedPreferences prefs;


    @Override
    public final IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final void onDestroy() {
        // Do any required cleanup here
        logger.enter();
        // Stopped in the order socket, loop, server, and each field is cleared so that a later
        // teardown does not stop them again.
        try {
            if (serverHandle != null) serverHandle.stop();
            serverHandle = null;
            if (executor != null) executor.stop();
            executor = null;
            // stop closes every socket the server listens on.
            if (server != null) {
                server.stop();
            }
            server = null;
            // Same notification id as the one passed to startForeground and show. On old
            // platforms cancel and cancelAll also reach the side channel.
            notifier.cancel(null, -1736608735);
            notifier.cancelAll();
        } catch (Throwable t) {
            // createFailure only wraps the throwable in a failure value that is discarded, so no
            // error escapes onDestroy.
            ResultKt.createFailure(t);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The service is starting, due to a call to startService()
        // from the app
        logger.enter();
        handler = new Handler();
        notifier = NotificationManagerCompat.from(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        CardCourseUtils.createNotificationChannel(this);
        // This raw text goes into the URL shown in the notification; the listening port is parsed
        // separately below.
        String port = prefs.getString("pref_key_restServer_port", "8080");
        if (port == null) port = "8080";
        String ipAddr = CardCourseUtils.getLocalIpAddress();
        String webUrl = "http://" + ipAddr + ":" + port + "/reports";

        // Tapping the notification opens webUrl in a viewing app. The PendingIntent is immutable,
        // and FLAG_UPDATE_CURRENT replaces the extras of a matching one already in place.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
        // Texts longer than 5120 characters are cut.
        CharSequence title = getString(R.string.notification_webserver_title);
        nb.setContentTitle(title != null && title.length() > 5120 ? title.subSequence(0, 5120) : title);
        nb.setOngoing(true);
        nb.setContentIntent(pIntent);
        nb.setSmallIcon(R.drawable.ic_stat_activity);
        nb.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        nb.setChannelId("service");
        nb.setPriority(NotificationCompat.PRIORITY_HIGH);
        CharSequence text = getString(R.string.notification_webserve_text, webUrl);
        nb.setContentText(text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text);

        Notification notice = nb.build();
        // Called on every start, even when the server is off, before the work below; the off
        // branch then takes the notification down again.
        startForeground(-1736608735, notice);
        // Any server from an earlier start is torn down first, so repeated starts do not leave an
        // old socket bound to the port.
        if (serverHandle != null) serverHandle.stop();
        serverHandle = null;
        if (executor != null) executor.stop();
        executor = null;
        if (server != null) {
            server.stop();
        }
        server = null;
        if (prefs.getBoolean("pref_key_restServer_onOff", false)) {
            String portAux = prefs.getString("pref_key_restServer_port", "8080");
            // Falls back to 8080 when the preference is missing or not an integer: "9090" gives
            // 9090, "abc" gives 8080.
            int portNo = portAux != null ? StringsKt.toIntOrNull(portAux)!=null ? StringsKt.toIntOrNull(portAux) : 8080 : 8080;
            LoggerHolder.enter();
            server = new AsyncHttpServer();
            executor = new AsyncServer();
            // Routes are matched by path: /reports with or without a trailing slash goes to
            // ReportRestHandler with 1, and any longer /reports/ path goes to it with 0.
            server.get("/", new EventHelper(15));
            server.get("/reports", new ReportRestHandler(this, 1));
            server.get("/reports/", new ReportRestHandler(this, 1));
            server.get("/reports/(.*)", new ReportRestHandler(this, 0));
            server.get("/htmlautoscroll.js", new EventHelper(14));
            try {
                if (server != null) {
                    ConnectionHolder ref = new ConnectionHolder();
                    // run returns once the binder has run on the loop thread, so ref is filled.
                    executor.run(new ServerBinder(executor, portNo, server.getListenCallback(), ref));
                    serverHandle = (AsyncServerSocket) ref.value;
                    // A failed bind goes to the listen callback and leaves ref empty.
                    if (serverHandle == null) throw new BindException("Port " + portNo);
                } else serverHandle = null;
                LoggerHolder.exit();
            } catch (Exception e) {
                handler.post(new DeferredAction(4, this));
                logger.error();
            }
            // The notification is posted again under the foreground id only when the notification
            // permission is granted.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
                notifier.notify(-1736608735, notice);
            }
            // START_STICKY: the system recreates the service after killing it.
            return START_STICKY;
        }
        LoggerHolder.enter();

        // While the server is off, the service drops its notification and stops. The service is not
        // restarted (START_NOT_STICKY).
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
