/*
 * Reads on/off switches from the app's string resources by name. Each static check returns true
 * only when the named resource exists and holds exactly "1", and false when it is absent. getPid
 * returns the fixed id held in pid.
 */
package com.ixnovio.platform.channel;

import android.content.Context;

public class Channel {
		
	public String getPid() {
		return pid;
	}
	public String pid = "1101000004";
	
	
	//获取是否隐藏悬浮球
	public static boolean dashboardIsHide(Context context) {
		int hide_id = context.getResources().getIdentifier("k9_hide_dashboard","string", context.getPackageName());
		
		if (hide_id > 0) {
			String s = context.getResources().getString(hide_id);
			// Only the exact text "1" turns a switch on; "true", " 1" or any other text reads as
			// false.
			if (s.equals("1")) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	//获取是否隐藏充值
	public static boolean rechargeIsHide(Context context) {
		int hide_id = context.getResources().getIdentifier("k9_hide_recharge","string", context.getPackageName());
		
		if (hide_id > 0) {
			String s = context.getResources().getString(hide_id);
			if (s.equals("1")) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	//获取是否显示QQ登录按钮
	public static boolean showQQLogin(Context context) {

		int show_id = context.getResources().getIdentifier("k9_show_snsqq", "string", context.getPackageName());
		if (show_id > 0) {
			String s = context.getResources().getString(show_id);
			if (s.equals("1")) {
				return true;
			}
			return false;
		}
		return false;
	}
}
