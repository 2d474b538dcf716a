/*
 * Base fragment with the immersion status bar turned off: needBar is cleared in onCreate, before
 * onViewCreated would apply the bar, and the page name is null.
 */
package a.a.h.l.c.b.fragment;

import android.os.Bundle;

public class NoBarFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
    }



    @Override
    public String getPageName() {
        return null;
    }
}
