package com.chat.tongchengyaoai.fragment;

import android.app.Fragment;

/**
 * 视频页的"福利"列表（没有视频列表接口，页面为空）
 */
public class VideoFlList extends Fragment {
}
