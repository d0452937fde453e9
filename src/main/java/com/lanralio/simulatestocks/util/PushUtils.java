/*
 * Keeps one process-wide set of push tags and sends the whole set to JPush after each change,
 * replacing the tags registered before. The holder class creates the single instance on the first
 * getInstance call. The alias methods bind or clear the alias directly and leave the set
 * untouched.
 */
package com.lanralio.simulatestocks.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

public class PushUtils {

	private Set<String> list = new HashSet<String>();
	
	private static class Holder{
		private static final PushUtils INSTANCE = new PushUtils();
	}
	
	public static PushUtils getInstance(){
		return Holder.INSTANCE;
	}
	
	public void removeAllTags(Context context){ 
		if(list != null){
			list.clear();  
		}
		JPushInterface.setTags(context, list, null);
	}
	
	public void addTag(Context context, String tag){
		if(list==null){
			list = new HashSet<String>();
		}
		if(!TextUtils.isEmpty(tag))
			list.add(tag);
		JPushInterface.setTags(context, list, null);
	}
	
	public void resetBindTags(Context context, String tags){
		if(list == null)
			list = new HashSet<String>();
		list.clear();
		if(!TextUtils.isEmpty(tags)){
			// Comma-separated input such as "vip,sh,vip" becomes {vip, sh}, since the set drops
			// duplicates.
			String[] ary = tags.split(",");
			for (int i = 0; i < ary.length; i++) {
				list.add(ary[i]);
			}
		}
		JPushInterface.setTags(context, list, null);
	}
	
	public void bindAlias(Context context,String alia){
		JPushInterface.setAlias(context, alia, null);
	}
	
	public void clearAlias(Context context){
		JPushInterface.setAlias(context, "", null);
	}
}
