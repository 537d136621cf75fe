/*
 * Lets the user enter a payment card, turns it into a Stripe token, and hands the card summary
 * back to the activity that started this screen. Input is shaped as it is typed: the number is
 * reduced to digits, grouped in fours and tagged with a brand icon, and focus moves from number to
 * month to year to CVC. Save checks that no field is blank, requests a token with the public key
 * loaded at creation, and posts the result as a CHECKOUT_CARD_ADD notification. saveCreditCard,
 * annotated to listen for that type, packs the card into the result intent and finishes. Back and
 * the toolbar's left button ask before discarding any typed input.
 */
package com.teldabex.us.checkout.payment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;
import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.NotificationType;
import com.teldabex.us.common.ProgressViewActivity;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.mypage.Card;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.subscription.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInputActivity extends ProgressViewActivity implements View.OnClickListener {
	/**
	 * Sentinel returned by checkValidtoSubmit when every field is filled. Any return value of 0 or
	 * above is the index of the first blank field.
	 */
	private static final int VALID = -1;
	/**
	 * UI
	 */
	private CoordinatorLayout mCoordinatorLayout;
	private EditText mCreditCardNumber;
	private EditText mExpireMonth;
	private EditText mExpireYear;
	private EditText mCVC;
	
	/**
	 * Holds the fields in check order: number, month, year, CVC. checkValidtoSubmit returns
	 * positions in this list, so reordering it changes which field gets focus on an error.
	 */
	private List<EditText> editTextList;
	
	private String stripeKeyPublic;
	private String stripeKeyTest;
	
	@Override protected void onResume() {
		super.onResume();
		TrackerUtil.sendView("card_input");
	}

	private final int CAMERA_REQUEST = 1;
	private final int CAMERA_PERMISSION_REQUEST = 2;
	private final int REQUEST_PERMISSION_SETTING = 3;
	
	@Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case CAMERA_PERMISSION_REQUEST:
			// An empty result array, as on a cancelled request, matches neither branch, so nothing
			// happens.
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showCamera();
			}
			else if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				// After a denial, a false rationale means the system will not show the prompt
				// again. In that case the snackbar offers to open this app's settings page
				// instead.
				if(ActivityCompat.shouldShowRequestPermissionRationale(CardInputActivity.this, Manifest.permission.CAMERA)) {
					Snackbar.make(mCoordinatorLayout, "Camera permission denied", Snackbar.LENGTH_SHORT).show();
				}
				else {
					Snackbar snack = Snackbar.make(mCoordinatorLayout, "Change permission in app settings to allow the function", Snackbar.LENGTH_LONG)
						.setAction("Change", new View.OnClickListener() {
							@Override public void onClick(View view) {
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri  = Uri.fromParts("package", CardInputActivity.this.getPackageName(), null);
								intent.setData(uri);
								startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
							}
						});
					snack.show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_card_input);
		
		// The order of these calls matters. init loads the key that verifyCard uses, and initView
		// builds the editTextList that the click and back handlers read.
		init();
		initToolbar();
		initView();
	}
	private void init() {
		stripeKeyPublic = ConfigManager.get().getStripeKey();
	}
	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View customBar = this.getLayoutInflater().inflate(R.layout.actionbar_container, null);
		actionBar.setCustomView(customBar);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		TextView title = (TextView) findViewById(R.id.container_title_text);
		title.setText(getResources().getString(R.string.title_checkout_card));
		
		findViewById(R.id.container_left).setOnClickListener(this);
		findViewById(R.id.actionbar_cart_btn).setVisibility(View.GONE);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { findViewById(R.id.bottom_line).setVisibility(View.GONE); }
		else { findViewById(R.id.bottom_line).setVisibility(View.VISIBLE); }
	}
	private void initView() {
		mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		mCreditCardNumber = (EditText) findViewById(R.id.number);
		mExpireMonth = (EditText) findViewById(R.id.expire_month);
		mExpireYear = (EditText) findViewById(R.id.expire_year);
		mCVC = (EditText) findViewById(R.id.cvc);
		findViewById(R.id.camera_layout).setOnClickListener(this);

		mExpireMonth.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override public void afterTextChanged(Editable s) {
				// Two characters make a full month such as 07, so focus jumps to the year. The
				// year watcher below does the same for the CVC.
				if (s.length() == 2) mExpireYear.requestFocus();
			}
		});
		mExpireYear.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override public void afterTextChanged(Editable s) {
				if (s.length() == 2) mCVC.requestFocus();
			}
		});
		mCreditCardNumber.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override public void afterTextChanged(Editable s) {
				String source = s.toString();
				// Every non-digit is removed first, including the spaces inserted below. Brand
				// detection and regrouping therefore always start from bare digits.
				String number = source.replaceAll("\\D", "");
				
				mCreditCardNumber.setCompoundDrawablesWithIntrinsicBounds(DataUtil.getCardType(number), 0, 0, 0);
				mCreditCardNumber.setCompoundDrawablePadding(DataUtil.dpToPx(CardInputActivity.this, 10));
				
				// group digits in blocks of four
				number = number.replaceAll("(\\d{4})(?=\\d)", "$1 ");
				// Example: 4242424242424242 becomes 4242 4242 4242 4242, and the lookahead keeps a
				// space off the end, so 42424 becomes 4242 4. Replacing the Editable triggers this
				// watcher again. On that pass the text already equals its grouped form, so this
				// check stops the loop.
				if (!source.equals(number)) {
					s.replace(0, source.length(), number);
				}
				// Nineteen characters are sixteen digits plus three spaces, which is a full
				// 16-digit number.
				if (s.length() == 19) mExpireMonth.requestFocus();
			}
		});
		findViewById(R.id.save_btn).setOnClickListener(this);

		// The list is built only once. The anonymous subclass's initializer adds the four fields
		// in the order listed.
		if(editTextList == null) {
			editTextList = new ArrayList<EditText>() {
				{
					add(mCreditCardNumber);
					add(mExpireMonth);
					add(mExpireYear);
					add(mCVC);
				}
			};
		}
	}
	private void checkFinish() {
		boolean validation = false;
		
		// A single non-empty field is enough to count as unsaved input.
		if(!editTextList.isEmpty()) {
			for(EditText et : editTextList) {
				if(!TextUtils.isEmpty(et.getText())) {
					validation = true;
					break;
				}
			}
		}
		
		if(validation) {
			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						dialog.dismiss();
						finish();
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The prompt reuses the cart-deletion strings. The negative button only closes the
			// dialog, and the activity stays open.
			AlertDialog dialog = builder.setMessage(getResources().getString(R.string.cart_delete_confirm))
				.setPositiveButton(getResources().getString(R.string.cart_delete_yes), onClickListener)
				.setNegativeButton(getResources().getString(R.string.cart_delete_no), onClickListener)
				.show();
		}
		else {
			finish();
		}
	}
	private int checkValidtoSubmit() {
		int returnInt = VALID;
		if(!editTextList.isEmpty()) {
			for(int i=0; i<editTextList.size(); i++) {
				if(editTextList.get(i).getText().toString().trim().length() == 0) {
					returnInt = i;
					break;
				}
			}
		}
		else {
			// -2 marks an empty field list. onClick ignores it because it is neither VALID nor a
			// field index.
			returnInt = -2;
		}
		return returnInt;
	}
	/** The payment provider tokenises the card; its token comes back to saveCreditCard as a new card. */
	private void verifyCard() {
		// The card number is sent as digits only. Month and year are parsed from their trimmed
		// text as integers.
		com.stripe.android.model.Card card = new com.stripe.android.model.Card(mCreditCardNumber.getText().toString().replaceAll("\\D", ""),
			Integer.valueOf(mExpireMonth.getText().toString().trim()), Integer.valueOf(mExpireYear.getText().toString().trim()), mCVC.getText().toString().trim());
		// Both callbacks hide the bar again, so it does not stay up after the token request ends.
		showProgressBar();
		new Stripe(this, stripeKeyPublic).createToken(card, new TokenCallback() {
			@Override public void onSuccess(Token token) {
				hideProgressBar();
				try {
					// The token's card details and id are shaped into a credit card object. The
					// last four digits are stored as a number, and QuickCheckout is set to true.
					JSONObject creditCard = new JSONObject().put("Type", token.getCard().getBrand()).put("LastFour", Integer.valueOf(token.getCard().getLast4()))
						.put("ExpMonth", token.getCard().getExpMonth()).put("ExpYear", token.getCard().getExpYear()).put("QuickCheckout", true).put("TokenId", token.getId());
					// The card is wrapped with status 200 so that saveCreditCard takes its success
					// branch.
					Nexus.getInstance().post(new Notification(CardInputActivity.this, NotificationType.CHECKOUT_CARD_ADD, new JSONObject().put("status", 200).put("creditCard", creditCard)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override public void onError(Exception error) {
				hideProgressBar();
				Toast.makeText(CardInputActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * super is not called, so back always goes through the confirm-before-discard check.
	 */
	@Override public void onBackPressed() {
		checkFinish();
	}
	
	// -----------------------------------------------------------------------------
	// ## 카메라
	// -----------------------------------------------------------------------------
	private void showCamera() {
	}
	
	
	
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.container_left:
				checkFinish();
				break;
			case R.id.save_btn:
				int value = checkValidtoSubmit();
				// Example: with the number and month filled and the year blank, the result is 2.
				// The year field then takes focus and a notice is shown.
				if(VALID == value) {
					verifyCard();
				}
				else if (value >= 0) {
					EditText et = editTextList.get(value);
					et.requestFocus();
					Toast.makeText(this, getResources().getString(R.string.notice_fill_out_review), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.camera_layout:
				// If the permission is already granted, the camera opens at once. Otherwise the
				// permission is requested, and onRequestPermissionsResult continues the flow.
				int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
				
				if(PackageManager.PERMISSION_GRANTED == permissionCheck) {
					
					BoxLog.e("granted");
					showCamera();
				} else if(PackageManager.PERMISSION_DENIED == permissionCheck) {
					BoxLog.e("denied");
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
				}
				break;
		}
	}
	
	// -----------------------------------------------------------------------------
	// ## Network API
	// -----------------------------------------------------------------------------
	@Listener(NotificationType.CHECKOUT_CARD_ADD)
	public void saveCreditCard(INotification noti) {
		JSONObject data = (JSONObject) noti.getBody();
		if(data != null) {
			String cardID = data.optString("cardID");
			String message = data.optString("message");

			// A missing status reads as 0 and falls to the error branch. That branch shows the
			// body's message, or a generic refresh-error text if there is none.
			int _status = data.optInt("status", 0);
			if(200 == _status) {
				// Parses the creditCard object into the app's Card model and returns its fields as
				// extras with RESULT_OK. The caller receives them only if it started this screen
				// for a result.
				Card card = new Gson().fromJson(data.optJSONObject("creditCard").toString(), Card.class);
				
				Intent intent = new Intent();
				intent.putExtra("type", card.getType());
				intent.putExtra("exp_month", card.getExpMonth());
				intent.putExtra("exp_year", card.getExpYear());
				intent.putExtra("last4", card.getLastFour());
				intent.putExtra("id", card.getId());
				intent.putExtra("tokenId", card.getTokenId());
				
				setResult(RESULT_OK, intent);
				
				finish();
			}
			else {
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(CardInputActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(CardInputActivity.this, getResources().getString(R.string.response_error_msg_refresh), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
