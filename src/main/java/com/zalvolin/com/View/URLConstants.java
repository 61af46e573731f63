/*
 * Holds the request endpoint and phonekey value SplashActivity posts, plus an app display name.
 */
package com.zalvolin.com.View;

/**
 * 作用：管理请求的URL地址
 */
public class URLConstants {
	public static final String URL_LOGIN = "http://www.talent-site.example/phone/index.php";
	public static final String PHONEKEY = "YOUR_PHONE_KEY";
	public static final String APP_NAME = "制冷人才网";
}
