/*
 * Stand-in for the browser app's report service (package com.vivo.browser, action
 * com.vivo.browser.office.aidl.report), which the browser build binds to hand it its events: a
 * plain Service whose IOfficeReportAidlInterface binder keeps each event it is given, in order, as
 * "<kind> <eventId> [<label>] <tags>".
 */
package com.vivo.vs.standin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.browser.aidl.office.IOfficeReportAidlInterface;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BrowserReportService extends Service {

    public final List<String> events = new CopyOnWriteArrayList<>();

    private final IOfficeReportAidlInterface.Stub binder = new IOfficeReportAidlInterface.Stub() {
        @Override
        public void onSingleImmediateEvent(String eventID, Map tags) {
            events.add("singleImmediate " + eventID + " " + tags);
        }

        @Override
        public void onSingleDelayEvent(String eventID, Map tags) {
            events.add("singleDelay " + eventID + " " + tags);
        }

        @Override
        public void onTraceImmediateEvent(String eventID, int label, Map tags) {
            events.add("traceImmediate " + eventID + " " + label + " " + tags);
        }

        @Override
        public void onTraceDelayEvent(String eventID, int label, Map tags) {
            events.add("traceDelay " + eventID + " " + label + " " + tags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
