/*
 * Blocking HTTP helpers that turn a request into a response string, built on either
 * HttpURLConnection or Apache HttpClient. The HttpURLConnection methods catch every failure and
 * return the literal "网络异常" instead, while postRequest lets exceptions escape and returns null on
 * a non-200 status. doPostAsyn is the asynchronous entry: it form-encodes the pairs, runs
 * URLConnPost on a fresh thread and calls back on that same thread. postRequest shares the static
 * client and the static httpResponse field across all callers. The class also carries a
 * reachability probe, a detector for a server error page and an SD-card log appender.
 */
package com.zalvolin.com.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 通过java自带httpUrlConnection方式来请求数据
 */
public class HttpUtil {
	public HttpUtil(Context context) {
		this.context = context;
	}

	public static final String BASE_URL = "http://192.168.0.70:9030";

	/** 共用的HttpClient */
	public static HttpClient client = new DefaultHttpClient();
	private Context context;
	/**
	 * Overwritten by every postRequest call and read right after it; all threads share this one
	 * field.
	 */
	private static HttpResponse httpResponse;


	/** 调用URL方式post请求 */
	public static String URLConn(String strURL, String jsonData) {// 负责向服务器传数据和接收json数据
		// Sends jsonData as the UTF-8 body and reads the reply with readLine, which drops line
		// breaks, so "a\nb" comes back as "ab". An error status makes getInputStream throw, which
		// also ends in the sentinel below.
		HttpURLConnection httpURLConnection = null;
		try {// 向服务器传json
			// Concatenation turns a null jsonData into the text "null" instead of failing.
			String result = "" + jsonData;// 发送给服务器的数据
			URL url = new URL(strURL);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(result.getBytes("utf-8")); // 输入json数据

			// 从服务器获得回应的内容到buffer
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				buffer.append(line);
			}
			String lines = buffer.toString();// 获取json数据
			httpURLConnection.disconnect();// 断开连接
			String logUrl = strURL+result;
			System.out.println("--strURL------"+logUrl);
			System.out.println("////////////////////////////"+"打印数据");
			System.out.println(lines);
			return lines;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("网络异常:" + e.toString());
		} finally {
			// Also runs after the explicit disconnect on success; on the exception path it is the
			// only disconnect.
			if (httpURLConnection != null)
				httpURLConnection.disconnect();
		}
		// Callers get this literal string, not an exception, so they must compare against it or
		// let a parser reject it.
		return "网络异常";
	}

	/*** POST请求方式（无请求体） */
	public static String URLConnPostNoBody(String strURL) {
		// Only status 200 counts as success: a 201 or 204 throws the RuntimeException below, which
		// the catch turns into "网络异常".
		HttpURLConnection httpURLConnection = null;
		try {
			System.out.println("////////////////////////////"+"+++"+strURL);
			URL url = new URL(strURL);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(5000);// 设置超时的时间
			httpURLConnection.setRequestMethod("POST");
			// 获取响应的状态码 
			int responseCode = httpURLConnection.getResponseCode();
			if(responseCode == 200){
				// 获取响应的输入流对象
				InputStream is = httpURLConnection.getInputStream(); 
				// 把输入流读成字符串
				String result = readData(is, "UTF-8");
				httpURLConnection.disconnect();// 断开连接
				System.out.println("////////////////////////////"+"打印数据");
				System.out.println(result);
				return result;
			}else{
				throw new RuntimeException("请求url失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "网络异常";
		} finally {
			if (httpURLConnection != null)
				httpURLConnection.disconnect();
		}
	}

	/*** POST请求方式 */
	public static String URLConnPost(String strURL,String params) {
		HttpURLConnection httpURLConnection = null;
		try {
			System.out.println("ww:::"+strURL+params);
			URL url = new URL(strURL);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(5000);// 设置超时的时间
			httpURLConnection.setDoOutput(true); 
			httpURLConnection.setDoInput(true); 
			// 设置数据的传送方式-post
			httpURLConnection.setRequestMethod("POST"); 
			// 设置http的长连接
			httpURLConnection.setRequestProperty("Connection","Keep-Alive");
			// 设置字符集
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			// 不使用缓存
			httpURLConnection.setUseCaches(false);
			// PrintWriter encodes with the platform default charset, and the Charset header does
			// not change that; this matters only for non-ASCII params, since doPostAsyn's input is
			// already percent-encoded.
			PrintWriter printWriter=new PrintWriter(httpURLConnection.getOutputStream());
			printWriter.print(params);
			printWriter.flush();
			// Closing sends the body before getResponseCode, which waits for the reply.
			printWriter.close();

			// 获取响应的状态码 
			int responseCode = httpURLConnection.getResponseCode(); 
			if(responseCode == 200){
				// 获取响应的输入流对象
				InputStream is = httpURLConnection.getInputStream(); 
				// 把输入流读成字符串
				String result = readData(is, "UTF-8");
				httpURLConnection.disconnect();// 断开连接
				System.out.println(result);
				return result;
			}else{
				throw new RuntimeException("请求url失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "网络异常";
		} finally {
			if (httpURLConnection != null)
				httpURLConnection.disconnect();
		}
	}

	/* GET请求方式 */
	public static String URLConnGet(String strURL) {
		// Same flow as URLConnPostNoBody but as GET: a 5 s connect timeout, success on 200 only,
		// and anything else or any exception gives "网络异常".
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(strURL);
			System.out.println("////////////////////////////"+"+++"+strURL);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(5000);// 设置超时的时间
			httpURLConnection.setRequestMethod("GET");
			// 获取响应的状态码 
			int responseCode = httpURLConnection.getResponseCode();
			if(responseCode == 200){
				// 获取响应的输入流对象
				InputStream is = httpURLConnection.getInputStream(); 
				// 把输入流读成字符串
				String result = readData(is, "UTF-8");
				httpURLConnection.disconnect();// 断开连接
				System.out.println("////////////////////////////"+"打印数据");
				System.out.println(result);
				return result;
			}else{
				throw new RuntimeException("请求url失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "网络异常";
		} finally {
			if (httpURLConnection != null)
				httpURLConnection.disconnect();
		}
	}

	/** 请求完成的回调，在请求所在的子线程中调用 */
	public interface CallBack {
		void onRequestComplete(String result);
	}

	/** 异步POST请求：在新线程中以UTF-8表单方式提交params，并把返回内容交给callBack */
	public static void doPostAsyn(Context context, final String url,
			final List<NameValuePair> params, final CallBack callBack) {
		// Each call starts its own thread. URLEncodedUtils.format joins the pairs as UTF-8
		// percent-encoded form data, so (mact, ad) and (act, welcome) become
		// "mact=ad&act=welcome".
		new Thread() {
			@Override
			public void run() {
				String result = URLConnPost(url, URLEncodedUtils.format(params, "UTF-8"));
				// With a null callback the request still runs and its result is dropped.
				if (callBack != null) {
					callBack.onRequestComplete(result);
				}
			}
		}.start();
	}

	/** 把输入流读成字符串 */
	private static String readData(InputStream inStream, String charsetName) throws Exception{
		// Buffers the whole stream in 1024-byte chunks and decodes once at the end, so a multibyte
		// UTF-8 character split across two chunks still decodes correctly. Closes inStream itself.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int len = -1;
		byte[] buffer = new byte[1024];
		while( (len = inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();//获取字节流数组
		outStream.close();
		inStream.close();
		return new String(data, charsetName);
	}


	/** post请求方式，抓取接口 */
	public static String postRequest(String url, Map<String, String> rawParams,Context context) throws Exception {
		// Parameter order follows the map's key iteration order. The read timeout is set on the
		// shared client's params, so it stays in force for every later request through client.
		// Exceptions from execute propagate to the caller; a non-200 status returns null rather
		// than the sentinel.
		String result = null;
		HttpPost post = new HttpPost(url);
		System.out.println("url::" + url+ rawParams.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (String key : rawParams.keySet()) {
			// 封装请求参数
			params.add(new BasicNameValuePair(key, rawParams.get(key)));
		}
		System.out.println("rawParams:"+params.toString());
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		/** 设置读取超时 */
		HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
		// 发送POST请求
		httpResponse = client.execute(post);
		System.out.println("访问连接成功、、、");
		/** 如果服务器成功地返回响应 */
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			System.out.println("成功："
					+ httpResponse.getStatusLine().getStatusCode());
			/** 取出应答字符串 */
			result = EntityUtils.toString(httpResponse.getEntity());
			System.out.println("//////////////// result="+result);
		}
		return result;
	}

	/** 验证网络连接是否正常 */
	public static String NetIsOnLine(String url){
		// Builds its own client with 5 s connect and read timeouts and maps the outcome to one of
		// four fixed strings: 200, any other status, ClientProtocolException, or another
		// IOException. The protocol catch must stay first because it is a subclass of IOException.
		String state = "";
		HttpParams httpParams = new BasicHttpParams();		//设置连接超时和 Socket 超时 
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000); 
		HttpConnectionParams.setSoTimeout(httpParams, 5000); 		//定义了HttpGet  请求对象 
		HttpClient client = new DefaultHttpClient(httpParams); 
		HttpGet get=new HttpGet(url);		//通过HttpGet 的请求对象得到请求响应 
		HttpResponse response;
		try {
			response = client.execute(get);
			if(response.getStatusLine().getStatusCode() == 200 ){ 
				state = "网路服务器开启!"; 
			}else{ 
				state = "其它";
			} 
		} catch (ClientProtocolException e) { 
			state = "网路服务器未开启(客户端端口异常)" ;
		} catch (IOException e) { 
			state = "网路服务器未开启(IO异常)";
		} 
		return state;
	}

	/** 返回真为服务器已挂啦 */
	public static boolean isServiceDead(String content){
		// A null content leaves dest empty and returns false.
		String dest = ""; 
		boolean isDead =false;
		if (content!=null) { 
			// The \s* alternative matches every whitespace run, so replaceAll strips all
			// whitespace; "<html> <head>" becomes "<html><head>" before the marker check.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
			java.util.regex.Matcher m = p.matcher(content);  
			dest = m.replaceAll(""); 
		} 
		if(dest.contains("<html><head><title>StrutsProblemReport")){
			System.out.println("-----服务器已挂！加油！----"); 
			System.out.println("-----服务器已挂！加油！----"); 
			System.out.println("--服务器数据为<html><head><title>StrutsProblemReport-------"); 
			System.out.println("----服务器已挂！加油！-----");   
			System.out.println("----服务器已挂！加油！-----");
			isDead=true;
		}else{
			isDead = false;
		}
		return isDead;
	} 

	/** 写日志 到sd卡根目录下bsbLog.txt */
	public static void writeFileSdcardFile(String write_str) throws IOException{  
		try {  
			// Every exception is caught inside, so the declared IOException never reaches callers.
			// Each entry is a timestamp prefix plus the text and a newline, appended with the
			// default charset.
			SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy年MM月dd日   HH:mm:ss------");      
			Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间      
			String   str   =   formatter.format(curDate); 
			str=str+write_str+"\n";
			String fileName = "/sdcard/bsbLog.txt";  
			FileOutputStream fout = new FileOutputStream(fileName,true);  
			byte[] bytes = str.getBytes();  
			fout.write(bytes);   
			fout.close();  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
	}  


}
