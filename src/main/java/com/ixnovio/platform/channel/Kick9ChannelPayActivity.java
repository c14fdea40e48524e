/*
 * Runs one payment through UCGameSDK.pay and hands the outcome back to the Activity that started
 * it. onCreate reads the order from the intent extras, then starts the payment. Earlier callback
 * codes record success or failure in flags. When code -500 arrives, the callback builds the result
 * Intent, sets it with a result code chosen by the console-game resource, and finishes. The
 * reported outcome therefore follows what was recorded before -500: "0" for success, "-2" for
 * failure, or "-1" for cancelled when neither flag is set.
 */
package com.ixnovio.platform.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.ixnovio.channel.helper.KCLog;

public class Kick9ChannelPayActivity extends Activity {


	// ===========================================================
	// Constants
	// ===========================================================
	public static final int KNPLATFORM_CHANNEL_CONSOLE_GAME = 3999;
	/**
	 * Passed to setResult as the result code instead of RESULT_OK; the k9_channel_is_console_game
	 * resource chooses which one.
	 */
	public static final int KNPLATFORM_CHANNEL_ONLINE_GAME = 4000;
	private static final String TAG = "Kick9ChannelPayActivity";

	// ===========================================================
	// Fields
	// ===========================================================

	private PaymentInfo pinfo;
	private String orderId;
	private String thirdOrderId;
	private float price;
	private String notiUrl;
	private String uid;
	private boolean isConsoleGame = false;
	/**
	 * Set by earlier callbacks and read when code -500 arrives. Success is checked first, so it
	 * wins if both are set.
	 */
	private boolean issuccesspay=false;
	private boolean isfailedpay=false;

	

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		KCLog.i(TAG, "uc pay");

		// 初始化第三方支付参数
		initPayInfo();
		doPay();
	}
	
	private void initPayInfo() {
		
		pinfo = new PaymentInfo();
		
		// The resource must exist, since getString throws Resources.NotFoundException for
		// identifier 0. Only the exact text "1" marks a console game.
		int id = getResources().getIdentifier("k9_channel_is_console_game", "string", this.getPackageName());
		String booleanString = getString(id);
		if (!TextUtils.isEmpty(booleanString) && booleanString.equals("1")) {
			isConsoleGame = true;
		}

		// The starting intent must carry extras with a price string that Float.parseFloat accepts,
		// e.g. "6.00" gives 6.0. A missing price throws NullPointerException, and a malformed one
		// throws NumberFormatException.
		Bundle data = getIntent().getExtras();

		orderId = data.getString("orderid");
		uid = data.getString("uid");
		thirdOrderId = data.getString("3rd_orderid");
		price = Float.parseFloat(data.getString("price"));
		notiUrl = data.getString("notify_url");
		
		KCLog.i(TAG, "3rd_orderid :" + thirdOrderId);
		KCLog.i(TAG, "orderId :" + orderId);
		KCLog.i(TAG, "uid :" + uid);
		KCLog.i(TAG, "price :" + price);
	}

	private void doPay() {

		try {
			pinfo.setAllowContinuousPay(true);
			// uid travels in the custom info field, and orderId becomes the CP transaction number.
			pinfo.setCustomInfo(uid);
			pinfo.setRoleId("102");
			pinfo.setRoleName("游戏角色名");
			pinfo.setAmount(price);
			pinfo.setNotifyUrl(notiUrl);
			pinfo.setTransactionNumCP(orderId);
			
			UCGameSDK.defaultSDK().pay(this, pinfo, new UCCallbackListener<OrderInfo>() {
				
				@Override
				public void callback(int statuscode, OrderInfo orderinfo) {
					// Rewriting statuscode makes this same call fall into the -500 branch below,
					// which then reports failure unless success was recorded earlier.
					if (statuscode == -10) { // 未初始化
						// applicationInit needs an Activity. The payment then ends as failed (-500 below).
						Kick9ChannelManager.getInstance().applicationInit(Kick9ChannelPayActivity.this);
						isfailedpay = true;
						statuscode = -500;
					}
					if (statuscode == 0) { // success
						KCLog.e(TAG, "pay success " + statuscode);
						
						issuccesspay = true;
						
					} else if (statuscode == -500) { // 退出
						KCLog.e(TAG, "pay user exit " + statuscode);
						
						// Worked cases: callbacks 0 then -500 give error "0" with orderid; -2 then
						// -500 give "-2"; -500 alone gives "-1". Online games also get 3rd_orderid
						// in each case.
						if (issuccesspay) {
							
							KCLog.e(TAG, "pay success 2 ");
							
							Intent data = new Intent();
							data.putExtra("error", "0");
							data.putExtra("orderid", orderId);
							data.putExtra("message", "pay success");

							if (isConsoleGame) {
								setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, data);
							} else {
								data.putExtra("3rd_orderid", thirdOrderId);
								
								setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, data);
							}
							finish();
						}
						else if (isfailedpay) {
							
							KCLog.e(TAG, "pay fail 2");
							
							Intent data = new Intent();
							data.putExtra("error", "-2");
							data.putExtra("message", "failed");
							
							if (isConsoleGame) {
								setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, data);
							} else {
								data.putExtra("3rd_orderid", thirdOrderId);
								
								setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, data);
							}
							finish();
						} 
						else {
							
							KCLog.e(TAG, "pay cancelled 2");
							
							Intent data = new Intent();
							data.putExtra("error", "-1");
							data.putExtra("message", "cancelled");

							if (isConsoleGame) {
								setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, data);
							} else {
								data.putExtra("3rd_orderid", thirdOrderId);
								
								setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, data);
							}
							finish();
						}
					}
					// 支付失败操作
					else if (statuscode == -2) { 
						KCLog.e(TAG, "payfail: " + statuscode);
						
						// A failure only sets the flag; the activity stays open until -500
						// arrives.
						isfailedpay = true;
					}
					// 其他状态码
					else {
						// Any other code is only logged.
						KCLog.e(TAG, "canclefail: " + statuscode);
					}
				}
			});
			
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}
}
