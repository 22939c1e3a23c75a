/*
 * Holds the three pub/sub topic names read from the config's api object; each may be null when its
 * key is absent.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.model;

/** Pub/sub topics of the config's "api" object. */
public class ApiConfigurations {
    /**
     * Set once in the constructor and never changed.
     */
    private final String eventTopic, lrTopic, errorTopic;

    public ApiConfigurations(String eventTopic, String lrTopic, String errorTopic) {
        this.eventTopic = eventTopic;
        this.lrTopic = lrTopic;
        this.errorTopic = errorTopic;
    }

    public String getEventTopic() {
        return eventTopic;
    }

    public String getLrTopic() {
        return lrTopic;
    }

    public String getErrorTopic() {
        return errorTopic;
    }
}
