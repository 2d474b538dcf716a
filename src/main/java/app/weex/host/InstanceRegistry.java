/*
 * Process-wide registry: WeexPage.initInstance maps every new instance id to its page key, and
 * lists ids of fragment-hosted pages.
 */
package app.weex.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstanceRegistry {

    public List<String> instanceIds = new ArrayList<>();

    public Map<String, String> instanceUrls = new HashMap<>();

    public static InstanceRegistry instance = new InstanceRegistry();

    public String getUrl(String instanceId) {
        return instanceUrls.get(instanceId);
    }

}
