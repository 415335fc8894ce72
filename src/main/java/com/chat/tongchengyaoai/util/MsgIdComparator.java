/*
 * Orders MsgEntity objects by msg_id in descending string order, so "9" sorts ahead of "10".
 */
package com.chat.tongchengyaoai.util;

import com.chat.tongchengyaoai.bean.MsgEntity;

import java.util.Comparator;

public class MsgIdComparator implements Comparator { 
    

	@Override
	public int compare(Object obj1, Object obj2){
		MsgEntity msg1 = (MsgEntity) obj1;
		MsgEntity msg2 = (MsgEntity) obj2;
		
		return msg2.getmsg_id().compareTo(msg1.getmsg_id());
	}
}
