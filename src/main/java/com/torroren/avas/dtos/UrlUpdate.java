/*
 * Bundles an array of result URLs with a campaign URL, and IAvasDelegate.avasSessionEnded receives
 * one.
 */
package com.torroren.avas.dtos;

public class UrlUpdate {
    public ResultUrl[] resultUrls;
    public String campaignUrl;

    public UrlUpdate(ResultUrl[] resultUrls, String campaignUrl) {
        this.resultUrls = resultUrls;
        this.campaignUrl = campaignUrl;
    }
}
