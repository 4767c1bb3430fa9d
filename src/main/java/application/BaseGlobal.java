/*
 * Process-wide mutable state held in static fields: login identity and token, coordinates, default
 * car, chosen store, delivery address, map-derived region and the pending order-preview list. Any
 * code can read or overwrite these directly, and nothing here saves them or guards concurrent
 * access.
 */
package application;

import com.alibaba.fastjson.JSONArray;

import entity.GoodsInfoItem;
import entity.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class BaseGlobal extends LocalApplication {
	public static BaseGlobal baseGlobal;
	// 用户登陆信息

	public static String USER_ID = ""; // 用户id
	public static String USER_TOKEN = ""; // TOKEN
	public static String USER_NAME = ""; // 用户名
	public static String USER_PHONE = ""; // 用户电话
	public static String USER_PHOTO = ""; // 头像
	/**
	 * The string coordinates start at "100" while the double pairs below start at 0, so the two
	 * forms agree only once code writes both.
	 */
	public static String USER_LAT = "100";
	public static String USER_LNG = "100"; // 经纬度
	public static double USER_DB_LAT = 0;
	public static double USER_DB_LNG = 0; // 经纬度
	public static double USER_MV_LAT = 0;
	public static double USER_MV_LNG = 0; // 经纬度
	public static String USER_CARID = ""; // 用户默认车辆ID
	public static String USER_CARCATEGORYID = "2563"; // 用户默认车辆对应的品牌ID
	public static String USER_CARNAME = ""; // 用户默认车辆对应的名称
	public static String USER_STOREID = "1"; // 用户所选择的门店ID，默认为1
	public static String USER_RECEIVEADDRESSID = ""; // 用户收货地址Id
	public static String USER_RECEIVEPHONE = ""; // 用户收货地址联系电话
	public static String USER_RECEIVECONSIGNEE = ""; // 用户收货地址收件人姓名
	public static String USER_RECEIVEDETIAL = ""; // 用户收货地址详细地址
	public static String USER_RECEIVEPROVINCE = ""; // 用户收货地址所在省（直辖市）
	public static String USER_RECEIVECITY = ""; // 用户收货地址所在市
	public static String USER_RECEIVEDISTRICT = ""; // 用户收货地址所在区
	public static String CITY = ""; // 地图获取的城市
	public static String PROVINCE = ""; // 地图获取的省份
	public static String DISTRICT = ""; // 地图获取的区
	public static String ADDRESSID = "330100"; // 地图获取经纬度以后的地址编号
	public static String PAREDTADDRESSID = "33000"; // 地图获取经纬度以后的父地址编号
	public static boolean isFirst = true; // 第一次打开Application标记

	public static String mainOutLetName = ""; // 当前门店的名字

	public static int TIMER = 0;
	public static boolean isLogin = false; // 判断登陆
	public static String mainPageAddress = "";
	public static String mainPageUserAddress = "";
	/**
	 * Static, so the preview list outlives any single screen until orderPreviewClear empties it.
	 */
	public static JSONArray orderpreviewsku = new JSONArray();
	public static List<GoodsInfoItem.ImgsEntity> imgs = new ArrayList<>();

	// 存储附近新闻的
	public ArrayList<NewsItem> gNewsItems = null;

	// 清空提交预览列表
	public static void orderPreviewClear() {
		// Empties the same array in place, so any code holding this reference sees it cleared.
		orderpreviewsku.clear();
	}

}
