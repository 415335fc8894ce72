/*
 * Shows a small context menu for one chat item. setMenu stores the callback, the item's position
 * and its type. onCreateView then inflates the layout, binds the annotated views and reveals only
 * the section that matches the content mode and type. Taps on bound options reach btnClick or
 * resendClick, which report the view id, stored type and position to the listener.
 */
package com.chat.tongchengyaoai.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.fragmentinterface.ChargContextMenuDialogClickListener;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ChartContextMenuDialog extends DialogFragment {
	private int mHeight = 0;
	private int mWidth = 0;
	
	public static final int DIALOG_CONTENT_COPY_AND_REMOVE = 210;
	public static final int DIALOG_CONTENT_RESEND = 220;
	
	public static final int DIALOG_TYPE_TEXT = 110;
	public static final int DIALOG_TYPE_IMAGE = 120;
	public static final int DIALOG_TYPE_VOICE = 130;
	public static final int DIALOG_TYPE_VIDEO = 140;
	
	private int mDialogType = DIALOG_TYPE_TEXT;
	private int mDialogContent = DIALOG_CONTENT_COPY_AND_REMOVE;
	
	/**
	 * Receives every option tap. It is set only through setMenu, so it stays null until setMenu is
	 * called.
	 */
	private ChargContextMenuDialogClickListener mClickListener;
	/**
	 * Handed back unchanged with each tap, so the listener can tell which item the menu was opened
	 * for.
	 */
	private int mPosition;
	
	@ViewInject(id=R.id.ll_dialog_win)
	LinearLayout winDialog;
	
	@ViewInject(id=R.id.ll_content_copy_and_remove)
	LinearLayout contentCopyRemove;
	
	@ViewInject(id=R.id.ll_content_resend)
	LinearLayout contentResent;
	
	/**
	 * The click attribute wires taps to the method with that name, so a rename of btnClick or
	 * resendClick has to be matched in these annotations.
	 */
	@ViewInject(click="btnClick", id=R.id.ll_text_copy)
	LinearLayout optCopyText;
	
	@ViewInject(click="btnClick", id=R.id.ll_text_remove)
	LinearLayout optDeleteText;
	@ViewInject(click="btnClick", id=R.id.ll_image_remove)
	LinearLayout optDeleteImage;
	@ViewInject(click="btnClick", id=R.id.ll_voice_remove)
	LinearLayout optDeleteVoice;
	
	@ViewInject(click="resendClick", id=R.id.ll_resend_false)
	LinearLayout opResentFalse;
	@ViewInject(click="resendClick", id=R.id.ll_resend_true)
	LinearLayout optResentTrue;
	
	@ViewInject(id=R.id.ll_type_text)
	LinearLayout viewMenuText;
	@ViewInject(id=R.id.ll_type_image)
	LinearLayout viewMenuImage;
	@ViewInject(id=R.id.ll_type_voice)
	LinearLayout viewMenuVoice;
	
	private View mView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mHeight > 0 && mWidth > 0) {
			if(mDialogContent == DIALOG_CONTENT_COPY_AND_REMOVE) {
				if(mDialogType == DIALOG_TYPE_TEXT) {
					getDialog().getWindow().setLayout(Math.round(mWidth*1/3), Math.round(mHeight*1/5));
				} else {
					getDialog().getWindow().setLayout(Math.round(mWidth*1/3), Math.round(mHeight*1/7));
				}
			} else if(mDialogContent == DIALOG_CONTENT_RESEND){
				getDialog().getWindow().setLayout(Math.round(mWidth*3/5), Math.round(mHeight*1/5));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature has to be requested before the dialog's content is set, and that
		// happens only after this method returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mView = inflater.inflate(R.layout.chart_context_menu_dialog, null);
		// Fills every @ViewInject field from mView and attaches the named click handlers. Those
		// fields are null until this call.
		FinalActivity.initInjectedView(this, mView);
		
		contentCopyRemove.setVisibility(View.GONE);
		contentResent.setVisibility(View.GONE);
		
		viewMenuText.setVisibility(View.GONE);
		viewMenuImage.setVisibility(View.GONE);
		viewMenuVoice.setVisibility(View.GONE);
		
		// In copy-and-remove mode, DIALOG_TYPE_VIDEO or any unlisted type shows the copy/remove
		// frame with all three type menus still hidden.
		if(mDialogContent == DIALOG_CONTENT_COPY_AND_REMOVE) {
			contentCopyRemove.setVisibility(View.VISIBLE);
			if(mDialogType == DIALOG_TYPE_TEXT) {
				viewMenuText.setVisibility(View.VISIBLE);
				viewMenuImage.setVisibility(View.GONE);
				viewMenuVoice.setVisibility(View.GONE);
			}else if(mDialogType == DIALOG_TYPE_IMAGE) {
				viewMenuText.setVisibility(View.GONE);
				viewMenuVoice.setVisibility(View.GONE);
				viewMenuImage.setVisibility(View.VISIBLE);
			}else if(mDialogType == DIALOG_TYPE_VOICE) {
				viewMenuText.setVisibility(View.GONE);
				viewMenuImage.setVisibility(View.GONE);
				viewMenuVoice.setVisibility(View.VISIBLE);
			}
		} else if(mDialogContent == DIALOG_CONTENT_RESEND){
			contentResent.setVisibility(View.VISIBLE);
		}	
		return mView;
	}
	
	/**
	 * Call this before the dialog is shown, because onCreateView reads the type when it builds the
	 * menu. The content mode is left unchanged.
	 */
	public void setMenu(ChargContextMenuDialogClickListener listener, int position, int dialogType) {
		mClickListener = listener;
		mPosition = position;
		mDialogType = dialogType;
	}

	public void btnClick(View v) {
		// Passes this dialog, the tapped view and its id, and the type and position from setMenu.
		// A null listener throws NullPointerException here.
		mClickListener.onContextMenuClick(this, v.getId(), v, mDialogType, mPosition);
	}
	
	public void resendClick(View v) {
		mClickListener.onContextMenuResend(this, v.getId(), v, mDialogType, mPosition);
	}
}
