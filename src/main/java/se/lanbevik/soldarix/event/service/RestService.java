package se.lanbevik.soldarix.event.service;

import app.logging.LoggerHolder;

import static app.logging.LoggerHolder.logger;

import app.card.CardCourseUtils;
import app.coroutine.CoroutineHelper;
import app.http.Router;
import app.message.ColorResolver;
import app.net.DeferredAction;
import app.net.NetUtils;
import app.net.NetworkLoop;
import app.net.ObjectWrapper;
import app.net.ServerBinder;
import app.net.ServerSocketHolder;
import app.notify.CancelNotice;
import app.notify.NotifyBuilder;
import app.notify.PendingRequest;
import app.text.IntParsingKt;
import app.web.StaticContentHandler;

import soldarix.cardlookup.ReportHandler;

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

import se.lanbevik.soldarix.event.R;

/**
 * Foreground service that runs the reports web server. The server only runs while the on/off
 * preference is set.
 */
public final class RestService extends Service {
    public Router server;
    public ServerSocketHolder serverHandle;
    public NetworkLoop executor;
    public Handler handler;
    public static final int defaultFlag = 0;
    public PendingRequest notifier;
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
        try {
            if (serverHandle != null) serverHandle.closeServer();
            serverHandle = null;
            if (executor != null) executor.shutdown();
            executor = null;
            if ((server != null) && (server.routes != null)) {
                for (ServerSocketHolder r : server.routes)
                    r.closeServer();
            }
            server = null;
            // Same notification id as the one passed to startForeground and show.
            notifier.manager.cancel(null, -1736608735);
            int sdk = Build.VERSION.SDK_INT;
            // Old platforms also get the cancel through the side channel.
            if (sdk <= 19) {
                notifier.enqueue(new CancelNotice(notifier.context.getPackageName(), -1736608735));
            }
            notifier.manager.cancelAll();
            if (sdk <= 19) {
                notifier.enqueue(new CancelNotice(notifier.context.getPackageName()));
            }
        } catch (Throwable t) {
            // Shutdown errors are only logged, so onDestroy always completes.
            CoroutineHelper.logException(t);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The service is starting, due to a call to startService()
        // from the app
        logger.enter();
        handler = new Handler();
        notifier = new PendingRequest(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        CardCourseUtils.createNotificationChannel(this);
        String port = prefs.getString("pref_key_restServer_port", "8080");
        if (port == null) port = "8080";
        String ipAddr = CardCourseUtils.getLocalIpAddress();
        String webUrl = "http://" + ipAddr + ":" + port + "/reports";

        // FLAG_IMMUTABLE is required for pending intents from Android 12 on. FLAG_UPDATE_CURRENT
        // replaces the URL of an existing pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotifyBuilder nb = new NotifyBuilder(this);
        // Texts longer than 5120 characters are cut.
        CharSequence title = getString(R.string.notification_webserver_title);
        nb.contentTitle = title != null && title.length() > 5120 ? title.subSequence(0, 5120) : title;
        nb.notification.flags |= Notification.FLAG_ONGOING_EVENT;
        nb.contentIntent = pIntent;
        nb.notification.icon = R.drawable.ic_stat_activity;
        nb.color = ColorResolver.getColor(getApplicationContext(), R.color.colorAccent);
        nb.channelId = "service";
        nb.importance = 1;
        CharSequence text = getString(R.string.notification_webserve_text, webUrl);
        nb.contentText = text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;

        Notification notice = nb.build();
        // The service goes into the foreground before the on/off check, so both paths below start
        // from the same state.
        startForeground(-1736608735, notice);
        // A listener from an earlier start is closed first, so a repeated start doesn't keep the
        // old port bound.
        if (serverHandle != null) serverHandle.closeServer();
        serverHandle = null;
        if (executor != null) executor.shutdown();
        executor = null;
        if ((server != null) && (server.routes != null)) {
            for (ServerSocketHolder r : server.routes)
                r.closeServer();
        }
        server = null;
        if (prefs.getBoolean("pref_key_restServer_onOff", false)) {
            String portAux = prefs.getString("pref_key_restServer_port", "8080");
            // A missing or non-numeric port, e.g. "80a", falls back to 8080.
            int portNo = portAux != null ? IntParsingKt.parseIntOrNull(portAux)!=null ? IntParsingKt.parseIntOrNull(portAux) : 8080 : 8080;
            LoggerHolder.traceEnter();
            server = new Router();
            executor = new NetworkLoop();
            server.addRoute("/", new StaticContentHandler(15));
            server.addRoute("/reports", new ReportHandler(this, 1));
            server.addRoute("/reports/", new ReportHandler(this, 1));
            server.addRoute("/reports/(.*)", new ReportHandler(this, 0));
            server.addRoute("/htmlautoscroll.js", new StaticContentHandler(14));
            try {
                if (server != null) {
                    ObjectWrapper ref = new ObjectWrapper(1);
                    executor.start(new ServerBinder(executor, portNo, server.owner, ref));
                    serverHandle = (ServerSocketHolder) ref.value;
                } else serverHandle = null;
                LoggerHolder.traceExit();
            } catch (Exception e) {
                // A failed bind is reported on the main thread, and the service stays running
                // without a server.
                handler.post(new DeferredAction(4, this));
                logger.error();
            }
            if (NetUtils.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
                // The notification is posted again only when notifications are permitted.
                notifier.show(-1736608735, notice);
            }
            // 1 is START_STICKY: the system recreates the service after killing it.
            return 1;
        }
        LoggerHolder.traceEnter();

        // While the server is off, the service drops its notification and stops. The return value
        // 2 is START_NOT_STICKY.
        stopForeground(true);
        stopSelf();
        return 2;
    }
}
