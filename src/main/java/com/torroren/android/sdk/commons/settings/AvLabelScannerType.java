package com.torroren.android.sdk.commons.settings;

import com.torroren.android.sdk.integration.configs.AvScanConfig;

/** The scanner the core runs, by the type of label to scan; the core knows it by its number. */
public enum AvLabelScannerType {
    HybridScanner(1),
    QTagScanner(2),
    DTagScanner(3);

    private final int intValue;

    AvLabelScannerType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public static AvLabelScannerType getAvLabelScannerType(AvScanConfig.AvLabelType labelType) {
        switch (labelType) {
            case Q_TAG:
                return QTagScanner;
            case D_TAG:
                return DTagScanner;
            default:
                return HybridScanner;
        }
    }
}
