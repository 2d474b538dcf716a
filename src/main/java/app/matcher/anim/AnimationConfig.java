/*
 * Lazily created shared holder of animation settings: a 3000 ms timeout, a 500 ms fade-in, a 1000
 * ms fade-out, a status object that starts at code 0, and an enabled flag that stays false until
 * set.
 */
package app.matcher.anim;

import app.network.response2.StatusCode;

public class AnimationConfig {
    public static AnimationConfig instance;

    public static AnimationConfig getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (AnimationConfig.class) {
                if (instance == null) {
                    instance = new AnimationConfig();
                }
            }
        }
        return instance;
    }

    public long timeoutMillis = 3 * 1000;
    public long fadeInMillis = 500;
    public long fadeOutMillis = 1000;

    public StatusCode settings;

    public boolean enabled;

    public AnimationConfig() {
        this.settings = new StatusCode();
        this.settings.code = 0;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
