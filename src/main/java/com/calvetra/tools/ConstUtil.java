/*
 * Holds shared constants: server base addresses, request path fragments, a request timeout, a
 * refresh interval with last-refresh values, and a helper that adds a scheme to bare URLs.
 */
package com.calvetra.tools;

public class ConstUtil {
    public static final String TAG = "fangshu";
    public static String HTTP_SERVER = "https://api.shop.example/appapi/?url=";
    public static String HTTP_IMAGE = "http://203.0.113.10:9181/huisharing";
    public static String HTTP_SERVER_FOR_IMAGE = "https://api.shop.example/";

    public static final int TIME = 10000;

    public static String INTEGRAL = "validate/integral";
    public static String HOMEDATA = "home/data";
    public static String CATEGORY = "home/category";
    public static String SHOPHELP = "shopHelp";
    public static String ARTICLE = "article";
    public static String SEARCH = "search";
    public static String GOODS ="goods" ;
    public static String GOODS_DESC ="goods/desc" ;
	public static String COMMENTS ="comments";
    public static String USER_INFO="usre/info";
    public static String ADDRESS_LIST="address/list";
    public static String LOGIN="user/signin";

    /**
     * 150000 ms, from 2*60*1000 = 120000 plus 30000.
     */
    public static long REFRESH_TIME= 2*60*1000+30000;
    public static long HOME_REFRESH_LASTIME= 0;
    public static long CATEGORY_REFRESH_LASTIME= 0;
    public static String wxiAppId="YOUR_WECHAT_APP_ID";



    ///没有协议前缀的URL补上http://
    public static String preUrl(String url) {
        if (url != null) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
        }
        return url;
    }
}
