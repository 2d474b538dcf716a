package com.taobao.weex.ui.action;

import java.util.HashMap;
import java.util.Map;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class BasicComponentData {

    public String mRef;
    public String mComponentType;
    public String mParentRef;
    private final Map<String, Object> attrs = new HashMap<>();

    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.mRef = ref;
        this.mComponentType = componentType;
        this.mParentRef = parentRef;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }
}
