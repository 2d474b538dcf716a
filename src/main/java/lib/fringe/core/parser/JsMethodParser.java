package lib.fringe.core.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.youzan.fringe.internal.JsMethodModel;

/**
 * Reads a bridge call sent through a JS prompt: JSON {method, types, args}. Null when the message
 * is not such a call.
 */
public class JsMethodParser {
    public final Gson gson = new Gson();

    public JsMethodModel parse(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            JsMethodModel model = gson.fromJson(message, JsMethodModel.class);
            if (model == null || TextUtils.isEmpty(model.method) || model.args == null || model.args.isEmpty()) {
                return null;
            }
            return model;
        } catch (Exception e) {
            return null;
        }
    }
}
