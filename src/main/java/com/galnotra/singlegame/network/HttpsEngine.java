/*
 * Sends HTTP and HTTPS GET and POST requests, either on a thread pool with the outcome delivered
 * to an HttpRequestListener, or on the calling thread with the outcome returned as a Response.
 * onCreate must run before any request, because it builds the TLS context, the hostname verifier
 * and the executor that the request methods use; onDestroy shuts the executor and the backup
 * thread down. Each core request method checks for an active network through the Application held
 * by ItemHolder, opens a connection, installs the TLS settings only for HTTPS, and applies
 * 10-second timeouts. POST methods then write a body, optionally gzip-compressed. Codes 200 and
 * 206 count as success, and other codes are retried by calling the same method again with a count
 * one lower. The convenience overloads assemble a URL from its parts and build a key=value&
 * parameter string with buildRequestParams before calling the core methods.
 */
package com.galnotra.singlegame.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.galnotra.singlegame.comment.ItemHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 提供HTTPS协议的访问引擎，可以用来提交HTTPS请求。
 *
 */
public class HttpsEngine {
	
	/**
	 * Result of the synchronous calls; isSuccess accepts only 200 and 206. When an IOException
	 * occurs, the sync methods build one with code 1, a null extra and the caught exception.
	 */
	public static final class Response{
		private int responseCode;
		private String responseMsg;
		private Bundle extra;
		private Exception exception;
		
		public Response(int responseCode, String responseMsg, Bundle extra,
				Exception exception) {
			super();
			this.responseCode = responseCode;
			this.responseMsg = responseMsg;
			this.extra = extra;
			this.exception = exception;
		}
		
		public boolean isSuccess(){
			return responseCode == 200 || responseCode == 206;
		}
		public int getResponseCode() {
			return responseCode;
		}
		public void setResponseCode(int responseCode) {
			this.responseCode = responseCode;
		}
		public String getResponseMsg() {
			return responseMsg;
		}
		public void setResponseMsg(String responseMsg) {
			this.responseMsg = responseMsg;
		}
		public Bundle getExtra() {
			return extra;
		}
		public void setExtra(Bundle extra) {
			this.extra = extra;
		}
		public Exception getException() {
			return exception;
		}
		public void setException(Exception exception) {
			this.exception = exception;
		}
	}

	/**
	 * The asynchronous methods usually call this from a pool worker or from the backup handler
	 * thread. Two cases report on the caller's thread instead, before anything is queued:
	 * onFail(1) for no network, and onFail(-1) for a MalformedURLException in the overloads.
	 */
	public interface HttpRequestListener{
		/**
		 * 请求成功
		 * @param responseCode Http返回码
		 * @param responseMsg Http反馈消息
		 * @param extra 请求时的Bundle extra
		 */
		public void onSuccess(int responseCode, String responseMsg, Bundle extra);
		
		/**
		 * 请求出错
		 * @param responseCode -1表示网络错误，1表示无可用网络，否则是Http返回码
		 * @param e 出错时的异常，可能为null
		 * @param extra 请求时的Bundle extra
		 */
		public void onFail(int responseCode, Exception e, Bundle extra);
	}

	private static final String TAG = "HttpsEngine";

	/**
	 * Connect and read timeouts in milliseconds, 10 s each, set on the connection by all four core
	 * request methods.
	 */
	private static final int CONNECTION_TIMEOUT = 10 * 1000;

	private static final int READ_TIMEOUT = 10 * 1000;

	/**
	 * Created in onCreate; its socket factory is installed on every HttpsURLConnection these
	 * methods open.
	 */
	private SSLContext mSSLContext = null;

	private HostnameVerifier mHostnameVerifier = null;
	
	/**
	 * Built in onCreate with a SynchronousQueue, so a task never waits in a queue. It runs on an
	 * idle or new thread, up to 6 threads; otherwise it goes to LocalRejectedExecutionHandler.
	 */
	private ThreadPoolExecutor mExcutor = null;
	
	/**
	 * Created lazily by the rejection handler and stopped in onDestroy.
	 */
	private HandlerThread mBackupHandlerThread = null;
	
	private Handler mBackupHandler = null;
	
