package app.bridge.bean;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BridgeTypeAdapter extends TypeAdapter<TreeNode> {

    @Override
    public void write(JsonWriter out, TreeNode value) throws IOException {
    }

    @Override
    public TreeNode read(final JsonReader in) throws IOException {
        return null;
    }
}
