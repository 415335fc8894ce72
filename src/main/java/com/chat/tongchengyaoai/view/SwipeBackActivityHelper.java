package com.chat.tongchengyaoai.view;

/**
 * Type of UserInfoActivity's mHelper field.
 */
public class SwipeBackActivityHelper {
}
