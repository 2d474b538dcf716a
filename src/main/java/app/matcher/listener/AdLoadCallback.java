package app.matcher.listener;

import app.network.response2.ResponseMessage;

import com.google.gson.JsonObject;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The splash-ad engine's callback. type is the ad data class the engine parses the response into,
 * read from the subclass's type argument (JsonObject when there is none). The engine calls the
 * on* methods below; the app implements the abstract ones.
 */
public abstract class AdLoadCallback<T> {

    public Type type;

    public AdLoadCallback() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            type = $Gson$Types.canonicalize(((ParameterizedType) superClass).getActualTypeArguments()[0]);
        } else {
            type = JsonObject.class;
        }
    }

    public boolean isAdReady() {
        return onInterceptError();
    }

    @SuppressWarnings("unchecked")
    public void onAdLoaded(Object data) {
        onImageDataReturned((T) data);
    }

    public void onAdError(ResponseMessage message) {
        onImageDataError(message);
    }

    @SuppressWarnings("unchecked")
    public void onAdShow(Object data) {
        onAdShowVisible((T) data);
    }

    @SuppressWarnings("unchecked")
    public void onResult(Object data) {
        onAdShowVisible((T) data);
    }

    public void onAdDismissed() {
        onAdShowEnd();
    }

    public abstract boolean onInterceptError();

    public abstract void onImageDataReturned(T data);

    public abstract void onImageDataError(ResponseMessage response);

    public abstract void onAdShowVisible(T data);

    public abstract void onAdShowEnd();
}
