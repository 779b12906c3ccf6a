/*
 * A configurable alert dialog whose callers set a title, an HTML message, one or two buttons, an
 * optional checkbox, an optional password field and an extra content view through setters, all
 * before the first show. onCreate, which the platform runs on the first show, inflates the layout
 * and reads those fields once, so later changes to them do not reach the views. show() then
 * applies skin backgrounds and the theme colour. dismiss() and cancel() schedule a delayed task
 * that detaches those backgrounds, and the next show() puts back the captured originals. Button
 * taps are passed to the DialogListener.
 */
package com.tellenia.bupm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.SkinColorConfigure;
import com.tellenia.bupm.biz.SkinImageConfigure;
import com.tellenia.bupm.biz.ThemeInfoManger;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.GBSSDialog;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.interfaces.listener.DialogListener;

public class CommonDialog extends GBSSDialog {

	/**
	 * Called with done(1, null) only from cancel(), so a plain dismiss() never reaches it.
	 */
	public RequestCallback cancleCallBack;
	public Context mContext;

	/**
	 * If set before the first show, onCreate empties the add_content container and puts this view
	 * in it.
	 */
	View addContentView;
	
	/**
	 * 确定按钮
	 */
	private Button btnOk;
	/**
	 * 取消按钮
	 */
	private Button btnICancel;
	/**
	 * 我知道了按钮
	 */
	private Button btnIKnow;

	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 标题背景
	 */
	private ImageView titleBg;
	/**
	 * 标题字符
	 */
	private String titleText;
	/**
	 * 正文内容
	 */
	private TextView content;
	/**
	 * 重设密码
	 */
	private TextView editTitle;
	
	/**
	 * 重设密码
	 */
	public EditText edittext;
	
	/**
	 * 重设密码
	 */
	private ImageView iv;
	
	
	/**
	 * 输入框错误提示
	 */
	TextView errortips;
	
	/**
	 * 忘记密码
	 */
	TextView forgetpwd;
	
	/**
	 * 忘记密码
	 */
	View.OnClickListener forgetpwdClickListener;
	
	/**
	 * Null until onCreate runs, which is why getCheckBoxState falls back to false.
	 */
	CheckBox check;
	
	private static final String TAG = "CommonDialog";
	
	/**
	 * 提示文字
	 */
	private String alertMsg;

	View containView;

	private Drawable containBg;

	private Drawable titleBgDrawable;

	/**
	 * 确定按钮文字
	 */
	private String okBtnText;

	/**
	 * 取消按钮文字
	 */
	private String cancelBtnText;

	/**
	 * 单个按钮文字（提示信息时用）
	 */
	private String singleBtnText;

	/**
	 * 显示两个按钮
	 */
	public boolean isShowTwoButton = false;
	
	/**
	 * 显示CheckBox
	 */
	private boolean haveCheckBox = false;
	
	/**
	 * 显示设密码
	 */
	private boolean confirmpwd = false;

	/**
	 * CheckBox显示内容
	 */
	private String checkText;
	
	/**
	 * Set by show() and cleared by the delayed release task, so the release detaches backgrounds
	 * at most once per show.
	 */
	private boolean isLoadSkin = false;
	
	/**
	 * Handle
	 */
	private Handler mHandler = new Handler();

	/**
	 * Button clicks call this without a null check, so it must come from the constructor or
	 * setAlertDialogListener before any button is tapped.
	 */
	private DialogListener listener;

	/**
	 * Passes BupmApplication.mContext to the base dialog, while the given context is kept in mContext and
	 * used for inflation, strings and skin lookups.
	 */
	public CommonDialog(Context context) {
		super(BupmApplication.mContext);
		this.mContext = context;
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}



	public CommonDialog(Context context, int theme, DialogListener listener) {
		super(context, theme);
		this.mContext = context;
		this.listener = listener;
	}



	public void setAddContentView( View addContentView) {
		this.addContentView = addContentView;
	}

	public void setAlertDialogListener(DialogListener listener) {
		this.listener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because show() recolours its background and the release task
		// detaches it.
		containView = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_version_info, null);
		this.setContentView(containView);
		
		title = (TextView) findViewById(R.id.tv_dialog_title);
		errortips = (TextView) findViewById(R.id.errortips);
		errortips.setTextColor(Color.RED);
		
		// A null or empty titleText falls back to the fixed default title.
		if (TextUtils.isEmpty(titleText)) {
			title.setText("温馨提示");
		} else {
			title.setText(titleText);
		}
		titleBg = (ImageView) findViewById(R.id.dialog_title_bg);
		// The layout's own backgrounds are captured once here, so show() can reattach them after a
		// release has set them to null.
		containBg = containView.getBackground();
		titleBgDrawable = titleBg.getBackground();

		btnIKnow = (Button) findViewById(R.id.btn_dialog_iknow);
		forgetpwd = (TextView)findViewById(R.id.forgetpwd);
		// Only a listener set before the first show is attached, because this is the only place it
		// is applied.
		if(forgetpwdClickListener!=null){
			forgetpwd.setOnClickListener(forgetpwdClickListener);
		}
		btnICancel = (Button) findViewById(R.id.btn_dialog_cancel);
		btnOk = (Button) findViewById(R.id.btn_dialog_ok);
		LinearLayout buttonlay = (LinearLayout) findViewById(R.id.reminderStatus);

