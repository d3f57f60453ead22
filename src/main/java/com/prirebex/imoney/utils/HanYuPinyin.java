/*
 * Turns Chinese names into uppercase pinyin without tones and uses it to group a friend list into
 * lettered sections. createFriendsSeparate writes each friend's pinyin and sorts the list by it.
 * It then buckets friends by first letter, with a trailing '#' bucket for any other leading
 * character, and wraps each bucket in a FriendsAdapter. A fixed blacklist entry is always added
 * last under the key " ".
 */
package com.prirebex.imoney.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prirebex.imoney.chat.BlacklistActivity;
import com.prirebex.imoney.chat.adapter.FriendsAdapter;
import com.prirebex.imoney.chat.adapter.FriendsAdditionAdapter;
import com.prirebex.imoney.chat.data.FriendAdditon;
import com.prirebex.imoney.chat.data.FriendsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * desc : 从汉语中获取拼音
 */
public class HanYuPinyin {

	/**
	 * Converts each character on its own and takes its first reading, so a character with several
	 * readings gets only one, and a character with no reading is copied unchanged. Example: two
	 * Chinese characters followed by "A" give two syllables and then "A". Null or empty input
	 * returns a single space.
	 */
	public static String getPinyin(String hanZi) {
		if (TextUtils.isEmpty(hanZi)){
			return " " ;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < hanZi.length(); i++) {
				String[] pinyinStr = PinyinHelper.toHanyuPinyinStringArray(hanZi.charAt(i), format);
				// pinyin4j gives an empty array, not null, for a character that is not Chinese
				if (pinyinStr != null && pinyinStr.length > 0) {
					sb.append(pinyinStr[0]);
				} else {
					sb.append(hanZi.charAt(i));
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	/**数据的格式化*/
	public static LinkedHashMap<String, FriendsAdapter> createFriendsSeparate(Context cotext,List<FriendsInfo> friends){
		// Insertion order is kept, so sections come out in sorted letter order, then '#', then the
		// blacklist entry.
		LinkedHashMap<String, FriendsAdapter> obj=new LinkedHashMap<String, FriendsAdapter>();
		if (friends!=null){
			for (FriendsInfo fri:friends){
				String pinyu=getPinyin(fri.getFriend_name());
				// The pinyin is uppercased again so that copied non-Chinese letters also sort and
				// group as capitals.
				fri.setPinyin(pinyu.toUpperCase());
			}
		//排序
		Collections.sort(friends, new Comparator<FriendsInfo>() {
			@Override
			public int compare(FriendsInfo lhs, FriendsInfo rhs) {
				return lhs.getPinyin().compareTo(rhs.getPinyin());
			}
			
		});
		List<FriendsInfo> jinPinList=new ArrayList<FriendsInfo>();
		char jinPinK=' ';
		LinkedHashMap<String, List<FriendsInfo>> mapFriends=new LinkedHashMap<String, List<FriendsInfo>>();
		//遍历
		for (int i=0 ;i<friends.size();i++){
			// An empty name gives the pinyin " ", so its first character is a space and the friend
			// lands in '#'.
			char k=friends.get(i).getPinyin().charAt(0);
				k=adjustIndex(k);
				if ('#'!=k){
					if (!mapFriends.containsKey(String.valueOf(k))){
						mapFriends.put(String.valueOf(k), new ArrayList<FriendsInfo>());
					}
					mapFriends.get(String.valueOf(k)).add(friends.get(i));
				}else{
					// Friends in '#' are held back and added after the loop so that section always
					// follows the letters.
					jinPinK=k;
					jinPinList.add(friends.get(i));
				}
		}
		// The '#' section is added only when at least one friend fell into it.
		if (jinPinK=='#'){
			mapFriends.put(String.valueOf(jinPinK), jinPinList);
		}
		Iterator < String > keys = mapFriends.keySet().iterator();
		while(keys.hasNext()){
			String key = keys.next();
			List< FriendsInfo > list = mapFriends.get(key);
			obj.put(key, new FriendsAdapter(list, cotext)) ;
		}
		}
		List<FriendsInfo> tem=new ArrayList<FriendsInfo>();
		FriendAdditon t=new FriendAdditon();
		t.setFriend_name("黑名单");
		t.setIntent(new Intent(cotext,BlacklistActivity.class));
		tem.add(t);
		// Added even when friends is null, under a single-space key, and it is always the last
		// entry.
		obj.put(" ", new FriendsAdditionAdapter(tem, cotext));
		return obj;
	}
	
	/**
	 * Keeps 'A' to 'Z' (65 to 90), maps 'a' to 'z' (97 to 122) to capitals and turns any other
	 * character into '#'. Example: 'q' becomes 'Q' and '3' becomes '#'.
	 */
	private static char adjustIndex(char k){
		if (k<65||k>90){
			if (k<97||k>122){
				k='#';
			}else{
				String temp=String.valueOf(k);
				temp=temp.toUpperCase();
				k=temp.charAt(0);
			}
		}
		return k;
	}
}
