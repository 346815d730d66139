/*
 * Extends the VVM response with settings for the check call: two optional flags and two optional
 * frequencies, each mapped to a hyphenated JSON name. The is methods turn the nullable flags into
 * plain booleans, treating null as false. @JsonIgnore keeps those methods out of the JSON.
 */
package com.calnoto.mycloud.client.mobile.vvm.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CheckVvmResponse extends VvmResponse {
    private Boolean cafeFlag;
    /**
     * Boxed rather than int, so an absent poll-frequency stays null and callers must check it
     * before unboxing; simTestFrequency works the same way.
     */
    private Integer pollingFrequency;
    private Boolean preloadAudioFlag;
    private Integer simTestFrequency;

    @JsonProperty("cafe")
    public Boolean getCafeFlag() {
        return cafeFlag;
    }

    @JsonProperty("poll-frequency")
    public Integer getPollingFrequency() {
        return pollingFrequency;
    }

    @JsonProperty("preload-audio")
    public Boolean getPreloadAudioFlag() {
        return preloadAudioFlag;
    }

    @JsonProperty("sim-test-frequency")
    public Integer getSimTestFrequency() {
        return simTestFrequency;
    }

    @JsonIgnore
    public boolean isCafe() {
        return getCafeFlag() != null && getCafeFlag().booleanValue();
    }

    @JsonIgnore
    public boolean isPreloadAudio() {
        return getPreloadAudioFlag() != null && getPreloadAudioFlag().booleanValue();
    }

    public void setCafeFlag(Boolean cafeFlag) {
        this.cafeFlag = cafeFlag;
    }

    public void setPollingFrequency(Integer pollingFrequency) {
        this.pollingFrequency = pollingFrequency;
    }

    public void setPreloadAudioFlag(Boolean preloadAudioFlag) {
        this.preloadAudioFlag = preloadAudioFlag;
    }

    public void setSimTestFrequency(Integer simTestFrequency) {
        this.simTestFrequency = simTestFrequency;
    }
}
