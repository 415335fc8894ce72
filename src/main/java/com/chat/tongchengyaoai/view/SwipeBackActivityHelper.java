package com.chat.tongchengyaoai.view;

/**
 * Type of UserInfoActivity's mHelper field, which is never assigned or used.
 */
public class SwipeBackActivityHelper {
}
