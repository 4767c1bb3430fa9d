package jalvalin;

public class HttpAllApi {
	
	/**
	 *网络地址
	 */
	public static final String api_url = "https://203.0.113.10:8080/";//服务器地址
	
	public static final String index_url = api_url + "index/";
	public static final String address_url = api_url + "area/";
	public static final String user_url = api_url + "user/";
	public static final String carinfo_url = api_url + "car/";
	public static final String goods_url = api_url + "goods/";
	public static final String shopmarket_url = api_url + "cart/";
	public static final String store_url = api_url + "store/";
	public static final String order_url = api_url + "order/";
	public static final String pay_url = api_url + "pay/";
	public static final String extras_url = api_url + "extras/";
	
    /**
	 * 模块类型
	 */
	private static final int API_URL_AREA = 1; // 定位
	private static final int API_URL_CAR = 3; // 车辆
	private static final int API_URL_CART = 5; //购物车
	private static final int API_URL_EXTRAS = 9; //其它
	private static final int API_URL_GOODS = 4; // 汽车服务
	private static final int API_URL_INDEX = 0; // 首页
	private static final int API_URL_ORDER = 7; //订单
	private static final int API_URL_PAY = 8; //支付
	private static final int API_URL_STORE = 6; //门店
	private static final int API_URL_USER = 2; // 用户
	
//	首页模块：
	public static final String API_INDEX="index/index";//GET 商户的首页：fields:lat:float:雷达定位获取纬度lng:float:雷达定位获取经度
	
	public static final String API_ACTIVITY="index/activity";//GET 活动信息：promotion:int:活动类型:1:今日3折;2:今日5折3:例行保养4:最新活动
	
	public static final String API_GOODS="index/goods";//GET 请求获取精品页内容：fields:lat:float:雷达定位获取纬度
	
	public static final String API_INDEXSTORES="index/stores";// GET 请求获取精品门店页内容fields:lat:float:雷达定位获取纬度lng:float:雷达定位获取经度
	
//  定位模块：

public static final String API_MYAREA="area/myArea";// GET 请求我的地区列表
	
//	用户模块：

	public static final String API_LOGIN="user/login";// post   请求登陆fields:phone:string:用户手机号码 code:string:验证码，验证码为1、手机号未注册，则注册用户2、验证码为空 则登陆
	
	public static final String API_GETAUTHCODE="user/getAuthcode";// POST 请求获得验证码fields:phone:string:手机号码
	
	public static final String API_USERINFO="user/userInfo";// POST 请求进入用户中心re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户token

	
	public static final String API_ADDRESS="user/address";// POST 请求收货地址列表re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户token
	
	public static final String API_ADDADDRESS="user/addAddress";//POST 添加收货地址re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户token phone:string:联系电话name:string:收货人姓名province:string:省份city:string:市street:string:区address:string:详细地址lat:string:纬度lng:string:经度is_default:string:0或1，是否默认area_id:string:所在区域Id
	
	public static final String API_DELETEADDRESS="user/deleteAddress";//POST 删除收货地址re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokentoken:string:用户tokenaddress_id:string:地址Id
	
	public static final String API_EDITADDRESS="user/editAddress";//POST 编辑收货地址re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokentoken:string:用户tokenaddress_id:string:地址Idphone:string:联系电话name:string:收货人姓名province:string:省份city:string:市street:string:区address:string:详细地址lat:string:纬度lng:string:经度is_default:string:0或1，是否默认area_id:string:所在区域Id
	
	public static final String API_DEFAUTADDRESS="user/defautAddress";//POST 设置默认收货地址re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokenaddress_id:string:地址Id
	
	public static final String API_RESETPWD="user/resetPwd";// POST 重置支付密码re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokennew_pwd:string:重新输入的密码confirm_pwd:string:重新输入的确认密码
	
	public static final String API_UPDATEUSERINFO="user/updateUserInfo";//POST 更新用户信息re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokenapikey:string:百度的apiKey，用于生成二维码

//	车辆模块：

	public static final String API_CATEGORY="car/category";// POST 添加车辆，请求汽车品牌列表
	
	public static final String API_MYCARLIST="car/myCarList";//POST 获取我的车辆列表re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户token
	
	public static final String API_DELETEMYCAR="car/deleteMyCar";//POST 删除车辆re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokencard_id:string:车辆Id
	
	public static final String API_DEFAULTCAR="car/defaultCar";//POST 设置默认车辆re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokencard_id:string:车辆Id
	
	public static final String API_ADDCAR="car/addCar";//POST 添加车辆re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokencategory_id:string:车辆品牌IdName:string:车型车辆名称brand:string:车辆品牌Id
	
//	商品模块：

	public static final String API_GOODSCATEGORY="goods/goodsCategory";// POST 获取分类页数据
	
	public static final String API_GOODSLIST="goods/list";//POST 获取商品规格列表re_header:Token: 用户Token，用户成功登录后获取fields:store_id:string:门店IdcarModelId:string:设备ID地址连接加在carModelId
	
	public static final String API_GOODS_GOODS="goods/goods";//POST 根据规格商品idfields:sku_id:string:规格IDstore_id:string:门店Id

	
//	购物车模块：

