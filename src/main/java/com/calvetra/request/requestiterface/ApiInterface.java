/*
 * Keeps the server request addresses as public static final String constants, read by name with no
 * instance needed. The ICARD values are complete URLs on one fixed host; every later value is a
 * bare path with no scheme or host. Each value is a compile-time constant, so the compiler copies
 * it into every class that reads it, and changing a value means rebuilding those callers too.
 */
package com.calvetra.request.requestiterface;

/**
 * Only static fields are declared here and nothing sets them at run time, so every reader sees the
 * same strings.
 */
public class ApiInterface {
	/** API请求地址 */
	public static final String ICARD_LIST = "http://www.shop.example/codeigniter/php/Authen/appearance";
	/**
	 * The ICARD values differ only in their last segment, so ICARD_UPDATE maps to edit and
	 * ICARD_DEELETE to delete.
	 */
	public static final String ICARD_ADD = "http://www.shop.example/codeigniter/php/Authen/add";
	public static final String ICARD_UPDATE = "http://www.shop.example/codeigniter/php/Authen/edit";
	public static final String ICARD_DEELETE = "http://www.shop.example/codeigniter/php/Authen/delete";
	public static final String ICARD_SETDEFAULT = "http://www.shop.example/codeigniter/php/Authen/setDefault";

	/**
	 * From here on each value is a path only, so a caller must prefix a base address; a base
	 * ending in a slash joined to these leading slashes gives two slashes in a row.
	 */
	public static final String WXPAY = "/wxpay";
	public static final String GOODS = "/goods/detail";
	public static final String HOME_DATA = "/home/data";
	public static final String GOODS_DESC = "/goods/detail/desc";
	public final static String  COMMENTS= "/comments/add";
	public static final String GOODS_SPEC = "/goodsspec";
	public final static String GOODS_DISS="comments/list";
	public final static String USER_COLLECT_LIST="/user/collect/list";
	public final static String USER_COLLECT_DELETE="/user/collect/delete";
	public final static String USER_COLLECT_CREATE="/user/collect/create";
	public final static String BONUS_LIST= "/bonus/list";
	public final static String ORDER_CANCLE= "/order/cancel";
	public final static String CART_NUM= "/cart/num";
	public final static String PAY_RESPOND= "/pay_respond";
	public final static String VERIFY_CODE= "/user/verifyCode";
	public final static String REGION= "/region";
	public final static String ORDER_AFFIRMRECEIVED= "/order/affirmReceived";
	public final static String CART_CREATE= "/cart/create";
	public final static String CART_LIST= "/cart/list";
	public final static String CART_DELETE= "/cart/delete";
	public final static String CART_UPDATE= "/cart/update";
    public final static String USER_SIGNUP= "/user/signup";
	public final static String USER_SIGNIN= "/user/signin";
	public final static String USER_INFO= "/user/info";
	public final static String MODIFYUSER = "/user/edit";
	public final static String MODIFY_PWD = "/user/password";
	public final static String MODIFY_SMS = "/user/pwdsms";
	public final static String UPDATE_PWD = "/user/updatepwd";
	public final static String ADDRESS_LIST = "/address/list";
	public final static String ADDRESS_ADD = "/address/add";
	public final static String ADDRESS_UPDATE = "/address/update";
	public final static String ADDRESS_DELETE = "/address/delete";
	public final static String ADDRESS_SETDEFAULT = "/address/setDefault";
	public final static String LETTER_LIST = "/letter/list";
	public final static String LETTER_INFO = "/letter/info";
	/**
	 * Flow steps come in plain and Temp forms with different paths, for example /flow/done against
	 * /flow/Tempdone, so picking the wrong constant reaches a different endpoint.
	 */
	public final static String FLOW_DONE = "/flow/done";
	public final static String FLOW_DONE_TEMP = "/flow/Tempdone";
	public final static String FLOW_CHECKORDER = "/flow/checkOrder";
	public final static String FLOW_CHECKORDER_TEMP = "/flow/checkTempOrder";
	public final static String GOODSLIST = "/goods/list";
	public final static String ORDER_LIST = "/order/list";
	public final static String ORDER_TYPE = "/order/type";
	public final static String ORDER_INFO = "/order/info";
	public final static String VALIDATE_BONUS = "/validate/bonus";
	public final static String SEND_SMS = "/sendsms";
	public final static String CART_TEMP_CREATE ="/cart/temp_create";
	public final static String CATEGORY ="/new_category";
	public final static String CART_TEMP_LIST ="/cart/temp_list";
	public final static String LOGISTICS ="/logistics";

}
