/*
 * Keeps one shared instance that connects the host game to UCGameSDK for login, a server-side
 * account check, logout, exit and the floating button. applicationInit must come first, since it
 * stores the Activity that every SDK and UI-thread call uses and starts SDK initialization, whose
 * callback sets isinit. login runs the SDK login only while not logged in. On success, a
 * background task posts the session id to a configured server URL, parses the account reply and
 * reports to the listener given through setListener. Logout results come through a listener
 * registered at init, which finishes the Activity handed to logout and clears the login flag.
 */
package com.ixnovio.platform.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import com.ixnovio.channel.helper.KCLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Kick9ChannelManager {
	/**
	 * Keys in the PREFS_NAME SharedPreferences file that ucSdkSubmitExtendData reads, as strings,
	 * to describe the current role and server.
	 */
	private static final String PREFS_PEOPLE_ZONENAME = "gameServerName";
	private static final String PREFS_PEOPLE_ZONEID = "gameServerId";
	private static final String PREFS_PEOPLE_ROLELEVEL = "gameRoleLevel";
	private static final String PREFS_PEOPLE_ROLENAME = "gameRoleName";
	private static final String PREFS_PEOPLE_ROLEID = "gameRoleId";
	private static final String PREFS_NAME = "com.ixnovio.platform";
	public static final String TAG = "Kick9ChannelManager";

	/**
	 * Implemented by the host game. onLoginSuccess gets "puid" and, when non-empty, "nickname";
	 * onLoginFailed gets "code" and "message"; onLogout gets the logged-out Activity under
	 * "activity".
	 */
	public interface KNPlatformChannelListener {
		public void onLoginSuccess(HashMap<String, Object> params);
		public void onLoginFailed(HashMap<String, Object> params);
		public void onLogout(HashMap<String, Object> params);
	}

	public interface KNPlatformChannelExitCallback {
		public void onExit(HashMap<String, Object> params);
		public void onComfirmDialogNeeded(HashMap<String, Object> params);
	}

	public interface KNPlatformChannelChargeCallback {
		public void onSuccess(HashMap<String, Object> params);
		public void onFailed(HashMap<String, Object> params);
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private Activity activity;
	/**
	 * activity is the Activity from applicationInit that all SDK, float-button and preference
	 * calls use. activity_logout is the one last passed to logout, and the logout listener
	 * finishes it once logout succeeds.
	 */
	private Activity activity_logout;
	private static Kick9ChannelManager manager;
	private KNPlatformChannelListener listener;
	/**
	 * Set only after the server account check succeeds while a listener is set, and cleared by a
	 * successful logout; while true, login does nothing.
	 */
	private boolean islogin = false;
	/**
	 * Parsed from the k9_uc_gameid string resource in ucSdkInit, given to the SDK and sent as
	 * game.gameId in the account request.
	 */
	private int gameid;

	private boolean isinit = false;
	
	/**
	 * appKey and serverUrl are read from string resources at the end of ucSdkInit; account()
	 * appends appKey to the sign source and posts to serverUrl.
	 */
	private String appKey;
	/**
	 * ucid and nickName are filled from the account reply in UserInfoTask and are not cleared on
	 * logout.
	 */
	private String ucid;
	private String nickName;
	private String serverUrl;

	// ===========================================================
	// Methods
	// ===========================================================

	public static Kick9ChannelManager getInstance() {
		// Created on the first call. Every later call returns the same instance, so login state,
		// listener and stored activities are shared by all callers.
		if (manager == null) {
			manager = new Kick9ChannelManager();
		}
		return manager;
	}

	private Kick9ChannelManager() {

	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. The pay activity
	 * calls this again with itself when the SDK reports it is not initialized.
	 */
	public void applicationInit(Context context) {

		activity = (Activity) context;
		ucSdkInit(activity);
	}
	
	/**
	 * Removes the float button from the activity stored by applicationInit, not from the context
	 * passed in.
	 */
	public void applicationDestroy(Context context) {

		ucSdkDestroyFloat();
	}
	
	public void customize(Context context, Object tag) {

	}

	public void onCreate(Context context) {

	}

	public void onResume(Context context) {

	}
	
	public void onStop(Context context) {

	}
	
	public void onPause(Context context) {

	}
	
	public void onRestart(Context context) {

	}
	
	public void onNewIntent(Context context) {

	}
	
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * Registers the logout listener and login UI style, then starts initSDK on the stored
	 * activity. Init completes in the callback, so isinit may still be false when this method
	 * returns.
	 */
	private void ucSdkInit(final Context context) {

		UCCallbackListener<String> logoutListener = new UCCallbackListener<String>() {
			@Override
			public void callback(int statuscode, String data) {
				// Only status 0 changes state. The other listed codes show a toast from a named
				// string resource, and an unlisted code is ignored.
				switch (statuscode) {
				case 0:// 注销成功
					
					//注销后隐藏悬浮按钮
					ucSdkDestroyFloat();
					
					// The map holds the Activity given to logout. That Activity is finished before
					// onLogout runs, and islogin is cleared afterwards, so a later login call can
					// start a new SDK login.
					HashMap<String, Object> paramList = new HashMap<String, Object>();
					paramList.put("activity", activity_logout);
					activity_logout.finish();
					listener.onLogout(paramList);
					islogin = false;

					int id_out_success = context.getResources().getIdentifier("k9_uc_logout_success", "string", context.getPackageName());
					Toast.makeText(context, context.getResources().getString(id_out_success), Toast.LENGTH_SHORT).show();
					break;
				case -2:// 注销失败
					
					int id_out_fail = context.getResources().getIdentifier("k9_uc_logout_fail", "string", context.getPackageName());
					Toast.makeText(context, context.getResources().getString(id_out_fail), Toast.LENGTH_SHORT).show();

					break;
				case -11:// 注销时没有登录
					
					int id_out_nologin = context.getResources()
							.getIdentifier("k9_uc_logout_no_login","string", context.getPackageName());
					Toast.makeText(context, context.getResources().getString(id_out_nologin), Toast.LENGTH_SHORT).show();
	
					break;
				case -10:// 注销时没有初始化
					
					int id_out_noinit = context.getResources().getIdentifier("k9_uc_logout_no_init","string", context.getPackageName());
					Toast.makeText(context, context.getResources().getString(id_out_noinit), Toast.LENGTH_SHORT).show();
					
					break;
				default:
					break;
				}
			}
		};

		try {
			GameParamInfo gpi = new GameParamInfo();
			// k9_uc_gameid must hold a decimal integer; other text makes parseInt throw
			// NumberFormatException, which the catch below does not cover.
			int id_ga = context.getResources().getIdentifier("k9_uc_gameid","string", context.getPackageName());
			String gaid_string = context.getResources().getString(id_ga);
			gameid = Integer.parseInt(gaid_string);
			gpi.setGameId(gameid);
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			UCGameSDK.defaultSDK().setLogoutNotifyListener(logoutListener);
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
			
			// isinit becomes true only on code 0. Until then ucSdkLogin does nothing. Codes other
			// than 0 and -100 leave isinit as it was.
			UCGameSDK.defaultSDK().initSDK(activity, UCLogLevel.DEBUG, false,gpi, new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							System.out.println("msg:"+msg);
							switch (code) {
							case 0:// 初始化成功
								isinit = true;
								break;
							case -100:// 初始化失败
								
								isinit = false;
								int id_init_fail = context.getResources().getIdentifier("k9_uc_init_fail","string", context.getPackageName());
								Toast.makeText(context, context.getResources().getString(id_init_fail), Toast.LENGTH_SHORT).show();
								break;
							}
						}
					});
			
		} catch (UCCallbackListenerNullException e1) {
			
		}
		
		// These reads run right after initSDK is called, not after its callback. They also run
		// when that call threw UCCallbackListenerNullException.
		int id_key = context.getResources().getIdentifier("k9_uc_appkey","string", context.getPackageName());
		int id_url = context.getResources().getIdentifier("k9_uc_serverUrl","string", context.getPackageName());
		appKey = context.getResources().getString(id_key);
		serverUrl = context.getResources().getString(id_url);
	}

	/**
	 * Does nothing unless the init callback has reported success. The login UI opens on the stored
	 * activity; the context argument is only the Activity finished when the SDK returns -600.
	 */
	private void ucSdkLogin(final Activity context, Object params) {
		
		if (isinit) {

			try {
				UCGameSDK.defaultSDK().login(activity, new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						
						switch(code) {
						
							// Code 0 starts the account check on a worker thread. It then creates
							// and shows the float button and submits role data at once, without
							// waiting for that check. islogin is set later by UserInfoTask.
							case 0:
	
								//登录成功后要获取用户信息
								new UserInfoTask().execute("");

								//登录成功后显示悬浮按钮
								ucSdkCreateFloat();
								ucSdkShowFloat();
								//设置存档
								ucSdkSubmitExtendData();
								break;
							case -600:
								
								//用户退出登录界面
								context.finish();
								break;
								
							case -10:
								
								//登录失败
								HashMap<String, Object> params = new HashMap<String, Object>();
								// Code -10 is passed to the listener with the SDK code and
								// message; codes not listed in this switch are ignored.
								params.put("code", code);
								params.put("message", msg);
								listener.onLoginFailed(params);
								
								break;
							}
					}
				});
	
			} catch (UCCallbackListenerNullException e) {
				
				e.printStackTrace();
			}
		}
	}

	/**
	 * doInBackground runs account() on a worker thread. onPostExecute runs on the main thread and
	 * makes exactly one listener call when a listener is set.
	 */
	private class UserInfoTask extends AsyncTask<String, String, String> {

	    @Override
	    protected String doInBackground(String... param) {
	        return account();
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        
	        // An empty result means there was no sid or the post returned nothing. Then, or when the
	        // answer holds no account data, onLoginFailed is called and islogin stays false.
	        if (result != null && !(result.equals(""))) {
			try {
	        // The reply must be a JSON object whose "data" object has accountId and nickName.
	        // Non-JSON text or a missing key throws JSONException, which is reported as code -10
	        // with the raw reply as message.
	        JSONObject user_info = new JSONObject(result).getJSONObject("data");
	        
	        	ucid = user_info.getString("accountId");
	        	nickName = user_info.getString("nickName");
	        } catch (JSONException e) {

				e.printStackTrace();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("code", -10);
				params.put("message", result);
				if (listener != null) {
					listener.onLoginFailed(params);
				}
				return;
	        }

			// puid is put on every success; nickname is added only when non-empty. islogin becomes
			// true only if a listener receives the success.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("puid", ucid);

			if (nickName != null && !nickName.equals("")) {
				params.put("nickname", nickName);
			}

			if (listener != null) {
				listener.onLoginSuccess(params);
				islogin = true;
			}
	    } else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("code", -10);
			params.put("message", "no session check answer");
			if (listener != null) {
				listener.onLoginFailed(params);
			}
	    }
	    }
	}

	 /**
	  * Builds {"id": current millis, "game": {"gameId": gameid}, "data": {"sid": sid}, "sign":
	  * ...} and returns what Util.doPost gives for it. For sid "s1" and appKey "k", the sign
	  * source is "sid=s1k", passed through Util.getMD5Str.
	  */
	 private String account() {
	        Map<String,Object>params_server = new HashMap<String,Object>();
	        params_server.put("id", System.currentTimeMillis());
	       
	        Map<String,Object> game_gameId = new HashMap<String,Object>();
	        game_gameId.put("gameId", gameid);
	        params_server.put("game",game_gameId);

	        Map<String,Object> data_sid = new HashMap<String,Object>();
	        String sid = UCGameSDK.defaultSDK().getSid();
	        // Without a session id, no request is sent.
	        if (sid == null || sid.equals("")) {
	        	return "";
	        }
	        data_sid.put("sid", sid);
	        params_server.put("data",data_sid);
	        String signSource = "sid=" + sid + appKey;
	        params_server.put("sign", Util.getMD5Str(signSource));
	       
	        // If encoding throws, the exception is printed and the empty body is still posted.
	        String body = "";
	        try {
	            body = Util.encodeJson(params_server);
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return Util.doPost(serverUrl, body);
	    }

	/**
	 * Skipped while islogin is true. islogin only changes after the server check, so a second call
	 * during an unfinished login still reaches ucSdkLogin.
	 */
	public void login(Activity context, Object params) {

		if (!islogin) {
			ucSdkLogin(context, params);
		}
	}

	/**
	 * Only code -702 acts here: the float button is removed, then exitCallback.onExit receives
	 * null. Code -703 and any other code do nothing in this callback.
	 */
	public void exit(Activity activity, Object params, final KNPlatformChannelExitCallback exitCallback) {

		UCGameSDK.defaultSDK().exitSDK(activity, new UCCallbackListener<String>() {

			@Override
			public void callback(int code, String msg) {
				if (-703 == code) // 显示渠道SDK游戏退出界面
				{
					
				} else if (-702 == code) // 渠道SDK无退出界面，显示游戏退出界面
				{
					ucSdkDestroyFloat();
					exitCallback.onExit(null);

				}
			}
		});
	}

	/**
	 * The Activity is stored before the SDK call so the logout listener set in ucSdkInit can
	 * finish it. The outcome arrives only through that listener.
	 */
	public void logout(Activity activity, Object params) {

		activity_logout = activity;

		try {
			
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
			
		}
	}

	/**
	 * Must be set before login and logout results arrive, since the -10 login branch and the
	 * logout listener call it directly.
	 */
	public void setListener(KNPlatformChannelListener listener) {

		this.listener = listener;
	}
	
	/**
	 * Each float-button helper posts its work to the UI thread of the stored activity. That lets
	 * it be called from SDK callbacks, and it needs applicationInit to have run.
	 */
	private void ucSdkCreateFloat() {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				try {
					UCGameSDK.defaultSDK().createFloatButton(activity, new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String data) {
							KCLog.d("SelectServerActivity`floatButton Callback", "statusCode == " + statuscode + "  data == " + data);
						}
					});
				} catch (UCCallbackListenerNullException e) {
					
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkShowFloat() {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				try {
					UCGameSDK.defaultSDK().showFloatButton(activity, 100.0, 50.0, true);
					
				} catch (UCCallbackListenerNullException e) {
					
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkDestroyFloat() {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				UCGameSDK.defaultSDK().destoryFloatButton(activity);
			}
		});
	}

	@SuppressWarnings("unused")
	private void ucSdkExit() {

		
		UCGameSDK.defaultSDK().exitSDK(activity, new UCCallbackListener<String>() {

			@Override
			public void callback(int code, String msg) {
				if (-703 == code) // 显示渠道SDK游戏退出界面
				{
					
				} else if (-702 == code) // 渠道SDK无退出界面，显示游戏退出界面
				{
					
					ucSdkDestroyFloat();
					System.exit(0);
				}
			}
		});
	}

	/**
	 * Each role field falls back to a fixed default when its key is absent. Any exception,
	 * including ClassCastException from a key stored as a non-string, is printed and ignored, so
	 * login goes on without the data.
	 */
	private void ucSdkSubmitExtendData() {

		try {
			
			SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", sp.getString(PREFS_PEOPLE_ROLEID, "25423"));
			jsonExData.put("roleName", sp.getString(PREFS_PEOPLE_ROLENAME, "linghuchong"));
			jsonExData.put("roleLevel", sp.getString(PREFS_PEOPLE_ROLELEVEL, "56"));
			jsonExData.put("zoneId", sp.getString(PREFS_PEOPLE_ZONEID, "146323"));
			jsonExData.put("zoneName", sp.getString(PREFS_PEOPLE_ZONENAME, "23 area"));
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

}
