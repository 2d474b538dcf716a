/*
 * Built with of() and chained registerSubtype calls, the factory answers Gson only for the exact
 * base type, and create() then snapshots one delegate adapter per registered subtype plus one for
 * the default. Reading parses the whole object into a tree, picks a delegate from the type field
 * and hands the tree to it. Writing picks the delegate by the value's exact runtime class and adds
 * the label when the delegate left it out. Subtypes registered after create() has run are not seen
 * by that adapter.
 */
package com.youzan.mobile.zanim.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gson polymorphism by a type field: the value of typeFieldName picks the registered subtype;
 * an unknown or missing value falls back to defaultSubtype. The type field stays in the object,
 * so the subtype can read it too.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
  private final Class<?> baseType;
  private final Class<? extends T> defaultSubtype;
  private final String typeFieldName;
  /**
   * This map and subtypeToLabel are kept in step, one pair per registerSubtype call; linked maps
   * keep registration order.
   */
  private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
  private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

  private RuntimeTypeAdapterFactory(Class<?> baseType, Class<? extends T> defaultSubtype, String typeFieldName) {
    if (typeFieldName == null || baseType == null) {
      throw new NullPointerException();
    }
    this.baseType = baseType;
    this.defaultSubtype = defaultSubtype;
    this.typeFieldName = typeFieldName;
  }

  public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, Class<? extends T> defaultSubtype, String typeFieldName) {
    return new RuntimeTypeAdapterFactory<>(baseType, defaultSubtype, typeFieldName);
  }

  public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
    if (type == null || label == null) {
      throw new NullPointerException();
    }
    // Rejecting a reused class or label keeps both maps one-to-one, so a label always maps back to
    // the class that wrote it.
    if (subtypeToLabel.containsKey(type) || labelToSubtype.containsKey(label)) {
      throw new IllegalArgumentException("types and labels must be unique");
    }
    labelToSubtype.put(label, type);
    subtypeToLabel.put(type, label);
    return this;
  }

  @Override
  public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
    // Returning null lets Gson try other factories; subclasses of the base type are not matched
    // here.
    if (type.getRawType() != baseType) {
      return null;
    }
    final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
    final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
    for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
      // getDelegateAdapter skips this factory, so a subtype is not routed back through it.
      TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
      labelToDelegate.put(entry.getKey(), delegate);
      subtypeToDelegate.put(entry.getValue(), delegate);
    }
    final TypeAdapter<?> defaultDelegate = defaultSubtype == null ? null
        : gson.getDelegateAdapter(this, TypeToken.get(defaultSubtype));

    return new TypeAdapter<R>() {
      @Override
      public R read(JsonReader in) throws IOException {
        JsonElement jsonElement = Streams.parse(in);
        if (jsonElement.isJsonNull()) {
          return null;
        }
        JsonElement labelJsonElement = jsonElement.getAsJsonObject().get(typeFieldName);
        TypeAdapter<?> delegate = null;
        // A number label is read as its string, so 2 looks up "2"; an object or array label counts
        // as missing.
        if (labelJsonElement != null && labelJsonElement.isJsonPrimitive()) {
          delegate = labelToDelegate.get(labelJsonElement.getAsString());
        }
        if (delegate == null) {
          delegate = defaultDelegate;
        }
        if (delegate == null) {
          // Reached only when the label is missing or unknown and no default subtype was given.
          throw new JsonParseException("cannot deserialize " + baseType + " subtype named " + labelJsonElement);
        }
        @SuppressWarnings("unchecked")
        R result = (R) delegate.fromJsonTree(jsonElement);
        return result;
      }

      @Override
      public void write(JsonWriter out, R value) throws IOException {
        if (value == null) {
          out.nullValue();
          return;
        }
        // Lookup is by exact class, so a subclass of a registered subtype finds no delegate.
        Class<?> srcType = value.getClass();
        @SuppressWarnings("unchecked")
        TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
        if (delegate == null && srcType == defaultSubtype) {
          @SuppressWarnings("unchecked")
          TypeAdapter<R> fallback = (TypeAdapter<R>) defaultDelegate;
          delegate = fallback;
        }
        if (delegate == null) {
          throw new JsonParseException("cannot serialize " + srcType.getName() + "; did you forget to register a subtype?");
        }
        JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
        String label = subtypeToLabel.get(srcType);
        // A type field the delegate already wrote is kept, and an unregistered default subtype has
        // no label to add.
        if (label != null && !jsonObject.has(typeFieldName)) {
          jsonObject.add(typeFieldName, new JsonPrimitive(label));
        }
        Streams.write(jsonObject, out);
      }
    }.nullSafe();
  }
}
