package com.torroren.avas.dtos;

/**
 * Contains label information, such as the label category and the ResultUrls for the different authentication results.
 */
public class LabelData {
    public long slid;
    public Category category;

    /**
     * ResultUrl[] may contain any sequence of ResultUrls, matching to any of the AuthenticationResult types.
     */
    public ResultUrl[] resultUrls;

    public String campaignUrl;
    public IncidentSection[] incidentSections;

    public LabelData(long slid, int category, ResultUrl[] resultUrls, String campaignUrl, IncidentSection[] incidentSections) {
        this.slid = slid;
        this.category = Category.fromInteger(category);
        this.resultUrls = resultUrls;
        this.campaignUrl = campaignUrl;
        this.incidentSections = incidentSections;
    }
}
