package com.torroren.android.sdk.brand.pushnotification;

/** A push notification of the v1 list, as the notification server sends it. */
public class PnDataV1 {
    private long pnId;
    private String title;
    private String message;
    private String imageUrl;
    private String link;

    public long getPnId() {
        return pnId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
