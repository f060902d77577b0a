/*
 * Shows the customers with dues, or the customers who have not paid, for a chosen location and
 * optional colony, fetched from a web API in pages of 15. On create, LocationLoadTask fills the
 * locations field, and populateLocations and populateColonies turn it into spinner choices. Search
 * or scrolling runs BillLoadTask, which maps the location name to an id, fetches the next page
 * from the stored page's offset, and appends it to billSummaries for rebuildList to render as text
 * rows. Changing either spinner clears billSummaryPage and billSummaries, and tapping a row opens
 * a cash collection screen whose OK result removes that customer locally.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.util.DateFormatter;
import com.dravevo.isolutions.cablenotestwo.service.BillSummaryApi;
import com.dravevo.isolutions.cablenotestwo.service.LocationApi;
import com.dravevo.isolutions.cablenotestwo.ws.model.BillSummary;
import com.dravevo.isolutions.cablenotestwo.ws.model.BillSummaryWrapper;
import com.dravevo.isolutions.cablenotestwo.ws.model.ColonyDetails;
import com.dravevo.isolutions.cablenotestwo.ws.model.LocationDetails;
import com.dravevo.isolutions.cablenotestwo.ws.model.LocationWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is an activity that displays list of customer dues/not paid customers.
 */
public class ICalculateActivity extends BaseActivity {
    /**
     * Every summary loaded since the last reset, across pages; rebuildList renders the whole list,
     * and onActivityResult removes paid entries.
     */
    private List<BillSummary> billSummaries = new ArrayList<>();

    /**
     * Holds one multi-line string per entry of billSummaries, rebuilt in full by rebuildList.
     */
    private ArrayAdapter<String> summaryAdapter;

    /**
     * Set up in onCreate; each load task shows and dismisses its own dialog instead.
     */
    private ProgressDialog progressDialog;
    // Paging
    private boolean loading = false;

    /**
     * Last fetched page: it supplies the offset for the next request and the end-of-data check in
     * loadBills, and null means the next load starts at offset 0.
     */
    private BillSummaryWrapper billSummaryPage;
    //UI Controls
    private ListView consumersList;
    private Spinner locationSpinner;
    private Spinner colonySpinner;
    private Button searchButton;

    /**
     * Loaded once by LocationLoadTask; it maps the spinner's location names to the ids sent to the
     * bill API.
     */
    private LocationWrapper locations;
    /**
     * Placeholder shown first in the colony spinner; BillLoadTask turns it into a null colony,
     * meaning no colony filter.
     */
    private static String SELECT_COLONY = "select colony";

    /**
     * Shared by rebuildList, which writes it at the start of each row, and the click listener,
     * which parses the id back out after it.
     */
    private String custIdPrefix = "Cust Id : ";

    /**
     * Read from the intent in onCreate; true selects the due list API and title, false selects the
     * not-paid list.
     */
    private boolean dueListReport;

