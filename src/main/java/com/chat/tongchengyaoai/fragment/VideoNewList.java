/*
 * The 最新 page of the video screen. onCreateView returns a plain empty View on the host activity,
 * so the page shows nothing.
 */
package com.chat.tongchengyaoai.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视频页的"最新"列表
 */
public class VideoNewList extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
