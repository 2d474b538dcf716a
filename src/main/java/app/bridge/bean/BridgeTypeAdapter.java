package app.bridge.bean;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads any JSON value of a bridge call into a TreeNode: a string, number or boolean becomes its
 * text in value, an array becomes children, an object keeps its JSON text in value, null stays
 * null. Writing does the reverse.
 */
public class BridgeTypeAdapter extends TypeAdapter<TreeNode> {

    @Override
    public void write(JsonWriter out, TreeNode value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else if (value.children != null) {
            out.beginArray();
            for (TreeNode child : value.children) {
                write(out, child);
            }
            out.endArray();
        } else {
            out.value(value.value);
        }
    }

    @Override
    public TreeNode read(final JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        TreeNode node = new TreeNode();
        if (token == JsonToken.BEGIN_ARRAY) {
            node.children = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                node.children.add(read(in));
            }
            in.endArray();
        } else if (token == JsonToken.BEGIN_OBJECT) {
            JsonElement object = Streams.parse(in);
            node.value = object.toString();
        } else if (token == JsonToken.BOOLEAN) {
            node.value = String.valueOf(in.nextBoolean());
        } else {
            node.value = in.nextString();
        }
        return node;
    }
}
