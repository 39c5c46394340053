/*
 * Package-private id and byte-data pair; only code in com.torroren.commons.dtos can name this
 * type.
 */
package com.torroren.commons.dtos;

class PieceOfIntelligenceAttachment
{
    public String id;
    public byte[] data;

    public PieceOfIntelligenceAttachment(String id, byte[] data)
    {
        this.id = id;
        this.data = data;
    }
}
