/*
 * Message tab that owns three list fragments and shows one at a time in R.id.msgtabcontent,
 * switched by three radio buttons. onCreateView creates the lists, then initViews shows the
 * message list and checks its button. That happens before initEvents attaches the listener, so the
 * first check triggers no second switch. switchContent hides the current list and adds the target
 * only on first use, so each list stays alive.
 */
package com.chat.tongchengyaoai.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseFragment;

/**
 * 消息页：消息、关注、访客三个列表在 R.id.msgtabcontent 中切换
 */
public class TagMsg extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
	public RadioButton MsgRadioBtn, FocusRadioBtn, FriendsRadioBtn;
	public FragmentManager fragmentManager;
	private Fragment mContent;
	public LMsgList Msgfragment;
	public LFocusList Focusfragment;
	public LFriendsList Friendsfragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_maintag_msg, null);
		MsgRadioBtn = (RadioButton) mView.findViewById(R.id.msglist_radiobtn);
		FocusRadioBtn = (RadioButton) mView.findViewById(R.id.focuslist_radiobtn);
		FriendsRadioBtn = (RadioButton) mView.findViewById(R.id.friendslist_radiobtn);
		Msgfragment = new LMsgList();
		Focusfragment = new LFocusList();
		Friendsfragment = new LFriendsList();
		initViews();
		initEvents();
		return mView;
	}

	public static TagMsg getInstance() {
		return new TagMsg();
	}

	/**
	 * 刷新消息列表
	 */
	public void geneItems(int type) {
		// type is not used. The refresh goes to LMsgList.getInstance rather than to the
		// Msgfragment field.
		LMsgList.getInstance().geneItems();
	}

	@Override
	public void initViews() {
		// switchContent needs fragmentManager, so it is set before the first switch.
		fragmentManager = this.getFragmentManager();
		switchContent(Msgfragment);
		MsgRadioBtn.setChecked(true);
	}

	@Override
	public void initEvents() {
		MsgRadioBtn.setOnCheckedChangeListener(this);
		FocusRadioBtn.setOnCheckedChangeListener(this);
		FriendsRadioBtn.setOnCheckedChangeListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previous button also calls this listener; the isChecked test keeps that
		// call from switching.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.msglist_radiobtn:
				switchContent(Msgfragment);
				break;
			case R.id.focuslist_radiobtn:
				switchContent(Focusfragment);
				break;
			case R.id.friendslist_radiobtn:
				switchContent(Friendsfragment);
				break;
			}
		}
	}

	public void switchContent(Fragment to) {
		// Asking for the list already shown does nothing, so no empty transaction is committed.
		if (mContent != to) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (mContent != null) {
				fragmentTransaction.hide(mContent);
			}
			// Each list is added once and afterwards only hidden or shown, so its views survive
			// tab changes.
			if (!to.isAdded()) {
				fragmentTransaction.add(R.id.msgtabcontent, to);
			}
			fragmentTransaction.show(to).commit();
			mContent = to;
		}
	}
}