	/**
	 * Handles tasks the pool rejects, either because all 6 threads are busy or because the pool
	 * was shut down. After onDestroy it drops them; otherwise it posts them to one backup
	 * HandlerThread, so overflow requests run one after another instead of being lost. The method
	 * is synchronized so two concurrent rejections cannot each create a handler.
	 */
	private final class LocalRejectedExecutionHandler implements RejectedExecutionHandler{

		@Override
		public synchronized void rejectedExecution(Runnable r,
				ThreadPoolExecutor executor) {
			
			if(bDestroyed){
				return;
			}
			if(mBackupHandler == null){
				if(mBackupHandlerThread == null){
					mBackupHandlerThread = new HandlerThread("lilith_uni_sdk_back_up");
				}
				// The thread is started before getLooper, since getLooper waits for a started
				// thread to prepare its looper.
				mBackupHandlerThread.start();

				mBackupHandler = new Handler(mBackupHandlerThread.getLooper());
			}
			if(mBackupHandler != null){
				mBackupHandler.post(r);
			}
		}
	}
	
	/**
	 * Volatile because onDestroy sets it on the caller's thread, while the rejection handler reads
	 * it on whichever thread called execute.
	 */
	private volatile boolean bDestroyed = false;
	
	
	/**
	 * 构建key=value&型的请求参数串
	 */
	public static String buildRequestParams(Map<String, String> attrs ){
		// Defaults: no quotes, and both keys and values URL-encoded as UTF-8.
		return buildRequestParams(attrs, false, true);
	}
	
