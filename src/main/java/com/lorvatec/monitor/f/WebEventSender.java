/*
 * Sorts the URLs that web pages load into page views and events by how their path ends. A page
 * start stores the current time under its pageName in pageStarts. A matching page end removes that
 * time and passes a web page view to PageSender. An event URL with an eventId is passed to
 * EventSender. pageStarts is the one state shared between calls and is only touched while holding
 * its own lock, since send may be called from more than one thread.
 */
package com.lorvatec.monitor.f;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lorvatec.monitor.e.EventSender;
import com.lorvatec.monitor.e.PageSender;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the requests of the tracker script that H5Bridge injects into web pages into page and
 * event records: ".../EGPageStart?pageName=X" and ".../EGPageEnd?pageName=X" time a page,
 * ".../EGEvent?eventName=&eventId=&eventPro=" is an event. Other URLs are ignored.
 */
public class WebEventSender {

    private static WebEventSender instance;

    private final Context appContext;
    /** Start times of the web pages open now, by page name. */
    private final Map<String, Long> pageStarts = new HashMap<String, Long>();

    private WebEventSender(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized WebEventSender getInstance(Context context) {
        if (instance == null) {
            instance = new WebEventSender(context);
        }
        return instance;
    }

    /** Handles one URL a web page loaded. */
    public void send(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Opaque URIs such as "mailto:x" have no path or query to read and are skipped.
        if (path == null || !uri.isHierarchical()) {
            return;
        }
        // Read once before branching; it serves as the start time or the end time.
        long now = System.currentTimeMillis();
        if (path.endsWith("/EGPageStart")) {
            String page = uri.getQueryParameter("pageName");
            if (!TextUtils.isEmpty(page)) {
                synchronized (pageStarts) {
                    // A second start for the same name before its end replaces the first time, so
                    // only the later start is timed.
                    pageStarts.put(page, now);
                }
            }
        } else if (path.endsWith("/EGPageEnd")) {
            String page = uri.getQueryParameter("pageName");
            Long start;
            synchronized (pageStarts) {
                // Removing pairs each start with one end; an end with no start, or a repeated end,
                // records nothing.
                start = page == null ? null : pageStarts.remove(page);
            }
            if (start != null) {
                Map<String, String> info = new HashMap<String, String>();
                info.put("PN", page);
                info.put("PST", String.valueOf(start));
                // Start at 1000 and end at 4000 give PST "1000" and PET "4000".
                info.put("PET", String.valueOf(now));
                info.put("PT", "web");
                PageSender.getInstance(appContext).sendPage(info);
            }
        } else if (path.endsWith("/EGEvent")) {
            String id = uri.getQueryParameter("eventId");
            // Only eventId is required; eventName and eventPro go in as null when the URL lacks
            // them.
            if (!TextUtils.isEmpty(id)) {
                Map<String, Object> event = new HashMap<String, Object>();
                event.put("EI", id);
                event.put("EN", uri.getQueryParameter("eventName"));
                event.put("EPD", uri.getQueryParameter("eventPro"));
                // EventSender adds "ET", the time of the event.
                EventSender.getInstance(appContext).sendEvent(event);
            }
        }
    }
}
