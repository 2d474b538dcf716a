/*
 * Maps page names to fragment-builder classes and opens a page by building its fragment through
 * reflection and showing it as an activity. registerPages must be called before openPage can find
 * the about-us and setting pages, and openPage ignores unregistered names. The map is static and
 * shared, while getInstance creates a single router lazily under a lock.
 */
package app.home;

import app.settings.AboutUsFragmentWrapper;
import app.settings.SettingFragment;
import a.a.h.l.c.b.fragment.BaseFragment;
import a.a.h.l.c.b.fragment.NoBarFragment;
import app.common.util.Logger2;

import com.youzan.mobile.youzanke.YouZanKeAppLike;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;

public class PageRouter {
    public static PageRouter instance;
    /**
     * Keyed by page name; the values are builder classes that createPage instantiates.
     */
    public static HashMap<String, Class> pageClasses = new HashMap<>();

    private static final String PAGE_NAME_ABOUT_US = "about_us";
    private static final String PAGE_NAME_SETTING = "setting";

    public synchronized static PageRouter getInstance() {
        if (instance == null) {
            instance = new PageRouter();
        }
        return instance;
    }

    public void registerPages() {
        pageClasses.put(PAGE_NAME_ABOUT_US, AboutUsFragmentWrapper.AboutUsFragmentBuilder.class);
        pageClasses.put(PAGE_NAME_SETTING, SettingFragment.SettingFragmentBuilder.class);
    }

    public void openPage(String pageName) {
        Class clazz = pageClasses.get(pageName);
        if (clazz != null) {
            YouZanKeAppLike.app();
            Object page = createPage(clazz);
            // A null result from createPage, or a page of neither type, is not shown.
            if (page instanceof NoBarFragment) {
                ((NoBarFragment) page).showAsActivity();
            } else if(page instanceof BaseFragment) {
                ((BaseFragment) page).showAsActivity();
            }
        }
    }

    /**
     * Returns null when the class is not a FragmentBuilder, has no public no-arg constructor, or
     * creation throws. The exception is only logged.
     */
    public final Object createPage(Class clazz) {
        try {
            Class target = clazz;
            boolean implement = false;
            // Accepts the class when FragmentBuilder is in its superclass chain or among its
            // interfaces.
            while (implement == false && target != null) {
                if (target == FragmentBuilder.class) {
                    implement = true;
                    break;
                }
                Class[] interfaces = target.getInterfaces();
                // Only the interfaces declared directly on each class in the chain are compared,
                // not the interfaces they extend.
                for (Class intf : interfaces) {
                    if (intf == FragmentBuilder.class) {
                        implement = true;
                        break;
                    }
                }
                if (!implement) {
                    // Moves up one level; the superclass of Object is null, which ends the loop
                    // with implement still false.
                    target = target.getSuperclass();
                }
            }

            if (implement) {
                Constructor ctor = clazz.getConstructor();
                Object o = ctor.newInstance();
                // The instanceof check guards the cast, even though the walk above has already
                // accepted the class.
                if (o instanceof FragmentBuilder) {
                    FragmentBuilder builder = (FragmentBuilder) o;
                    return builder.build();
                }
            }
        } catch (Exception e) {
            Logger2.logException("ERROR", e);
        }
        return null;
    }
}
