/*
 * Rebuilds a tree of directories and file lists from JSON and writes it back out. fromJson walks
 * each key, turning array values into FileListNode children and object values into nested
 * DirectoryNode children by recursion. toJson asks each child for its own JSON and stores it under
 * the same key.
 */
package app.logger.backup;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 用于文件列表备份
 */
public class DirectoryNode implements JsonNode {

  /**
   * Children are keyed by their JSON key; this is a HashMap, so toJson writes the keys in no fixed
   * order.
   */
  public Map<String, JsonNode> children = new HashMap<>();

  /**
   * 构造目录
   * <p>
   *   1.如果是文件就调用文件目录构造FileNode
   *   2.如果是目录就构造目录的Node DirectoryNode
   * </p>
   * @param directory json对象
   */
  public static DirectoryNode fromJson(JSONObject directory) {
    DirectoryNode directoryNode = new DirectoryNode();
    try {
      Iterator<String> keys = directory.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        Object value = directory.get(key);
        // Values that are neither array nor object, such as strings or numbers, match no branch
        // and are dropped.
        if (value instanceof JSONArray) {
          JSONArray array = (JSONArray) value;
          FileListNode fileListNode = new FileListNode();
          try {
            for (int i = 0; i < array.length(); i++) {
              String filename = array.getString(i);
              String[] split = new String[]{filename};
              for (String s : split) {
                File file = new File(s);
                fileListNode.files.add(file);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          // The node is added even when reading the array failed part way, and then holds only the
          // files read before the bad element.
          directoryNode.children.put(key, fileListNode);
        } else if (value instanceof JSONObject) {
          DirectoryNode node = DirectoryNode.fromJson((JSONObject) value);
          directoryNode.children.put(key, node);
        }
      }
    } catch (Exception e) {
    }
    // Any other failure, including a null argument that throws at keys(), returns the node as
    // filled so far, possibly empty.
    return directoryNode;
  }

  @Override
  public JSONObject toJson() {
    JSONObject result = new JSONObject();
    Set<Map.Entry<String, JsonNode>> entries = children.entrySet();
    for (Map.Entry<String, JsonNode> entry : entries) {
      String key = entry.getKey();
      JsonNode node = entry.getValue();
      try {
        // A child whose put throws is left out of the result.
        result.put(key, node.toJson());
      } catch (JSONException e) {
      }
    }
    return result;
  }
}
