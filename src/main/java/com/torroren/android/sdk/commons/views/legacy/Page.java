/*
 * Gives each page a fixed integer index and a menu flag, and converts between pages, indices and
 * constant names.
 */
package com.torroren.android.sdk.commons.views.legacy;

/**
 * Enumeration for the pages in the different flows used in the SDK.
 */
@Deprecated
public enum Page {
    SCAN(1, true),
    TROUBLESHOOTING(8, true),
    INCIDENT_SERVICE(20),
    RECORDING_MODULE(21),
    RESULT(50),
    RECORDING_RESULT_PAGE(51),

    MAIN_ACTIVITY(101),
    RESULT_ACTIVITY(102),
    CAMPAIGN_ACTIVITY(103),

    SETTINGS(2, true),
    PUSH_NOTIFICATIONS(3, true),
    MENU_LINK_1(4, true),
    MENU_LINK_2(5, true),
    TUTORIAL(7, true),
    CONTACT_US(9, true),
    ABOUT(11, true),

    TROUBLESHOOTING_WEB(30),
    USED_LIBRARIES(31),
    PRIVACY_POLICY(32),
    TERMS_OF_USE(33),
    EULA(34),

    START_ACTIVITY(104),
    LICENSE_ACTIVITY(105),
    TUTORIAL_START_ACTIVITY(106),

    ALL_AVAILABLE_PAGES_PAGE(200);

    public static final String PAGE_OBJECT = "page";

    private int index;
    private boolean isMenuPage;

    /**
     * Pages built with only an index leave isMenuPage at its default of false.
     */
    private Page(int index) {
        this.index = index;
    }

    private Page(int index, boolean isMenuPage) {
        this.index = index;
        this.isMenuPage = isMenuPage;
    }

    /**
     * Searches every constant in turn. The indices are unique, so at most one page matches, and an
     * unused index such as 6 returns null.
     */
    public static Page getByIndex(int index) {
        for (Page page : Page.values()) {
            if (page.index == index) {
                return page;
            }
        }
        return null;
    }

    public boolean isMenuPage() {
        return isMenuPage;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Looks the page up by its exact constant name, so Page.valueOf throws
     * IllegalArgumentException for a name such as "Scan".
     */
    public static int getIndex(String pageTitle) {
        return Page.valueOf(pageTitle).getIndex();
    }

    public static int getIndex(Page page) {
        return page.getIndex();
    }
}
