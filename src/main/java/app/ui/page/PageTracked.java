package app.ui.page;

/**
 * A screen whose visibility is reported to the page tracker under its banner id.
 */
public interface PageTracked {

    String getBannerId();

    void onFragmentVisibleHint(boolean show);
}
