/*
 * The button checks that all three fields are filled, disables itself and starts LoginTask. On a
 * background thread, the task checks connectivity, then posts the credentials with the device id.
 * It then saves the returned collector, saves the companies fetched through SyncService, stores
 * the tenant id as "_tenant_name" and saves the session token. Back on the UI thread, it
 * re-enables the button and either opens Home and finishes, or shows the error text.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravevo.isolutions.cablenotestwo.config.AppConfig;
import com.dravevo.isolutions.cablenotestwo.data.BillCollectorLoader;
import com.dravevo.isolutions.cablenotestwo.data.CompanyLoader;
import com.dravevo.isolutions.cablenotestwo.service.RestTemplateFactory;
import com.dravevo.isolutions.cablenotestwo.service.SyncService;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.ws.model.BillCollectorV8;

import org.springframework.web.client.RestTemplate;

/**
 * Log-in with tenant id, collector code and password. The answer (the collector with its token,
 * and the companies) is saved and Home opens.
 */
public class LoginActivity extends BaseActivity {

    private EditText tenantIdEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        setTitle("Login");
        tenantIdEdit = (EditText) findViewById(R.id.tenantIdEditText);
        codeEdit = (EditText) findViewById(R.id.codeEditText);
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);
        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tenant id and code are trimmed, but the password is taken exactly as typed, so
                // leading or trailing spaces in it count.
                String tenantId = tenantIdEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                // A field holding only spaces is empty after trimming and counts as missing; the
                // password is checked untrimmed.
                if (tenantId.equals("") || code.equals("") || password.equals("")) {
                    AppUtils.showMessage(LoginActivity.this, "Tenant Id, Code and Password are required");
                    return;
                }
                // Disabled for the whole request so a second tap cannot start a second log-in;
                // onPostExecute re-enables it in both outcomes.
                loginButton.setEnabled(false);
                new LoginTask().execute(tenantId, code, password);
            }
        });
    }

    private class LoginTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progressDialog;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it on the UI
         * thread.
         */
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(LoginActivity.this, "Processing", "Logging in...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Checked before any network call, so an offline device gets the no_internet text
            // without a request.
            if (!AppUtils.isInternetAvailable()) {
                errorMessage = getString(R.string.no_internet);
                return false;
            }
            try {
                RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                // The typed values go as URI variables: RestTemplate encodes each one whole.
                String url = AppConfig.baseUrl + "/v10/cn/billCollectors/custom/login"
                        + "?tenantId={tenantId}&code={code}&password={password}&deviceId={deviceId}";
                // Posted with no body; the four values fill the URI variables in order, and the
                // answer is mapped into BillCollectorV8.
                BillCollectorV8 billCollector = restTemplate.postForObject(url, null, BillCollectorV8.class,
                        params[0], params[1], params[2], AppUtils.getDeviceId());
                // The steps run in order and any exception skips the rest, so the token is saved
                // last, only after the collector, the companies and the tenant name are stored.
                new BillCollectorLoader(LoginActivity.this).save(billCollector);
                new CompanyLoader(LoginActivity.this).save(new SyncService(LoginActivity.this).getCompanies());
                getSharedPreferences("CableNotes.pref", Context.MODE_PRIVATE).edit()
                        .putString("_tenant_name", params[0]).commit();
                saveSession(billCollector.getToken());
                return true;
            } catch (Exception e) {
                // Messages recognised as connection errors become the internet_error text; any
                // other failure shows the exception's own message.
                errorMessage = AppUtils.isConnectionError(e.getMessage()) ? getString(R.string.internet_error) : e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            progressDialog.dismiss();
            loginButton.setEnabled(true);
            if (success) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // With CLEAR_TOP, a Home already in the task is brought forward with the screens
                // above it closed; finish() then removes this log-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                AppUtils.showError(LoginActivity.this, errorMessage);
            }
        }
    }
}
