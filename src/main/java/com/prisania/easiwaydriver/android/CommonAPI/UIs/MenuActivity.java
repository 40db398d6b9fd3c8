/*
 * Menu screen that highlights the entry for the screen it was opened from and appends the app's
 * version name to the version label. Callers pass their class name in the "from" extra, and
 * highlight matches it against known screen names. Home, pocket and account open their screen,
 * slide right and finish the menu. Contact-us does the same, passing "driver" as its own "from"
 * extra. Policy opens support and leaves the menu in place.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.R;

public class MenuActivity extends CommonActivity {

	private String TAG = "MenuActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_menu_activity);
		setNavBar();	
		
		highlight();
		
		setVersion();

	}
	
	protected void highlight(){
		String className = getIntent().getStringExtra("from");
		// Callers pass getClass().getName(), the fully qualified name, so a substring test against
		// the simple name is used; e.g. "com.prisania...UIs.MyPocketActivity" contains
		// "MyPocketActivity".
		if (className.contains(ScheduleActivity.class.getSimpleName())) {
			Button button = (Button) findViewById(R.id.menuHome);
			button.setBackground(getResources().getDrawable(R.drawable.menu_item_btn_reverse));
		} else if (className.contains(MyPocketActivity.class.getSimpleName())) {
			Button button = (Button) findViewById(R.id.menuMyPocket);
			button.setBackground(getResources().getDrawable(R.drawable.menu_item_btn_reverse));
		} else if (className.contains(ProfileActivity.class.getSimpleName())) {
			Button button = (Button) findViewById(R.id.menuAccount);
			button.setBackground(getResources().getDrawable(R.drawable.menu_item_btn_reverse));
		} else if (className.contains(ContactUsActivity.class.getSimpleName())) {
			TextView button = (TextView) findViewById(R.id.menuContactUs);
			button.setBackground(getResources().getDrawable(R.drawable.menu_item_btn_reverse));
		}
		
	}
	
	protected void setVersion(){
		
		PackageManager manager = getPackageManager();
		PackageInfo info;
		try {
		  info = manager.getPackageInfo(getPackageName(), 0);
		  TextView textView = (TextView) findViewById(R.id.versionName);
		  // The label's layout text is kept as a prefix and the version name is appended to it. If
		  // the package lookup fails, the label is left unchanged and only a stack trace is
		  // printed.
		  textView.setText(textView.getText().toString().concat(info.versionName));
		  
		} catch (PackageManager.NameNotFoundException e) {
		  e.printStackTrace();

		}

	}
	
	
	@Override
	public void onNavBarLeftBtnPressed(View v){
			
		Intent intent = new Intent();
		// Reopening the menu from itself passes MenuActivity's name, which matches none of the
		// highlight branches, so no entry is marked.
		intent.putExtra("from", this.getClass().getName());
		goToMenu(this, intent);
	}


	@Override
	public void setNavBar(){
		super.setNavBar();
		setNavTitle(R.string.menu_navbar_text);
		displayNavImgBtn(DISPLAY.HIDE);
		displayNavTextBtn(DISPLAY.HIDE);
		
	}

	public void onClickMenu(View v){
		if(v.getId() == R.id.menuHome){
			
			goToSchedule(this);
			toRight();
			finish();
			
		}else if(v.getId() == R.id.menuMyPocket){
			
			goToMyPocket(this);
			toRight();
			finish();

		}else if(v.getId() == R.id.menuAccount){
			
			goToProfile(this);
			toRight();
			finish();
			
		}else if(v.getId() == R.id.menuContactUs){
			
			Intent i = new Intent(this, ContactUsActivity.class);
			i.putExtra("from", "driver");
			startActivity(i);
			toRight();
			finish();
			
		}else if(v.getId() == R.id.menuPolicy){
			
			// Unlike the other entries, this one does not finish the menu, so Back returns here
			// from support.
			goToSupport(this);
		}else if(v.getId() == R.id.versionName){
			
		}

	}

	

}
