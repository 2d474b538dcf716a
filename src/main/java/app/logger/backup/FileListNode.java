/*
 * Holds a list of File objects and writes them out as a JSON array of absolute paths, so a
 * relative name read in comes back absolute.
 */
package app.logger.backup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FileListNode implements JsonNode {
  public List<File> files;

  public FileListNode() {
    files = new ArrayList<>();
  }

  @Override
  public Object toJson() {
    JSONArray result = new JSONArray();
    for (File file : files) {
      result.put(file.getAbsolutePath());
    }
    return result;
  }
}
