/*
 * Shows a purchase prompt as soon as it is created and closes itself whichever button is pressed.
 * The pay button first hands a fixed product request to the SDK.
 */
package com.galvadex.abi.qihoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import com.galnotra.singlegame.SingleGameSDK;

public class PayForActivity extends Activity{

	private Button mButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showNormalDialog();
	}

	private void showNormalDialog() {

		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setIcon(R.drawable.icon);
		normalDialog.setTitle("Abi");
		normalDialog.setMessage("付费6元，解锁【所有】关卡");
		normalDialog.setPositiveButton("付费",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The SDK call receives this activity, which is finished right after the
						// call returns.
						SingleGameSDK.getInstance().startPayForProduct(PayForActivity.this, "600", "abi", "内购");
						PayForActivity.this.finish();
					}
				});

		normalDialog.setNegativeButton("不了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						PayForActivity.this.finish();
					}
				});

		// With cancel disabled, neither back nor an outside tap dismisses the dialog, so only one
		// of the two buttons ends the activity.
		normalDialog.setCancelable(false);
		normalDialog.show();
	}

}