    /**
     * Item click listener to show screen for collecting Cash / Cheque.
     *
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Parses the row text built by rebuildList, e.g. "Cust Id : 123\nName: ..." splits to
            // "Cust Id : 123", and the text after the prefix gives "123".
            String customer = ((TextView) view).getText().toString();
            String[] split = customer.split("\n");
            customer = split[0];
            int idx = customer.indexOf(custIdPrefix);
            customer = customer.substring(idx + custIdPrefix.length());
            Intent intent;
            if (isNewICashEnabled()) {
                intent = new Intent(view.getContext(), ICashActivity2.class);
            } else {
                intent = new Intent(view.getContext(), ICashActivity.class);
            }
            intent.putExtra("CUSTOMER_NO", customer);  //Customer ID
            intent.putExtra("IS_FORM_REPORTS", true);
            // Request code 1 is the one onActivityResult handles to drop the paid customer from
            // the list.
            startActivityForResult(intent, 1);
        }
    };

    private void refresh() {
        loadBills();
    }

    private void loadBills() {
        // A page holding fewer summaries than its size value is taken as the last one, so no more
        // are fetched, e.g. size 15 with 9 summaries returns here; search and spinner changes
        // clear billSummaryPage to allow loading again.
        if (billSummaryPage != null && billSummaryPage.getBillSummaryList() != null && billSummaryPage.getBillSummaryList().size() < billSummaryPage.getSize()) {
            return;
        }
        // The loading flag stops scroll events from starting a second task while one runs;
        // onBillsLoaded clears it, success or failure.
        if (!loading) {
            loading = true;
            setProgressBarIndeterminateVisibility(true);
            searchButton.setEnabled(false);
            String selectedLocation =(locationSpinner.getSelectedItem() != null?locationSpinner.getSelectedItem().toString():null);
            String selectedColony =(colonySpinner.getSelectedItem() != null?colonySpinner.getSelectedItem().toString():null);
            // Spinner values are passed as text; BillLoadTask resolves the location name to an id
            // on its background thread.
            new BillLoadTask().execute(selectedLocation, selectedColony);
        }
    }

    /**
     * Clears the adapter and re-adds every summary, so callers change billSummaries first and then
     * call this.
     */
    private void rebuildList() {
        summaryAdapter.clear();

        for (BillSummary bill : billSummaries) {
            StringBuilder rowText = new StringBuilder()
                    .append(custIdPrefix).append(bill.getCustomerId()).append("\n");
            // The User ID line appears only when the customer has one, so row heights vary.
            if (bill.getUserDefinedId() != null) {
                rowText.append("User ID: ").append(bill.getUserDefinedId()).append("\n");
            }
            rowText
                    .append("Name: ").append(bill.getName()).append("\n")
                    .append("Address: ").append(bill.getAddress()).append("\n")
                    .append(bill.getConnectionType() + "[" + DateFormatter.format(bill.getFromDate(), "dd-MMM-yy") + " to " + DateFormatter.format(bill.getToDate(), "dd-MMM-yy") + "]").append("\n")
                    .append("Prev Bal: Rs").append(bill.getPrevBalance()).append(" Bal: Rs").append(bill.getBalance());
            summaryAdapter.add(rowText.toString());
        }
    }

    /**
     * Fills the location spinner from the loaded list, or leaves it empty when locations is null,
     * then enables both spinners.
     */
    private void populateLocations() {
        List<String> locationStrings = new ArrayList<String>();
        if (locations != null) {
            for (LocationDetails loc : locations.getLocationList()) {
                locationStrings.add(loc.getName());
            }
        }
        ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, locationStrings);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(locationAdapter);

        //Populate the colony dropdown and the rest for the current selection
        String selectedLocation =(locationSpinner.getSelectedItem() != null?locationSpinner.getSelectedItem().toString():null);
        // Colonies are filled here only when no location is selected; otherwise the location
        // spinner's selection listener refills them.
        if (selectedLocation == null) {
            if (locations != null && locations.getLocationList().size() > 0) {
                populateColonies();
            }
        }

