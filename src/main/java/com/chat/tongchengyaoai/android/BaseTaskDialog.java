/*
 * Shows a sign-in reward dialog whose texts and day marks are all written by getDialog, with two
 * buttons wired to this click handler. getDialog builds the instance, stores it in a static field,
 * writes the five day labels and marks, the two summary lines and the listeners, and returns it.
 * onClick then reports taps to those listeners with the stored instance. Unlike the other dialogs
 * here, a null listener does not hide its button, and the tap is simply not reported.
 */
package com.chat.tongchengyaoai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;

/**
 * Daily sign-in dialog: today's reward, the rewards of the five days (days up to sign_day
 * marked) and the run of days. The task button reports 1 and the close button 2.
 */
public class BaseTaskDialog
  extends Dialog
  implements View.OnClickListener
{
  /**
   * Replaced on each getDialog call and handed to the listeners, and taps are not reported while
   * it is null.
   */
  private static BaseTaskDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private TextView mOtherTask;
  private TextView mSignDay;
  private TextView[] mDays = new TextView[5];

  public BaseTaskDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    setContentView(R.layout.common_taskdialog_generic);
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_ok));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_buxian));
    this.mOtherTask = ((TextView)findViewById(R.id.task_other_task));
    this.mSignDay = ((TextView)findViewById(R.id.task_sign_day));
    this.mDays[0] = ((TextView)findViewById(R.id.task_day_1));
    this.mDays[1] = ((TextView)findViewById(R.id.task_day_2));
    this.mDays[2] = ((TextView)findViewById(R.id.task_day_3));
    this.mDays[3] = ((TextView)findViewById(R.id.task_day_4));
    this.mDays[4] = ((TextView)findViewById(R.id.task_day_5));
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
  }

  /**
   * other_task is today's silver reward, point1..point5 the rewards of days 1 to 5, sign_day
   * ("1".."5") the current day of the run.
   */
  public static BaseTaskDialog getDialog(Context context, String other_task, String point1, String point2, String point3, String point4, String point5, String sign_day, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
    mBaseDialog = new BaseTaskDialog(context);
    String[] points = { point1, point2, point3, point4, point5 };
    // A null or non-numeric sign_day makes parseInt throw NumberFormatException before any text is
    // set.
    int day = Integer.parseInt(sign_day);
    // Each label is the day number, a line break and that day's reward. With sign_day "3", i from
    // 0 to 2 passes i < 3, so days 1 to 3 are marked. "0" marks none, and any value above 5 marks
    // all five.
    for (int i = 0; i < 5; i++) {
      mBaseDialog.mDays[i].setText("第" + (i + 1) + "天\n" + points[i] + "银币");
      mBaseDialog.mDays[i].setBackgroundResource(i < day ? R.drawable.vw_option_selected : R.drawable.vw_option);
    }
    mBaseDialog.mOtherTask.setText("今日签到获得 " + other_task + " 银币");
    mBaseDialog.mSignDay.setText("已连续签到 " + sign_day + " 天");
    mBaseDialog.mOnClickListener1 = listener1;
    mBaseDialog.mOnClickListener2 = listener2;
    mBaseDialog.setCancelable(true);
    mBaseDialog.setCanceledOnTouchOutside(true);
    return mBaseDialog;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bnt_ok:
        if ((this.mOnClickListener1 != null) && (mBaseDialog != null))
          this.mOnClickListener1.onClick(mBaseDialog, 1);
        break;
      case R.id.bnt_buxian:
        if ((this.mOnClickListener2 != null) && (mBaseDialog != null))
          this.mOnClickListener2.onClick(mBaseDialog, 2);
        break;
      default:
        break;
    }
  }
}
