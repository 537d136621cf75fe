/*
 * Popup dialog configured with chained setters before it is shown and rendered by onCreateView
 * from the stored fields, in the order icon, texts, image, buttons, close button. Only setTitle,
 * setDescription and setCloseButtonEnable also update views that already exist; the icon, image
 * and button setters take effect only if they are called before the view is created. A button
 * appears only when it has a listener, and any button click runs its listener and then dismisses
 * the dialog. Icon and main image are loaded asynchronously through the NetworkClient image
 * loader, and a loaded main image hides the icon, title and description.
 */
package com.teldabex.us.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.view.widget.ResolveImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ExtendDialogFragment extends DialogFragment implements View.OnClickListener{

	public static final String TAG = ExtendDialogFragment.class.getSimpleName(); 

	private Context mContext;
	
	private TextView mTitleTv;
	private String mTitle;
	
	private TextView mDescriptionTv;
	private String mDescription;
	
	private Button mDefaultBtn;
	private Button mAction1Btn;
	private Button mAction2Btn;
	private ImageView mCloseBtn;
	
	private OnClickBtnListener actionButton2Listener;
	/**
	 * Button labels default to "", except the default button, which newInstance labels with the
	 * confirm string.
	 */
	private String actionButton2Name = "";
	private OnClickBtnListener actionButton1Listener;
	private String actionButton1Name = "";
	private OnClickBtnListener defaultButtonListener;
	private String defaultButtonName = "";
	
	private ResolveImageView mImageTypeImg;
	private ImageView mIconTypeImg;
	
	private boolean isShowCloseBtn = true;
	
	private String mIconeUrl;
	private String mImageUrl;
	
	/**
	 * -1 means no resource icon; a resource id set with setIcon(int) takes precedence over an icon
	 * URL.
	 */
	private int mResId = -1;
	
	public static ExtendDialogFragment newInstance(Context context){
		ExtendDialogFragment frag = new ExtendDialogFragment();
		frag.defaultButtonName = context.getString(R.string.confirm);
		// With no frame and a translucent theme, the dialog shows only what the inflated layout
		// draws.
		frag.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_extend_popup, container);
		
		//popup title and description
		mTitleTv = (TextView)v.findViewById(R.id.title_tv);
		mDescriptionTv = (TextView)v.findViewById(R.id.description_tv);
		
		//popup buttons
		mDefaultBtn = (Button)v.findViewById(R.id.default_button);
		mAction1Btn = (Button)v.findViewById(R.id.action_button_1);
		mAction2Btn = (Button)v.findViewById(R.id.action_button_2);
		
		//popup image Img
		mImageTypeImg = (ResolveImageView)v.findViewById(R.id.popup_image_iv);
		mIconTypeImg = (ImageView)v.findViewById(R.id.icon_image);
		
		//close btn
		mCloseBtn = (ImageView)v.findViewById(R.id.close_btn);
		mCloseBtn.setOnClickListener(this);
		
		//init views
		setIconLayer();
		setTextLayer();
		setImageFromUrl();
		setButtonLayer();	
		setCloseButtonEnable(isShowCloseBtn);
		return v;
	}

	private void setIconLayer() {
		// Example: after setIcon(url) and setIcon(resId), the resource is shown and the URL is
		// never loaded; with neither set, the icon view is hidden.
		if (mResId == -1) {
			if (!TextUtils.isEmpty(mIconeUrl)) {
				setIconFromUrl();
			} else {
				mIconTypeImg.setVisibility(View.GONE);
			}
		} else {
			mIconTypeImg.setImageResource(mResId);
		}
	}
	
	/**
	 * set texts
	 */
	private void setTextLayer() {
		// Only null hides a text view; an empty string leaves it visible and blank.
		if(mTitle == null) mTitleTv.setVisibility(View.GONE);
		else mTitleTv.setText(mTitle);
		
		if(mDescription == null) mDescriptionTv.setVisibility(View.GONE);
		else mDescriptionTv.setText(mDescription);
	}

	/**
	 * set buttons
	 */
	private void setButtonLayer() {
		mAction2Btn.setText(actionButton2Name);
		mAction1Btn.setText(actionButton1Name);
		mDefaultBtn.setText(defaultButtonName);
		
		//btns listener
		mAction2Btn.setOnClickListener(this);
		mAction1Btn.setOnClickListener(this);
		mDefaultBtn.setOnClickListener(this);
		
		// A button with a label but no listener stays hidden, so every visible button has a
		// listener to call.
		if(defaultButtonListener == null) mDefaultBtn.setVisibility(View.GONE);
		if(actionButton1Listener == null) mAction1Btn.setVisibility(View.GONE);
		if(actionButton2Listener == null) mAction2Btn.setVisibility(View.GONE);
	}
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	public ExtendDialogFragment setActionButton2Listener(String btnName, OnClickBtnListener listener) {
		actionButton2Name = btnName;
		this.actionButton2Listener = listener;
		return this;
	}

	public OnClickBtnListener getActionButton2Listener() {
		return actionButton2Listener;
	}

	public ExtendDialogFragment setActionButton1Listener(String btnName, OnClickBtnListener listener) {
		this.actionButton1Name = btnName;
		this.actionButton1Listener = listener;
		return this;
	}

	public OnClickBtnListener getActionButton1Listener() {
		return actionButton1Listener;
	}
	
	public ExtendDialogFragment setDefaultButtonListener(OnClickBtnListener listener) {
		this.defaultButtonListener = listener;
		return this;
	}
	
	public ExtendDialogFragment setDefaultButtonListener(String btnName ,OnClickBtnListener listener) {
		defaultButtonName = btnName;
		this.defaultButtonListener = listener;
		return this;
	}

	public OnClickBtnListener getDefaultButtonListener() {
		return defaultButtonListener;
	}
	
	public ExtendDialogFragment setTitle(String text) {
		mTitle = text;
		if (mTitleTv != null) {
			mTitleTv.setText(mTitle);
			// Visibility is recomputed, so setting a non-null title after creation shows a title
			// view that was hidden.
			mTitleTv.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
		}
		return this;
	}
	
	public ExtendDialogFragment setDescription(String text) {
		mDescription = text;
		if (mDescriptionTv != null) {
			mDescriptionTv.setText(text);
			mDescriptionTv.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
		return this;
	}
	
	public ExtendDialogFragment setCloseButtonEnable(boolean isShow) {
		isShowCloseBtn = isShow;
		if (mCloseBtn != null) {
			if (isShow) 
				mCloseBtn.setVisibility(View.VISIBLE);
			else 
				mCloseBtn.setVisibility(View.GONE);
		}
		return this;
	}
	
	public ExtendDialogFragment setIcon(String url) {
		mIconeUrl = url;
		return this;
	}
	
	public ExtendDialogFragment setIcon(int resId) {
		mResId = resId;
		return this;
	}
	
	private void setIconFromUrl() {
		if (!TextUtils.isEmpty(mIconeUrl)) {
			try {
				ImageLoader imageLoader = NetworkClient.getImageLoader();
				// The load is not bound to a view; the callbacks show the icon on success and hide
				// it on failure, while cancellation leaves it unchanged.
				imageLoader.loadImage(mIconeUrl, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						//do nothing
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						mIconTypeImg.setVisibility(View.GONE);
						Log.e(TAG, failReason.toString(), failReason.getCause());
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						if (bitmap != null) {
							mIconTypeImg.setVisibility(View.VISIBLE);
							mIconTypeImg.setImageBitmap(bitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
					
				});
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				// An error while getting the loader or starting the load also hides the icon.
				mIconTypeImg.setVisibility(View.GONE);
			}
		}
	}
	
	public ExtendDialogFragment setImage(String url) { 
		mImageUrl = url;
		return this;
	}
	
	private void setImageFromUrl() {
		if (mImageUrl != null) {
			try {
				ImageLoader imageLoader = NetworkClient.getImageLoader();
				imageLoader.loadImage(mImageUrl, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// On failure nothing is hidden, so the icon and texts stay as they are.
						Log.e(TAG, failReason.toString(), failReason.getCause());
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
						// A loaded main image replaces the icon, title and description, while the
						// buttons stay.
						if (bm != null) {
							mImageTypeImg.setImageBitmap(bm);
							mIconTypeImg.setVisibility(View.GONE);
							mTitleTv.setVisibility(View.GONE);
							mDescriptionTv.setVisibility(View.GONE);
						}
						
					}
		
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
					
				});
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}
	
	/**
	 * Getters
	 */
	public String getDescription() {
		return mDescription;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public interface OnClickBtnListener {
		void onButtonClick(ExtendDialogFragment dialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_button_2:
				// The listener runs before dismiss, so it can still read getTitle or
				// getDescription from the open dialog.
				if (actionButton2Listener != null)  {
					actionButton2Listener.onButtonClick(this);
				}
				dismiss();
				break;
			case R.id.action_button_1:
				if (actionButton1Listener != null) {
					actionButton1Listener.onButtonClick(this);
				}
				dismiss();
				break;
			case R.id.default_button:
				if (defaultButtonListener != null) {
					defaultButtonListener.onButtonClick(this);
				}
				dismiss();
				break;
			case R.id.close_btn:
				dismiss();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Listener for dismiss
	 */
	public interface OnDismissListener{
		void onDismiss(ExtendDialogFragment dialog);
	}
	
}
