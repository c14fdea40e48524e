// Stand-in for the UC game SDK, which no registry serves: only what the adapter calls. No login
// screen, float button or payment screen is shown; each call answers its listener at once.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UCGameSDK {
	private static UCGameSDK sdk;
	private final Map<String, Integer> nextCodes = new HashMap<String, Integer>();
	private UCCallbackListener<String> logoutListener;
	private boolean inited;
	private String sid;
	private boolean floatCreated;
	private boolean floatShown;
	private Object extendData;

	public static UCGameSDK defaultSDK() {
		if (sdk == null) {
			sdk = new UCGameSDK();
		}
		return sdk;
	}

	/** Only for a test's own call: the next call of method answers code instead of its usual one. */
	public void setNextCode(String method, int code) {
		nextCodes.put(method, code);
	}

	private int next(String method, int usual) {
		Integer code = nextCodes.remove(method);
		return code == null ? usual : code;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		logoutListener = listener;
	}

	// 0 inits; -100 is the failure a test may set.
	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		int code = next("initSDK", 0);
		inited = code == 0;
		listener.callback(code, inited ? "init success" : "init failed");
	}

	// 0 logs in with a new session id; -10 (failure) and -600 (user left) are for a test to set.
	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		int code = next("login", 0);
		if (code == 0) {
			sid = UUID.randomUUID().toString();
		}
		listener.callback(code, code == 0 ? "login success" : "login failed");
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		int code = !inited ? -10 : sid == null ? -11 : 0;
		sid = null;
		logoutListener.callback(code, "logout " + code);
	}

	// No exit screen here: the game shows its own (-702).
	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		listener.callback(-702, "no exit screen");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		floatCreated = true;
		listener.callback(0, "float button created");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		floatShown = floatCreated && visible;
	}

	public void destoryFloatButton(Activity activity) {
		floatCreated = false;
		floatShown = false;
	}

	public boolean isFloatButtonShown() {
		return floatShown;
	}

	public void submitExtendData(String type, Object data) {
		extendData = data;
	}

	public Object getExtendData() {
		return extendData;
	}

	// Unpaid: the user just leaves (-500). Only a test may set a success (0) or failure (-2) first.
	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		int code = next("pay", -500);
		if (code != -500) {
			listener.callback(code, new OrderInfo());
		}
		listener.callback(-500, null);
	}
}
