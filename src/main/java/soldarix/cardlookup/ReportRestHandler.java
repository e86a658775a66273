/*
 * HTTP callback for the async HTTP server, with two modes chosen by kind. Kind 0 serves one
 * report: its name is taken from the route's first regex group, mapped to an ExportType, and
 * rendered from restService. If a refresh query value is present, marker comments in the page are
 * replaced with a meta refresh, an autoscroll script, a style block and a speed slider. Any other
 * kind returns an HTML index with one link per ExportType. An unknown report name or any failure
 * while building the report returns a short escaped error text instead.
 */
package soldarix.cardlookup;

import app.logging.LoggerHolder;

import android.text.TextUtils;

import app.card.CardCourseUtils;

import app.export.ExportFormat;
import app.export.ExportType;

import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;


import app.net.NetUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import se.lanbevik.soldarix.event.service.RestService;

import java.util.List;

public final class ReportRestHandler implements HttpServerRequestCallback {
    /**
     * 0 selects the single-report page; every other value selects the index page.
     */
    public final int kind;
    public final RestService restService;

    public ReportRestHandler(RestService restService, int kind) {
        this.kind = kind;
        this.restService = restService;
    }

    @Override // HttpServerRequestCallback
    public final void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(response, "response");
                LoggerHolder.debug();
                String.valueOf(request.getQuery().keySet());
                LoggerHolder.debug();
                request.toString();
                LoggerHolder.debug();
                String.valueOf(request.getMatcher());
                LoggerHolder.debug();
                try {
                    // ExportType.valueOf throws for a name that is not a constant. The catch below
                    // turns that into the error reply, as it does for a null group.
                    String group = request.getMatcher().group(1);
                    Intrinsics.checkNotNullExpressionValue(group, "request.matcher.group(1)");
                    String report = ExportFormat.forType(ExportType.valueOf(group)).getContent(this.restService);
                    // The query maps each key to a list of values; only the first refresh value is
                    // used.
                    List refreshValues = (List) request.getQuery().get("refresh");
                    if (refreshValues != null) {
                        // The query value is escaped before it is placed in the page
                        String refresh = TextUtils.htmlEncode(String.valueOf(refreshValues.get(0)));
                        // Inject the auto-scroll header, style and script into the report page
                        String withHead = StringsKt.replace(report, "<!-- autoscroll-head -->", StringsKt.trimIndent("\n                                <meta http-equiv='refresh' content='" + refresh + "'>\n                                <script src=\"/htmlautoscroll.js\"></script>"), false);
                        // Each replace swaps every occurrence of its marker. A report without a
                        // marker is left unchanged by that step, so the steps can run in any
                        // report.
                        String withStyle = StringsKt.replace(withHead, "/* autoscroll-style */", ".header { border: 1px black; background: white; position: fixed; height: 50px; top: 0px;\n          left: 0px; right: 0px; }\n.header > form { display: flex; flex-direction: row; flex: auto; }\nform, .slider { height: 100%; align-items: center; }\n.slider { flex: 1; margin-left: 10px; margin-right: 10px; }\n#inner-html { margin: 50px; }", false);
                        // The wrapper div opened here is closed by the text that replaces the
                        // bottom marker in the next step, so both markers must be present for the
                        // markup to be balanced.
                        String withTop = StringsKt.replace(withStyle, "<!-- autoscroll-top -->", "<div class=\"header\">\n    <form oninput=\"scrollSpeedValue.value = scrollSpeed.valueAsNumber.toFixed(2)\">\n     <label for=\"scrollSpeed\">Scroll speed:\u202f</label>\n  <output name=\"scrollSpeedValue\" for=\"scrollSpeed\">1.00</output>\n  <input type=\"range\" min=\"0\" max=\"10\" step=\"0.01\" value=\"1\" class=\"slider\" id=\"scrollSpeed\"\n            oninput=\"htmlautoscrollStart(document.getElementById('scrollSpeed').value, 2000, (bottom) => { var id = `reached${bottom ? 'bottom' : 'top'}`; })\">\n    </form>\n</div>\n<div id='inner-html'>", false);
                        String withBottom = StringsKt.replace(withTop, "<!-- autoscroll-bottom -->", "</div>\n<script type=\"text/javascript\">\n    document.getElementById('scrollSpeed').oninput();\n</script>", false);
                        response.send(withBottom);
                    } else {
                        response.send(report);
                    }
                } catch (Exception unused) {
                    // The name is HTML-escaped before it is echoed, just as the refresh value is.
                    response.send("The name '" + TextUtils.htmlEncode(String.valueOf(request.getMatcher().group(1))) + "' can't be recognized as a valid report!");
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(response, "response");
                LoggerHolder.debug();
                String.valueOf(request.getQuery().keySet());
                LoggerHolder.debug();
                request.toString();
                LoggerHolder.debug();
                String.valueOf(request.getMatcher());
                LoggerHolder.debug();
                // The page is built in one StringBuilder. The list gets one item per ExportType,
                // in declaration order.
                StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html>\n  <head>\n    <title>SI-Droid Event, All reports</title>\n    <meta charset='UTF-8'/>\n  </head><body>\n    <h2>SI-Droid Event, All reports</h2>\n    <ul>");
                for (ExportType exportType : ExportType.values()) {
                    String link = exportType.name();
                    String title = exportType.name();
                    String address = CardCourseUtils.getLocalIpAddress();
                    AsyncServerSocket serverSocket = this.restService.serverHandle;
                    // Null before the server socket is set, in which case the text "null" appears
                    // in place of the port.
                    Integer port = serverSocket != null ? Integer.valueOf(serverSocket.getLocalPort()) : null;
                    String name = exportType.name();
                    StringBuilder item = new StringBuilder("<li><a href='/reports/");
                    item.append(link);
                    item.append("'>");
                    item.append(title);
                    item.append("</a>, http://");
                    item.append(address);
                    item.append(":");
                    item.append(port);
                    item.append("/reports/");
                    item.append(name);
                    item.append("</li>\n");
                    page.append(item.toString());
                }
                page.append("    </ul>\n    <p>By adding for example <code>?refresh=10</code> at the end of any of the HTML report URLs above,\n     that report will reload every 10:th second and start to auto-scroll.\n  </body>\n</html>");
                response.send(page.toString());
                return;
        }
    }
}
