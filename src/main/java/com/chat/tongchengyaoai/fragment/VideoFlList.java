package com.chat.tongchengyaoai.fragment;

import android.app.Fragment;

/**
 * 视频页的"福利"列表
 */
public class VideoFlList extends Fragment {
}
