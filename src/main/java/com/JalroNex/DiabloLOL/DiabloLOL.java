/*
 * Hosts the Cocos2d-x game activity and connects it to carrier billing, the UC payment SDK, ReYun
 * analytics, ads and a Bluetooth link. Game code asks for a purchase through order(), which turns
 * a product id into an index into the parallel price tables and posts HANDLER_RECHARGE to
 * aHandler. The handler builds an Intent for SDKCore.pay and, on success, records the payment with
 * ReYun and reports completion to BLHelper. The shared fields mPayIndex and iFromPay carry the
 * chosen product and the SIM carrier between those steps, and onCreate must set iFromPay before
 * initSMS reads it. Other handler messages move exit, clipboard, ad, share and web view requests
 * onto the UI thread.
 */
package com.JalroNex.DiabloLOL;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.mycompany.addblackname.AddBlackName;
import cn.play.egamemanager.GameManager;
import cn.play.egamemanager.SDKInitCallback;
import cn.alletia.nga.NGASDK;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.router.NGASDKFactory;
import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.JalroNex.Common.BLHelper;
import com.JalroNex.Common.OGPub;
import com.JalroNex.Common.OGWebView;
import com.JalroNex.DiabloLOL.pay.Constants;
import com.JalroNex.pk.MatchVSHelper;
import com.HsUtil;
import com.alimama.mobile.sdk.config.system.MMLog;
import com.example.bluetoothdemo.common.Bluetooth;
import com.example.bluetoothdemo.common.RequestResult;
import com.reyun.sdk.ReYun;
import com.umeng.mobclickcpp.MobClickCppHelper;
import com.unicom.dcLoader.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DiabloLOL extends Cocos2dxActivity{
	 private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	 
	 /**
	  * Message codes switched on in aHandler; each value must stay distinct, and the
	  * payment-failure toast uses the bare code 999, which has no named constant here.
	  */
	 public static final int HANDLER_HIDE_LOADING = 19;
	 public static final int HANDLER_SHOW_BACKPROMPT_DIALOG = 10;
	 private static final int HANDLER_SHOW_ERRORDIALOG = 2;
	 public static final int HANDLER_RECHARGE = 30;
	 public static final int HANDLER_COPY_CODE = 11;
	 public static final int HANDLER_REYUN_EXIT = 400;// 热云眼退出
	 private static final int HANDLER_FINISH_GAME = 12;
	 public static final int RECHAGE_SUM = 31;
	 public static final int HANDLER_SDK_CALLBACK = 14;
	 public static final int HANDLER_CLOSEWEB = 102;
	 public static final int HANDLER_LOADING_STEP = 18;
	    public static final int MSG_PAY_SUCCESS = 20;
	    public static final int MSG_PAY_FAIL = 21;
	    public static DiabloLOL instance;
	    public static final int HANDLER_SAVEPIC = 450;
	    public static final int HANDLER_WEIXIN = 460;
		
		public static final int HANDLER_MONTHCONTRA = 470;
		public static final int HANDLER_HIDEWEBDATA = 998;
	    public static final int HANDLER_SHOWSHARE = 420;
	    public static final int HANDLER_SHOWBANNER = 200;
	    public static final int HANDLER_HIDEBANNER = 210;
	    public static final int HANDLER_SHOW_INTER_AD = 211; 
	    public static String HS_Appid = "YOUR_HS_APP_ID";
	    public static final String LOG_TAG = DiabloLOL.class.getSimpleName();
	    
		public static int sCMCC_OPEN = 1;
	    private static String RECHARGE_CHANNELS = "rc_210";
		private static final String TAG = "H5GameActivity";
	    static{ 
	    	System.loadLibrary("cocos2dcpp");
	    }
	    
	    private CmPopupWindow mShareWindow = null;
	 
	    /**
	     * Filled by parserPurchaseXml from assets/purchase.xml; it stays null if parsing throws
	     * during onCreate.
	     */
	    private List<PurchaseItemData> purchaseItems = null;
	    private PurchaseItemData purchaseItem = null;
		private static final String TelephonyManager = null;
	    /**
	     * PAY_NAME, PRO_ID_Str, PAY_RMB and the three PAY_CODE tables are parallel arrays of 43
	     * entries. Index i in each one describes the same product, so an entry added to one table
	     * must go at the same position in every table.
	     */
	    public String[] PAY_NAME = {"20钻石", "45钻石", "96钻石" ,"155钻石" ,"400钻石","2万铜币" ,"4.5万铜币" ,"9.6万铜币", "15万铜币","40万铜币",
	    		"紫装礼包", "新手礼包","解锁剑圣","超值礼包","剑圣大礼包","2星紫装礼包","3星紫装礼包","4星紫装礼包",
	    		"5星紫装礼包","2元购买复活","vip","畅玩礼包","月卡","每日限购礼包","每周限购礼包","1星橙装礼包","2星橙装礼包",
	    		"3星橙装礼包","4星橙装礼包","5星橙装礼包","神秘火柴盒","解锁双天赋","基金","皮肤礼包","限时英雄礼包",
	    		"140万铜币","1400钻石","340万铜币","3400钻石","630万铜币","6300钻石","1500万铜币","15000钻石"};
	    public String[] PRO_ID_Str = {"COM_LOL_2_2" ,"COM_LOL_4_2","COM_LOL_8_2" ,"COM_LOL_12_2" ,"COM_LOL_30_2" ,
	    		"COM_LOL_2_1" ,"COM_LOL_4_1" ,"COM_LOL_8_1" ,"COM_LOL_12_1" ,"COM_LOL_30_1",
	    		"COM_LOL_GIFT_EQUIP" ,"COM_LOL_GIFT_NEW","COM_LOL_HERO_YI" ,"COM_LOL_GIFT_DIAMOND" ,"COM_LOL_GIFT_JS",
	    		"COM_LOL_GIFT_EQUIP_2","COM_LOL_GIFT_EQUIP_3","COM_LOL_GIFT_EQUIP_4","COM_LOL_GIFT_EQUIP_5",
	    		"COM_LOL_RELIFE","COM_LOL_VIP","COM_LOL_ONE_COINE","COM_LOL_CARD","COM_LOL_GIFT_DAY","COM_LOL_GIFT_WEEK",
	    		"COM_LOL_GIFT_ORANGEEQUIP1","COM_LOL_GIFT_ORANGEEQUIP2","COM_LOL_GIFT_ORANGEEQUIP3",
	    		"COM_LOL_GIFT_ORANGEEQUIP4","COM_LOL_GIFT_ORANGEEQUIP5","COM_LOL_GIFT_SMHCH","COM_LOL_TALENT_LIMIT",
	    		"COM_LOL_GIFT_FUND","COM_LOL_GIFT_JIANSHENGSKIN","COM_LOL_GIFT_HERO",
	    		"COM_LOL_98_1" ,"COM_LOL_98_2","COM_LOL_198_1" ,"COM_LOL_198_2","COM_LOL_328_1","COM_LOL_328_2" ,"COM_LOL_648_1" ,"COM_LOL_648_2"};
	    /**
	     * Prices in hundredths of a yuan: the recharge handler and setPayment divide by 100, so
	     * 200 becomes 2.0 and 64800 becomes 648.0.
	     */
	    public int[] PAY_RMB = {200, 400, 800 ,1200 ,3000 ,200 ,400 ,800 ,1200 ,3000,
	    		600 ,1000,1800 ,200 ,2500,1200,1800,2400,2900,200,2900,10,1000,500,3000,600,1200,1800,2400,2900,
	    		100,800,2500,1500,2500,
	    		9800,9800,19800,19800,32800,32800,64800,64800};
 		/**
 		 * Sent as pay_code whenever iFromPay is neither 1 nor 2. That covers the China Mobile
 		 * value 0 and the value 4 set by setPayType.
 		 */
 		public String[] PAY_CODE_MM = {"001","002","004","006","007","008","009","011","013","014",
				"016","017","019","021","023","024","025","026","027","040",
				"041","037","029","030","031","032","033","034","035","036",
				"038","039","042","043","044","101","102","103","104","105","106","107","108"};
	    /**
	     * Sent as pay_code when iFromPay is 2, the China Unicom route.
	     */
	    public String[] PAY_CODE_UNICOM = {"001","002","003","004","005","006","007","008","009","010",
				"011","012","013","014","015","016","017","018","019","020",
				"021","030","022","023","024","025","026","027","028","029",
				"031","036","037","038","039","101","102","103","104","105","106","107","108"};
	    /**
	     * Sent as pay_code when iFromPay is 1, the China Telecom route.
	     */
	    public String[] PAY_CODE_SMS = {"TOOL1","TOOL2","TOOL3","TOOL4","TOOL5","TOOL6","TOOL7","TOOL8","TOOL9","TOOL10",
				"TOOL11","TOOL12","TOOL13","TOOL14","TOOL15","TOOL16","TOOL17","TOOL18","TOOL19","TOOL20",
				"TOOL21","TOOL30","TOOL22","TOOL23","TOOL24","TOOL25","TOOL26","TOOL27","TOOL28","TOOL29",
				"TOOL31","TOOL32","TOOL33","TOOL34","TOOL35","101","102","103","104","105","106","107","108"};
	    private Context context;
	    private Handler mHandler;
	    public OGWebView mWebView;
	    ViewGroup nat;
		/**
		 * Index of the selected product in the parallel tables; -1 means none. order() sets it and
		 * resetPayIndex clears it. The payment callbacks read it later, so it must still hold the
		 * ordered index when the SDK answers.
		 */
		private int mPayIndex = -1;
		/**
		 * Cleared in onStop when the app has left the foreground, so that onResume restarts the
		 * ReYun heartbeat once per return.
		 */
		boolean isActive = true; 
		
		/**
		 * Payment route: 0 for China Mobile or an unknown SIM, 1 for China Telecom, 2 for China
		 * Unicom, and 4 after a UC callback reports PAY_TYPE 207.
		 */
		public int iFromPay = 0;
	    @Override
	    protected void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        init();
	        Bluetooth.getInstance().init(this);
	        BLHelper.init(aHandler, this);
			MobClickCppHelper.init(this);
			// Registers the UC callbacks and starts the UC SDK before the other services.
			initUcSDK();
			try {
				// A ReYun init failure is caught here, so the rest of onCreate still runs.
				ReYun.initWithKeyAndChannelId(this, "YOUR_REYUN_APP_KEY", BLHelper.getEmChannel());
			} catch (Exception e) {
				e.printStackTrace();
			}
			new AddBlackName(this);
			AddBlackName.Check();
			this.context = this;
			
			instance = this;
			MatchVSHelper.init(aHandler, this);
			// Must run before initSMS, which starts the telecom SDK only when iFromPay equals 1.
			iFromPay = getSimType();
			
			initSMS();
			try {
				// A missing or malformed purchase.xml is only logged, and purchaseItems then stays
				// null.
				parserPurchaseXml();
			} catch (Exception e) {
				Log.e(TAG, "purchase list", e);
			}
	    } 
	    /**
	     * Maps the SIM's operator code (MCC followed by MNC) to the iFromPay route. An empty
	     * operator or an unlisted code returns 0, the same value as China Mobile. For example,
	     * 46001 yields 2, and 46011 or 20404 yields 1.
	     */
	    private int getSimType() {
	    	int type = 0;
	    	
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);	    	
	    	String sOperator = tm.getSimOperator().trim();

	    	if (sOperator == null || sOperator.equals("")) {
	    		return type;
	    	}
	    	// Parses the operator string as a decimal integer, so "46003" becomes 46003 and falls
	    	// into the telecom cases.
	    	int sCode = Integer.valueOf(sOperator);
			switch (sCode) {
			case 46000:  //China Mobile
			case 46002:  //China Mobile
			case 46007:  
			case 46020:  //China Mobile
				type = 0;
				break;		
			case 46001:  //China Unicom
			case 46006:  
										type = 2;
				break;

			case 46003:  //China Telecom
			case 46005:  //China Telecom
			case 46011:  //China Telecom				
			case 20404:  //Global
									type = 1;
				break;		
			default:
				break;
			}
	    	return type;
	    }
	    private void showFiles() {
    	
	    }
	    private void deleteFile() {
    	
	    }
	    	
	        /**
	         * The China Mobile GameInterface is always initialized. The telecom GameManager
	         * starts, and the IC preference is stored, only on a telecom SIM. HsUtil starts only
	         * when sCMCC_OPEN is 0.
	         */
	        private void initSMS() {
	        	GameInterface.initializeApp(this);
				if (iFromPay == 1) {
					SharedPreferences defPreference = PreferenceManager
							.getDefaultSharedPreferences(this);
					// commit() writes the flag synchronously, before the telecom SDK init begins.
					defPreference.edit().putBoolean("IC", true).commit();
					gameManager = GameManager.getInstantce();
					gameManager.init(this, new SDKInitCallback() {
	
						@Override
						public void InitSucceed() {
							Log.e("qq", "电信初始化成功");
						}
	
						@Override
						public void InitFailed(int errorCode) {
							Log.e("qq", "电信初始化失败");
	
						}
					});
				}
				if (sCMCC_OPEN == 0) {
					HsUtil.Init(this, HS_Appid);
				}
	        }
	        
		    /**
		     * Registers the init callback in slot 0 and the payment callback in slot 1 before
		     * calling init, so results reported during init reach them. Exceptions from init are
		     * caught and dropped.
		     */
		    private void initUcSDK() 
		    {   //初始化状态回调
		        UCGameSdk.defaultSdk().setCallback(0, new UCCallbackListener<String>()
		        {
		        	@Override
		            public void callback(int statuscode, String msg) {  
		                switch (statuscode) {  
		                case -2:  
		                	Log.e("ss-", "初始失败回调statuscode="+statuscode+"msg"+msg); 
		                    break;  
		                case 0:
		                	Log.e("ss-", "初始成功回调"); 
		                    break;  
		                }  
		            }  
		        });
		         // 支付回调
	            UCGameSdk.defaultSdk().setCallback(1, new SDKCallbackListener()
	            {
	                @Override
	                public void onSuccessful(int statusCode, Response response) 
	                {
	                    // 101: payment completed
	                    if(response.getType() == 101) 
	                    {
	                        response.setMessage("00");
	                        try 
	                        {
					    		JSONObject obj = new JSONObject(response.getData());  
					    		Log.i("H5GameActivity", obj.toString());
	                        	// PAY_TYPE "207" switches iFromPay to 4, and setPayment then
	                        	// passes no carrier label.
	                        	setPayType(obj.getString("PAY_TYPE"));
	                        	setPayment();
	        					// Reports the product from the last order() with source 2, the
	        					// same value the SDKCore.pay success path uses; buyWithoutPay
	        					// reports 1.
	        					BLHelper.purchaseComplete(PRO_ID_Str[mPayIndex], 2);
	        					BLHelper.closeShieldLayer();
	                        } catch (JSONException e) 
	                        {
	                            e.printStackTrace();			                            
	                        }
	                    }
	                }
					@Override
					public void onErrorResponse(SDKError error) {
						String msg = error.getMessage();
					   // An empty error message is replaced with a default text before logging.
					   if(TextUtils.isEmpty(msg))
					   {
						   msg = "SDK 支付初始化失败!";
					   }
					   Log.i("H5GameActivity",msg);
					}
	            });
	            try {
	                Bundle payInitData = new Bundle();
	                UCGameSdk.defaultSdk().init(this, payInitData);
	            } catch (Exception e) 
	            {
	            }
		    }
		    
	        /**
	         * Banner requests reuse the insert-ad path in showAD.
	         */
	        private void showBanner() {
	        	showAD();
	        }
	        
	        
	        /**
	         * Ad listener with no-op callbacks; the two boolean callbacks return false.
	         */
	        NGAInsertListener adsMogoListener = new NGAInsertListener() {

				@Override
				public void onShowInterstitialScreen() {
				}

				@Override
				public void onNGAGetADError() {
				}

				@Override
				public boolean onInterstitialStaleDated() {
					return false;
				}

				@Override
				public void onInterstitialRealClickAd() {
				}

				@Override
				public void onInterstitialCloseAd(boolean finish) {

				}

				@Override
				public boolean onInterstitialClickCloseButton() {
					return false;
				}

				@Override
				public void onInterstitialClickAd() {
				}

				@Override
				public void onInitFinish() {
				}
			};
			
			private NGAInsertProperties properties;
			private NGAInsertController mController;
	        /**
	         * Builds insert-ad properties, attaches them to the NGA SDK and shows the ad through
	         * mController.
	         */
	        void showAD() {
            	Log.e("显示广告","广告已经显示了");
	        	properties = new NGAInsertProperties(this, "YOUR_NGA_APP_ID", "YOUR_NGA_AD_ID", null);
				properties.setListener(adsMogoListener);
	        	MMLog.DEBUG = true; // 打开Log日志
	        	NGASDK ngasdk = NGASDKFactory.getNGASDK();
	        	// The SDK hands back the controller through this callback, which stores it in
	        	// mController.
	        	properties.setController(
	        			new NGAInsertProperties.ControllerCallback() {
	        				public void getController() {
	        					mController = properties.getmController();
	        				}
						});
	        	ngasdk.attach(properties);
	        	// show is called only once mController has been set by that callback, either
	        	// during attach or by an earlier call.
	        	if(mController != null)
	        	{
	        		Log.e("显示广告","广告已经显示了");
	        		mController.show(true);
	        	}
	        }
	        
	        
	        private void hideBanner() {
	        }
	        
	        /**
	         * The index argument is not read; every interstitial request goes through showAD.
	         */
	        private void showInterAd(int index) {
	        	showAD();
	        }
	        
	    	
			/**
			 * Collects the id and key attributes of every item start tag in assets/purchase.xml,
			 * at any depth and in document order; a missing attribute gives null. The list
			 * replaces purchaseItems only after the whole file parses, and the finally block
			 * closes the stream even when parsing throws.
			 */
			private void parserPurchaseXml() throws XmlPullParserException, IOException{
				List<PurchaseItemData> items = new ArrayList<PurchaseItemData>();
				XmlPullParser parser = Xml.newPullParser();
				InputStream in = getAssets().open("purchase.xml");
				try {
					parser.setInput(in, "UTF-8");
					for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
						if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
							items.add(new PurchaseItemData(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "key")));
						}
					}
				} finally {
					in.close();
				}
				purchaseItems = items;
	        }
	    	/**
	    	 * Only "207" changes the route; any other type leaves iFromPay as getSimType set it.
	    	 */
	    	private void setPayType(String type) {
				if ("207".equals(type)) {
					 iFromPay = 4;
				}
			}
	        
	    	/**
	    	 * Linear search that returns the key of the first item whose id matches, or null when
	    	 * none does.
	    	 */
	    	public String getParchaseKeyById(String id) {
	    		for(int i=0; i<purchaseItems.size(); i++) {
	    			PurchaseItemData item = purchaseItems.get(i);
	    			if(item.getPurchaseId().equals(id)) {
	    				return item.getPurchaseKey();
	    			}
	    		}
	    		return null;
	    	}

	    	/**
	    	 * Reverse lookup: returns the id of the first item whose key matches, or null.
	    	 */
	    	public String getParchaseIdByKey(String key) {
	    		for(int i=0; i<purchaseItems.size(); i++) {
	    			PurchaseItemData item = purchaseItems.get(i);
	    			if(item.getPurchaseKey().equals(key)) {
	    				return item.getPurchaseId();
	    			}
	    		}
	    		return null;
	    	}

	    	/**
	    	 * Prints every key and id pair, or a notice when the list is empty.
	    	 */
	    	public void parchaseMsgDebug() {
	    		for(int i=0; i<purchaseItems.size(); i++) {
	    			PurchaseItemData item = purchaseItems.get(i);
	    			System.out.println("####" + item.getPurchaseKey() + "###"+ item.getPurchaseId() + "###");
	    		}
	    		if(purchaseItems.size() == 0) {
	    			System.out.println("####计费点信息为空#####");
	    		}
	    	}
	    	/**
	    	 * Scans every entry without breaking, so with duplicate ids the last match wins. For
	    	 * "COM_LOL_2_1" it sets index 5: price 200, name "2万铜币" and MM code "008".
	    	 */
	    	public void order(String id) {
	    		System.out.println("order id:" + id);
	    		for(int i=0; i<PRO_ID_Str.length; i++) {
	    			if(id.equals(PRO_ID_Str[i])) {
	    				mPayIndex = i;
	    				
	    			}
	    		}
	    		
	    		// An unmatched id leaves mPayIndex as it was; the recharge message is posted
	    		// whenever it is not -1.
	    		if(mPayIndex == -1) {
	    			System.out.println("没有找到计费点");
	    		}
	    		else {
	    			Message msg = new Message();
				msg.what = HANDLER_RECHARGE;
				// Posting to aHandler moves the pay call onto the thread that owns the handler
				// instead of the caller's thread, after a 50 ms delay.
				aHandler.sendMessageDelayed(msg, 50);
	    		}
	    	}

	    	@Override  
	    	public Cocos2dxGLSurfaceView onCreateView() {  
	    	    Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);  
	    	    // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
	    	    // buffer; glView keeps a reference to the same view.
	    	    glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	    	    
	    	    glView = glSurfaceView;
	    	    return glSurfaceView;  
	    	}
			Cocos2dxGLSurfaceView glView;
			/**
			 * Created as a field initializer while the activity is constructed, so it is bound to
			 * the main looper and every case below runs on the UI thread.
			 */
			public Handler aHandler = new Handler() {

				public void handleMessage(Message msg) {
					switch (msg.what) {
					case HANDLER_SHOW_BACKPROMPT_DIALOG:
						Log.e("ss", "退出游戏====");
						exitGame();
						break;
					case HANDLER_COPY_CODE:
						ClipboardManager myClipboard = (ClipboardManager) DiabloLOL.getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies whatever text BLHelper.copyString holds at the time the message
						// is handled.
						ClipData myDate = ClipData.newPlainText("text", BLHelper.copyString);
						myClipboard.setPrimaryClip(myDate);
						Toast.makeText(DiabloLOL.this, "拷贝成功！", Toast.LENGTH_SHORT).show();
						break;





					// Example with mPayIndex 0: order_amount "2.0" and product_name "20钻石".
					// pay_code is "001" from the Unicom table when iFromPay is 2, "TOOL1" when it
					// is 1, and "001" from the MM table otherwise.
					case HANDLER_RECHARGE:
						Intent data = new Intent();
						data.putExtra("app_name", "火柴人联盟");
						// Float division formats the price in yuan: 200 gives "2.0" and 10 gives
						// "0.1".
						data.putExtra("order_amount", ""+PAY_RMB[mPayIndex]/100.0f);
						data.putExtra("product_name", PAY_NAME[mPayIndex]);
						if(iFromPay == 2) {
							data.putExtra("pay_code", PAY_CODE_UNICOM[mPayIndex]);
						}
						else if(iFromPay == 1) {
							data.putExtra("pay_code", PAY_CODE_SMS[mPayIndex]);
						}
						else
						{
							data.putExtra("pay_code", PAY_CODE_MM[mPayIndex]);
						}
						
						data.putExtra("notify_url", Constants.getNotifyUrl("uc_single"));
						// Attaches callback info built from the device id, along with the
						// "uc_single" notify URL.
						data.putExtra("attach_info", Constants.getCallBackInfo(BLHelper.getDeviceID()));
						
						try {

							SDKCore.pay(DiabloLOL.this, data, new SDKCallbackListener() 
							{
								@Override
				                public void onSuccessful(int statusCode, Response response) {
				                    Log.e("sss----",""+statusCode+response.getType());

				                    // 101: payment completed
				                    if (response.getType() == 101) {
				                        response.setMessage("00");
				                        try {
				                        	setPayment();
											Log.e("ss-", "计费成功");
											
					    					// Completion is reported only for response type 101,
					    					// and only after setPayment has logged the revenue.
					    					BLHelper.purchaseComplete(PRO_ID_Str[mPayIndex], 2);
					    					BLHelper.closeShieldLayer();
										} catch (Exception e) {
											e.printStackTrace();
											Log.e(TAG, e.getMessage());
										}
				                    }
				                }
								@Override
								public void onErrorResponse(SDKError error) {
									Log.i("H5GameActivity", error.getMessage());     
				                     // On failure the shield layer is closed and message 999 shows
				                     // the retry toast on the UI thread.
				                     BLHelper.closeShieldLayer();
									aHandler.sendEmptyMessage(999);
									Log.i("H5GameActivity", "计费失败。。");
								}
							});


						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case HANDLER_REYUN_EXIT:
						ReYun.exitSdk();
						break;
					case HANDLER_CLOSEWEB:
						OGPub.Instance().closeLoad();
						break;
					case HANDLER_SHOW_INTER_AD:
						showInterAd(msg.arg1);
						break;
					case HANDLER_SHOWSHARE:
						showShareDialog();
						break;
					case HANDLER_SAVEPIC:
						BLHelper.savePic();
						break;
						case HANDLER_MONTHCONTRA:
							purchaseMonthlyContract(msg.arg1);
							break;
						case HANDLER_HIDEWEBDATA:
							BLHelper.webout();
							break;
					case 999:
						Toast.makeText(DiabloLOL.this, "计费失败，请尝试其他支付方式", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			};
			private int iOpen = -1;
			
			/**
			 * Two confirmations are needed: the UC exit dialog must answer 10, then the China
			 * Mobile exit dialog must confirm before finish() runs. A cancel there only shows a
			 * toast.
			 */
			private void exitGame() {
				UCGameSdk.defaultSdk().exit(this, new UCCallbackListener<String>() {
				    @Override
				    public void callback(int statuscode, String data) {
				        // 10: the user confirmed leaving the UC SDK
				        if (statuscode == 10) {
			            	GameInterface.exit(DiabloLOL.this, new GameInterface.GameExitCallback() {
			        			public void onConfirmExit() {
			        				Log.e("移动推出","--------------------------");
			        				finish();
			        			}

			        			public void onCancelExit() {
			        				Toast.makeText(context, "取消退出", Toast.LENGTH_SHORT).show();

			        			}
			        		});
				        }
				    }
				});
			}
			
	        /**
	         * Reports the price of mPayIndex in yuan and the product name to ReYun, with a carrier
	         * label taken from iFromPay; 4 or any other value passes a null label. Example:
	         * iFromPay 2 and index 36 report "liantong", 98.0 and "1400钻石".
	         */
	        private void setPayment() {
	        	String sFromPay = null;
	        	
				switch (iFromPay) {
				case 0:
					sFromPay = "yidong";
					break;
				case 1:
					sFromPay = "dianxin";
					break;
				case 2:
					sFromPay = "liantong";
					break;					
				default:
					break;
				}
	        	ReYun.setPayment("unkown", sFromPay, "RMB", PAY_RMB[mPayIndex]/100.0f, 0.0f, PAY_NAME[mPayIndex], 0L, 0);
				
	        }
	    	@Override
	    	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    		// The back key is always consumed, so it never reaches super and never finishes
	    		// the activity here. It only closes an open web view, or forwards the key to the
	    		// GL view for the "campaign_question" page.
	    		if (keyCode == KeyEvent.KEYCODE_BACK) {
	    			if(instance.mWebView != null)
	    			{
	    				if(instance.mWebView.mName.equals("campaign_question"))
	    				{
	    					instance.mGLSurfaceView.onKeyDown(keyCode, event);
	    				}
	    				else
	    				{
	    					// Stops OGPub loading before the web view quits.
	    					OGPub.Instance().stopLoad();
		    				instance.mWebView.quitwebview();
	    				}
	    				
	    			}
	    			return true;
	    		}
	    		return super.onKeyDown(keyCode, event);
	    	}
	        
	    	public void showShareDialog() {
	    		
	    	}

	        /**
	         * Grants the current product with source 1 and records it in ReYun without calling any
	         * payment SDK.
	         */
	        private void buyWithoutPay()
	      	{   
	      		setPayment();
				BLHelper.purchaseComplete(PRO_ID_Str[mPayIndex], 1);
				BLHelper.closeShieldLayer();
	      	}
	    	GameManager gameManager;
	    	public void payInEgame()
	      	{
	      	}
	      	
	    	/**
	    	 * Builds an id from the current time in milliseconds, prefixed with type when type is
	    	 * not null.
	    	 */
	    	private static String buildTransaction(final String type) {
	    	    return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	    	}

	    	/**
	    	 * Lets other classes post messages onto aHandler and so onto the UI thread.
	    	 */
	    	public void sendMessage(Message msg) {
	    	    aHandler.sendMessage(msg);
	    	}
		 @Override
		 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
				 // Request code 1 is the web view's file chooser. A cancel or missing data
				 // delivers null, and mUploadMessage is cleared so that callback is used only
				 // once.
				 if (requestCode == 1 && instance.mWebView != null) {  //file
	                if (null == instance.mWebView.mUploadMessage) {
	                    return;
	                }
	                Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData(); 
	                instance.mWebView.mUploadMessage.onReceiveValue(result); 
	                instance.mWebView.mUploadMessage = null;
	            }
			super.onActivityResult(requestCode, resultCode, intent);
			// A device picked in the Bluetooth selection screen opens the client connection.
			if (resultCode == RequestResult.RESULT_SELECTED_DRIVICE) {
				Bluetooth.getInstance() .openClient();
			}
		}
		@Override
		protected void onDestroy() {
			// Closes Bluetooth, the UC pay SDK and MatchVS before super.onDestroy tears down the
			// activity.
			Bluetooth.getInstance().close();
			SDKCore.exitSDK(this);
			MatchVSHelper.destory();
			super.onDestroy();
		}
		@Override
		protected void onStart() {
			super.onStart();
		}
		@Override
		public void onResume() {
	    	// Forces landscape on every resume before super.onResume runs.
	    	if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	}
	    	super.onResume();
	    	// Restarts the ReYun heartbeat only if onStop saw the app go to the background.
	    	if(!isActive){
				ReYun.startHeartBeat(DiabloLOL.this);  
				isActive=true;
			}
			getCurrentActivityName(DiabloLOL.this);
	    }
		/**
		 * Reads the top activity of the most recent task; get(0) requires getRunningTasks to
		 * return at least one entry.
		 */
		private String getCurrentActivityName(Context context) { 
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1); 
			int  i = taskInfo.get(0).numActivities;
			System. out.println( i);
			ComponentName componentInfo = taskInfo.get(0).topActivity; 
			return componentInfo.getClassName(); 
		} 
		@Override
		protected void onStop() {
			super.onStop();
			// isActive is cleared only when ReYun reports that the whole app is out of the
			// foreground, not on every onStop.
			if(!ReYun.isAppOnForeground()){
				isActive=false;
			}
		}
		@Override
		protected void onRestart() {
			super.onRestart();
		}
		@Override
		protected void onPause() {
			super.onPause();
		}
		/**
		 * Marks that no product is selected.
		 */
		public void resetPayIndex()
		{
			mPayIndex = -1;
		}
		
			
		
		/**
		 * Sends a custom Unicom command; for command 3 the JSON is {"command":"month_order_3"}.
		 */
		public void purchaseMonthlyContract (int command) {
			JSONObject object = new JSONObject();
			try {
				object.put("command", "month_order_" + command);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d(LOG_TAG, "purchaseMonthlyContract>>>command is " + object.toString());
			Utils.getInstances().customCommand(this, object.toString(), new Utils.UnipayCommandResultListener() {
				@Override
				public void CommandResult(String respond) {
					Log.d(LOG_TAG, "purchaseMonthlyContract>>>respond is " + respond);
					try {
						JSONObject resultObject = new JSONObject(respond);
						String result = resultObject.optString("result");
						String resultCode = resultObject.optString("resultCode");
						// Result "1" reports a successful monthly purchase and "3" a failed one;
						// "2" and any other result report nothing to BLHelper.
						if ("1".equals(result)) {
							BLHelper.onMonthlyContractPurchased(true);
						} else if ("2".equals(result)) {
						} else if ("3".equals(result)) {
							BLHelper.onMonthlyContractPurchased(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
		}
		public void payTrain(String status) {
		}
		
		/**
		 * Implemented in the cocos2dcpp library loaded by the static block.
		 */
		private native void quitWeb();
		
		public void payThird(String strorderNum) {
		}
}
