package app.ui.page;

/**
 * A screen with a page name for tracking and banner ids.
 */
public interface PageNamed {

    String getPageName();
}