        //Enable all the UI controls
        locationSpinner.setEnabled(true);
        colonySpinner.setEnabled(true);
    }

    /**
     * Uses the first location whose name equals the selection; its colonies follow the placeholder
     * entry, so a location with a null colony list offers only the placeholder.
     */
    private void populateColonies() {
        String selectedLocation =(locationSpinner.getSelectedItem() != null?locationSpinner.getSelectedItem().toString():null);
        if (selectedLocation != null) {
            for (LocationDetails loc : locations.getLocationList()) {
                if (loc.getName().equals(selectedLocation)) {
                    List<String> colonyStrings = new ArrayList<String>();
                    colonyStrings.add(SELECT_COLONY);

                    if (loc.getColonyList() != null) {
                        for (ColonyDetails colony : loc.getColonyList()) {
                            colonyStrings.add(colony.getName());
                        }
                    }
                    ArrayAdapter<String> colonyAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, colonyStrings);
                    colonyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    colonySpinner.setAdapter(colonyAdapter);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("CableNotes", "onActivityResult==>resultCode==>" + resultCode);
        switch (requestCode) {
            // Only results from the cash screen started by the row click listener are handled
            // here.
            case 1: {
                if (resultCode == RESULT_OK) {
                    String customerId = intent.getStringExtra("CUSTOMER_NO");
                    if (customerId != null) {
                        summaryAdapter.clear();
                        BillSummary paidSummary = null;
                        for (BillSummary summary : billSummaries) {
                            // The extra holds the id as text, so it is parsed to compare with the
                            // numeric customer id.
                            if (summary.getCustomerId() == Long.parseLong(customerId)) {
                                paidSummary = summary;
                                break;
                            }
                        }
                        // If no summary matched, paidSummary stays null and nothing is removed.
                        billSummaries.remove(paidSummary);
                        if (billSummaries.size() > 0) {
                            rebuildList();
                        } else {
                            // When the last shown customer was paid, a new load is requested;
                            // loadBills skips it if the stored page was the short last one.
                            refresh();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the due report screen instead of calling super, so this activity is not finished
        // here.
        Intent intent = new Intent(getApplicationContext(), DueReportActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.due_list_layout);
        // The dialog is created with this activity as context rather than the application context.
        progressDialog = new ProgressDialog(ICalculateActivity.this);

        dueListReport = getIntent().getBooleanExtra("dueListReport", false);
        setTitle(dueListReport ? "Due List Report" : "Not Paid List Report");

        summaryAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        consumersList = (ListView) findViewById(R.id.consumers_list); //Get the ListView from resource
        consumersList.setAdapter(summaryAdapter);
        consumersList.setOnItemClickListener(itemClickListener);
        // Each scroll callback asks for the next page; the loading flag and the short-page check
        // in loadBills keep this to one request per page.
        consumersList.setOnScrollListener(new ListScrollListener() {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount) {
                refresh();
            }
        });

        //Setup event handlers for the pulldowns.
        colonySpinner = (Spinner) findViewById(R.id.colonySpinner);
        // Any colony change resets paging and empties the list, so the next search starts from
        // offset 0.
        colonySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                //Clear resultset
                billSummaryPage = null;
                billSummaries.clear();
                rebuildList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Clear resultset
                billSummaryPage = null;
                billSummaries.clear();
                rebuildList();
            }
        });
        locationSpinner = (Spinner) findViewById(R.id.locationSpinner);
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                //Clear resultset
                billSummaryPage = null;
                billSummaries.clear();
                rebuildList();
                // Refills the colony spinner for the new location, which resets the colony choice
                // to the placeholder.
                populateColonies();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Clear resultset
                billSummaryPage = null;
                billSummaries.clear();
                rebuildList();
                populateColonies();
            }
        });
        searchButton = (Button) findViewById(R.id.searchButton);
        // Kept disabled until LocationLoadTask finishes, since bill loading needs the location
        // ids.
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // Locations load once per activity instance, in the background.
        if (locations == null) {
            new LocationLoadTask().execute();
        }
    }

    /**
     * Resets paging and the shown rows before loading, so results from an earlier location or
     * colony are not mixed in.
     */
    public void search() {
        billSummaryPage = null;
        billSummaries.clear();
        rebuildList();
        loadBills();
    }

    private class BillLoadTask extends AsyncTask<String, Void, BillSummaryWrapper> {
        ProgressDialog progressDialog;
        private String errorMessage;

        /**
         * The code that will run on the main thread before the task is launched
         */
        @Override
        protected void onPreExecute() {
            // Disabled for the task's duration; onBillsLoaded enables it again.
            searchButton.setEnabled(false);
            progressDialog = ProgressDialog.show(ICalculateActivity.this, "Processing", "Loading data...", true);
            progressDialog.show();
        }

        /**
         * The code that will run in a separate thread
         */
        @Override
        protected BillSummaryWrapper doInBackground(String... params) {
            String selectedLocation = params[0];
            long selectedLocationId = 0L;
            // locations stays null when LocationLoadTask failed; the search button is enabled then too.
            if (locations != null) {
                for (LocationDetails loc : locations.getLocationList()) {
                    if (loc.getName().equals(selectedLocation)) {
                        selectedLocationId = loc.getId();
                        break;
                    }
                }
            }
            // An id of 0 marks "no match", so an unknown or null location name, or locations that
            // failed to load, end the task with "Location not found".
            if (selectedLocationId == 0L) {
                errorMessage = "Location not found";
                return null;
            }

            String selectedColony = params[1];
            // The placeholder entry means no colony filter, sent to the API as null.
            if (selectedColony.equals(SELECT_COLONY)) {
                selectedColony = null;
            }
            BillSummaryApi api = new BillSummaryApi(ICalculateActivity.this);
            try {
                // No stored page means the first request, at offset 0; otherwise the previous
                // page's offset is passed on.
                int offset = 0;
                if (billSummaryPage != null) {
                    offset = billSummaryPage.getOffset();
                }
                billSummaryPage =
                        dueListReport ?
                                api.getDueBillSummaries(AppUtils.getSessionToken(), selectedLocationId, selectedColony, offset, 15) :
                                api.getNotPaidBillSummaries(AppUtils.getSessionToken(), selectedLocationId, selectedColony, offset, 15);
                // An empty or missing page is stored as null and flagged as an error, so
                // onBillsLoaded shows a message instead of adding rows.
                if (billSummaryPage == null || billSummaryPage.getBillSummaryList() == null || billSummaryPage.getBillSummaryList().size() == 0) {
                    billSummaryPage = null;
                    errorMessage = "No customers found";
                }
            } catch (Exception e) {
                // A null message must still mark the failure, or onBillsLoaded takes it as a page.
                errorMessage = e.getMessage() != null ? e.getMessage() : "Failed to load customers [unknown]";
            }
            // On failure this is either null or the unchanged previous page; onBillsLoaded relies
            // on errorMessage, not on this value.
            return billSummaryPage;
        }

        /**
         * The code that will run on the main thread after the task is complete
         */
        @Override
        protected void onPostExecute(BillSummaryWrapper result) {
            onBillsLoaded(result);
        }

        protected void onBillsLoaded(BillSummaryWrapper page) {
            // A null errorMessage means doInBackground stored a page with at least one summary, so
            // page and its list are not null here.
            if (errorMessage != null) {
                Toast.makeText(ICalculateActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            } else {
                billSummaries.addAll(page.getBillSummaryList());
                rebuildList();
            }
            // Cleared on both paths so later scrolls or searches can start a new load.
            loading = false;
            searchButton.setEnabled(true);
            progressDialog.dismiss();
        }
    }

    private class LocationLoadTask extends AsyncTask<String, Void, LocationWrapper> {
        ProgressDialog progressDialog;
        private String errorMessage;

        /**
         * The code that will run on the main thread before the task is launched
         */
        @Override
        protected void onPreExecute() {
            // The button stays disabled until the locations arrive or loading fails.
            searchButton.setEnabled(false);
            progressDialog = ProgressDialog.show(ICalculateActivity.this, "Processing", "Loading data...", true);
            progressDialog.show();
        }

        /**
         * The code that will run in a separate thread
         */
        @Override
        protected LocationWrapper doInBackground(String... params) {
            LocationApi api = new LocationApi(ICalculateActivity.this);
            try {
                // Written straight into the activity field, which populateLocations,
                // populateColonies and BillLoadTask then read.
                locations = api.getLocations(AppUtils.getSessionToken());
            } catch (Exception e) {
                // Stored so onLocationsLoaded can show the failure; a null exception message skips
                // the error and fills the spinner anyway.
                errorMessage = e.getMessage();
            }
            return locations;
        }

        /**
         * The code that will run on the main thread after the task is complete
         */
        @Override
        protected void onPostExecute(LocationWrapper result) {
            onLocationsLoaded(result);
        }

        protected void onLocationsLoaded(LocationWrapper result) {
            if (errorMessage != null) {
                AppUtils.showError(ICalculateActivity.this, errorMessage);
            } else {
                // A null result without an error still reaches here, and populateLocations treats
                // it as an empty location list.
                populateLocations();
            }
            // Enabled on both paths, so a search can run even with no locations, and BillLoadTask
            // then reports "Location not found".
            searchButton.setEnabled(true);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

}
