/*
 * Fetches the gifts a user has received from the giftGold/myGift web call and shows each gift
 * picture in a grid. The user is the "Puid" extra, or the logged-in user when the extra is absent.
 * The request is sent once from onCreate. GetgiftListAjaxBack then fills mPics from the JSON
 * response and notifies GiftLogAdapter, which reads mPics directly.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的礼物（extra "Puid"，没有时为自己）
 */
public class GiftLogActivity extends BaseActivity {
	private GridView mGridView;
	private GiftLogAdapter mAdapter;
	/**
	 * Gift picture urls in response order; only the callback appends to this list.
	 */
	private ArrayList<String> mPics = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftlog);
		mApplication.addActivity(this);
		mGridView = (GridView) findViewById(R.id.giftlog_grid);
		mAdapter = new GiftLogAdapter();
		mGridView.setAdapter(mAdapter);

		String puid = getIntent().getStringExtra("Puid");
		CallWebApi wApi = new CallWebApi(mApplication, "giftGold", "myGift");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		// A null extra falls back to the user's own id, so opening this screen without extras
		// shows the user's own gifts.
		wApi.putParams("puid", puid == null ? mApplication.UserID() : puid);
		wApi.putParams("type", "2");
		String callUrl = wApi.buildGetCallUrl();
		// The call is asynchronous, so the grid stays empty until onSuccess runs.
		MainApplication.fh.get(callUrl, new GetgiftListAjaxBack());
	}

	private class GetgiftListAjaxBack extends AjaxCallBack<Object> {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			try {
				JSONObject jsonObject = new JSONObject(t.toString());
				// Expects {"status":true,"data":[{"pic":...}]}. When status is false, the "error"
				// text is shown; malformed JSON or a missing key is only logged and shows nothing.
				if (jsonObject.getBoolean("status")) {
					JSONArray array = jsonObject.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						mPics.add(array.getJSONObject(i).getString("pic"));
					}
					mAdapter.notifyDataSetChanged();
				} else {
					showLongToast(jsonObject.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// On a connection failure only a toast appears and the grid stays empty.
			showShortToast("连接失败");
		}
	}

	private class GiftLogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPics.size();
		}

		@Override
		public Object getItem(int position) {
			return mPics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.giftlog_item, parent, false);
			}
			// A picture that fails to load shows eroor_img1.
			Picasso.with(GiftLogActivity.this).load(mPics.get(position)).error(R.drawable.eroor_img1)
					.into((ImageView) convertView.findViewById(R.id.giftlog_item_pic));
			return convertView;
		}
	}
}
