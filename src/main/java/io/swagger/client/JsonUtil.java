package io.swagger.client;

import com.google.gson.e;
import com.google.gson.g;
import com.google.gson.b.a_2;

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
  public static g gsonBuilder;

  static {
    // This runs once when the class loads, before any method here can be called.
    gsonBuilder = new g();
    gsonBuilder.a = true;
    gsonBuilder.b = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
  }
  public static e getGson() {
    return gsonBuilder.a();
  }

  public static String serialize(Object obj) {
    return getGson().a(obj);
  }

  /**
   * The cast to T is unchecked, so a wrong T fails with ClassCastException where the caller uses
   * the result, not here.
   */
  public static <T> T deserializeToList(String jsonString, Class cls) {
    return (T) getGson().a(jsonString, getListTypeForDeserialization(cls));
  }

  public static <T> T deserializeToObject(String jsonString, Class cls) {
    return (T) getGson().a(jsonString, getTypeForDeserialization(cls));
  }

  /**
   * Matching is by simple name, ignoring case, so any class whose simple name is Error, including
   * java.lang.Error, maps to the model Error. Unlisted classes fall back to a list of Object, and
   * a null class throws NullPointerException.
   */
  public static Type getListTypeForDeserialization(Class cls) {
    String className = cls.getSimpleName();
    
    // Each anonymous subclass keeps its type argument in class metadata, which erasure would drop
    // from a plain instance.
    if ("APNMessage".equalsIgnoreCase(className))
      return new a_2<List<APNMessage>>(){}.getType();
    
    if ("AddChannel".equalsIgnoreCase(className))
      return new a_2<List<AddChannel>>(){}.getType();
    
    if ("ApplicationInfo".equalsIgnoreCase(className))
      return new a_2<List<ApplicationInfo>>(){}.getType();
    
    if ("ChannelInfo".equalsIgnoreCase(className))
      return new a_2<List<ChannelInfo>>(){}.getType();
    
    if ("Error".equalsIgnoreCase(className))
      return new a_2<List<io.swagger.client.model.Error>>(){}.getType();
    
    if ("GCMMessage".equalsIgnoreCase(className))
      return new a_2<List<GCMMessage>>(){}.getType();
    
    if ("Message".equalsIgnoreCase(className))
      return new a_2<List<Message>>(){}.getType();
    
    if ("Meta".equalsIgnoreCase(className))
      return new a_2<List<Meta>>(){}.getType();
    
    if ("NotificationInfo".equalsIgnoreCase(className))
      return new a_2<List<NotificationInfo>>(){}.getType();
    
    if ("PublishNotification".equalsIgnoreCase(className))
      return new a_2<List<PublishNotification>>(){}.getType();
    
    if ("SubscribeChannel".equalsIgnoreCase(className))
      return new a_2<List<SubscribeChannel>>(){}.getType();
    
    return new a_2<List<Object>>(){}.getType();
  }

  /**
   * Uses the same name matching and fallback as the list variant. Keep both lists in step when
   * adding a model.
   */
  public static Type getTypeForDeserialization(Class cls) {
    String className = cls.getSimpleName();
    
    if ("APNMessage".equalsIgnoreCase(className))
      return new a_2<APNMessage>(){}.getType();
    
    if ("AddChannel".equalsIgnoreCase(className))
      return new a_2<AddChannel>(){}.getType();
    
    if ("ApplicationInfo".equalsIgnoreCase(className))
      return new a_2<ApplicationInfo>(){}.getType();
    
    if ("ChannelInfo".equalsIgnoreCase(className))
      return new a_2<ChannelInfo>(){}.getType();
    
    if ("Error".equalsIgnoreCase(className))
      return new a_2<io.swagger.client.model.Error>(){}.getType();
    
    if ("GCMMessage".equalsIgnoreCase(className))
      return new a_2<GCMMessage>(){}.getType();
    
    if ("Message".equalsIgnoreCase(className))
      return new a_2<Message>(){}.getType();
    
    if ("Meta".equalsIgnoreCase(className))
      return new a_2<Meta>(){}.getType();
    
    if ("NotificationInfo".equalsIgnoreCase(className))
      return new a_2<NotificationInfo>(){}.getType();
    
    if ("PublishNotification".equalsIgnoreCase(className))
      return new a_2<PublishNotification>(){}.getType();
    
    if ("SubscribeChannel".equalsIgnoreCase(className))
      return new a_2<SubscribeChannel>(){}.getType();
    
    return new a_2<Object>(){}.getType();
  }
}