		View line1 = findViewById(R.id.line1);
		View line2 = findViewById(R.id.line2);
		
		editTitle = (TextView) findViewById(R.id.tv_edit_titletext);
		edittext = (EditText) findViewById(R.id.tv_dialog_edittext);
		
		check = (CheckBox) findViewById(R.id.trafficStatus);
		
		content = (TextView) findViewById(R.id.tv_dialog_content);
		iv = (ImageView) findViewById(R.id.del_pwd);
		// The clear icon empties the password field; the text watcher below then hides the icon
		// again.
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edittext.setText("");
			}
		});

		if (addContentView != null ) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.add_content);
			// Existing children are dropped so the added view replaces the layout's placeholder
			// content.
			ll.removeAllViewsInLayout();
			ll.addView(addContentView);
		}

		// Password mode shows the field and the forgot link, and alertMsg is not applied. As the
		// text changes, the clear icon shows from length 1 and goes INVISIBLE at length 0, which
		// keeps its layout space.
		if(confirmpwd){
			editTitle.setVisibility(View.VISIBLE); 
			forgetpwd.setVisibility(View.VISIBLE); 
			edittext.setVisibility(View.VISIBLE); 
			edittext.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.length()>0){
						iv.setVisibility(View.VISIBLE); 
					}else{
						iv.setVisibility(View.INVISIBLE); 
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		}else{
			if (alertMsg != null) {
				// The message is parsed as HTML, so markup in alertMsg is rendered rather than
				// shown as text.
				content.setText(Html.fromHtml(alertMsg));
			}
		}
		
		

		if(haveCheckBox){
			buttonlay.setVisibility(View.VISIBLE); 
			if (!TextUtils.isEmpty(checkText)) {
				check.setText(checkText);
			}
			// In password mode, checking the box switches the field to plain text and unchecking
			// it restores the password variation. Outside that mode the box only holds a state for
			// getCheckBoxState.
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean on) {
					if(confirmpwd){
						if (on) {
							edittext.setInputType(InputType.TYPE_CLASS_TEXT);    
							edittext.requestFocus();
						} else {
							edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);    
							edittext.requestFocus();
						}
					}
				}
			});
			
		}else{
			buttonlay.setVisibility(View.GONE); 
		}
		
		if (isShowTwoButton) {
			btnICancel.setText(cancelBtnText);
			btnOk.setVisibility(View.VISIBLE);
			btnICancel.setVisibility(View.VISIBLE);
			btnOk.setText(okBtnText);

			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.okButtonClick(CommonDialog.this);
				}
			});
			
			
			btnICancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.cancelButtonClick(CommonDialog.this);
				}
			});
			
			// line1 is hidden in both branches; only the single-button branch also hides line2.
			line1.setVisibility(View.GONE); 
		} else {
			line1.setVisibility(View.GONE); 
			line2.setVisibility(View.GONE);
			btnIKnow.setVisibility(View.VISIBLE);
			btnIKnow.setText(singleBtnText);

			// The single button also reports through okButtonClick, so listeners cannot tell it
			// apart from the OK button.
			btnIKnow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.okButtonClick(CommonDialog.this);
				}
			});
		}
		setAllFont();
	}

	/**
	 * super.show() comes first because on the first show it runs onCreate, and the views used
	 * below are null before that. isLoadSkin is set before the try block, so the release task
	 * still runs if skinning throws.
	 */
	public void show() {
		super.show();
		restoreBackground(containView, containBg);
		restoreBackground(titleBg, titleBgDrawable);

		ThemeInfoManger t = ThemeInfoManger.getInstance(mContext);

		// The current theme name from preferences is mapped to an image path, which must be set on
		// the theme manager before it builds the button drawables.
		String skin = TelleniaPreferenceManager.instance().getCurrentTheme(mContext);
		String name = SkinImageConfigure.getInstance().getImagePath(skin);
		t.setFileName(name);

		isLoadSkin = true;

		try {
			if (isShowTwoButton) {
				// API 16 and later use setBackground; older levels use the equivalent
				// setBackgroundDrawable, and the same split recurs below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btnICancel.setBackground(t.getDialogSelectColor(mContext, -1));
					btnOk.setBackground(t.getDialogSelectColor(mContext, 1));
				} else {
					btnICancel.setBackgroundDrawable(t.getDialogSelectColor(mContext, -1));
					btnOk.setBackgroundDrawable(t.getDialogSelectColor(mContext, 1));
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btnIKnow.setBackground(t.getDialogSelectColor(mContext, 2));
				} else {
					btnIKnow.setBackgroundDrawable(t.getDialogSelectColor(mContext, 2));
				}
			}


			// If the layout background is not a GradientDrawable, the cast throws. The catch then
			// skips the colour, and the password focus step still runs.
			GradientDrawable myGrad = (GradientDrawable)containView.getBackground();
			myGrad.setColor(SkinColorConfigure.getInstance(mContext).alert_bg);

		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(confirmpwd){
			// The field is focused and the keyboard requested 500 ms later, posted on the handler
			// created with this dialog.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					edittext.setFocusable(true);
					edittext.requestFocus();

					//显示输入法  
					showInputMethod(mContext, edittext);
				}
			}, 500);
		}

	}
	
	/**
	 * The original is reattached only when the view has none, so a background already present is
	 * kept; null views or drawables are ignored.
	 */
	private static void restoreBackground(View view, Drawable bg) {
		if (view != null && bg != null && view.getBackground() == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(bg);
			} else {
				view.setBackgroundDrawable(bg);
			}
		}
	}

	/** 
	 * 显示软键盘 
	 */  
	public static void showInputMethod(Context context, View view) {  
	    // Flags 0 requests the keyboard with no extra options.
	    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
	    imm.showSoftInput(view, 0);  
	}  

	public void dismiss() {
		super.dismiss();
		realseDrawble();
	}

	/**
	 * Dialog.cancel() itself calls dismiss(), which here also schedules a release, so two tasks
	 * are queued. The second finds isLoadSkin false and does nothing.
	 */
	public void cancel() {
		super.cancel();
		realseDrawble();
		if (cancleCallBack != null) {
			cancleCallBack.done(1, null);
		}
	}

	/**
	 * After 100 ms, on a Handler bound to the calling thread's looper, this detaches the title,
	 * three button and container backgrounds and clears each drawable's callback, but only if a
	 * show applied skin. The next show() restores the container and title from the captured
	 * drawables and rebuilds the button backgrounds from the skin.
	 */
	private void realseDrawble(){
		Handler hander = new Handler();
		hander.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isLoadSkin) {
					Drawable bg = titleBg.getBackground();
					if (bg != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							titleBg.setBackground(null);
						} else {
							titleBg.setBackgroundDrawable(null);
						}
						bg.setCallback(null);
					}

					bg = btnIKnow.getBackground();
					if (bg != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							btnIKnow.setBackground(null);
						} else {
							btnIKnow.setBackgroundDrawable(null);
						}
						bg.setCallback(null);
					}

					bg = btnICancel.getBackground();
					if (bg != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							btnICancel.setBackground(null);
						} else {
							btnICancel.setBackgroundDrawable(null);
						}
						bg.setCallback(null);
					}

					bg = btnOk.getBackground();
					if (bg != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							btnOk.setBackground(null);
						} else {
							btnOk.setBackgroundDrawable(null);
						}
						bg.setCallback(null);
					}

					bg = containView.getBackground();
					if (bg != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							containView.setBackground(null);
						} else {
							containView.setBackgroundDrawable(null);
						}
						bg.setCallback(null);
					}

					isLoadSkin = false;
				}
			}
		}, 100);
	}

	public void setAlertMsg(String msg) {
		this.alertMsg = msg;
	}


	/**
	 * The resource is resolved against mContext at call time, and the result is still treated as
	 * HTML.
	 */
	public void setAlertMsg(int resID) {
		this.alertMsg = mContext.getString(resID);
	}


	/**
	 * true shows Cancel and OK; false shows the single button with singleBtnText.
	 */
	public void setAlertBtnCount(boolean btnCount) {
		this.isShowTwoButton = btnCount;
	}

	public void setOkBtnText(String text) {
		this.okBtnText = text;
	}

	public void setCancelBtnText(String text) {
		this.cancelBtnText = text;
	}

	public void setSingleBtnText(String text) {
		this.singleBtnText = text;
	}


	public void setHaveCheckBox(boolean have){
		this.haveCheckBox = have;
	}

	/**
	 * The title is only stored here; onCreate reads it, so this has no effect once the dialog has
	 * been created.
	 */
	public void setTitle(String title){
		this.titleText = title;
	}

	/**
	 * This works only after onCreate has found the view; earlier calls are silently dropped. Null
	 * or empty tips leave the previous text, and nothing here hides the tip again.
	 */
	public void setErrorTips(String tips){
		if(errortips!=null){
			if(!TextUtils.isEmpty(tips)){
				if(errortips.getVisibility()==View.GONE){
					errortips.setVisibility(View.VISIBLE); 
				}
				errortips.setText(tips);
			}
		}
	}


	public void setCheckText(String text){
		this.checkText = text;
	}
	
	public boolean getCheckBoxState() { 
		if(check!=null){
			return check.isChecked(); 
		}
		return false; 
    }
	
	/**
	 * 显示设密码
	 * @param confirmpwd
	 */
	public void isShowPsd(boolean confirmpwd){
		this.confirmpwd = confirmpwd;
	}
	
	
	/**
	 * 忘记密码
	 * @param listener
	 */
	public void setForgetpwdClickListener(View.OnClickListener listener){
		// A null argument is ignored and keeps any earlier listener; a listener passed after
		// onCreate is stored but never attached.
		if(listener!=null){
			this.forgetpwdClickListener = listener;
		}
	}
}
