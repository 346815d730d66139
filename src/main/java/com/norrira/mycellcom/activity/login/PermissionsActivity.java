/*
 * Blocks back navigation and requests phone-state access on a button tap, finishing once a grant
 * comes back so that LoginActivity.onResume can check it again.
 */
package com.norrira.mycellcom.activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norrira.mycellcom.R;

@SuppressLint("NewApi")
public class PermissionsActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	@Override
	public void onBackPressed() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permissions);
	}

	public void onRequestPermissionsClick(View view) {
		requestPermissions(new String[] {
				Manifest.permission.READ_PHONE_STATE
			}, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Finishes on any granted result; an empty grantResults array or a denial leaves the
		// screen open for another tap.
		for(int result : grantResults) {
			if(result == PackageManager.PERMISSION_GRANTED) {
				finish();
			}
		}
	}
}
