/*
 * Converts between Java objects and JSON with Gson for the client's model types. A static block
 * configures one shared builder at class load, and every call builds a fresh Gson from it.
 * Deserialization first maps the requested class to a reflective Type, either the model class or a
 * List of it, and then hands that Type to Gson. Unrecognized classes fall back to Object or List
 * of Object.
 */
package io.swagger.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.swagger.client.model.APNMessage;
import io.swagger.client.model.AddChannel;
import io.swagger.client.model.ApplicationInfo;
import io.swagger.client.model.ChannelInfo;
import io.swagger.client.model.GCMMessage;
import io.swagger.client.model.Message;
import io.swagger.client.model.Meta;
import io.swagger.client.model.NotificationInfo;
import io.swagger.client.model.PublishNotification;
import io.swagger.client.model.SubscribeChannel;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {
  /**
   * Public and mutable, so other code may add settings; they apply to the next getGson call, not
   * to Gson instances already returned.
   */
  public static GsonBuilder gsonBuilder;

  static {
    gsonBuilder = new GsonBuilder();
    // Null fields are written as explicit JSON null rather than omitted.
    gsonBuilder.serializeNulls();
    // Dates are written and read in this pattern, with milliseconds and a numeric zone offset such
    // as +0000.
    gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
  }
  public static Gson getGson() {
    return gsonBuilder.create();
  }

  public static String serialize(Object obj) {
    return getGson().toJson(obj);
  }

  /**
   * The cast to T is unchecked, so a wrong target type fails with ClassCastException at the
   * caller's assignment, not here.
   */
  public static <T> T deserializeToList(String jsonString, Class cls) {
    return (T) getGson().fromJson(jsonString, getListTypeForDeserialization(cls));
  }

  public static <T> T deserializeToObject(String jsonString, Class cls) {
    return (T) getGson().fromJson(jsonString, getTypeForDeserialization(cls));
  }

  /**
   * Matching uses only the simple name and ignores case, so the package is not checked: any class
   * named "meta" or "Meta" yields List<Meta>. Anonymous TypeToken subclasses keep the element
   * type, which erasure would otherwise drop.
   */
  public static Type getListTypeForDeserialization(Class cls) {
    String className = cls.getSimpleName();
    
    if ("APNMessage".equalsIgnoreCase(className))
      return new TypeToken<List<APNMessage>>(){}.getType();
    
    if ("AddChannel".equalsIgnoreCase(className))
      return new TypeToken<List<AddChannel>>(){}.getType();
    
    if ("ApplicationInfo".equalsIgnoreCase(className))
      return new TypeToken<List<ApplicationInfo>>(){}.getType();
    
    if ("ChannelInfo".equalsIgnoreCase(className))
      return new TypeToken<List<ChannelInfo>>(){}.getType();
    
    // Fully qualified so it names the model class, not java.lang.Error.
    if ("Error".equalsIgnoreCase(className))
      return new TypeToken<List<io.swagger.client.model.Error>>(){}.getType();
    
    if ("GCMMessage".equalsIgnoreCase(className))
      return new TypeToken<List<GCMMessage>>(){}.getType();
    
    if ("Message".equalsIgnoreCase(className))
      return new TypeToken<List<Message>>(){}.getType();
    
    if ("Meta".equalsIgnoreCase(className))
      return new TypeToken<List<Meta>>(){}.getType();
    
    if ("NotificationInfo".equalsIgnoreCase(className))
      return new TypeToken<List<NotificationInfo>>(){}.getType();
    
    if ("PublishNotification".equalsIgnoreCase(className))
      return new TypeToken<List<PublishNotification>>(){}.getType();
    
    if ("SubscribeChannel".equalsIgnoreCase(className))
      return new TypeToken<List<SubscribeChannel>>(){}.getType();
    
    // With no known element type, Gson builds generic values: maps for objects, lists for arrays,
    // and doubles for numbers.
    return new TypeToken<List<Object>>(){}.getType();
  }

  /**
   * Same lookup as the list variant but returns the element type itself; a model added to only one
   * method falls back to Object in the other.
   */
  public static Type getTypeForDeserialization(Class cls) {
    String className = cls.getSimpleName();
    
    if ("APNMessage".equalsIgnoreCase(className))
      return new TypeToken<APNMessage>(){}.getType();
    
    if ("AddChannel".equalsIgnoreCase(className))
      return new TypeToken<AddChannel>(){}.getType();
    
    if ("ApplicationInfo".equalsIgnoreCase(className))
      return new TypeToken<ApplicationInfo>(){}.getType();
    
    if ("ChannelInfo".equalsIgnoreCase(className))
      return new TypeToken<ChannelInfo>(){}.getType();
    
    if ("Error".equalsIgnoreCase(className))
      return new TypeToken<io.swagger.client.model.Error>(){}.getType();
    
    if ("GCMMessage".equalsIgnoreCase(className))
      return new TypeToken<GCMMessage>(){}.getType();
    
    if ("Message".equalsIgnoreCase(className))
      return new TypeToken<Message>(){}.getType();
    
    if ("Meta".equalsIgnoreCase(className))
      return new TypeToken<Meta>(){}.getType();
    
    if ("NotificationInfo".equalsIgnoreCase(className))
      return new TypeToken<NotificationInfo>(){}.getType();
    
    if ("PublishNotification".equalsIgnoreCase(className))
      return new TypeToken<PublishNotification>(){}.getType();
    
    if ("SubscribeChannel".equalsIgnoreCase(className))
      return new TypeToken<SubscribeChannel>(){}.getType();
    
    // The result is then not an instance of cls, so casting it to cls in the caller fails.
    return new TypeToken<Object>(){}.getType();
  }
}
