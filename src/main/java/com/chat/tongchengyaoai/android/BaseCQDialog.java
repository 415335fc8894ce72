/*
 * Shows a full-screen, cancelable dialog where the user picks one of three hand shapes (stone,
 * scissors, cloth) and then presses one of two buttons. Tapping a shape's row sets mQuanType to a
 * code and shows only that shape's check image. Either button then passes the current code to its
 * own DialogInterface.OnClickListener as the integer argument. getDialog builds a new dialog, sets
 * both buttons and the message, and keeps it in a static field that onClick passes back as the
 * dialog.
 */
package com.chat.tongchengyaoai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;

/**
 * @title:通用对话框
 */
public class BaseCQDialog extends Dialog implements View.OnClickListener {

    private Button mBtnButton1;
    private Button mBtnButton2;
    private RelativeLayout mStone;
    private RelativeLayout mScissors;
    private RelativeLayout mCloth;
    private ImageView mStoneselected;
    private ImageView mScissorsselected;
    private ImageView mClothselected;
    private TextView mMessage;

    private DialogInterface.OnClickListener mOnClickListener1;
    private DialogInterface.OnClickListener mOnClickListener2;

    private LinearLayout mLayoutContent;

    private Context mContext;

    /**
     * Set by each getDialog call and passed by onClick to both listeners as the dialog argument.
     */
    private static BaseCQDialog mBaseDialog;

    /**
     * Chosen shape: 0 until a row is tapped, then 1 for cloth, 2 for scissors and 3 for stone. The
     * field is public, so callers can also read it directly from the dialog.
     */
    public int mQuanType=0;

    public BaseCQDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);

        this.mContext = context;

        this.setContentView(R.layout.common_cqdialog_generic);

        initViews();
        initEvents();

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

    }

    private void initViews() {
        mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
        mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
        mStone = (RelativeLayout) findViewById(R.id.rl_stone_action_layout);
        mScissors = (RelativeLayout) findViewById(R.id.rl_scissors_action_layout);
        mCloth = (RelativeLayout) findViewById(R.id.rl_cloth_action_layout);
        mStoneselected = (ImageView) findViewById(R.id.iv_stone_selected);
        mScissorsselected = (ImageView) findViewById(R.id.iv_scissors_selected);
        mClothselected = (ImageView) findViewById(R.id.iv_cloth_selected);
        mMessage=(TextView)findViewById(R.id.dialog_generic_htv_message);
        mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);

    }

    private void initEvents() {
        mBtnButton1.setOnClickListener(this);
        mBtnButton2.setOnClickListener(this);
        // The three check images get this listener too, but their ids have no case in onClick, so
        // tapping one falls to the default branch and changes nothing.
        mStoneselected.setOnClickListener(this);
        mScissorsselected.setOnClickListener(this);
        mClothselected.setOnClickListener(this);
        mStone.setOnClickListener(this);
        mScissors.setOnClickListener(this);
        mCloth.setOnClickListener(this);
    }

    /**
     * 设置布局内容
     *
     * @param resource
     */
    public void setDialogContentView(int resource) {
        View v = LayoutInflater.from(mContext).inflate(resource, null);
        // Clears any earlier content so the container holds exactly the newly inflated view; the
        // two-argument overload does the same but applies the given layout params.
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(v);
    }

    public void setDialogContentView(int resource,
                                     LinearLayout.LayoutParams lp) {
        View v = LayoutInflater.from(mContext).inflate(resource, null);
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(v, lp);
    }

    public static BaseCQDialog getDialog(Context mContext, CharSequence title,
                                           CharSequence message, CharSequence s1,
                                           DialogInterface.OnClickListener l1,CharSequence s2,
                                           DialogInterface.OnClickListener l2) {

        mBaseDialog = new BaseCQDialog(mContext);
        mBaseDialog.setButton1(s1, l1);
        mBaseDialog.setButton2(s2, l2);
        mBaseDialog.setmessage(message);
        mBaseDialog.setCancelable(true);
        mBaseDialog.setCanceledOnTouchOutside(true);

        return mBaseDialog;
    }







    /**
     * 分别设置提示文字和事件监听
     *
     * @param text
     * @param l
     */
    public void setButton1(CharSequence text,
                           DialogInterface.OnClickListener l) {
        // A null label or a null listener hides this button; the label and listener are applied
        // only when both are given.
        if (text == null || l == null) {
            mBtnButton1.setVisibility(View.GONE);
        } else {
            mBtnButton1.setText(text);
            mOnClickListener1 = l;
        }
    }
    public void setmessage(CharSequence text)
    {
        // A null message leaves the layout's existing text unchanged.
        if(text!=null)
        {
            mMessage.setText(text);
        }
    }
    public void setButton2(CharSequence text,
                           DialogInterface.OnClickListener l) {
        if (text == null || l == null) {
            mBtnButton2.setVisibility(View.GONE);
        } else {
            mBtnButton2.setText(text);
            mOnClickListener2 = l;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each shape case sets the code and makes exactly one check image visible, so the
            // indicator always matches mQuanType. For example, tapping scissors after cloth
            // changes the code from 1 to 2 and moves the check to scissors.
            case R.id.rl_cloth_action_layout:
                mQuanType=1;
                mStoneselected.setVisibility(View.GONE);
                mScissorsselected.setVisibility(View.GONE);
                mClothselected.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_scissors_action_layout:
                mQuanType=2;
                mStoneselected.setVisibility(View.GONE);
                mScissorsselected.setVisibility(View.VISIBLE);
                mClothselected.setVisibility(View.GONE);
                break;
            case R.id.rl_stone_action_layout:
                mQuanType=3;
                mStoneselected.setVisibility(View.VISIBLE);
                mScissorsselected.setVisibility(View.GONE);
                mClothselected.setVisibility(View.GONE);
                break;
            // Both buttons report the same mQuanType through their listener's integer argument, so
            // a press before any shape is chosen delivers 0. Neither case dismisses the dialog;
            // that is left to the listener.
            case R.id.bnt_buxian:
                if (mOnClickListener2 != null) {
                    mOnClickListener2.onClick(mBaseDialog,mQuanType);

                }
                break;
            case R.id.bnt_ok:
                if (mOnClickListener1 != null) {
                    mOnClickListener1.onClick(mBaseDialog,mQuanType);
                }
                break;
            default:
                break;
        }
    }


}
