package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

/**
 * Stand-in for the InMobi SDK's BannerAdEventListener, which can't be had here: the events of an
 * InMobiBanner.
 */
public interface BannerAdEventListener {
    void onAdLoadSucceeded(InMobiBanner banner);

    void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

    void onAdClicked(InMobiBanner banner, Map<Object, Object> params);

    void onAdDisplayed(InMobiBanner banner);

    void onAdDismissed(InMobiBanner banner);

    void onUserLeftApplication(InMobiBanner banner);

    void onRequestPayloadCreated(byte[] payload);

    void onRequestPayloadCreationFailed(InMobiAdRequestStatus status);

    void onRewardsUnlocked(InMobiBanner banner, Map<Object, Object> rewards);
}
