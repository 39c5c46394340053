/*
 * Holds a JSON string with binary attachments; both Core.receivePoI and
 * ICoreDelegate.corePoiPublished take this type.
 */
package com.torroren.commons.dtos;

public class PieceOfIntelligence {
    public String json;
    public PieceOfIntelligenceAttachment[] attachments;

    public PieceOfIntelligence(String json, PieceOfIntelligenceAttachment[] attachments)
    {
        this.json = json;
        this.attachments = attachments;
    }
}
