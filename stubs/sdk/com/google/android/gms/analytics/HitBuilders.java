/*
 * Stand-in for the analytics SDK's HitBuilders: the event and exception builders the app uses,
 * each building the hit as a plain map of parameters.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> _hit = new HashMap<>();

        public EventBuilder() {
            _hit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            _hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            _hit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            _hit.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(_hit);
        }
    }

    public static class ExceptionBuilder {
        private final Map<String, String> _hit = new HashMap<>();

        public ExceptionBuilder() {
            _hit.put("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            _hit.put("&exd", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            _hit.put("&exf", fatal ? "1" : "0");
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(_hit);
        }
    }
}
