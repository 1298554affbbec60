/*
 * Two blocking HTTP helpers that log I/O failures instead of throwing them. sendPostEncrypt
 * encrypts each form key and value with StringCodec, posts them, and decrypts the reply.
 * downloadFileToText fetches a text file whose URL is filled in from a string resource template.
 * Both join response lines with no separator and do network I/O on the calling thread, so Android
 * callers must keep them off the main thread.
 */
package mobi.quarador.music.standard.util.appbar;

import android.util.Log;

import quarador.android.a125rkelly.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.codec.StringCodec;
import mobi.quarador.music.standard.env.EnvManager;

public class HttpHelper {
    private static String TAG = HttpHelper.class.getSimpleName();

    /**
     * Delegates straight to EnvManager.getBaseUrl(); nothing is computed or cached here.
     */
    public static String getDeviceToken() {
        return EnvManager.getBaseUrl();
    }

    /**
     * Returns the decrypted reply, or null when the body is exactly "fail" or when any exception
     * occurs, such as a timeout, I/O error, encryption error or a null map. Only a 3-second
     * connect timeout is set; no read timeout is set here.
     */
    public static String sendPostEncrypt(String url, Map<String, String> callParams) {
    	InputStreamReader in = null;
    	BufferedReader buffReader = null;
    	HttpURLConnection conn = null;
    	String result = null;  	
    	String urlParameters = "";   //sample params: "param1=a&param1=b&param1=c&param2=d";
    	try{
    		conn = (HttpURLConnection) new URL(url).openConnection();  
    		conn.setRequestMethod("POST");
    		conn.setConnectTimeout(3000); 
    		
    		StringBuilder sbUrlParameters = new StringBuilder();
            String tmpKey;
            String tmpValue;
    		// Map iteration order decides parameter order. URL-encoding after encryption keeps the
    		// ciphertext's characters from breaking the form syntax.
    		for (String key : callParams.keySet()) {
    		    String oriKey = key;
                String oriValue = callParams.get(key);
    	        tmpKey = "";
    	        tmpValue = "";
    			new StringBuilder("oriKey: ").append(oriKey).append(", oriValue: ").append(oriValue);
    		    try{
    		        String tmpKeyEnc = StringCodec.encrypt(oriKey);
    		        String tmpValueEnc = StringCodec.encrypt(oriValue);
    		        new StringBuilder("encKey: ").append(tmpKeyEnc).append(", encValue: ").append(tmpValueEnc);
    		        tmpKey = tmpKeyEnc;
    		        tmpValue = tmpValueEnc;
    		        
    		        // A pair whose encryption throws is logged and skipped, so the body can lack
    		        // some parameters. The '&' goes only before the second and later appended
    		        // pairs, so {a, b} gives encA=encVa&encB=encVb.
    		        if (sbUrlParameters.length() != 0) sbUrlParameters.append('&');
    	            sbUrlParameters.append(java.net.URLEncoder.encode(tmpKey, "UTF-8"))
    	                .append('=')
    	                .append(java.net.URLEncoder.encode(tmpValue, "UTF-8"));
    		    }catch(Exception e){
                    Log.e(TAG, "sendPostEncrypt - Exception");
    		    }
    		}
    		
    		urlParameters = sbUrlParameters.toString();
    		new StringBuilder("urlParameters: ").append(urlParameters);
    		
    		// Output must be enabled before getOutputStream(), which also opens the connection. An
    		// empty map posts an empty body.
    		conn.setDoOutput(true); //setDoInput defaults to true
    		DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
    		writer.writeBytes(urlParameters);
    		writer.flush();
    		writer.close();
    		  
    		in = new InputStreamReader(conn.getInputStream());
    		buffReader = new BufferedReader(in);
    		  
    		String line;
    		String msg = "";
    		// Lines are concatenated without newlines, so the decryption sees one joined string.
    		while((line = buffReader.readLine()) != null) {
    		    msg += line;
    		}
    		new StringBuilder("sendPostEncrypt - Return content: [").append(msg).append("]");
    		// A body equal to "fail" is not decrypted, which leaves result null.
    		if(!"fail".equals(msg)){
    			result = StringCodec.decrypt(msg);
    			new StringBuilder("sendPostEncrypt - Return decrypt content: [").append(result).append("]");
    		}
    	}catch (SocketTimeoutException e) {
    		Log.e(TAG, "error: SocketTimeoutException........" + e);
    	} catch (IOException e) {
    		Log.e(TAG, "error: IOException==" + e);
    	} catch (Exception e) {
    		Log.e(TAG, "error: Exception==" + e);
    	} finally{
    		// Each close sits in its own try, so one failing close does not skip the ones after it
    		// or the disconnect.
    		if(in!=null){
    			try {
    				in.close();
    			} catch (IOException e) {
    				Log.e(TAG, "error: IOException==" + e);
    			}
    		}
    		if(buffReader!=null){
    			try {
    				buffReader.close();
    			} catch (IOException e) {
    				Log.e(TAG, "error: IOException==" + e);
    			}
    		}
    		if(conn!=null){
    			try {
    				conn.disconnect();
    			} catch (Exception e) {
    				Log.e(TAG, "error: Exception==" + e);
    			}
    		}
    	 }
		return result;
    }
    
    /**
     * Returns the downloaded text and never returns null. On an IOException, including a malformed
     * URL or a timeout, it returns whatever was read so far, often "". A null linkType makes
     * String.replace throw, and that exception is not caught.
     */
    public static String downloadFileToText(String linkType){
        String fileContent = null;
        InputStream inputStream = null;
        BufferedReader buffReader = null;
        String env = EnvManager.getEnvTag();
        StringBuilder sb = new StringBuilder();
        String site = linkType;
        try {
            // The resource URL is a template: "%%env%%" is replaced by the environment tag and
            // "%%appName%%" by linkType.
            URL url = new URL(SysApplication.getInstance().getApplicationContext().getString(R.string.fanboard_download_url).replace("%%env%%", env).replace("%%appName%%", site));
            URLConnection ucon = url.openConnection();
            // Both the read and the connect time out after 3 seconds, unlike sendPostEncrypt,
            // which sets only the connect timeout.
            ucon.setReadTimeout(3000);
            ucon.setConnectTimeout(3000);
            inputStream = ucon.getInputStream();
            buffReader = new BufferedReader(new InputStreamReader(inputStream));
            String line=null;
            while((line = buffReader.readLine()) != null){
                sb.append(line);
            }  
        } catch (IOException e) {
            Log.e(TAG, "IOException==" + e);
        } finally{
            // Closing the raw stream first releases the connection. The later close of the
            // wrapping reader stays in its own try.
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "error: IOException==" + e);
                }
            }
            if(buffReader!=null){
                try {
                    buffReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "error: IOException==" + e);
                }
            }
        }
        fileContent = sb.toString();
        new StringBuilder("downloadFileToText result==").append(fileContent);
        return fileContent;
    }
}
