/*
 * Gson converts this node through BridgeTypeAdapter: value holds scalar or object text, and
 * children holds array items.
 */
package app.bridge.bean;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

@JsonAdapter(BridgeTypeAdapter.class)
public class TreeNode {
    public String value = null;
    public List<TreeNode> children = null;

    public String getValue() {
        return value == null ? "" : value;
    }
}
