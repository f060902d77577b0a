/*
 * Runs the home screen: a grid of sections, each opening its own screen, plus an options menu for
 * locking, device IDs and rating. onCreate first makes sure a valid tenant is saved in
 * preferences, falling back to the first loaded company or to the login screen, and only then
 * builds the grid and starts location tracking and polling. Each grid position is matched to a
 * Section ordinal, so the order in which items are added must follow the enum. onResume refreshes
 * the GPS and offline status line from the bill collector settings and prompts for location or
 * time zone settings when needed.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotestwo.data.BillCollectorLoader;
import com.dravevo.isolutions.cablenotestwo.data.CompanyLoader;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.services.LocationProvider;
import com.dravevo.isolutions.cablenotestwo.services.PollReceiver;
import com.dravevo.isolutions.cablenotestwo.services.SessionManager;
import com.dravevo.isolutions.cablenotestwo.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotestwo.ws.model.Company;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = HomeActivity.class.getSimpleName();
	private GridView gridView;
	private HomeAdapter adapter;
	private ProgressDialog loadingDialog;
	/**
	 * Holds the time of the last back press that showed the exit hint; zero means no such press
	 * has been recorded yet.
	 */
	private long lastBackPressMillis = 0;
	private ProgressDialog progressDialog;
	private String tenantName = null;
	private TextView statusText;
	private TextView bcNameText;

	/**
	 * Needs two back presses within 2000 ms to leave. For example, presses at 0 and 1500 ms send
	 * the task to the background, but a second press at 2500 ms only restarts the window and shows
	 * the hint again. The task is moved back rather than finished, so the activity is not
	 * destroyed.
	 */
	@Override
	public void onBackPressed() {
		Log.d("onBackPressed()", "onBackPressed()");
		if (lastBackPressMillis == 0) {
			lastBackPressMillis = new Date().getTime();
			Toast.makeText(HomeActivity.this, "Press again to exit",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (new Date().getTime() - lastBackPressMillis <= 2000) {
			moveTaskToBack(true);
			return;
		} else {
			lastBackPressMillis = new Date().getTime();
			Toast.makeText(HomeActivity.this, "Press again to exit",
					Toast.LENGTH_SHORT).show();
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		loadingDialog = new ProgressDialog(this);

		String version = "";

        BillCollectorLoader billCollectorLoader = new BillCollectorLoader(this);
        BillCollectorV8 billCollectorV8 = billCollectorLoader.getBillCollector();

		// Any exception in this block, from the package lookup or the collector data, is printed
		// and leaves the version footer unchanged; the rest of onCreate still runs.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;

			String printerMacAddress = billCollectorV8.getPrinterMacAddress();
			// A value of "Yes", in any letter case, adds " (2.0)" to the version shown in the
			// footer.
			if (printerMacAddress.equalsIgnoreCase("Yes")) {
				version = version+" (2.0)";
			}

			((TextView)findViewById(R.id.poweredByTextView))
					.setText("Version " + version + ", powered by Acme Software");
		}catch (Exception e){
			e.printStackTrace();
		}

		statusText = (TextView) findViewById(R.id.statusMsgTextView);
		bcNameText = (TextView) findViewById(R.id.bcNameTextView);
		progressDialog = new ProgressDialog(this);
		CompanyLoader loader = new CompanyLoader(this);
		List<Company> loadedCompanies = loader.getCompanies();

		SharedPreferences preferences = getSharedPreferences(
				"CableNotes.pref",
				Context.MODE_PRIVATE);

		String savedTenantName = preferences.getString("_tenant_name", null);

		// No valid tenant saved: select the first company, or go back to login if there is none
		if (savedTenantName == null || loader.getCompany(savedTenantName) == null) {
			// The first loaded company becomes the tenant; commit writes it synchronously, so the
			// read of "_tenant_name" below returns the new ID.
			if (loadedCompanies.size() > 0) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("_tenant_name",
						loadedCompanies.get(0).getTenantId());
				editor.commit();
			} else {
				Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				// Returning here keeps the rest of onCreate from running on a finishing activity,
				// which would otherwise build the title from a missing company.
				return;
			}
		}

		Company selectedCompany = loader.getCompany(preferences.getString("_tenant_name", null));
        // Location tracking and the poll schedule start only once a tenant is known, since the
        // no-company path returns before this point.
        LocationProvider.getInstance(this).start();
		PollReceiver.schedule(HomeActivity.this);
		gridView = (GridView) findViewById(R.id.list);
		gridView.setOnItemClickListener(this);
		// Items are added in the same order as the Section constants, because onItemClick maps the
		// clicked grid position straight to a Section ordinal. Reordering this list or the enum
		// without the other sends taps to the wrong screen.
		List<HomeItem> homeItems = new ArrayList<HomeItem>();

		HomeItem homeItem = new HomeItem();
		homeItem.setId(Section.Accounts.ordinal());
		homeItem.setIconResId(R.drawable.ic_account_alert_white_24dp);
		homeItem.setTitle("Accounts");
		homeItems.add(homeItem);

		homeItem = new HomeItem();
		homeItem.setId(Section.Web2.ordinal());
		homeItem.setIconResId(R.drawable.baseline_fiber_new_white_48);
		homeItem.setTitle("CableNotes-2.1");
		homeItems.add(homeItem);

		homeItem = new HomeItem();
		homeItem.setId(Section.iCollection.ordinal());
		homeItem.setIconResId(R.drawable.ic_cash_multiple_white_24dp);
		homeItem.setTitle("iCollection");
		homeItems.add(homeItem);

		homeItem = new HomeItem();
		homeItem.setId(Section.DueList.ordinal());
		homeItem.setIconResId(R.drawable.ic_speedometer_white_24dp);
		homeItem.setTitle("Due List");
		homeItems.add(homeItem);

		homeItem = new HomeItem();
		homeItem.setId(Section.Reports.ordinal());
		homeItem.setIconResId(R.drawable.ic_file_chart_white_24dp);
		homeItem.setTitle("Reports");
		homeItems.add(homeItem);

		homeItem = new HomeItem();
		homeItem.setId(Section.Search.ordinal());
		homeItem.setIconResId(R.drawable.ic_account_search_white_24dp);
		homeItem.setTitle("Search");
		homeItems.add(homeItem);

		homeItem = new HomeItem();
		homeItem.setId(Section.Reprint.ordinal());
		homeItem.setIconResId(R.drawable.ic_printer_white_24dp);
		homeItem.setTitle("Re-Print");
		homeItems.add(homeItem);

		homeItem = new HomeItem();
		homeItem.setId(Section.SyncData.ordinal());
		homeItem.setIconResId(R.drawable.ic_sync_white_24dp);
		homeItem.setTitle("Sync Data");
		homeItems.add(homeItem);

		homeItem = new HomeItem();
		homeItem.setId(Section.Settings.ordinal());
		homeItem.setIconResId(R.drawable.ic_settings_white_24dp);
		homeItem.setTitle("Settings");
		homeItems.add(homeItem);

		homeItem = new HomeItem();
		homeItem.setId(Section.WhatsNew.ordinal());
		homeItem.setIconResId(R.drawable.baseline_new_releases_white_48);
		homeItem.setTitle("More");
		homeItems.add(homeItem);

		adapter = new HomeAdapter(this, homeItems);
		gridView.setAdapter(adapter);
		// The title combines the tenant ID and company name, for example "T1-Name".
		setTitle(selectedCompany.getTenantId()+"-"+selectedCompany.getName());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	/**
	 * Builds a dialog that cannot be dismissed by tapping outside it: "Ok" just closes it, while
	 * "Reset" calls AppUtils.resetDeviceIds(true).
	 */
	private void showAlert(Context ctx, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.setNegativeButton("Reset", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.resetDeviceIds(true);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.lock: {
				// Locking clears both the SessionManager state and this activity's session. It
				// then restarts location updates when GPS is enabled for the collector and returns
				// to the app login screen, clearing activities above it.
				SessionManager.clear();
				clearSession();
                BillCollectorLoader loader = new BillCollectorLoader(this);
                BillCollectorV8 collectorV8 = loader.getBillCollector();
                if(collectorV8.isEnableGps()) {
                    LocationProvider.getInstance(this).start();
                }
				Intent lockIntent = new Intent(getApplicationContext(),
						AppLoginActivity.class);
				lockIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(lockIntent);
				finish();
				return true;
			}
			case R.id.aboutCompany: {
				Intent aboutusIntent = new Intent(getApplicationContext(),
						AboutUsActivity.class);
				startActivity(aboutusIntent);
				return true;
			}
			case R.id.help: {
				Intent gpsCheckOkIntent = new Intent(getApplicationContext(),
						GPSServiceCheckerActivity.class);
				startActivity(gpsCheckOkIntent);
				return true;
			}
			case R.id.rate: {
				openMarketPage();
				return true;
			}
			case R.id.deviceId: {
				List<String> deviceIds = AppUtils.getDeviceIds();
				StringBuilder builder = new StringBuilder();
				// Labels are numbered from 1 while the list is read from 0. With two IDs, a and b,
				// the message becomes "Device ID-1: a\nDevice ID-2: b\n".
				for(int i = 1; i <= deviceIds.size(); i++){
					String deviceId = deviceIds.get(i-1);
					builder.append("Device ID-"+i+": ");
					builder.append(deviceId);
					builder.append("\n");
				}
				showAlert(this, "Device ID", builder.toString());
				return true;
			}
			default:
				return false;
		}
	}

	private void openMarketPage() {
		// Uses the market: scheme with this app's package name; when no installed app handles it,
		// a toast is shown.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Unable to find market app", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * The ordinals are used both as HomeItem IDs and as grid positions in onItemClick, so the
	 * constant order defines the grid layout.
	 */
	public enum Section {
		Accounts, Web2, iCollection, DueList, Reports, Search, Reprint, SyncData, Settings, WhatsNew
	}

	/**
	 * Chooses the target screen by comparing the clicked position with Section ordinals. WhatsNew
	 * shows only a toast, and any position outside the enum does nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (position == Section.Accounts.ordinal()) {
			Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
			startActivity(intent);
		} else if (position == Section.DueList.ordinal()) {
			Intent intent = new Intent(getApplicationContext(), DueReportActivity.class);
			startActivity(intent);
		} else if (position == Section.Web2.ordinal()) {
            BillCollectorLoader loader = new BillCollectorLoader(this);
            BillCollectorV8 collectorV8= loader.getBillCollector();
            // The settop box web view needs isEnableBillPrinting on the collector; without it a
            // toast is shown and nothing opens.
            if (!collectorV8.isEnableBillPrinting()){
                Toast.makeText(getApplicationContext(), "Permission denied for viewing Settop Boxes",
                        Toast.LENGTH_SHORT).show();
                return;
            }
			// The collector token is appended as a query parameter inside the URL fragment, so the
			// web page receives the session along with the link.
			String token = collectorV8.getToken();
            String url = "https://crm.example/2.1/mobile-crm/index.html#/customerstbslist?token=" + token;
			Intent intent;
			// Below Lollipop the URL goes to an external browser, first limited to a fixed browser
			// package. If that package is missing, the restriction is cleared and the same intent
			// is started at the end of the branch. From Lollipop on, the URL opens inside
			// WebViewActivity through the "WEB_URL" extra.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setPackage("com.android.chrome");
				try {
					startActivity(intent);
					return;
				} catch (ActivityNotFoundException ex) {
					intent.setPackage(null);
				}
			} else {
				intent = new Intent(getApplicationContext(), WebViewActivity.class);
				intent.putExtra("WEB_URL", url);
			}
			startActivity(intent);
		} else if (position == Section.iCollection.ordinal()) {
            Intent intent;
            // isNewICashEnabled from the base activity decides whether ICashActivity2 or
            // ICashActivity handles collection.
            if (super.isNewICashEnabled()) {
                intent = new Intent(getApplicationContext(), ICashActivity2.class);
            }else {
                intent = new Intent(getApplicationContext(), ICashActivity.class);
            }
			startActivity(intent);
		} else if (position == Section.Reports.ordinal()) {
			Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
			startActivity(intent);
		} else if (position == Section.Reprint.ordinal()) {
			Intent intent = new Intent(getApplicationContext(), RePrintActivity.class);
			startActivity(intent);
		} else if (position == Section.Search.ordinal()) {
			Intent intent = new Intent(getApplicationContext(), ISearchActivity.class);
			startActivity(intent);
		} else if (position == Section.SyncData.ordinal()) {
			Intent intent = new Intent(getApplicationContext(), SyncMasterDataActivity.class);
			startActivity(intent);
		} else if (position == Section.Settings.ordinal()) {
			Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivity(intent);
		} else if (position == Section.WhatsNew.ordinal()) {
			Toast.makeText(getApplicationContext(), "Much more features coming soon", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs on every return to the screen, so changes to the collector settings or to system
	 * location settings show up without recreating the activity.
	 */
	@Override
	public void onResume() {
		super.onResume();

		CompanyLoader loader = new CompanyLoader(this);
		BillCollectorLoader billCollectorLoader = new BillCollectorLoader(this);
		BillCollectorV8 billCollectorV8 = billCollectorLoader.getBillCollector();
		String statusOffline = "OFF";
		// Offline mode shows ON only when the collector allows it and offline data is actually
		// stored. With GPS enabled but no offline data, the text reads "GPS: ON Offline Mode:
		// OFF".
		if (billCollectorV8.isEnableOffline() && loader.hasOfflineData()) {
			statusOffline = "ON";
		}
		String statusGps = "OFF";
		if (billCollectorV8.isEnableGps()) {
			statusGps = "ON";
		}
		statusText.setText("GPS: " + statusGps + " Offline Mode: "
				+ statusOffline);

		bcNameText.setText("Welcome " + billCollectorV8.getCode() + "-" + billCollectorV8.getName());
        if (billCollectorV8.isEnableGps()) {
            // The prompt appears only when the collector uses GPS and neither the GPS nor the
            // network provider is on. After the user returns from settings, onResume checks again,
            // so the prompt repeats until location is turned on.
            if (!isLocationEnabled()) {
                showLocationDialog();
            }
        }
        // Location updates are started on every resume, whether or not GPS is enabled for the
        // collector.
        LocationProvider.getInstance(this).start();
		// When AppUtils reports an invalid time zone, a dialog offers the system date settings,
		// opened in a new task.
		if (!AppUtils.isValidTimeZone()){
			Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppUtils.showSettingsDialog(this, "Invalid Time Zone", "CableNotes app requires time zone as 'Asia/Calcutta' OR 'India Standard Time' OR 'IST +5:30'\n\nOpen Date & Time Settings settings", "Change Time Zone", intent);
			return;
		}
	}

	/**
	 * The dialog cannot be cancelled; its one button opens the system location source settings.
	 */
	private void showLocationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		final String message = "\nPlease make sure GPS/Location is turned on & MODE is set to Device Only/High Accuracy.\n\nClick OK to open Settings to enable GPS.\n\n";
		builder.setTitle("Uses Location");
		builder.setMessage(
                message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface d,
                                                final int id) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
		builder.create().show();
	}

    /**
     * Static, and uses the application instance instead of an activity, so it can be called
     * without a screen context. It returns true if either the GPS or the network provider is
     * enabled, and false when no LocationManager is available.
     */
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) ISolutionsApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            // Logs the GPS provider state at error level; the network provider state is not
            // logged.
            Log.e(TAG, "GPS_PROVIDER Enabled: " + locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER));
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return true;
            }
        }
        return false;
    }
}
