/*
 * Stores and reads the app's local chat data in SQLite through one shared open helper: chat
 * messages in msg, per-contact rows in msglist, saved logins in user_info, account and settings
 * rows in reg_info, and ids in recommend. Each conversation's messages are kept under from_id =
 * uid and to_id = puid, and every message query binds its arguments in that order. Message readers
 * copy each row column by column into a MsgEntity and return null when any step throws. Writers
 * take -1, 99 or null to mean "leave this column out". The *Upload deletes read rows to find local
 * files, so they must run before the row deletes that match them.
 */
package com.chat.tongchengyaoai.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chat.tongchengyaoai.android.Constants;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.bean.MsgListEntity;
import com.chat.tongchengyaoai.bean.MsgListInfoEntity;
import com.chat.tongchengyaoai.bean.Recommend;
import com.chat.tongchengyaoai.bean.Reg;
import com.chat.tongchengyaoai.bean.User;
import com.chat.tongchengyaoai.util.FileUtils;
import com.chat.tongchengyaoai.util.StringUtils;

import java.util.ArrayList;

public class DbDataOperation {
	/**
	 * Comes from XLOpenHelper.getInstance. Every method asks it for a database on each call, and
	 * no method here closes that database.
	 */
	private XLOpenHelper dbHelper;

	public DbDataOperation(Context context) {
		dbHelper = XLOpenHelper.getInstance(context);
	}

	// 获取字段内容
	public static String getFieldContent(Cursor cursor, String fieldName) {
		// Reads the named column of the row the cursor is on, as a string. The cursor must already
		// be moved onto a row. Callers turn numeric columns back into ints with Integer.parseInt,
		// so a NULL or non-numeric value makes parseInt throw inside the caller's try block.
		return cursor.getString(cursor.getColumnIndex(fieldName));
	}