	/**
	 * Joins the entries in the map's keySet iteration order. For example, {a=1, b=x y} gives
	 * "a=1&b=x+y", and with bHasQuote gives a="1"&b="x+y". Null keys are skipped, and a null value
	 * leaves the bare key with no "=". A null map returns null and an empty map returns "". Note
	 * that bEncodeKey also controls whether values are encoded.
	 */
	public static String buildRequestParams(Map<String, String> attrs, boolean bHasQuote, boolean bEncodeKey ){
		String sRetVal = null;
		if (attrs != null) {
			Set<String> keySet = attrs.keySet();
			if (keySet != null) {
				StringBuilder sb = new StringBuilder();
				boolean bFirst = true;
				String tmp,tmpVal;
				for (Iterator<String> iterator = keySet.iterator(); iterator
						.hasNext();) {
					if ((tmp = iterator.next()) != null) {
						if(bFirst){
							bFirst = false;
						}else{
							// The separator goes before every entry except the first, so the
							// result has no trailing "&".
							sb.append("&");
						}
						if(bEncodeKey){
							try {
								sb.append(URLEncoder.encode(tmp, "UTF-8"));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}
						else{
							sb.append(tmp);
						}
						if((tmpVal = attrs.get(tmp)) !=null){
							sb.append("=");
							if(bHasQuote){
								sb.append("\"");
							}
							if(bEncodeKey){
								try {
									sb.append(URLEncoder.encode(tmpVal, "UTF-8"));
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
							}
							else{
								sb.append(tmpVal);
							}
							
							if(bHasQuote){
								sb.append("\"");
							}
						}
					}
				}
				sRetVal = sb.toString();
			}
		}
		return sRetVal;
	}
	
	/**
	 * 负责数据的写
	 */
	private void writeStringToStream(String sRequest, OutputStream os) {
		if (!TextUtils.isEmpty(sRequest) && os != null) {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));
			try {
				bw.write(sRequest);
				bw.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将字符串写入使用gzip封装的流中
	 */
	private void writeStringToStreamWithGzip(String sRequest, OutputStream os) {
		if (!TextUtils.isEmpty(sRequest) && os != null) {
			BufferedWriter bw = null;
			try {
				 bw =new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(os)));
				bw.write(sRequest);
				bw.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(bw != null){
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 处理InputStream为字符串，读取出错时返回null
	 */
	private String handleInputStream(InputStream is){
		String sRetVal = null;
		BufferedReader br;
		if(is != null && (br =new BufferedReader(new InputStreamReader(is)) )!= null){
			String sOneLine;
			StringBuilder sb = new StringBuilder();
			try {
				while( ( sOneLine = br.readLine() ) != null ){
					sb.append(sOneLine);
				}
				sRetVal = sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally{
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return sRetVal;
	}
	
	/**
	 * Returns null when ItemHolder has no Application or no network is active; every request
	 * method treats null as "no network".
	 */
	private NetworkInfo getNetworkInfo(){
		Application app = ItemHolder.getInstance().getApplication();
		NetworkInfo retVal;
		if(app == null){
			retVal = null;
		}else{
			ConnectivityManager conMgr = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
			retVal = conMgr.getActiveNetworkInfo();
		}
		return retVal;
	}

	/**
	 * 发一个POST请求
	 * @param nRetryTimes 重试的次数
	 * @param bGzip 是否对数据进行gzip封装
	 * @return 是否已经进入发送队列，实际上执行结果由listener给出异步反馈
	 */
	public boolean postHttpRequestAsync(final URL url, final String requestContent,
			final Bundle extra, final HttpRequestListener listener, final int nRetryTimes,
			final boolean bGzip){
		// A null url or a negative retry count returns false without calling the listener.
		boolean bRetVal;
		if(url == null || nRetryTimes < 0){
			bRetVal = false;
		}else if(getNetworkInfo() ==null){
			if(listener !=null){
				listener.onFail(1, null, extra);
			}
			bRetVal = false;
		}
		else{
			bRetVal = true;
			// The task runs on a pool thread or, if the pool rejects it, on the backup handler
			// thread; true here only means the task was handed to the executor.
			mExcutor.execute(new Runnable() {
				
				@Override
				public void run() {
					HttpURLConnection connection = null;
							
					try {
						connection = (HttpURLConnection) url.openConnection();
								
						// Only HTTPS connections receive the TLS socket factory and the default
						// hostname verifier; plain http URLs skip this.
						if(connection instanceof HttpsURLConnection){
							((HttpsURLConnection) connection).setSSLSocketFactory(mSSLContext.getSocketFactory());
							((HttpsURLConnection) connection).setHostnameVerifier(mHostnameVerifier);
						}
						
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Accept-Encoding", "");
						connection.setUseCaches(false);
						connection.setConnectTimeout(CONNECTION_TIMEOUT);
						connection.setReadTimeout(READ_TIMEOUT);
						// setDoOutput must be set before getOutputStream, which also opens the
						// connection, so the later connect() has no further effect.
						connection.setDoOutput(true);
						OutputStream os =connection.getOutputStream(); 
						if(bGzip){
							writeStringToStreamWithGzip(requestContent, os);
						}else{
							writeStringToStream(requestContent, os);
						}
						
						connection.connect();
						int responseCode = connection.getResponseCode();
						if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpsURLConnection.HTTP_PARTIAL) {
							// 解析结果
							if(listener != null){
								// The body is read only on success and can be null if reading
								// fails.
								listener.onSuccess(responseCode, handleInputStream(connection.getInputStream()), extra);
							}
							
						} else {
							Log.e(TAG, "Http request to "+ url.getPath() +" error, " + "code=" + responseCode);
							// A retry submits a fresh task with the count reduced by one, so
							// nRetryTimes = 2 allows up to 3 attempts and only the last failing
							// code reaches onFail. Each retry re-checks the network, so a lost
							// network then reports onFail(1) from this worker thread. IOExceptions
							// are not retried.
							if(nRetryTimes > 0){
								postHttpRequestAsync(url, requestContent, extra, listener, nRetryTimes -1,bGzip);
							}else if(listener !=null){
								listener.onFail(responseCode, null, extra);
							}
							
						}
						
					} catch (IOException e) {
						e.printStackTrace();						
						if(listener != null){
							listener.onFail(-1, e, extra);
						}
					}
					finally{
						if(connection != null){
							// Runs on every path, including after a retry has been submitted, so
							// this attempt's connection is released.
							connection.disconnect();
						}
					}
				}
			});
		}
		return bRetVal;
	}
	
	
	/**
	 * 同步方式
	 */
	public Response postHttpRequestSync(final URL url, final String requestContent,
			final Bundle extra, final int nRetryTimes,
			final boolean bGzip){
		// Blocks the caller, and each attempt can wait up to both timeouts. Returns null for a
		// null url, a negative retry count or no network.
		Response retVal;
		
		if(url == null || nRetryTimes < 0){
			retVal = null;
		}else if(getNetworkInfo() ==null){
			retVal = null;
		}
		else{
			HttpURLConnection connection = null;
					
			try {
				connection = (HttpURLConnection) url.openConnection();
						
				if (connection instanceof HttpsURLConnection) {
					((HttpsURLConnection) connection).setSSLSocketFactory(mSSLContext.getSocketFactory());
					((HttpsURLConnection) connection).setHostnameVerifier(mHostnameVerifier);
				}
						
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Accept-Encoding", "");
				connection.setUseCaches(false);
				connection.setConnectTimeout(CONNECTION_TIMEOUT);
				connection.setReadTimeout(READ_TIMEOUT);
				connection.setDoOutput(true);
				OutputStream os =connection.getOutputStream(); 
				 
				
				if(bGzip){
					writeStringToStreamWithGzip(requestContent, os);
				}else{
					writeStringToStream(requestContent, os);
				}
				
				connection.connect();
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpsURLConnection.HTTP_PARTIAL) {
					// 解析结果
					retVal = new Response(responseCode, handleInputStream(connection.getInputStream()), extra, null);
				} else {
					Log.e(TAG, "Http request to "+ url.getPath() +" error, " + "code=" + responseCode);
					if(nRetryTimes > 0){
						// The retry recurses inside the try, so this attempt's connection is
						// disconnected only after all later attempts return.
						retVal = postHttpRequestSync(url, requestContent, extra, nRetryTimes -1,bGzip);
					}else{
						retVal = new Response(responseCode, null, extra, null);
					}	
				}
				
			} catch (IOException e) {
				e.printStackTrace();			
				// Here code 1 means an I/O failure, unlike the listener, where 1 means no network
				// and -1 means an I/O error; extra is not carried over.
				retVal = new Response(1, null, null, e);
			}
			finally{
				if(connection != null){
					connection.disconnect();
				}
			}

		}
		return retVal;
	}

	/**
	 * 发送一个Http GET请求
	 * @param nRetryTimes 重试的次数
	 * @return 是否已经进入发送队列，实际上执行结果由listener给出异步反馈
	 */
	public boolean getHttpRequestAsync(final URL url, 
			final Bundle extra, final HttpRequestListener listener, final int nRetryTimes) {
		// Same flow as the POST version, with no body. When there is no network, onFail(1) is
		// called only if a listener exists; the result is false either way.
		boolean bRetVal = false;
		if(url != null && nRetryTimes >=0){
			
			if(getNetworkInfo() ==null){
				if(listener !=null){
					listener.onFail(1, null, extra);
					bRetVal = false;
				}
			}
			else{
				bRetVal = true;
				mExcutor.execute(new Runnable() {
					
					@Override
					public void run() {
						HttpURLConnection connection = null;
								
						try {
							
							connection = (HttpURLConnection) url.openConnection();
									
							if(connection instanceof HttpsURLConnection){
								((HttpsURLConnection) connection).setSSLSocketFactory(mSSLContext.getSocketFactory());
								((HttpsURLConnection) connection).setHostnameVerifier(mHostnameVerifier);
							}
							
							connection.setRequestMethod("GET");
							connection.setRequestProperty("Accept-Encoding", "");
							connection.setUseCaches(false);
							connection.setConnectTimeout(CONNECTION_TIMEOUT);
							connection.setReadTimeout(READ_TIMEOUT);
							connection.connect();
							int responseCode = connection.getResponseCode();
							if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpsURLConnection.HTTP_PARTIAL) {
								// 解析结果
								//获取返回结果
								if(listener != null){
									listener.onSuccess(responseCode, handleInputStream(connection.getInputStream()), extra);
								}
								
							} else {
								Log.e(TAG, "Http request to "+ url.getPath() +" error, " + "code=" + responseCode);
								if(nRetryTimes > 0){
									// Resubmits a new task with one fewer retry; as with POST,
									// IOExceptions go straight to onFail(-1) and are not logged.
									getHttpRequestAsync(url, extra, listener, nRetryTimes - 1);
								}else if(listener !=null){
									listener.onFail(responseCode, null, extra);
								}
								
							}
							
						} catch (IOException e) {
							
							if(listener != null){
								listener.onFail(-1, e, extra);
							}
						}
						finally{
							if(connection != null){
								connection.disconnect();
							}
						}
						
					}
				});
			}
		}

		return bRetVal;
	}
	
	/**
	 * 同步方式
	 */
	public Response getHttpRequestSync(final URL url, 
			final Bundle extra, final int nRetryTimes) {
		// Same flow as postHttpRequestSync, without a body; no network leaves the result null.
		Response retVal = null ;
		if(url != null && nRetryTimes >=0){
			
			if(getNetworkInfo() ==null){
				;
			}
			else{
				
				HttpURLConnection connection = null;
						
				try {
					
					connection = (HttpURLConnection) url.openConnection();
							
					if(connection instanceof HttpsURLConnection){
						((HttpsURLConnection) connection).setSSLSocketFactory(mSSLContext.getSocketFactory());
						((HttpsURLConnection) connection).setHostnameVerifier(mHostnameVerifier);
					}
					
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Accept-Encoding", "");
					connection.setUseCaches(false);
					connection.setConnectTimeout(CONNECTION_TIMEOUT);
					connection.setReadTimeout(READ_TIMEOUT);
					connection.connect();
					int responseCode = connection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpsURLConnection.HTTP_PARTIAL) {
						// 解析结果
						//获取返回结果
						retVal = new Response(responseCode, handleInputStream(connection.getInputStream()), extra, null);
						
					} else {
						Log.e(TAG, "Http request to "+ url.getPath() +" error, " + "code=" + responseCode);
						if(nRetryTimes > 0){
							retVal = getHttpRequestSync(url, extra, nRetryTimes - 1);
						}else{
							retVal = new Response(responseCode, null, extra, null);
						}
						
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					retVal = new Response(1, null, null, e);
				}
				finally{
					if(connection != null){
						connection.disconnect();
					}
				}
			}
		}
		
		return retVal;
	}

	/**
	 * 发起一个POST请求
	 * @param sProtcol 比如http,https
	 * @param sHost 主机
	 * @param nPort 端口
	 * @param sFile 文件名
	 * @param attrs 请求参数
	 * @param extra 请求时绑定的额外信息
	 * @param listener 监听器
	 * @return 是否已经进入发送队列，实际上执行结果由listener给出异步反馈
	 */
	public boolean postHttpRequestAsync(String sProtcol, String sHost,
			int nPort, String sFile, Map<String,String> attrs, 
			Bundle extra, HttpRequestListener listener){
		// Posts the encoded attrs as a plain body with no retries and no gzip. Null attrs produce
		// a null body, so nothing is written. Empty protocol, host or file returns false with no
		// callback.
		boolean bRetVal = false;
		URL url;
		if(TextUtils.isEmpty(sProtcol) || TextUtils.isEmpty(sHost) || TextUtils.isEmpty(sFile )){
			bRetVal = false;
		}else{
			try {
				url = new URL(sProtcol, sHost, nPort, sFile);
				bRetVal = postHttpRequestAsync(url, buildRequestParams(attrs), extra, listener, 0, false);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if(listener != null){
					listener.onFail(-1, e, extra);
				}
				bRetVal = false;
			}
		}
		
		return bRetVal;
	}
	
	/**
	 * 发起一个POST请求
	 * @param sProtcol 比如http,https
	 * @param sHost 主机
	 * @param nPort 端口
	 * @param sFile 文件名
	 * @param attrs 请求参数
	 * @param extra 请求时绑定的额外信息
	 * @param nRetryTimes 重试次数
	 * @param listener 监听器
	 * @return 是否已经进入发送队列，实际上执行结果由listener给出异步反馈
	 */
	public boolean postHttpRequestAsync(String sProtcol, String sHost,
			int nPort, String sFile,  Map<String,String> attrs,
			Bundle extra, int nRetryTimes, HttpRequestListener listener){
		// Same as the previous overload, but passes nRetryTimes through; a negative count is
		// rejected here before any URL is built.
		boolean bRetVal = false;
		URL url;
		if(TextUtils.isEmpty(sProtcol) || TextUtils.isEmpty(sHost) || TextUtils.isEmpty(sFile ) || nRetryTimes < 0){
			bRetVal = false;
		}else{
			try {
				url = new URL(sProtcol, sHost, nPort, sFile);
				bRetVal = postHttpRequestAsync(url, buildRequestParams(attrs), extra, listener, nRetryTimes, false);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if(listener != null){
					listener.onFail(-1, e, extra);
				}
				bRetVal = false;
			}
		}
		
		return bRetVal;
	}
	
	/**
	 * 发起一个POST请求
	 * @param sProtcol 比如http,https
	 * @param sHost 主机
	 * @param sFile 文件名
	 * @param sRequestContent 直接的请求体
	 * @param extra 请求时绑定的额外信息
	 * @param nRetryTimes 重试次数
	 * @param listener 监听器
	 * @return 是否已经进入发送队列，实际上执行结果由listener给出异步反馈
	 */
	public boolean postHttpRequestAsync(String sProtcol, String sHost,
			String sFile, String sRequestContent, Bundle extra,
			int nRetryTimes, HttpRequestListener listener) {
		// Uses the three-argument URL constructor, so the protocol's default port applies, and
		// sends sRequestContent unencoded as the body.
		boolean bRetVal = false;
		URL url;
		if(TextUtils.isEmpty(sProtcol) || TextUtils.isEmpty(sHost) || TextUtils.isEmpty(sFile ) || nRetryTimes < 0){
			bRetVal = false;
		}else{
			try {
				url = new URL(sProtcol, sHost, sFile);
				bRetVal = postHttpRequestAsync(url, sRequestContent, extra, listener, nRetryTimes, false);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if(listener != null){
					listener.onFail(-1, e, extra);
				}
				bRetVal = false;
			}
		}
		
		return bRetVal;
	}
	
	/**
	 * 执行一个Http的GET请求
	 * @param sProtcol 比如http,https
	 * @param sHost 主机
	 * @param nPort 端口
	 * @param sFile 文件名
	 * @param attrs 请求参数
	 * @param extra 请求时绑定的额外信息
	 * @param listener 监听器
	 * @return 是否已经进入发送队列，实际上执行结果由listener给出异步反馈
	 */
	public boolean getHttpRequestAsync(String sProtcol, String sHost,
			int nPort, String sFile, Map<String, String> attrs, Bundle extra,
			HttpRequestListener listener) {
		// Appends the encoded parameters as a query string: sFile "/api" with {k=v} becomes
		// "/api?k=v". No "?" is added when the parameter string is null or empty. No retries are
		// made.
		boolean bRetVal = false;
		URL url;
		if (TextUtils.isEmpty(sProtcol) || TextUtils.isEmpty(sHost)
				|| TextUtils.isEmpty(sFile)) {
			bRetVal = false;
		} else {
			String sRequestString;

			sRequestString = buildRequestParams(attrs);
			if (!TextUtils.isEmpty(sRequestString)) {
				sFile += "?" + sRequestString;
			}
			try {
				url = new URL(sProtcol, sHost, nPort, sFile);
				bRetVal = getHttpRequestAsync(url, extra, listener, 0);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if(listener != null){
					listener.onFail(-1, e, extra);
				}
			}
		}

		return bRetVal;
	}
	
	/**
	 * Null key managers and null trust managers make the TLS context use the platform defaults.
	 * The executor keeps 2 core threads, grows to 6, and lets extra threads idle for 60 s.
	 * mExcutor stays null until this runs.
	 */
	public void onCreate(){
		try {
			mHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

			// 使用系统默认的TrustManager校验服务器证书
			mSSLContext = SSLContext.getInstance("TLS");
			mSSLContext.init(null,
					null,
					new SecureRandom());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		
		mExcutor =new ThreadPoolExecutor(2, 6, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new LocalRejectedExecutionHandler()
		);
	}
	
	/**
	 * The flag is set first so that tasks rejected by the shut-down pool are dropped. shutdown
	 * lets tasks already accepted finish. The SDK check gates HandlerThread.quit, after which
	 * tasks on the backup handler are no longer run.
	 */
	public void onDestroy(){
		bDestroyed = true;
		if(mExcutor !=null){
			mExcutor.shutdown();
		}
		if(mBackupHandlerThread !=null && Build.VERSION.SDK_INT >=Build.VERSION_CODES.ECLAIR){
			mBackupHandlerThread.quit();
		}
	}
}
