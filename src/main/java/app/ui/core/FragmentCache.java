package app.ui.core;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a fragment instance to the activity that will show it: the fragment is kept under a key that
 * travels in the intent, and the activity takes it out again.
 */
public class FragmentCache {

    private static final Map<String, Fragment> fragments = new HashMap<>();
    private static int nextKey;

    public static synchronized String cacheFragment(Fragment fragment) {
        String key = fragment.getClass().getName() + "#" + (nextKey++);
        fragments.put(key, fragment);
        return key;
    }

    public static synchronized Fragment takeFragment(String key) {
        return fragments.remove(key);
    }
}