	/**
	 * Scans the list in order and stops at the first entry whose msg_id equals mid. A null list
	 * gives false, but a null mid with a non-empty list throws NullPointerException.
	 */
	public boolean isExist(ArrayList<MsgEntity> List, String mid) {
		boolean isExist = false;
		if (List != null) {
			for (int i = 0; i < List.size(); i++) {
				if (mid.equals(List.get(i).getmsg_id())) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	/**
	 * Same scan as isExist, matched on the user's account name. A null list gives false.
	 */
	public boolean isExistuser(ArrayList<User> List, String mid) {
		boolean isExist = false;
		if (List != null) {
			for (int i = 0; i < List.size(); i++) {
				if (mid.equals(List.get(i).getuser())) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	/**
	 * Scans for the first message whose to_id equals uid. A null list gives false.
	 */
	public static boolean isExistuserid(ArrayList<MsgEntity> List, String uid) {
		boolean isExist = false;
		if (List != null) {
			for (int i = 0; i < List.size(); i++) {
				if (uid.equals(List.get(i).getto_id())) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	/**
	 * Compares the numeric row id with ==, so each primitive long value is checked directly. A
	 * null list gives false.
	 */
	public static boolean isExistid(ArrayList<MsgEntity> List, long id) {
		boolean isExist = false;
		if (List != null) {
			for (int i = 0; i < List.size(); i++) {
				if (id == List.get(i).get_id()) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	/**
	 * Reads every row of msg into a MsgEntity. If the database is not open, the result is an empty
	 * list.
	 */
	public ArrayList<MsgEntity> getMsg() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
		Cursor cursor = null;
		if (db.isOpen()) {
			try {
				String Sql = "select * from msg desc";
				cursor = db.rawQuery(Sql, null);
				while (cursor.moveToNext()) {
					MsgEntity info = new MsgEntity();
					// The row id and each flag or length column go through Integer.parseInt. A
					// NULL in any of them throws, and the whole call then returns null.
					info.set_id(Integer.parseInt(getFieldContent(cursor, "id")));
					info.setmsg_id(getFieldContent(cursor, "msg_id"));
					info.setto_id(getFieldContent(cursor, "to_id"));
					info.setfrom_id(getFieldContent(cursor, "from_id"));
					info.setadd_time(getFieldContent(cursor, "add_time"));
					info.setsmall_img(getFieldContent(cursor, "small_img"));
					info.setmsg_content(getFieldContent(cursor, "msg_content"));
					info.setLocalImage(getFieldContent(cursor, "LocalImage"));
					info.setlocalvideo(getFieldContent(cursor, "localvideo"));
					info.setneed_mg(Integer.parseInt(getFieldContent(cursor,
							"need_mg")));
					info.setto_paied(Integer.parseInt(getFieldContent(cursor,
							"to_paied")));
					info.setmsg_type(Integer.parseInt(getFieldContent(cursor,
							"msg_type")));
					
					info.setIstomsg(Integer.parseInt(getFieldContent(cursor,
							"is_tomsg")));
					info.setis_readed(Integer.parseInt(getFieldContent(cursor,
							"is_readed")));
					info.setis_sendok(Integer.parseInt(getFieldContent(cursor,
							"is_sendok")));
					
					info.setis_Listened(Integer.parseInt(getFieldContent(cursor,
							"is_Listened")));
					info.setfileLength(Integer.parseInt(getFieldContent(cursor,
							"fileLength")));
					info.setsound_length(Integer.parseInt(getFieldContent(cursor,
							"sound_length")));
					info.setfrom_type(Integer.parseInt(getFieldContent(cursor,
							"from_type")));
					info.setvideo_delete_auto(Integer.parseInt(getFieldContent(cursor,
							"video_delete_auto")));
					
					List.add(info);
				}

			} catch (Exception e) {
				// Any failure throws away the rows already read, so callers get either every row
				// or null and never a partial list.
				List = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		
		return List;
	}

	/**
	 * Returns only rows sent from from_id that have need_mg = 1, mapped the same way as getMsg.
	 * With no match the result is an empty list, not null.
	 */
	public ArrayList<MsgEntity> getisHelloMsg(String from_id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
		Cursor cursor = null;
		if (db.isOpen()) {
			try {
				String Sql = "select * from msg where from_id=? and need_mg=1";
				cursor = db.rawQuery(Sql, new String[] { String.valueOf(from_id) });
				while (cursor.moveToNext()) {
					MsgEntity info = new MsgEntity();
					info.set_id(Integer.parseInt(getFieldContent(cursor, "id")));
					info.setmsg_id(getFieldContent(cursor, "msg_id"));
					info.setto_id(getFieldContent(cursor, "to_id"));
					info.setfrom_id(getFieldContent(cursor, "from_id"));
					info.setadd_time(getFieldContent(cursor, "add_time"));
					info.setsmall_img(getFieldContent(cursor, "small_img"));
					info.setmsg_content(getFieldContent(cursor, "msg_content"));
					info.setLocalImage(getFieldContent(cursor, "LocalImage"));
					info.setlocalvideo(getFieldContent(cursor, "localvideo"));
					info.setneed_mg(Integer.parseInt(getFieldContent(cursor,
							"need_mg")));
					info.setto_paied(Integer.parseInt(getFieldContent(cursor,
							"to_paied")));
					info.setmsg_type(Integer.parseInt(getFieldContent(cursor,
							"msg_type")));
					
					info.setIstomsg(Integer.parseInt(getFieldContent(cursor,
							"is_tomsg")));
					info.setis_readed(Integer.parseInt(getFieldContent(cursor,
							"is_readed")));
					info.setis_sendok(Integer.parseInt(getFieldContent(cursor,
							"is_sendok")));
					
					info.setis_Listened(Integer.parseInt(getFieldContent(cursor,
							"is_Listened")));
					info.setfileLength(Integer.parseInt(getFieldContent(cursor,
							"fileLength")));
					info.setsound_length(Integer.parseInt(getFieldContent(cursor,
							"sound_length")));
					info.setfrom_type(Integer.parseInt(getFieldContent(cursor,
							"from_type")));
					info.setvideo_delete_auto(Integer.parseInt(getFieldContent(cursor,
							"video_delete_auto")));
					
					List.add(info);
				}

			} catch (Exception e) {
				List = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		
		return List;
	}
	
	
	/**
	 * 加载更多聊天记录
	 * @param msgid
	 * @param puid
	 * @param uid
	 * @param pagesize
	 * @return
	 */
	public ArrayList<MsgEntity> loadMoreMsgFromDB(long msgid, String puid,
			String uid, int pagesize) {
		// Pages backwards through one conversation: uid is bound to from_id and puid to to_id.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
		Cursor cursor = null;
        // msgid and pagesize are joined into the SQL text, while the two ids are bound. Example:
        // msgid 50 and pagesize 20 give at most 20 rows with id from 49 downward, newest first.
        // The caller passes the smallest id it already holds to get the next older page.
        String Sql = "select * from msg  where  from_id=?  and to_id=? and  id<"+msgid+" ORDER by id desc limit 0," + pagesize;
		
		
		if (db.isOpen()) {
			try {
				cursor = db.rawQuery(Sql, new String[] { String.valueOf(uid), String.valueOf(puid) });
				// With no rows, the list stays empty rather than null.
				int i = cursor.getCount();
				if (i > 0) {
					while (cursor.moveToNext()) {
						MsgEntity info = new MsgEntity();
						info.set_id(Integer.parseInt(getFieldContent(cursor, "id")));
						info.setmsg_id(getFieldContent(cursor, "msg_id"));
						info.setto_id(getFieldContent(cursor, "to_id"));
						info.setfrom_id(getFieldContent(cursor, "from_id"));
						info.setadd_time(getFieldContent(cursor, "add_time"));
						info.setsmall_img(getFieldContent(cursor, "small_img"));
						info.setmsg_content(getFieldContent(cursor, "msg_content"));
						info.setLocalImage(getFieldContent(cursor, "LocalImage"));
						info.setlocalvideo(getFieldContent(cursor, "localvideo"));
						info.setneed_mg(Integer.parseInt(getFieldContent(cursor,
								"need_mg")));
						info.setto_paied(Integer.parseInt(getFieldContent(cursor,
								"to_paied")));
						info.setmsg_type(Integer.parseInt(getFieldContent(cursor,
								"msg_type")));
						
						info.setIstomsg(Integer.parseInt(getFieldContent(cursor,
								"is_tomsg")));
						info.setis_readed(Integer.parseInt(getFieldContent(cursor,
								"is_readed")));
						info.setis_sendok(Integer.parseInt(getFieldContent(cursor,
								"is_sendok")));
						
						info.setis_Listened(Integer.parseInt(getFieldContent(cursor,
								"is_Listened")));
						info.setfileLength(Integer.parseInt(getFieldContent(cursor,
								"fileLength")));
						info.setsound_length(Integer.parseInt(getFieldContent(cursor,
								"sound_length")));
						info.setfrom_type(Integer.parseInt(getFieldContent(cursor,
								"from_type")));
						info.setvideo_delete_auto(Integer.parseInt(getFieldContent(cursor,
								"video_delete_auto")));

						
						
						List.add(info);
					}
				}
			} catch (Exception e) {
				// A parse or query failure returns null, while an empty page returns an empty
				// list, so callers must handle both.
				List = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		
		
		return List;
	}

	
	
	
	
	
	// 判断是否存在
	public static boolean isExistmsglist(ArrayList<MsgListEntity> List,
			String mid) {
		// Unlike the other isExist helpers this has no null check, so List must not be null. It
		// returns true on the first entry whose mid equals the given mid.
		boolean isExist = false;
		for (int i = 0; i < List.size(); i++) {
			if (mid.equals(List.get(i).getmid())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * 取对话列表数据
	 * @param uid
	 * @return
	 */
	public ArrayList<MsgListEntity> getMsgList(String uid) {
		// Builds the conversation list for uid: one entry per to_id, each made from that
		// conversation's newest row, with a count of its unread rows.
		ArrayList<MsgListEntity> List = new ArrayList<MsgListEntity>();
		ArrayList<MsgListEntity> List1 = new ArrayList<MsgListEntity>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Collects msg_id values into List1, and any failure here is ignored. The list returned
		// later is built only by the second query.
		String Sqls = "select msg_id  from msg "
				+ "where from_id=?"
				+ " and is_tomsg=1 and is_readed=1 and need_mg=1 ";
		Cursor cursor;
		if (db.isOpen()) {
			cursor = null;
			try {
				cursor = db.rawQuery(Sqls, new String[] { String.valueOf(uid) });
				int i = cursor.getCount();
				if (i > 0) {
					while (cursor.moveToNext()) {
						MsgListEntity info = new MsgListEntity();
						info.setmid(getFieldContent(cursor, "msg_id"));
						List1.add(info);
					}
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// Subquery b finds, for each to_id under from_id = uid, the largest id (named msg_id
		// there). Joining on b.msg_id = a.id keeps exactly that newest row. Example: rows with id
		// 3, 7 and 9 for one to_id give one entry built from row 9. The entries are then sorted by
		// add_time, newest first, and ties are broken by the row's msg_id.
		String Sql = "select a.*,"

				+ "(select count(*)  from msg as d WHERE  "
				+ "d.from_id=?"
				+ " AND d.to_id = a.to_id AND d.is_readed = 0 ) as unreadcount "

				+ "from msg as a,( "

				+ "select c.to_id, Max(c.id) as msg_id "

				+ "from msg as c "
				+ "where c.from_id = ?"
				+ " group by c.to_id) as b "

				+ "where b.msg_id = a.id AND a.from_id = ?"
				+ " "
			    + "  ORDER by a.add_time desc, "
			    + " a.msg_id desc";
				
		
		
		if (db.isOpen()) {
			cursor = null;
			try {
				// Three placeholders sit in the SQL (in the count subquery, in b and in the outer
				// where), so uid is bound three times.
				cursor = db.rawQuery(Sql, new String[] { String.valueOf(uid),
						String.valueOf(uid), String.valueOf(uid) });
				int i = cursor.getCount();
				if (i > 0) {
					while (cursor.moveToNext()) {
						MsgListEntity info = new MsgListEntity();
						// Conversations whose newest row has empty msg_content are left out
						// entirely, even if they have unread rows.
						if (!StringUtils.isEmpty(getFieldContent(cursor, "msg_content"))) {
						info.setPuid(getFieldContent(cursor, "to_id"));
						info.setMsg(getFieldContent(cursor, "msg_content"));
						info.setTime(getFieldContent(cursor, "add_time"));
						// unreadcount counts every row of that conversation with is_readed = 0,
						// whatever its is_tomsg value.
						info.setMsgNum(Integer.parseInt(getFieldContent(cursor,
								"unreadcount")));
						info.setmid(getFieldContent(cursor,"msg_id"));
						info.setMsgType(Integer.parseInt(getFieldContent(cursor,"msg_type")));
						List.add(info);
					}
				}
				}
			} catch (Exception e) {
				List = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return List;
	}


	
	/**
	 * 清消息列表消息数
	 */

	public void resetUnsetMsgCount(String id) {
		// Marks a single row read by its numeric id column, which is passed here as text.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_readed", 1);
		if (db.isOpen()) {
			db.update("msg", values, "id = ?", new String[] { String.valueOf(id) });
		}
	}

	
public void resetUnsetMsgAll(String from_id,String to_id) {
	SQLiteDatabase db = dbHelper.getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put("is_readed", 1);
	if (db.isOpen()) {
		// Marks read only the rows of this conversation that have is_tomsg = 0 and are still
		// unread. These are the rows getNewChatList returns, so read them first if they are
		// needed.
		db.update("msg", values, "from_id=? and to_id  =? and is_readed=0 and is_tomsg=0", new String[] {
				String.valueOf(from_id),String.valueOf(to_id)});
	}
	}
	
/**
 * 清应用列表所有消息数
 */
public void resetUnsetMsgListAll() {
	SQLiteDatabase db = dbHelper.getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put("is_readed", 1);
	if (db.isOpen()) {
		// Marks read every unread row with is_tomsg = 0 in all conversations. Rows with is_tomsg =
		// 1 keep their is_readed value.
		db.update("msg", values, "is_readed=0 and is_tomsg=0", null);
	}
}

	/**
	 * 获取会话
	 * 
	 * @return
	 */
	public ArrayList<MsgEntity> getChatList(String puid, String uid,int pagesize) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
         // The newest pagesize rows of the conversation, in ascending id order.
         String Sql = "select * from (select * from msg  where  from_id=?"
				+ "  and to_id=?" + "  ORDER by id desc  limit 0,"+pagesize+") ORDER by id asc";
		
		
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				// uid fills from_id and puid fills to_id. Example: if a conversation holds ids 1
				// to 30 and pagesize is 10, the inner query picks ids 30 down to 21 and the outer
				// one returns them as 21 through 30.
				cursor = db.rawQuery(Sql, new String[] { String.valueOf(uid), String.valueOf(puid) });
				int i = cursor.getCount();
				if (i > 0) {
					while (cursor.moveToNext()) {
						MsgEntity info = new MsgEntity();
						info.set_id(Integer.parseInt(getFieldContent(cursor, "id")));
						info.setmsg_id(getFieldContent(cursor, "msg_id"));
						info.setto_id(getFieldContent(cursor, "to_id"));
						info.setfrom_id(getFieldContent(cursor, "from_id"));
						info.setadd_time(getFieldContent(cursor, "add_time"));
						info.setsmall_img(getFieldContent(cursor, "small_img"));
						info.setmsg_content(getFieldContent(cursor, "msg_content"));
						info.setLocalImage(getFieldContent(cursor, "LocalImage"));
						info.setlocalvideo(getFieldContent(cursor, "localvideo"));
						info.setneed_mg(Integer.parseInt(getFieldContent(cursor,
								"need_mg")));
						info.setto_paied(Integer.parseInt(getFieldContent(cursor,
								"to_paied")));
						info.setmsg_type(Integer.parseInt(getFieldContent(cursor,
								"msg_type")));
						
						info.setIstomsg(Integer.parseInt(getFieldContent(cursor,
								"is_tomsg")));
						info.setis_readed(Integer.parseInt(getFieldContent(cursor,
								"is_readed")));
						info.setis_sendok(Integer.parseInt(getFieldContent(cursor,
								"is_sendok")));
						
						info.setis_Listened(Integer.parseInt(getFieldContent(cursor,
								"is_Listened")));
						info.setfileLength(Integer.parseInt(getFieldContent(cursor,
								"fileLength")));
						
						info.setsound_length(Integer.parseInt(getFieldContent(cursor,
								"sound_length")));
						info.setfrom_type(Integer.parseInt(getFieldContent(cursor,
								"from_type")));
						
						info.setvideo_delete_auto(Integer.parseInt(getFieldContent(cursor,
								"video_delete_auto")));
						List.add(info);
					}
				}
			} catch (Exception e) {
				List = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return List;
	}

	/**
	 * 获取会话
	 * 
	 * @return
	 */
	public ArrayList<MsgEntity> getNewChatList(String puid, String uid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
		// Returns the conversation's unread rows with is_tomsg = 0, sorted by msg_id. This call
		// does not mark them read.
		String Sql = "select * from msg  where  from_id=?"
				+ "  and to_id=?" + " and is_tomsg=0 and is_readed=0 ORDER by msg_id asc";
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(Sql, new String[] { String.valueOf(uid), String.valueOf(puid) });
				int i = cursor.getCount();
				if (i > 0) {
					while (cursor.moveToNext()) {
						MsgEntity info = new MsgEntity();

						info.set_id(Integer.parseInt(getFieldContent(cursor, "id")));
						info.setmsg_id(getFieldContent(cursor, "msg_id"));
						info.setto_id(getFieldContent(cursor, "to_id"));
						info.setfrom_id(getFieldContent(cursor, "from_id"));
						info.setadd_time(getFieldContent(cursor, "add_time"));
						info.setsmall_img(getFieldContent(cursor, "small_img"));
						info.setmsg_content(getFieldContent(cursor, "msg_content"));
						info.setLocalImage(getFieldContent(cursor, "LocalImage"));
						info.setlocalvideo(getFieldContent(cursor, "localvideo"));
						info.setneed_mg(Integer.parseInt(getFieldContent(cursor,
								"need_mg")));
						info.setto_paied(Integer.parseInt(getFieldContent(cursor,
								"to_paied")));
						info.setmsg_type(Integer.parseInt(getFieldContent(cursor,
								"msg_type")));
						
						info.setIstomsg(Integer.parseInt(getFieldContent(cursor,
								"is_tomsg")));
						info.setis_readed(Integer.parseInt(getFieldContent(cursor,
								"is_readed")));
						info.setis_sendok(Integer.parseInt(getFieldContent(cursor,
								"is_sendok")));
						info.setis_Listened(Integer.parseInt(getFieldContent(cursor,
								"is_Listened")));
						info.setfileLength(Integer.parseInt(getFieldContent(cursor,
								"fileLength")));
						info.setsound_length(Integer.parseInt(getFieldContent(cursor,
								"sound_length")));
						info.setfrom_type(Integer.parseInt(getFieldContent(cursor,
								"from_type")));
						info.setvideo_delete_auto(Integer.parseInt(getFieldContent(cursor,
								"video_delete_auto")));
						List.add(info);
					}
				}
			} catch (Exception e) {
				List = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return List;
	}

	/**
	 * 插入消息
	 * 
	 * @return
	 */
	public MsgEntity insertToMsg(String msg_id, String to_id, String from_id,
			int msg_type, int is_readed, String add_time, int istomsg,
			String small_img, int need_mg, String msg_content, int to_paied,int is_sendok,int is_Listened,long fileLength, String LocalImage,String localvideo,int sound_length,int video_delete_auto,int from_type) {
		// Writes every column given. On success it returns an entity holding the same values plus
		// the new row id. It returns null when the insert fails, and an empty MsgEntity when the
		// database is not open.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msg_id", msg_id);
		values.put("to_id", to_id);
		values.put("from_id", from_id);
		values.put("msg_type", msg_type);
		values.put("is_readed", is_readed);
		values.put("add_time", add_time);
		values.put("is_tomsg", istomsg);
		values.put("small_img", small_img);
		values.put("need_mg", need_mg);
		values.put("msg_content", msg_content);
		values.put("to_paied", to_paied);
		
		values.put("is_sendok", is_sendok);
		values.put("is_Listened", is_Listened);
		values.put("fileLength", fileLength);
		values.put("LocalImage", LocalImage);
		values.put("localvideo", localvideo);
		values.put("sound_length", sound_length);
		values.put("video_delete_auto", video_delete_auto);
		values.put("from_type", from_type);
		MsgEntity newMsg = new MsgEntity();
		if (db.isOpen()) {
			// SQLiteDatabase.insert returns the new rowid, or -1 on failure, so only a positive
			// value counts as stored.
			long contact_id = db.insert("msg", null, values);
			if (contact_id > 0) {
				newMsg.set_id(contact_id);
				newMsg.setmsg_id(msg_id);
				newMsg.setto_id(to_id);
				newMsg.setfrom_id(from_id);
				newMsg.setadd_time(add_time);
				newMsg.setsmall_img(small_img);
				newMsg.setmsg_content(msg_content);
				newMsg.setLocalImage(LocalImage);
				newMsg.setlocalvideo(localvideo);
				newMsg.setneed_mg(need_mg);
				newMsg.setto_paied(to_paied);
				newMsg.setfrom_type(from_type);
				
				newMsg.setmsg_type(msg_type);
				newMsg.setIstomsg(istomsg);
				newMsg.setis_readed(is_readed);
				newMsg.setis_sendok(is_sendok);
				newMsg.setis_Listened(is_Listened);
				newMsg.setfileLength(fileLength);
				newMsg.setsound_length(sound_length);
				newMsg.setvideo_delete_auto(video_delete_auto);
			} else
				newMsg = null;
		}
		return newMsg;
	}

	/**
	 * 更新消息
	 * 
	 * @param msg_id
	 * @param to_id
	 * @param from_id
	 * @param msg_type
	 * @param is_readed
	 * @param add_time
	 */
	public void updateMsg(long id, String msg_id, String to_id,
			String from_id, int msg_type, int is_readed, String add_time,
			int istomsg, String small_img, int need_mg, String msg_content,
			int to_paied,int is_sendok,int is_Listened,long fileLength,String LocalImage,String localvideo,
			int sound_length,int video_delete_auto) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Partial update: each String argument that is null and each int or long argument that is
		// -1 leaves its column untouched. Example: updateMsg(12, null, null, null, -1, 1, null,
		// -1, null, -1, null, -1, 1, -1, -1, null, null, -1, -1) changes only is_readed and
		// is_sendok on row 12.
		if (msg_id != null) {
			values.put("msg_id", msg_id);
		}

		if (to_id != null) {
			values.put("to_id", to_id);
		}

		if (from_id != null) {
			values.put("from_id", from_id);
		}

		if (msg_type != -1) {
			values.put("msg_type", msg_type);
		}
		if (sound_length != -1) {
			values.put("sound_length", sound_length);
		}
		if (video_delete_auto != -1) {
			values.put("video_delete_auto", video_delete_auto);
		}

		if (is_readed != -1) {
			values.put("is_readed", is_readed);
		}

		// add_time is added when from_id and add_time are non-null and again when add_time itself is
		// non-null; the second put overwrites the first with the same value.
		if (from_id != null && add_time != null) {
			values.put("add_time", add_time);
		}

		if (istomsg != -1) {
			values.put("is_tomsg", istomsg);
		}

		if (small_img != null) {
			values.put("small_img", small_img);
		}

		if (need_mg != -1) {
			values.put("need_mg", need_mg);
		}

		if (msg_content != null) {
			values.put("msg_content", msg_content);
		}
		
		if (LocalImage != null) {
			values.put("LocalImage", LocalImage);
		}
		if (localvideo != null) {
			values.put("localvideo", localvideo);
		}
		
		if (to_paied != -1) {
			values.put("to_paied", to_paied);
		}
		
		if (is_sendok != -1) {
			values.put("is_sendok", is_sendok);
		}
		
		
		if (add_time != null) {
			values.put("add_time", add_time);
		}
		if (is_Listened != -1) {
			values.put("is_Listened", is_Listened);
		}
		if (fileLength != -1) {
			values.put("fileLength", fileLength);
		}
		// An id of -1 skips the update, so every other argument is ignored then.
		if (db.isOpen()) {
			if (id != -1) {
				db.update("msg", values, "id=?",
						new String[] { String.valueOf(id) });
			}
		}
	}

	/**
	 * 更新
	 * 
	 * @param msg_id
	 * @param is_readed
	 */
	public void updateMsgreaded(String msg_id, int is_readed) {
		// Matches on msg_id, not on the row id, so every row sharing that msg_id gets the new
		// is_readed value.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_readed", is_readed);
		if (db.isOpen()) {
			db.update("msg", values, "msg_id=?",
					new String[] { String.valueOf(msg_id) });
		}
	}

	// 删除消息
	public void delMsg(String from_id, String to_id) {
		// Deletes every message row of one conversation. No local files are touched;
		// delOneMsgListUpload does that and must run first.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("msg", "from_id=?  and to_id=?", new String[] {
					from_id, to_id });
		}
	}

    /**
     * 删除单条消息
     * @param id
     */
	public void delOneMsg(String id) {
		// Deletes one message by its numeric id column. Any files it points to stay on disk.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("msg", "id=? ", new String[] { id });
		}
	}
	 
	
	/**
	 * 删除指定聊天
	 * 
	 * @param from_id
	 * @param to_id
	 */
	public void delOneMsgList(String from_id, String to_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("msg", "from_id=?  and to_id=?", new String[] {
					from_id, to_id });
		}
	}

	/**
	 * 删除指定聊天的本地语音和图片文件
	 * 
	 * @param from_id
	 * @param to_id
	 */
	public void delOneMsgListUpload(String from_id, String to_id) {
		// Deletes the local files that the conversation's rows refer to, but leaves the rows in
		// place. It must run before delOneMsgList, or there are no rows left to find the files.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		if (db.isOpen()) {
			try {
				String Sql = "select * from msg where from_id=?"
						+ " and to_id=?";
				cursor = db.rawQuery(Sql, new String[] { String.valueOf(from_id), String.valueOf(to_id) });
				while (cursor.moveToNext()) {
					String LocalImage = getFieldContent(cursor, "LocalImage");
					String localvideo = getFieldContent(cursor, "localvideo");
					String msg_content = getFieldContent(cursor, "msg_content");
					String small_img = getFieldContent(cursor, "small_img");
					// Type 1 rows name a voice file. Only the text after the last "/" of
					// msg_content is kept and looked up under VOICEFOLDER_PATH. Example:
					// "a/b/c.amr" becomes "c.amr".
					if (Integer.parseInt(getFieldContent(cursor, "msg_type")) == 1) {
						String fileName = msg_content.substring(msg_content.trim()
								.lastIndexOf("/") + 1);
						FileUtils.delAllFile(Constants.VOICEFOLDER_PATH
								+ fileName);
					} else if (Integer.parseInt(getFieldContent(cursor,
							"msg_type")) == 2) {
						// Type 2 rows can have two image files: one named by small_img and one by
						// msg_content, both cut to their last path segment and deleted under
						// IMAGESFOLDER_PATH.
						String fileName = small_img.substring(small_img.trim()
								.lastIndexOf("/") + 1);
						FileUtils.delAllFile(Constants.IMAGESFOLDER_PATH
								+ fileName);

						// Any exception, such as a null small_img, stops the loop without a
						// message. Files from earlier rows are already gone, and later rows are
						// not processed.
						String fileName1 = msg_content.substring(msg_content.trim()
								.lastIndexOf("/") + 1);
						FileUtils.delAllFile(Constants.IMAGESFOLDER_PATH
								+ fileName1);
					}

				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
	}

	/**
	 * 删除聊天记录
	 * 
	 * @param from_id
	 */
	public void delMsgList(String from_id) {
		// Deletes the rows of every conversation stored under from_id, whatever their to_id.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("msg", "from_id=?", new String[] { from_id });
		}
	}

	
	
	/**
	 * 删除聊天记录的本地语音和图片文件
	 * 
	 * @param from_id
	 */
	public void delMsgListUpload(String from_id) {
		// Same file cleanup as delOneMsgListUpload, over all rows for from_id. Call it before
		// delMsgList.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		if (db.isOpen()) {
			try {
				String Sql = "select * from msg where from_id=?";
				cursor = db.rawQuery(Sql, new String[] { String.valueOf(from_id) });
				while (cursor.moveToNext()) {
					String LocalImage = getFieldContent(cursor, "LocalImage");
					String localvideo = getFieldContent(cursor, "localvideo");
					String msg_content = getFieldContent(cursor, "msg_content");
					String small_img = getFieldContent(cursor, "small_img");
					if (Integer.parseInt(getFieldContent(cursor, "msg_type")) == 1) {
						String fileName = msg_content.substring(msg_content.trim()
								.lastIndexOf("/") + 1);
						FileUtils.delAllFile(Constants.VOICEFOLDER_PATH
								+ fileName);
					} else if (Integer.parseInt(getFieldContent(cursor,
							"msg_type")) == 2) {
						String fileName = small_img.substring(small_img.trim()
								.lastIndexOf("/") + 1);
						FileUtils.delAllFile(Constants.IMAGESFOLDER_PATH
								+ fileName);

						String fileName1 = msg_content.substring(msg_content.trim()
								.lastIndexOf("/") + 1);
						FileUtils.delAllFile(Constants.IMAGESFOLDER_PATH
								+ fileName1);
					}

				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
	}
	
	

	/**
	 * 更新用户头像
	 * 
	 * @param id
	 * @param avatar
	 * @param avatar_small
	 */
	public void updateUserAvatar(int id, String avatar, String avatar_small) {
		// Only R_userphoto is written, and only when avatar is non-null.
		ContentValues values = new ContentValues();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (avatar != null) {
			values.put("R_userphoto", avatar);
		}

		if (db.isOpen()) {
			db.update("reg_info", values, "R_id=?",
					new String[] { String.valueOf(id) });
		}
	}

	// ===============================================================
	/**
	 * 添加对话列表
	 * 
	 * @param to_id
	 * @param to_name
	 * @param to_small_img
	 */
	public void insertMsglist(String to_id, String to_name, String to_small_img) {
		// Inserts without checking for an existing row with the same to_id. Columns not given
		// here, such as to_vip and to_city, get what the table defines for them.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("to_id", to_id);
		values.put("to_name", to_name);
		values.put("to_small_img", to_small_img);
		if (db.isOpen()) {
			db.insert("msglist", null, values);
		}
		
		
	}

	/**
	 * 获取对话列表
	 * @param Puid
	 * @return
	 */
	public ArrayList<MsgListInfoEntity> getMsgInfolist(String Puid) {
		// Returns null both when no msglist row matches and on failure, but an empty list when
		// rows exist and all have an empty to_name.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<MsgListInfoEntity> List = new ArrayList<MsgListInfoEntity>();
		String Sql = "select * from msglist  where  to_id=?";
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(Sql, new String[] { String.valueOf(Puid) });
				int i = cursor.getCount();
				if (i > 0) {
					while (cursor.moveToNext()) {
						MsgListInfoEntity info = new MsgListInfoEntity();
						// Rows with an empty to_name are skipped.
						if (!StringUtils.isEmpty(getFieldContent(cursor, "to_name"))) {
						info.setName(getFieldContent(cursor, "to_name"));
						info.setPuid(getFieldContent(cursor, "to_id"));
						info.setAvatar(getFieldContent(cursor, "to_small_img"));
						info.setCity(getFieldContent(cursor, "to_city"));
						// to_vip and to_ismsg must hold numbers, or parseInt throws and the whole
						// result becomes null.
						info.setVip(Integer.parseInt(getFieldContent(cursor,
								"to_vip")));
						info.setIsmsg(Integer.parseInt(getFieldContent(cursor,
								"to_ismsg")));
						List.add(info);
					}
					}
				} else
					List = null;
			} catch (Exception e) {
				List = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return List;
	}

	/**
	 * 判断是否存在对话列表 不存在则生成，存在更新 头像、用户名、城市、vip
	 * @param Puid  注册id 
	 * @param Pname  用户名
	 * @param Psmall  图像
	 * @param vip  是否vip
	 * @param ismsg 未使用，新建时 to_ismsg 固定为 0
	 * @param City  城市
	 */
	public void isExistMsglist(String Puid, String Pname, String Psmall,
			int vip, int ismsg, String City) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// An empty Puid does nothing. Otherwise the method counts msglist rows for this to_id to
		// choose between insert and update.
		if (!"".equals(Puid)) {
			String Sql = "select * from msglist  where  to_id=?";
			if (db.isOpen()) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(Sql, new String[] { String.valueOf(Puid) });
					int i = cursor.getCount();
					ContentValues values = new ContentValues();
					// Example: with no row for Puid, a new one is inserted with to_ismsg fixed at
					// 0. Passing "to_small_img" as the null-column hack lets the insert still run
					// when every value is null.
					if (i == 0) {
						values.put("to_id", Puid);
						values.put("to_name", Pname);
						values.put("to_small_img", Psmall);
						values.put("to_vip", vip);
						values.put("to_ismsg", 0);
						values.put("to_city", City);
						db.insert("msglist", "to_small_img", values);
					} else { // 更新头像图片  网络地址地址
						// Runs the same update once for each row that matches Puid. Name, avatar
						// and city change only when non-empty, while to_vip is always overwritten.
						while (cursor.moveToNext()) {
							if (Psmall != null && !Psmall.equals("")) {
								values.put("to_small_img", Psmall);
							}
							if (Pname != null && !Pname.equals("")) {
								values.put("to_name", Pname);
							}
							values.put("to_vip", vip);
							if (City != null && !City.equals("")) {
								values.put("to_city", City);
							}
							db.update("msglist", values, " to_id =?",
									new String[] { Puid });
						}
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * 更新对话列表
	 * 
	 * @param Puid
	 * @param Pname
	 * @param Psmall
	 * @param vip
	 * @param ismsg
	 * @param City
	 */
	public void UpMsglist(String Puid, String Pname, String Psmall, int vip,
			int ismsg, String City) {
		// The update half of isExistMsglist: with no row for Puid, nothing is inserted and nothing
		// changes.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!"".equals(Puid)) {
			String Sql = "select * from msglist  where  to_id=?";
			if (db.isOpen()) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(Sql, new String[] { String.valueOf(Puid) });
					int i = cursor.getCount();
					ContentValues values = new ContentValues();
					if (i != 0) { // 更新头像图片 网络地址地址
						while (cursor.moveToNext()) {
							if (Psmall != null && !Psmall.equals("")) {
								values.put("to_small_img", Psmall);
							}
							if (Pname != null && !Pname.equals("")) {
								values.put("to_name", Pname);
							}
							values.put("to_vip", vip);
							if (City != null && !City.equals("")) {
								values.put("to_city", City);
							}
							db.update("msglist", values, " to_id =?",
									new String[] { Puid });
						}
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * 获取用户帐号密码信息
	 * @return
	 */
	public ArrayList<User> getUserInfo() {
		// Saved logins, newest id first. The result is null when the table is empty or on failure,
		// never an empty list.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<User> UserList = new ArrayList<User>();
		String Sql = "select * from user_info order by id desc ";
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(Sql, null);
				int i = cursor.getCount();
				if (i > 0) {
					while (cursor.moveToNext()) {
						User info = new User();
						info.setId(Integer.parseInt(getFieldContent(cursor,
								"id")));
						info.setuser(getFieldContent(cursor, "user"));
						info.setpass(getFieldContent(cursor, "pass"));
						info.settime(getFieldContent(cursor, "time"));
						UserList.add(info);
					}
				} else
					UserList = null;
			} catch (Exception e) {
				UserList = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return UserList;
	}

	/**
	 * 标记对话列表有消息
	 * 
	 * @param Puid
	 */
	public void UpMsglistIsMsg(String Puid) {
		// Sets to_ismsg to 1 for every msglist row with this to_id. getMsgListIsmsgCount counts
		// those rows.
		ContentValues values = new ContentValues();
		values.put("to_ismsg", 1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.update("msglist", values, " to_id =?",
					new String[] { Puid });
		}
	}

	/**
	 * 获取聊天条数
	 * 
	 * @param Puid
	 * @return
	 */
	public int getMsgCount(String Puid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = 0;
		// Counts rows by fetching them all and reading getCount. Only rows with to_id = Puid and
		// is_tomsg = 0 count, and a failure returns 0.
		String Sql = "select * from msg where  to_id=?"
				+ " and is_tomsg=0";
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(Sql, new String[] { String.valueOf(Puid) });
				i = cursor.getCount();
			} catch (Exception e) {
				i = 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return i;
	}

	/**
	 * 
	 * @return
	 */
	public int getMsgListIsmsgCount() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = 0;
		// Number of msglist rows flagged by UpMsglistIsMsg. It is 0 on failure or when the
		// database is not open.
		String Sql = "select * from msglist  where  to_ismsg=1";
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(Sql, null);
				i = cursor.getCount();
			} catch (Exception e) {
				i = 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return i;
	}

	/**
	 * 
	 * @return
	 */
	public int getMsgListIsmsgCount1() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = 0;
		// Number of all msglist rows, flagged or not.
		String Sql = "select * from msglist";
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(Sql, null);
				i = cursor.getCount();
			} catch (Exception e) {
				i = 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return i;
	}

	/**
	 * 添加用户账号信息
	 * 
	 * @param User
	 * @param Pass
	 * @param Time
	 */
	public void insertToUserInfo(String User, String Pass, String Time) {
		// Always inserts a new row, so the same user saved twice gives two rows. updateUser
		// changes an existing one.
		ContentValues values = new ContentValues();
		values.put("user", User);
		values.put("pass", Pass);
		values.put("time", Time);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.insert("user_info", null, values);
		}
	}

	/**
	 * 修改用户帐号
	 * @param User
	 * @param Pass
	 * @param Time
	 * @param WhereUser
	 */
	public void updateUser(String User, String Pass, String Time, String WhereUser) {
		ContentValues values = new ContentValues();
		// null arguments leave their columns unchanged.
		if (User != null) {
			values.put("user", User);
		}

		if (Pass != null) {
			values.put("pass", Pass);
		}

		if (Time != null) {
			values.put("time", Time);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// SQLite column names are case-insensitive, so "User" here matches the user column
			// that was written.
			db.update("user_info", values, "User=?",
					new String[] { String.valueOf(WhereUser) });
		}
	}
	

	/**
	 * 删除用户账号登录信息
	 * @param User
	 * @param Pass
	 */
	public void deleteUser(String User,String Pass){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Joining with "" turns a null argument into the text "null", so the bind array never
			// holds a null. A row is deleted only when both user and pass match.
			db.delete("user_info", "user=?  and pass=?", new String[] {  ""+User, ""+Pass });
		}
	}
	
/**
 * Reads every reg_info row. The result is null when the table is empty, or when any integer column
 * is NULL and parseInt throws.
 */
public ArrayList<Reg> getReg() {
	ArrayList<Reg> List = new ArrayList<Reg>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String Sql = "select * from reg_info";
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				
				
				cursor = db.rawQuery(Sql, null);
				int i = cursor.getCount();
				if (i > 0) {
					while (cursor.moveToNext()) {
						Reg info = new Reg();
						info.setRid(Integer.parseInt(getFieldContent(cursor, "R_id")));
						info.setRisvip(Integer.parseInt(getFieldContent(cursor, "R_isvip")));
						info.setRuserid(getFieldContent(cursor, "R_userid"));
						info.setRautologin(Integer.parseInt(getFieldContent(cursor, "R_autologin")));
						info.setRsavepass(Integer.parseInt(getFieldContent(cursor, "R_savepass")));
						info.setRusername(getFieldContent(cursor, "R_username"));
						info.setRpassword(getFieldContent(cursor, "R_password"));
						info.setRuserphoto(getFieldContent(cursor, "R_userphoto"));
						info.setRsex(Integer.parseInt(getFieldContent(cursor, "R_sex")));
						info.setRisnotification(Integer.parseInt(getFieldContent(cursor, "R_isnotification")));
						info.setRisSound(Integer.parseInt(getFieldContent(cursor, "R_isSound")));
						info.setRisVibrate(Integer.parseInt(getFieldContent(cursor, "R_isVibrate")));
						info.setRstartime(Integer.parseInt(getFieldContent(cursor, "R_startime")));
						info.setRendtime(Integer.parseInt(getFieldContent(cursor, "R_endtime")));
						info.setRisTiaotian(Integer.parseInt(getFieldContent(cursor, "R_isTiaotian")));
						info.setRPhone(getFieldContent(cursor, "R_phone"));
						info.setRopenid(getFieldContent(cursor, "R_openid"));
						info.setRlogintype(Integer.parseInt(getFieldContent(cursor, "R_logintype")));
						
						
						List.add(info);

					}
				} else
					List = null;
			} catch (Exception e) {
				List = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return List;
	}


/**
 * 获取推荐列表
 * @return
 */
public ArrayList<Recommend> getRecommend() {
	// Reads the recommend rows. An empty table gives null, not an empty list.
	ArrayList<Recommend> List = new ArrayList<Recommend>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String Sql = "select * from recommend";
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(Sql, null);
				int i = cursor.getCount();
				if (i > 0) {
					while (cursor.moveToNext()) {
						Recommend info = new Recommend();
						info.setId(Integer.parseInt(getFieldContent(cursor, "id")));
						info.setrecommendid(getFieldContent(cursor, "recommendid"));
						
						List.add(info);

					}
				} else
					List = null;
			} catch (Exception e) {
				List = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return List;
	}

/**
 * 添加推荐列表
 * @param Recommendid
 */
public void insertToRecommend(String Recommendid) {
	ContentValues values = new ContentValues();

	// A null Recommendid leaves the values empty and inserts only what the table supplies by
	// default.
	if (Recommendid != null) {
		values.put("recommendid", Recommendid);
	}
	
	SQLiteDatabase db = dbHelper.getWritableDatabase();
	if (db.isOpen()) {
		db.insert("recommend", null, values);
	}
}
/**
 * 添加个人信息
 * @param Rautologin
 * @param Rsavepass
 * @param Ruserid
 * @param Rusername
 * @param Rpassword
 * @param Ruserphoto
 * @param Risvip
 * @param Rsex
 * @param Risnotification
 * @param RisSound
 * @param RisVibrate
 * @param Rstartime
 * @param Rendtime
 * @param RisTiaotian
 * @param RPhone
 * @param Rlogintype
 * @param Ropenid
 */
public void insertToReg(int Rautologin,int Rsavepass,String Ruserid,String Rusername,String Rpassword,String Ruserphoto,int Risvip,int Rsex,
		int Risnotification,int RisSound,int RisVibrate,int Rstartime,int Rendtime,int RisTiaotian,String RPhone,int Rlogintype,String Ropenid) {
	ContentValues values = new ContentValues();
	
	// 99 means "not given" for every int setting, and null for every string. Columns left out take
	// the table's own values on insert.
	if (Rautologin != 99) {
		values.put("R_autologin", Rautologin);
	}
	
	if (Risvip != 99) {
		values.put("R_isvip", Risvip);
	}
	
	if (Rsavepass != 99) {
		values.put("R_savepass", Rsavepass);
	}
	
	if (Rsex != 99) {
		values.put("R_sex", Rsex);
	}
	
	if (Rusername != null) {
		values.put("R_username", Rusername);
	}
	
	if (Rpassword != null) {
		values.put("R_password", Rpassword);
	}
	
	if (Ruserid != null) {
		values.put("R_userid", Ruserid);
	}
	if (Ruserphoto != null) {
		values.put("R_userphoto", Ruserphoto);
	}
	
	if (Risnotification != 99  ) {
		values.put("R_isnotification", Risnotification);
	}
	
	if (RisSound != 99  ) {
		values.put("R_isSound", RisSound);
	}
	
	if (RisVibrate != 99  ) {
		values.put("R_isVibrate", RisVibrate);
	}
	
	if (Rstartime != 99  ) {
		values.put("R_startime", Rstartime);
	}
	
	if (Rendtime != 99  ) {
		values.put("R_endtime", Rendtime);
	}
	
	if (RisTiaotian != 99  ) {
		values.put("R_isTiaotian", RisTiaotian);
	}
	
	if (RPhone != null  ) {
		values.put("R_phone", RPhone);
	}
	
	if (Rlogintype != 99  ) {
		values.put("R_logintype", Rlogintype);
	}
	
	if (Ropenid != null  ) {
		values.put("R_openid", Ropenid);
	}
	
	SQLiteDatabase db = dbHelper.getWritableDatabase();
	if (db.isOpen()) {
		db.insert("reg_info", null, values);
	}
}

public void updateReg(int Rid,int Rautologin,int Rsavepass,String Ruserid,String Rusername,String Rpassword,String Ruserphoto,int Risvip,int Rsex,
		int Risnotification,int RisSound,int RisVibrate,int Rstartime,int Rendtime,int RisTiaotian,String RPhone,int Rlogintype,String Ropenid) {
	// Same 99 and null skipping as insertToReg, applied to the row whose R_id equals Rid.
	ContentValues values = new ContentValues();
	if (Rautologin != 99) {
		values.put("R_autologin", Rautologin);
	}
	
	if (Risvip != 99) {
		values.put("R_isvip", Risvip);
	}
	
	if (Rsavepass != 99) {
		values.put("R_savepass", Rsavepass);
	}
	
	if (Rsex != 99) {
		values.put("R_sex", Rsex);
	}
	if (Rlogintype != 99) {
		values.put("R_logintype", Rlogintype);
	}
	
	if (Ropenid != null) {
		values.put("R_openid", Ropenid);
	}
	if (Rusername != null) {
		values.put("R_username", Rusername);
	}
	
	if (Rpassword != null) {
		values.put("R_password", Rpassword);
	}
	
	if (Ruserid != null) {
		values.put("R_userid", Ruserid);
	}
	if (Ruserphoto != null) {
		values.put("R_userphoto", Ruserphoto);
	}
	
	if (Risnotification != 99  ) {
		values.put("R_isnotification", Risnotification);
	}
	
	if (RisSound != 99  ) {
		values.put("R_isSound", RisSound);
	}
	
	if (RisVibrate != 99  ) {
		values.put("R_isVibrate", RisVibrate);
	}
	
	if (Rstartime != 99  ) {
		values.put("R_startime", Rstartime);
	}
	
	if (Rendtime != 99  ) {
		values.put("R_endtime", Rendtime);
	}
	
	if (RisTiaotian != 99  ) {
		values.put("R_isTiaotian", RisTiaotian);
	}
	
	if (RPhone != null  ) {
		values.put("R_phone", RPhone);
	}
	
	SQLiteDatabase db = dbHelper.getWritableDatabase();
	if (db.isOpen()) {
		db.update("reg_info", values, "R_id=?",
				new String[] { String.valueOf(Rid) });
	}
}


public void delReg(int Rid) {
	SQLiteDatabase db = dbHelper.getWritableDatabase();
	if (db.isOpen()) {
		// Deletes every reg_info row whose R_id is greater than Rid. The row Rid itself and all
		// lower ones stay.
		db.delete("reg_info", "R_id>?",
				new String[] { String.valueOf(Rid) });
	}
}

	public void updateRegvip(int Rid,int Risvip){
		ContentValues values = new ContentValues();
		
		// A Risvip of 99 leaves the values empty, so the update then changes no column.
		if (Risvip != 99) {
			values.put("R_isvip", Risvip);
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.update("reg_info", values, "R_id=?",
					new String[] { String.valueOf(Rid) });
		}
	}
}
