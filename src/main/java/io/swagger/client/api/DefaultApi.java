/*
 * Wraps the push service's REST endpoints for applications, channels, notifications and user
 * channel subscriptions, offering each endpoint as a blocking method and as a listener-based
 * overload. Every endpoint method follows the same path: check required arguments, fill the path
 * template and query list, then pass method, path, query pairs, body and an empty auth-name array
 * to the shared ApiInvoker. Blocking forms that return data give back the deserialized model, or
 * null when invokeAPI yields a null string, and turn wrapped Volley errors that carry a network
 * response into ApiException. Listener forms send argument, request and parsing failures to the
 * error listener. The basePath field and the invoker's default headers are read at each call, so
 * setBasePath and addHeader affect only calls made afterwards.
 */
package io.swagger.client.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.swagger.client.ApiException;
import io.swagger.client.ApiInvoker;
import io.swagger.client.Pair;
import io.swagger.client.model.AddChannel;
import io.swagger.client.model.ApplicationInfo;
import io.swagger.client.model.ChannelInfo;
import io.swagger.client.model.NotificationInfo;
import io.swagger.client.model.PublishNotification;
import io.swagger.client.model.PublishSystemNotification;
import io.swagger.client.model.SubscribeChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class DefaultApi  {
  /**
   * Root URL placed in front of every endpoint path. Each endpoint method reads it when it calls
   * invokeAPI, so a change made through setBasePath applies only to requests started after that
   * change.
   */
  String basePath = "https://p.push-service.example/rms/v1";
  /**
   * Invoker obtained from ApiInvoker.getInstance() when this object is constructed. Every request,
   * default header and path escape goes through it, and getInvoker returns this same reference.
   */
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /**
   * The header is stored in the invoker's default set, not on this object. It therefore applies to
   * later requests sent through that invoker, and not only to requests made by this class.
   */
  public void addHeader(String key, String value) {
    getInvoker().addDefaultHeader(key, value);
  }

  /**
   * Returns the live invoker, not a copy. Changes a caller makes through it, such as extra default
   * headers, show up in later calls from this class.
   */
  public ApiInvoker getInvoker() {
    return apiInvoker;
  }

  /**
   * Stored exactly as given, with no checks. It takes effect for requests built after this call,
   * because each endpoint reads the field anew.
   */
  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  public String getBasePath() {
    return basePath;
  }

  
  /**
   * Retrieve a applications push data
   * 
   * @param packageName Unique application identifier (package name)
   * @return ApplicationInfo
   */
  public ApplicationInfo applicationsGet (String packageName) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // verify the required parameter 'packageName' is set
    if (packageName == null) {
       // A null packageName fails at once with code 400, before any request is built. This 400 is
       // produced locally and never comes from the server.
       throw new ApiException(400, "Missing the required parameter 'packageName' when calling applicationsGet");
    }
    

    // create path and map variables
    String path = "/applications".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    // The application is chosen by a packageName query pair rather than by a path segment, which
    // is why the path stays the bare /applications.
    queryParams.addAll(ApiInvoker.parameterToPairs("", "packageName", packageName));

    
    
    
    // GET requests pass this null entity as the body, so the lookup key travels only in the query
    // pairs.
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      // No authentication scheme names are passed for this endpoint, and headerParams stays empty.
      // The request therefore carries no per-call credentials of its own beyond the invoker's
      // defaults.
      String[] authNames = new String[] {};
      
      // This invokeAPI overload returns the response body as a string and reports failures through
      // the checked exceptions this method declares. It does not use listeners.
      String response = apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames);
      // A null body string becomes a null result rather than an exception, so callers must check
      // for null even when the request succeeds.
      if(response != null){
        // The empty container marker asks deserialize for a single ApplicationInfo. A body that
        // cannot be parsed raises ApiException here, and the first catch rethrows it unchanged.
        return (ApplicationInfo) ApiInvoker.deserialize(response, "", ApplicationInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        // ApiException, InterruptedException and TimeoutException pass through unchanged. Only
        // ExecutionException goes through translation.
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        // Only causes of type VolleyError are inspected. Any other cause falls through to the
        // rethrow below, still wrapped in its ExecutionException.
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          // The translation needs the error's networkResponse to be set. Its statusCode becomes the
          // ApiException code and the VolleyError message is kept. When it is null, the original
          // ExecutionException propagates, so the same failure can reach the caller as either
          // exception type.
          if (volleyError.networkResponse != null ) {
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The asynchronous form returns nothing and throws no checked exceptions. Results and failures
   * are reported through the two listeners instead.
   */
  public void applicationsGet (String packageName, final Response.Listener<ApplicationInfo> responseListener, final Response.ErrorListener errorListener) {
    // verify the required parameter 'packageName' is set
    if (packageName == null) {
       // A missing packageName is reported on the caller's thread, during this call, as a
       // VolleyError whose cause is an ApiException with code 400. The return that follows keeps
       // the request from being sent.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'packageName' when calling applicationsGet", new ApiException(400, "Missing the required parameter 'packageName' when calling applicationsGet")));
       return;
    }
    
    // create path and map variables
    String path = "/applications".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    queryParams.addAll(ApiInvoker.parameterToPairs("", "packageName", packageName));

    

    
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // This invokeAPI overload takes two callbacks instead of returning the body. The string
      // listener converts the body into the model, and the error listener forwards Volley
      // failures.
      apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // Parsing happens inside the callback, so a body that fails to deserialize reaches
            // errorListener wrapped in a VolleyError rather than being thrown to the caller.
            responseListener.onResponse((ApplicationInfo) ApiInvoker.deserialize(localVarResponse,  "", ApplicationInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          // Volley errors are forwarded without translation, so the listener reads networkResponse
          // and its status code directly instead of getting an ApiException.
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // An ApiException thrown by invokeAPI while it sets up the request is wrapped so that it
        // still reaches errorListener. This happens during the call itself, not in a later
        // callback.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Register a new ppush application
   * 
   * @param app The new ppush application
   * @return ApplicationInfo
   */
  public ApplicationInfo applicationsPost (ApplicationInfo app) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // The caller's model object becomes the request body. It is handed to invokeAPI as a plain
    // Object, and converting it to JSON happens there.
    Object postBody = app;

    
    // verify the required parameter 'app' is set
    if (app == null) {
       // postBody has already been assigned by this point, but a null app still throws a locally
       // made 400 before any network work starts.
       throw new ApiException(400, "Missing the required parameter 'app' when calling applicationsPost");
    }
    

    // create path and map variables
    String path = "/applications".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      postBody = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // Unlike the GET methods, the body argument here is the caller's ApplicationInfo instead of
      // a null entity, and the method string is POST.
      String response = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, formParams, "application/json", authNames);
      if(response != null){
        // The result is parsed from the response body as a single ApplicationInfo. A null body
        // string takes the null branch below.
        return (ApplicationInfo) ApiInvoker.deserialize(response, "", ApplicationInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            // Example: a wrapped VolleyError whose networkResponse has statusCode 409 becomes
            // ApiException(409, its message). The VolleyError is not passed on as a cause.
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The listener form of application registration. It runs the same null check and sends the same
   * POST body as the blocking overload.
   */
  public void applicationsPost (ApplicationInfo app, final Response.Listener<ApplicationInfo> responseListener, final Response.ErrorListener errorListener) {
    Object postBody = app;

    
    // verify the required parameter 'app' is set
    if (app == null) {
       // When app is null, errorListener is called before this method returns and no request is
       // queued, so responseListener is never called in that case.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'app' when calling applicationsPost", new ApiException(400, "Missing the required parameter 'app' when calling applicationsPost")));
       return;
    }
    
    // create path and map variables
    String path = "/applications".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      postBody = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // The POST body goes to the callback form of invokeAPI. The reply arrives through the
      // anonymous listener instead of as a return value.
      apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // The reply is parsed as one ApplicationInfo. If parsing throws ApiException, that
            // exception becomes the cause of the VolleyError, so callers can call getCause() to
            // read its code.
            responseListener.onResponse((ApplicationInfo) ApiInvoker.deserialize(localVarResponse,  "", ApplicationInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Find the channel data by its channel id
   * 
   * @param channelId Channel identifier
   * @return ChannelInfo
   */
  public ChannelInfo channelsChannelIdGet (Long channelId) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // verify the required parameter 'channelId' is set
    if (channelId == null) {
       // A null channelId is rejected here, before channelId.toString() runs while the path is
       // built, so the path code never sees a null id.
       throw new ApiException(400, "Missing the required parameter 'channelId' when calling channelsChannelIdGet");
    }
    

    // create path and map variables
    String path = "/channels/{channel_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "channel_id" + "\\}", apiInvoker.escapeString(channelId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    
    // The id has already been put into the path. For channelId 42, the {channel_id} placeholder in
    // /channels/{channel_id} is replaced with escapeString("42"), and no query pairs are added.
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // An unknown id gets no special handling here. Whatever status the server returns comes back
      // through the ExecutionException branch, as an ApiException when a network response is
      // attached.
      String response = apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames);
      if(response != null){
        // The empty container string selects single-object deserialization, matching the
        // ChannelInfo return type.
        return (ChannelInfo) ApiInvoker.deserialize(response, "", ChannelInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        // A failure whose VolleyError has no networkResponse, such as one where no reply was
        // received, leaves this method as an ExecutionException rather than an ApiException.
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The listener twin of the channel lookup. It builds the same escaped path and delivers either
   * the ChannelInfo or the failure through the callbacks.
   */
  public void channelsChannelIdGet (Long channelId, final Response.Listener<ChannelInfo> responseListener, final Response.ErrorListener errorListener) {
    // verify the required parameter 'channelId' is set
    if (channelId == null) {
       // A null id is reported right away as a VolleyError with a 400 ApiException cause, and the
       // method then returns without calling the invoker.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'channelId' when calling channelsChannelIdGet", new ApiException(400, "Missing the required parameter 'channelId' when calling channelsChannelIdGet")));
       return;
    }
    
    // create path and map variables
    String path = "/channels/{channel_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "channel_id" + "\\}", apiInvoker.escapeString(channelId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // A GET with a null entity and empty header and form maps, the same request the blocking
      // form sends, but the outcome is delivered asynchronously.
      apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // Deserialization errors are caught inside the callback and redirected to
            // errorListener. A malformed reply therefore never reaches responseListener.
            responseListener.onResponse((ChannelInfo) ApiInvoker.deserialize(localVarResponse,  "", ChannelInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          // Network and HTTP failures reach the caller's listener as the original VolleyError
          // object.
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // Setup failures from invokeAPI are delivered through the same error listener as network
        // failures, so callers handle one channel of errors.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Get information about channels matching the given owner and optionally search criteria
   * 
   * @param owner Channel owner
   * @param artist Artist name. This param is optional
   * @param platform Platform flag of a channel. This param is optional
   * @param type Type flag of a channel. This param is optional
   * @return List<ChannelInfo>
   */
  public List<ChannelInfo> channelsGet (String owner, String artist, String platform, String type) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // verify the required parameter 'owner' is set
    if (owner == null) {
       // Only owner is required. artist, platform and type may be null and are still handed to
       // parameterToPairs, which decides whether they produce any query pairs.
       throw new ApiException(400, "Missing the required parameter 'owner' when calling channelsGet");
    }
    

    // create path and map variables
    String path = "/channels".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    // Each of the four filters goes through parameterToPairs and is appended in the order owner,
    // artist, platform, type, so the query string keeps that order for whatever pairs are
    // produced.
    queryParams.addAll(ApiInvoker.parameterToPairs("", "owner", owner));queryParams.addAll(ApiInvoker.parameterToPairs("", "artist", artist));queryParams.addAll(ApiInvoker.parameterToPairs("", "platform", platform));queryParams.addAll(ApiInvoker.parameterToPairs("", "type", type));
    
    
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      String response = apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames);
      if(response != null){
        // The "array" marker makes deserialize return a collection. The unchecked cast to
        // List<ChannelInfo> relies on deserialize producing that type for this marker.
        return (List<ChannelInfo>) ApiInvoker.deserialize(response, "array", ChannelInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            // A server error status on the channel search, such as 404, surfaces here as an
            // ApiException carrying that code.
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        // If no network response is attached, the caller sees the ExecutionException unchanged.
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The listener form of the channel search. The callback type is
   * Response.Listener<List<ChannelInfo>> because the reply is parsed as a list.
   */
  public void channelsGet (String owner, String artist, String platform, String type, final Response.Listener<List<ChannelInfo>> responseListener, final Response.ErrorListener errorListener) {
    // verify the required parameter 'owner' is set
    if (owner == null) {
       // Only the missing owner triggers an early error. Null optional filters go on to the
       // request.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'owner' when calling channelsGet", new ApiException(400, "Missing the required parameter 'owner' when calling channelsGet")));
       return;
    }
    
    // create path and map variables
    String path = "/channels".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    // The same four query pairs in the same order as the blocking form, so both overloads request
    // the same URL for the same arguments.
    queryParams.addAll(ApiInvoker.parameterToPairs("", "owner", owner));queryParams.addAll(ApiInvoker.parameterToPairs("", "artist", artist));queryParams.addAll(ApiInvoker.parameterToPairs("", "platform", platform));queryParams.addAll(ApiInvoker.parameterToPairs("", "type", type));

    

    
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // The reply is parsed as a list using the "array" marker, and the unchecked cast
            // matches the listener's declared element type.
            responseListener.onResponse((List<ChannelInfo>) ApiInvoker.deserialize(localVarResponse,  "array", ChannelInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // An ApiException raised by invokeAPI during setup is wrapped as a VolleyError cause and
        // sent to the error listener.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Add a new ppush channel
   * 
   * @param channel Information about a new channel
   * @return ChannelInfo
   */
  public ChannelInfo channelsPost (AddChannel channel) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // The AddChannel request model is sent as the body, while the reply is read back as
    // ChannelInfo, so the input and output types differ.
    Object postBody = channel;

    
    // verify the required parameter 'channel' is set
    if (channel == null) {
       // A null channel throws a 400 here before any request is built.
       throw new ApiException(400, "Missing the required parameter 'channel' when calling channelsPost");
    }
    

    // create path and map variables
    String path = "/channels".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      postBody = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // A POST to the same /channels path that channelsGet queries with GET. Only the method
      // string and the body separate creation from search.
      String response = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, formParams, "application/json", authNames);
      if(response != null){
        // The created channel is returned as parsed from the response body. A null body string
        // gives null instead.
        return (ChannelInfo) ApiInvoker.deserialize(response, "", ChannelInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        // Reached for any ExecutionException whose cause is not a VolleyError with a network
        // response. It is rethrown unchanged.
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The listener form of channel creation. It sends AddChannel and delivers a parsed ChannelInfo.
   */
  public void channelsPost (AddChannel channel, final Response.Listener<ChannelInfo> responseListener, final Response.ErrorListener errorListener) {
    Object postBody = channel;

    
    // verify the required parameter 'channel' is set
    if (channel == null) {
       // A missing channel is reported through errorListener with a 400 ApiException cause, and
       // nothing is sent.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'channel' when calling channelsPost", new ApiException(400, "Missing the required parameter 'channel' when calling channelsPost")));
       return;
    }
    
    // create path and map variables
    String path = "/channels".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      postBody = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // The AddChannel body is passed as an Object. How the invoker encodes it decides what the
      // server receives.
      apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // A reply that cannot be parsed as ChannelInfo goes to errorListener instead of
            // responseListener.
            responseListener.onResponse((ChannelInfo) ApiInvoker.deserialize(localVarResponse,  "", ChannelInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // Setup errors from invokeAPI are converted for the listener interface, so this method
        // never throws ApiException.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Find the notification data by its notification id
   * 
   * @param notificationId Notification identifier
   * @return List<NotificationInfo>
   */
  public List<NotificationInfo> notificationsNotificationIdGet (Long notificationId) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // verify the required parameter 'notificationId' is set
    if (notificationId == null) {
       // A null notificationId is rejected before the path is built, because
       // notificationId.toString() is called there.
       throw new ApiException(400, "Missing the required parameter 'notificationId' when calling notificationsNotificationIdGet");
    }
    

    // create path and map variables
    String path = "/notifications/{notification_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "notification_id" + "\\}", apiInvoker.escapeString(notificationId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    
    // For notificationId 7, the {notification_id} placeholder in /notifications/{notification_id}
    // is replaced with escapeString("7"). The request has no query pairs and a null body.
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      String response = apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames);
      if(response != null){
        // Although a single id is requested, the body is read with the "array" marker, so callers
        // get a List<NotificationInfo> rather than one object.
        return (List<NotificationInfo>) ApiInvoker.deserialize(response, "array", NotificationInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        // Only a VolleyError cause that carries a networkResponse is converted into ApiException.
        // Every other ExecutionException leaves as it is.
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The listener form of the notification lookup. Like the blocking form, it delivers a list of
   * NotificationInfo.
   */
  public void notificationsNotificationIdGet (Long notificationId, final Response.Listener<List<NotificationInfo>> responseListener, final Response.ErrorListener errorListener) {
    // verify the required parameter 'notificationId' is set
    if (notificationId == null) {
       // A null id goes to errorListener during this call, with a locally made 400 as the cause,
       // and no request is queued.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'notificationId' when calling notificationsNotificationIdGet", new ApiException(400, "Missing the required parameter 'notificationId' when calling notificationsNotificationIdGet")));
       return;
    }
    
    // create path and map variables
    String path = "/notifications/{notification_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "notification_id" + "\\}", apiInvoker.escapeString(notificationId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // The list is parsed inside the callback. A parsing ApiException becomes the cause of
            // a VolleyError given to errorListener.
            responseListener.onResponse((List<NotificationInfo>) ApiInvoker.deserialize(localVarResponse,  "array", NotificationInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          // The VolleyError reaches the caller unchanged, so any status code stays in
          // error.networkResponse.
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // Wrapping the setup ApiException lets the listener form report every failure through
        // errorListener rather than by throwing.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Send ad-hoc push notification to devices
   * 
   * @param notification Push notification data
   * @return List<NotificationInfo>
   */
  public List<NotificationInfo> notificationsPost (PublishNotification notification) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // The PublishNotification argument becomes the POST body for an ad-hoc push.
    Object postBody = notification;

    
    // verify the required parameter 'notification' is set
    if (notification == null) {
       // A null notification throws a 400 ApiException locally, so nothing is sent.
       throw new ApiException(400, "Missing the required parameter 'notification' when calling notificationsPost");
    }
    

    // create path and map variables
    String path = "/notifications".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      postBody = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // POST to /notifications with the caller's model as the body and no query pairs.
      String response = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, formParams, "application/json", authNames);
      if(response != null){
        // The reply is parsed as an array, so one publish request can return several
        // NotificationInfo entries.
        return (List<NotificationInfo>) ApiInvoker.deserialize(response, "array", NotificationInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        // Errors without a network response reach the caller as ExecutionException, not as
        // ApiException.
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The listener form of the ad-hoc push. Results arrive as a List<NotificationInfo> in the
   * response listener.
   */
  public void notificationsPost (PublishNotification notification, final Response.Listener<List<NotificationInfo>> responseListener, final Response.ErrorListener errorListener) {
    Object postBody = notification;

    
    // verify the required parameter 'notification' is set
    if (notification == null) {
       // A missing notification is reported through errorListener, with the 400 ApiException as
       // the cause, and the method returns.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'notification' when calling notificationsPost", new ApiException(400, "Missing the required parameter 'notification' when calling notificationsPost")));
       return;
    }
    
    // create path and map variables
    String path = "/notifications".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      postBody = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // The PublishNotification body is given to the callback form of invokeAPI. Replies and
      // failures come back through the anonymous listeners.
      apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // List parsing with the "array" marker happens inside the callback. A failure goes to
            // errorListener as a VolleyError.
            responseListener.onResponse((List<NotificationInfo>) ApiInvoker.deserialize(localVarResponse,  "array", NotificationInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // A setup failure from invokeAPI becomes a VolleyError for the listener instead of
        // propagating.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Send ad-hoc system push notification to devices
   * 
   * @param systemNotification Ad-hoc system push notification data
   * @return List<NotificationInfo>
   */
  public List<NotificationInfo> notificationsSystemPost (PublishSystemNotification systemNotification) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // PublishSystemNotification is the body for the system push endpoint, which differs from
    // notificationsPost only in its path and argument type.
    Object postBody = systemNotification;

    
    // verify the required parameter 'systemNotification' is set
    if (systemNotification == null) {
       // A null systemNotification throws a locally made 400 before the path is built.
       throw new ApiException(400, "Missing the required parameter 'systemNotification' when calling notificationsSystemPost");
    }
    

    // create path and map variables
    String path = "/notifications/system".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      postBody = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // POST to /notifications/system. The body is the caller's model, and there are no query
      // pairs.
      String response = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, formParams, "application/json", authNames);
      if(response != null){
        // As with notificationsPost, the reply is parsed as an array of NotificationInfo.
        return (List<NotificationInfo>) ApiInvoker.deserialize(response, "array", NotificationInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        // Rethrown unchanged when no status code can be taken from a networkResponse.
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The listener form of the system push. It delivers the parsed list or a VolleyError.
   */
  public void notificationsSystemPost (PublishSystemNotification systemNotification, final Response.Listener<List<NotificationInfo>> responseListener, final Response.ErrorListener errorListener) {
    Object postBody = systemNotification;

    
    // verify the required parameter 'systemNotification' is set
    if (systemNotification == null) {
       // A missing systemNotification goes to errorListener at once, and the request is skipped.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'systemNotification' when calling notificationsSystemPost", new ApiException(400, "Missing the required parameter 'systemNotification' when calling notificationsSystemPost")));
       return;
    }
    
    // create path and map variables
    String path = "/notifications/system".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      postBody = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // Sends the system notification body through the callback form of invokeAPI.
      apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // Parsing errors in the reply are sent to errorListener instead of being thrown from
            // the callback.
            responseListener.onResponse((List<NotificationInfo>) ApiInvoker.deserialize(localVarResponse,  "array", NotificationInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // A setup ApiException from invokeAPI is wrapped as the cause of a VolleyError for
        // errorListener.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Unsubscribe the user device from the specified push channel
   * 
   * @param userId Unique user identifier
   * @param channelId Unique channel identifier
   */
  public void usersUserIdChannelsChannelIdDelete (Long userId, Long channelId) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // verify the required parameter 'userId' is set
    if (userId == null) {
       // userId is checked before channelId. If both are null, only the userId message is thrown.
       throw new ApiException(400, "Missing the required parameter 'userId' when calling usersUserIdChannelsChannelIdDelete");
    }
    
    // verify the required parameter 'channelId' is set
    if (channelId == null) {
       // The channelId check follows, so both ids are known to be non-null before either
       // toString() call in the path.
       throw new ApiException(400, "Missing the required parameter 'channelId' when calling usersUserIdChannelsChannelIdDelete");
    }
    

    // create path and map variables
    String path = "/users/{user_id}/channels/{channel_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "user_id" + "\\}", apiInvoker.escapeString(userId.toString())).replaceAll("\\{" + "channel_id" + "\\}", apiInvoker.escapeString(channelId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    
    // Both placeholders have been filled in by this point. For userId 5 and channelId 9, {user_id}
    // is replaced with escapeString("5") and {channel_id} with escapeString("9"), each replaceAll
    // matching only its own placeholder name.
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // The response string is discarded, and success is signalled only by returning normally.
      apiInvoker.invokeAPI(basePath, path, "DELETE", queryParams, httpEntity, headerParams, formParams, "application/json", authNames);
      return;
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            // A failed unsubscribe that carries a status, such as 404, is thrown as an
            // ApiException with that code.
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        // Failures with no network response leave as the original ExecutionException.
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * Listener form of the unsubscribe call. It takes a Response.Listener<String> because the response body is
   * forwarded unparsed.
   */
  public void usersUserIdChannelsChannelIdDelete (Long userId, Long channelId, final Response.Listener<String> responseListener, final Response.ErrorListener errorListener) {
    // verify the required parameter 'userId' is set
    if (userId == null) {
       // As in the blocking form, userId is checked first. When both ids are null, only the userId
       // error is delivered, because the method returns after the first report.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'userId' when calling usersUserIdChannelsChannelIdDelete", new ApiException(400, "Missing the required parameter 'userId' when calling usersUserIdChannelsChannelIdDelete")));
       return;
    }
    
    // verify the required parameter 'channelId' is set
    if (channelId == null) {
       // A null channelId alone is reported here, once userId has passed its check.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'channelId' when calling usersUserIdChannelsChannelIdDelete", new ApiException(400, "Missing the required parameter 'channelId' when calling usersUserIdChannelsChannelIdDelete")));
       return;
    }
    
    // create path and map variables
    String path = "/users/{user_id}/channels/{channel_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "user_id" + "\\}", apiInvoker.escapeString(userId.toString())).replaceAll("\\{" + "channel_id" + "\\}", apiInvoker.escapeString(channelId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // A DELETE with a null entity. Both path ids were escaped through the invoker before the
      // request was built.
      apiInvoker.invokeAPI(basePath, path, "DELETE", queryParams, httpEntity, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          // This callback has no deserialization step, so it cannot raise ApiException and needs
          // no try block.
          responseListener.onResponse(localVarResponse);
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          // Volley failures reach the caller as they are, with any status in networkResponse.
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // An ApiException from invokeAPI during setup is converted so that errorListener receives
        // it.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Retrieve subscription info from the specified user device by channel id
   * 
   * @param userId Unique user identifier
   * @param channelId Unique channel identifier
   * @return ChannelInfo
   */
  public ChannelInfo usersUserIdChannelsChannelIdGet (Long userId, Long channelId) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // verify the required parameter 'userId' is set
    if (userId == null) {
       // userId is validated before channelId, which fixes which message appears when both are
       // missing.
       throw new ApiException(400, "Missing the required parameter 'userId' when calling usersUserIdChannelsChannelIdGet");
    }
    
    // verify the required parameter 'channelId' is set
    if (channelId == null) {
       // Both ids must be non-null before the path is built, since each one's toString() is called
       // there.
       throw new ApiException(400, "Missing the required parameter 'channelId' when calling usersUserIdChannelsChannelIdGet");
    }
    

    // create path and map variables
    String path = "/users/{user_id}/channels/{channel_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "user_id" + "\\}", apiInvoker.escapeString(userId.toString())).replaceAll("\\{" + "channel_id" + "\\}", apiInvoker.escapeString(channelId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    
    // The path now holds both escaped ids in the /users/{user_id}/channels/{channel_id} template.
    // The GET sends a null entity.
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // Uses the same path as the unsubscribe call with GET instead of DELETE, so the two differ
      // only in method and in whether the body is read.
      String response = apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames);
      if(response != null){
        // One subscription is read back as a single ChannelInfo, selected by the empty container
        // marker.
        return (ChannelInfo) ApiInvoker.deserialize(response, "", ChannelInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        // When there is no network response to read a status from, the ExecutionException
        // propagates unchanged.
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The listener form of the subscription lookup. It delivers one ChannelInfo or a VolleyError.
   */
  public void usersUserIdChannelsChannelIdGet (Long userId, Long channelId, final Response.Listener<ChannelInfo> responseListener, final Response.ErrorListener errorListener) {
    // verify the required parameter 'userId' is set
    if (userId == null) {
       // A missing userId is reported first and ends the method, so the channelId check below runs
       // only when userId is present.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'userId' when calling usersUserIdChannelsChannelIdGet", new ApiException(400, "Missing the required parameter 'userId' when calling usersUserIdChannelsChannelIdGet")));
       return;
    }
    
    // verify the required parameter 'channelId' is set
    if (channelId == null) {
       // A missing channelId is reported through errorListener with a 400 ApiException cause.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'channelId' when calling usersUserIdChannelsChannelIdGet", new ApiException(400, "Missing the required parameter 'channelId' when calling usersUserIdChannelsChannelIdGet")));
       return;
    }
    
    // create path and map variables
    String path = "/users/{user_id}/channels/{channel_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "user_id" + "\\}", apiInvoker.escapeString(userId.toString())).replaceAll("\\{" + "channel_id" + "\\}", apiInvoker.escapeString(channelId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // The GET goes to the callback form of invokeAPI. The string reply is parsed inside the
      // anonymous listener.
      apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // Parsing into ChannelInfo happens here, and a failure is sent to errorListener rather
            // than responseListener.
            responseListener.onResponse((ChannelInfo) ApiInvoker.deserialize(localVarResponse,  "", ChannelInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // Wraps setup failures from invokeAPI so the listener form never throws ApiException to
        // its caller.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Retrieve subscriptions data for the specified user device
   * 
   * @param userId Unique user identifier
   * @param artist Artist name. This param is optional
   * @param platform Platform flag of a channel. This param is optional
   * @return List<ChannelInfo>
   */
  public List<ChannelInfo> usersUserIdChannelsGet (Long userId, String artist, String platform) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // verify the required parameter 'userId' is set
    if (userId == null) {
       // Only userId is required, because it fills the path. artist and platform are optional
       // filters.
       throw new ApiException(400, "Missing the required parameter 'userId' when calling usersUserIdChannelsGet");
    }
    

    // create path and map variables
    String path = "/users/{user_id}/channels".replaceAll("\\{format\\}","json").replaceAll("\\{" + "user_id" + "\\}", apiInvoker.escapeString(userId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    // artist and platform are the only query pairs, appended in that order. The user id is carried
    // in the path, and unlike channelsGet there is no owner or type filter.
    queryParams.addAll(ApiInvoker.parameterToPairs("", "artist", artist));queryParams.addAll(ApiInvoker.parameterToPairs("", "platform", platform));
    
    
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // GET of the user's subscription list, with the escaped user id in the path and the optional
      // filters in the query.
      String response = apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames);
      if(response != null){
        // The "array" marker gives a collection, which is cast to List<ChannelInfo> for the return
        // type.
        return (List<ChannelInfo>) ApiInvoker.deserialize(response, "array", ChannelInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        // Errors without a networkResponse reach the caller as ExecutionException.
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The listener form of the subscription list. Its callback receives List<ChannelInfo>.
   */
  public void usersUserIdChannelsGet (Long userId, String artist, String platform, final Response.Listener<List<ChannelInfo>> responseListener, final Response.ErrorListener errorListener) {
    // verify the required parameter 'userId' is set
    if (userId == null) {
       // A null userId is reported at once as a VolleyError with a 400 ApiException cause, and
       // nothing is sent.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'userId' when calling usersUserIdChannelsGet", new ApiException(400, "Missing the required parameter 'userId' when calling usersUserIdChannelsGet")));
       return;
    }
    
    // create path and map variables
    String path = "/users/{user_id}/channels".replaceAll("\\{format\\}","json").replaceAll("\\{" + "user_id" + "\\}", apiInvoker.escapeString(userId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    // Builds the same two optional query pairs as the blocking form, in the same order.
    queryParams.addAll(ApiInvoker.parameterToPairs("", "artist", artist));queryParams.addAll(ApiInvoker.parameterToPairs("", "platform", platform));

    

    
    HttpEntity httpEntity = null;
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      httpEntity = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      apiInvoker.invokeAPI(basePath, path, "GET", queryParams, httpEntity, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // List parsing happens in the callback, and a failure goes to errorListener.
            responseListener.onResponse((List<ChannelInfo>) ApiInvoker.deserialize(localVarResponse,  "array", ChannelInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // An ApiException from invokeAPI is converted into a VolleyError for the listener.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
  /**
   * Subscribe device to push channel
   * 
   * @param userId Unique user identifier
   * @param channel New subscription data
   * @return ChannelInfo
   */
  public ChannelInfo usersUserIdChannelsPost (Long userId, SubscribeChannel channel) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // The SubscribeChannel model is the request body. The user is identified only through the
    // path.
    Object postBody = channel;

    
    
    // verify the required parameter 'userId' is set
    if (userId == null) {
       // userId is checked first. A null userId throws even when channel is also null, so its
       // message takes priority.
       throw new ApiException(400, "Missing the required parameter 'userId' when calling usersUserIdChannelsPost");
    }
    
    // verify the required parameter 'channel' is set
    if (channel == null) {
       // A null channel throws a 400 before the path or the request is built.
       throw new ApiException(400, "Missing the required parameter 'channel' when calling usersUserIdChannelsPost");
    }
    

    // create path and map variables
    String path = "/users/{user_id}/channels".replaceAll("\\{format\\}","json").replaceAll("\\{" + "user_id" + "\\}", apiInvoker.escapeString(userId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      postBody = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // POST to /users/{user_id}/channels with the escaped user id and the SubscribeChannel body.
      String response = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, formParams, "application/json", authNames);
      if(response != null){
        // The new subscription is read back as a single ChannelInfo, or null when the body string
        // is null.
        return (ChannelInfo) ApiInvoker.deserialize(response, "", ChannelInfo.class);
      }
      else {
        return null;
      }
      } catch (ApiException exception) {
        throw exception;
      } catch (InterruptedException exception) {
        throw exception;
      } catch (ExecutionException exception) {
        if(exception.getCause() instanceof VolleyError) {
          VolleyError volleyError = (VolleyError)exception.getCause();
          if (volleyError.networkResponse != null ) {
            // A rejected subscription with a status, for example 400 from the server, becomes an
            // ApiException carrying that status.
            throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
          }
        }
        // Rethrown unchanged when no status can be read from a network response.
        throw exception;
      } catch (TimeoutException exception) {
        throw exception;
      }
  }
  
  /**
   * The listener form of the subscribe call. It delivers the created ChannelInfo or a VolleyError.
   */
  public void usersUserIdChannelsPost (Long userId, SubscribeChannel channel, final Response.Listener<ChannelInfo> responseListener, final Response.ErrorListener errorListener) {
    // postBody is captured before validation, but nothing is sent unless both checks below pass.
    Object postBody = channel;

    
    // verify the required parameter 'userId' is set
    if (userId == null) {
       // A null userId goes to errorListener first and ends the method, so a missing channel is
       // not reported as well.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'userId' when calling usersUserIdChannelsPost", new ApiException(400, "Missing the required parameter 'userId' when calling usersUserIdChannelsPost")));
       return;
    }
    
    // verify the required parameter 'channel' is set
    if (channel == null) {
       // With userId present, a missing channel is reported here with a 400 ApiException cause.
       errorListener.onErrorResponse(new VolleyError("Missing the required parameter 'channel' when calling usersUserIdChannelsPost", new ApiException(400, "Missing the required parameter 'channel' when calling usersUserIdChannelsPost")));
       return;
    }
    
    // create path and map variables
    String path = "/users/{user_id}/channels".replaceAll("\\{format\\}","json").replaceAll("\\{" + "user_id" + "\\}", apiInvoker.escapeString(userId.toString()));

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // form params
    Map<String, String> formParams = new HashMap<String, String>();

    

    
    String contentType = "application/json";
     
    if(contentType.startsWith("multipart/form-data")) {
      MultipartEntityBuilder localVarBuilder = MultipartEntityBuilder.create();
      
      postBody = localVarBuilder.build();
    }

    try {
      String[] authNames = new String[] {};
      
      // The SubscribeChannel body is passed to the callback form of invokeAPI. The reply is
      // handled by the anonymous listener below.
      apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, formParams, "application/json", authNames, new Response.Listener<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // The reply is parsed as a single ChannelInfo inside the callback, and a parsing
            // ApiException is redirected to errorListener.
            responseListener.onResponse((ChannelInfo) ApiInvoker.deserialize(localVarResponse,  "", ChannelInfo.class));
          } catch (ApiException exception) {
            errorListener.onErrorResponse(new VolleyError(exception));
          }
        }
      }, new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
          errorListener.onErrorResponse(error);
        }
      });
      } catch (ApiException exception) {
        // Setup failures from invokeAPI reach errorListener wrapped in a VolleyError, the same
        // path used by every listener overload in this class.
        errorListener.onErrorResponse(new VolleyError(exception));
      }
  }

  
}
