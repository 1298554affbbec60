/*
 * Turns a call's host, path, method, query pairs, headers and body into a Volley StringRequest and
 * adds it to one shared queue, which is created and started on the first getInstance call. Both
 * invokeAPI forms build their request through createRequest. The blocking form waits on a
 * RequestFuture for up to connectionTimeout seconds, while the listener form returns at once.
 * deserialize then turns the returned JSON into model objects.
 */
package io.swagger.client;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sends the requests that DefaultApi builds through one Volley queue. The blocking form waits
 * for the body, the listener form hands it to the given listeners on the main thread.
 */
public class ApiInvoker {
  private static ApiInvoker instance;
  /**
   * Copied into each request when it is built, so addDefaultHeader does not touch requests already
   * queued; a call's own header with the same key wins.
   */
  private final Map<String, String> defaultHeaderMap = new HashMap<String, String>();
  private final RequestQueue requestQueue;
  /**
   * Seconds the blocking invokeAPI waits for a reply before it throws TimeoutException.
   */
  private final int connectionTimeout = 30;

  private ApiInvoker(RequestQueue requestQueue) {
    this.requestQueue = requestQueue;
  }

  public static synchronized ApiInvoker getInstance() {
    if (instance == null) {
      // NoCache means every call goes to the network; start() launches the dispatcher threads
      // before any request is added.
      RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
      queue.start();
      instance = new ApiInvoker(queue);
    }
    return instance;
  }

  public void addDefaultHeader(String key, String value) {
    defaultHeaderMap.put(key, value);
  }

  public String escapeString(String str) {
    try {
      // URLEncoder writes a space as '+', which is then replaced by %20; a literal plus is already
      // encoded as %2B, so it is untouched, and "a b+c" becomes "a%20b%2Bc".
      return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
    } catch (UnsupportedEncodingException e) {
      return str;
    }
  }

  /**
   * A null value gives no pair, so an optional filter left null is not sent.
   */
  public static List<Pair> parameterToPairs(String collectionFormat, String name, Object value) {
    List<Pair> params = new ArrayList<Pair>();
    // A null or empty name also gives an empty list; any other value becomes text through
    // String.valueOf, so the value 10 becomes the pair ("limit", "10").
    if (name != null && !name.isEmpty() && value != null) {
      params.add(new Pair(name, String.valueOf(value)));
    }
    return params;
  }

  /**
   * containerType "array" reads a JSON list of cls, "" one cls.
   */
  public static Object deserialize(String json, String containerType, Class cls) throws ApiException {
    try {
      if ("array".equalsIgnoreCase(containerType)) {
        return JsonUtil.deserializeToList(json, cls);
      }
      return JsonUtil.deserializeToObject(json, cls);
    } catch (JsonParseException e) {
      // A body that Gson cannot parse is reported with code 500 and the parser's message.
      throw new ApiException(500, e.getMessage());
    }
  }

  public String invokeAPI(String host, String path, String method, List<Pair> queryParams, Object body, Map<String, String> headerParams, Map<String, String> formParams, String contentType, String[] authNames) throws ApiException, InterruptedException, ExecutionException, TimeoutException {
    RequestFuture<String> future = RequestFuture.newFuture();
    requestQueue.add(createRequest(host, path, method, queryParams, body, headerParams, contentType, future, future));
    // get throws TimeoutException after 30 seconds and ExecutionException when Volley delivers an
    // error; Volley delivers results on the main thread, so waiting here from the main thread
    // would hold the future until the timeout.
    return future.get(connectionTimeout, TimeUnit.SECONDS);
  }

  public void invokeAPI(String host, String path, String method, List<Pair> queryParams, Object body, Map<String, String> headerParams, Map<String, String> formParams, String contentType, String[] authNames, final Response.Listener<String> stringRequest, final Response.ErrorListener errorListener) throws ApiException {
    requestQueue.add(createRequest(host, path, method, queryParams, body, headerParams, contentType, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        stringRequest.onResponse(response);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        errorListener.onErrorResponse(error);
      }
    }));
  }

  private Request<String> createRequest(String host, String path, String method, List<Pair> queryParams, Object body, Map<String, String> headerParams, final String contentType, Response.Listener<String> listener, Response.ErrorListener errorListener) throws ApiException {
    StringBuilder url = new StringBuilder(host).append(path);
    String separator = "?";
    // Pairs (a,1) and (b,2) give host + path + "?a=1&b=2"; an empty list adds no '?'.
    for (Pair param : queryParams) {
      url.append(separator).append(escapeString(param.name)).append("=").append(escapeString(param.value));
      separator = "&";
    }
    final int methodType;
    if ("GET".equals(method)) {
      methodType = Request.Method.GET;
    } else if ("POST".equals(method)) {
      methodType = Request.Method.POST;
    } else if ("DELETE".equals(method)) {
      methodType = Request.Method.DELETE;
    } else {
      // Only GET, POST and DELETE are mapped, and the match is case-sensitive, so "get" is refused
      // too.
      throw new ApiException(500, "unknown method type " + method);
    }
    final Map<String, String> headers = new HashMap<String, String>(defaultHeaderMap);
    // headerParams must not be null, since putAll on a null map throws NullPointerException.
    headers.putAll(headerParams);
    final byte[] content;
    try {
      // Only a POST carries a body; for GET, DELETE or a null body getBody returns null and no
      // content is sent.
      content = methodType == Request.Method.POST && body != null ? JsonUtil.serialize(body).getBytes("UTF-8") : null;
    } catch (UnsupportedEncodingException e) {
      throw new ApiException(400, e.getMessage());
    }
    return new StringRequest(methodType, url.toString(), listener, errorListener) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
      }

      @Override
      public String getBodyContentType() {
        return contentType;
      }

      @Override
      public byte[] getBody() throws AuthFailureError {
        return content;
      }
    };
  }
}