	public static final String API_ADDCART="cart/addCart";//POST 加入购物车re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokensku_id:string:商品规格IdquantityL:string:加入购物车物品数量
	
	public static final String API_CARTS="cart/carts";//POST 购物车列表re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户token
	
	public static final String API_UPDATECART="cart/updateCart";//POST 编辑购物车re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokensku_Id:string:商品规格Idquantity:string:购物车数量isRmove:string:是否删除，0：编辑商品，1：删除商品
	
	public static final String API_DELETECART="cart/deleteCart";//POST 删除购物车物品re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokenskuIds:string:需要删除的商品的规格Ids
	
	
//	订单模块：

	public static final String API_PREVIEWORDER="order/previewOrder";//POST 预览订单 	fields:token:string:用户tokenskuCountParams:string:商品规格Id及数量的json数组,eg[{sku_id:1,count:2},...]
	
	public static final String API_ADDORDER="order/addOrder";//POST 提交订单发起支付	fields:token:string:用户tokenskuIds:string:商品规格IdstoreId:string:门店Id
	
	public static final String API_GETSTATUS="order/getStatus";//POST 获取订单状态列表	fields:token:string:用户token
	
	public static final String API_ORDERS="order/orders";//POST 获取用户订单	fields:token:string:用户tokenstatus:string:订单状态
	
	public static final String API_ORDER="order/order";//POST 获取订单详情	 fields:token:string:用户tokenid:string:订单ID
	
	public static final String API_RECEIPTORDER="order/receiptOrder";//POST 确认收货	 fields:token:string:用户tokenid:string:订单ID
	
	public static final String API_CANCELORDER="order/cancelOrder";//POST 取消订单	fields:token:string:用户tokenid:string:订单ID

	
	public static final String API_DELETEORDER="order/deleteOrder";//POST 删除订单	 fields:token:string:用户tokenid:string:订单ID
	
	public static final String API_TRACKORDER="order/trackOrder";//POST 订单追踪	 fields:token:string:用户tokenid:string:订单ID
	
	
//	支付模块：

	public static final String API_PREPAY="pay/alipay/prePay";//POST 获得签名	re_header:Token: 用户Token，用户成功登录后获取fields:token:string:用户tokenorderId:string:订单Idpayway:int:支付渠道 1:支付宝，2：微信
	
	
//	其他模块：

	public static final String API_FEEDBACK="extras/feedback";//POST 意见反馈	 fields:token:string:用户tokencontent:string:反馈内容telephone:string:联系方式image:string:图片地址
	
	public static final String API_UPLOAD="extras/upload";//POST 文件上传	fields:fileData:file:文件民
	
	public static final String API_CUSTOMERSERVICE="extras/customerService";//POST 联系客服	fields:token:string:用户token
	
//	门店模块：
	
	public static final String API_STORE="store/store";//POST 根据门店id返回详细信息re_header:Token: 用户Token，用户成功登录后获取fields:id:string:门店ID
	
	public static final String API_STORES="store/stores";//POST 门店列表返回全部门店列表fields:lat:float:纬度lng:float:经度
	
	public static final String API_STORESMAP="store/storesMap";//POST 门店列表（地图）返回全部门店列表fields:lat:float:纬度lng:float:经度
	
	public static final String API_GOODSACCESSLIST="comment/list";//POST 获取商品的配件数据re_header:Token: 用户Token，用户成功登录后获取fields:id:string:套餐idcarModelId:string:设备ID地址连接加在carModelId
	
	public static final String API_MAINTAIN="goods/maintain";//POST 根据组合商品id获取商品fields:sku_id:string:组合商品IDcarModelId:string:设备IDstore_id:string:门店Id地址连接加在sku_id
	
	public static final String API_MAINTAINS="goods/maintains";//POST 组合套餐列表（app）re_header:Token: 用户Token，用户成功登录后获取fields:store_id:string:门店ID只返回app类型的门店地址连接加在carModelId
	
	public static final String API_MAINTATINSKUS="goods/maintatinSkus";//POST 门店列表re_header:Token: 用户Token，用户成功登录后获取fields:carModelId:string:设备IDpackageId:string:组合商品ID

	  /**
     * 带有域名的连接URL
     * 
     * @param type 模块类型
     * @param url 相对地址
     */
    private String getAbsoluteUrl(int type, String url) {
        String full_url;
        if(type==0)
            full_url = index_url + url;//首页模块网络地址
        else if(type==1)
            full_url = address_url + url;//定位模块网络地址
        else if(type==2)
            full_url = user_url + url;//用户模块网络地址
        else if(type==3)
            full_url = carinfo_url + url;//车辆模块网络地址
        else if(type==4)
            full_url = goods_url + url;//商品模块网络地址
        else if(type==5)
            full_url = shopmarket_url+ url;//购物车模块网络地址
        else if(type==6)
            full_url = store_url+ url;//门店模块网络地址
        else if(type==7)
            full_url = order_url+ url;//订单模块网络地址
        else if(type==8)
            full_url = pay_url+ url;//支付模块网络地址
        else if(type==9)
            full_url = extras_url+ url;//其它模块网络地址
        else
            full_url = api_url + url;
        return full_url;
    }
        
}
