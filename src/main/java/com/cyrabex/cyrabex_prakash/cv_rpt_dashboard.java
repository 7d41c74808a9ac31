/*
 * Shows a dashboard of dose counts for a chosen company: totals, 45+ and 18-44 groups, each split
 * by dose, for overall, REG, SAV and OUT categories. onCreate binds thirty-six count labels and
 * returns to home when no user name is stored. Otherwise it clears the labels and fills the
 * company spinner, whose selection listener is a DashboardSpinnerListener. DashboardDataTask
 * builds a pipe-separated request naming the selected company, encrypts it with AES and sends it
 * as a SOAP call. The background step stores the parsed table in dataTable, and onPostExecute
 * copies a row from it into the labels; progressDialog is shared between the task and onDestroy.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.RequestUtil;
import app.ui.SessionPrefs;
import androidx.appcompat.app.AppCompatActivity;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class cv_rpt_dashboard extends AppCompatActivity {

    public TextView generatedDateTime;
    public Spinner companySpinner;
    /**
     * Index 0 is a sentinel: the task sends an empty company for "All Company" and the other
     * entries as their text, so that label must match exactly.
     */
    public String[] companyNames = {"All Company", "CYRABEX"
            , "CSPGCL", "CSPTCL", "CSPHCL"
            , "CSPTRCL"};
    /**
     * Each label pairs with one response column, and resetTexts and onPostExecute must cover the
     * same set.
     */
    public TextView totalAll, totalDose2, totalDose1, total45Plus, total45PlusDose2, total45PlusDose1, total18To44, total18To44Dose2, total18To44Dose1
            , totalReg, totalRegDose2, totalRegDose1, totalReg45Plus, totalReg45PlusDose2, totalReg45PlusDose1, totalReg18To44, totalReg18To44Dose2, totalReg18To44Dose1
            , totalSav, totalSavDose2, totalSavDose1, totalSav45Plus, totalSav45PlusDose2, totalSav45PlusDose1, totalSav18To44, totalSav18To44Dose2, totalSav18To44Dose1
            , totalOut, totalOutDose2, totalOutDose1, totalOut45Plus, totalOut45PlusDose2, totalOut45PlusDose1, totalOut18To44, totalOut18To44Dose2, totalOut18To44Dose1;
    /**
     * Written by the background step and read by onPostExecute. It stays null until a response has
     * parsed, and it keeps the previous table when a later call fails.
     */
    public SoapObject dataTable;
    public String loadingMessage;
    /**
     * Dismissed both when the task finishes and in onDestroy.
     */
    public ProgressDialog progressDialog;
    public SessionPrefs sessionManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cv_rpt_dashboard);
        generatedDateTime = findViewById(R.id.tvrtpgendttm);
        companySpinner = findViewById(R.id.spcompanylist);
        totalAll = findViewById(R.id.tvTotal);
        totalDose2 = findViewById(R.id.tvTotal_Dose2);
        totalDose1 = findViewById(R.id.tvTotal_Dose1);
        total45Plus = findViewById(R.id.tvTotal_45_x002B_);
        total45PlusDose2 = findViewById(R.id.tvTotal_Dose2_45_x002B_);
        total45PlusDose1 = findViewById(R.id.tvTotal_Dose1_45_x002B_);
        total18To44 = findViewById(R.id.tvTotal_18);
        total18To44Dose2 = findViewById(R.id.tvTotal_Dose2_18);
        total18To44Dose1 = findViewById(R.id.tvTotal_Dose1_18);
        totalReg = findViewById(R.id.tvTotal_REG);
        totalRegDose2 = findViewById(R.id.tvTotal_Dose2_REG);
        totalRegDose1 = findViewById(R.id.tvTotal_Dose1_REG);
        totalReg45Plus = findViewById(R.id.tvTotal_45_x002B__REG);
        totalReg45PlusDose2 = findViewById(R.id.tvTotal_Dose2_45_x002B__REG);
        totalReg45PlusDose1 = findViewById(R.id.tvTotal_Dose1_45_x002B__REG);
        totalReg18To44 = findViewById(R.id.tvTotal_18_REG);
        totalReg18To44Dose2 = findViewById(R.id.tvTotal_Dose2_18_REG);
        totalReg18To44Dose1 = findViewById(R.id.tvTotal_Dose1_18_REG);
        totalSav = findViewById(R.id.tvTotal_SAV);
        totalSavDose2 = findViewById(R.id.tvTotal_Dose2_SAV);
        totalSavDose1 = findViewById(R.id.tvTotal_Dose1_SAV);
        totalSav45Plus = findViewById(R.id.tvTotal_45_x002B__SAV);
        totalSav45PlusDose2 = findViewById(R.id.tvTotal_Dose2_45_x002B__SAV);
        totalSav45PlusDose1 = findViewById(R.id.tvTotal_Dose1_45_x002B__SAV);
        totalSav18To44 = findViewById(R.id.tvTotal_18_SAV);
        totalSav18To44Dose2 = findViewById(R.id.tvTotal_Dose2_18_SAV);
        totalSav18To44Dose1 = findViewById(R.id.tvTotal_Dose1_18_SAV);
        totalOut = findViewById(R.id.tvTotal_OUT);
        totalOutDose2 = findViewById(R.id.tvTotal_Dose2_OUT);
        totalOutDose1 = findViewById(R.id.tvTotal_Dose1_OUT);
        totalOut45Plus = findViewById(R.id.tvTotal_45_x002B__OUT);
        totalOut45PlusDose2 = findViewById(R.id.tvTotal_Dose2_45_x002B__OUT);
        totalOut45PlusDose1 = findViewById(R.id.tvTotal_Dose1_45_x002B__OUT);
        totalOut18To44 = findViewById(R.id.tvTotal_18_OUT);
        totalOut18To44Dose2 = findViewById(R.id.tvTotal_Dose2_18_OUT);
        totalOut18To44Dose1 = findViewById(R.id.tvTotal_Dose1_18_OUT);

        sessionManager = new SessionPrefs(cv_rpt_dashboard.this);
        // Checked before any spinner setup, so a user without a stored name never reaches a report
        // request. The return stops onCreate after finish() so that the rest of the method does
        // not run.
        if (sessionManager.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        loadingMessage = "कृपया प्रतीक्षा करें...";
        // Labels start blank so nothing stale shows until a response arrives.
        resetTexts();

        //set spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, companyNames);
        companySpinner.setAdapter(adapter);

        // Android delivers an initial selection to this listener once the spinner is laid out, not
        // only when the user changes it.
        companySpinner.setOnItemSelectedListener(new DashboardSpinnerListener(this));

    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from leaking the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Public, with a single View parameter: the form a layout android:onClick handler requires.
     */
    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing home instance, this one
        // included, so no finish() call is made here.
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Also blanks the generated date label. Keep this list in step with the fields bound in
     * onCreate.
     */
    public final void resetTexts() {
        generatedDateTime.setText("");
        totalAll.setText("");
        totalDose2.setText("");
        totalDose1.setText("");
        total45Plus.setText("");
        total45PlusDose2.setText("");
        total45PlusDose1.setText("");
        total18To44.setText("");
        total18To44Dose2.setText("");
        total18To44Dose1.setText("");

        totalReg.setText("");
        totalRegDose2.setText("");
        totalRegDose1.setText("");
        totalReg45Plus.setText("");
        totalReg45PlusDose2.setText("");
        totalReg45PlusDose1.setText("");
        totalReg18To44.setText("");
        totalReg18To44Dose2.setText("");
        totalReg18To44Dose1.setText("");

        totalSav.setText("");
        totalSavDose2.setText("");
        totalSavDose1.setText("");
        totalSav45Plus.setText("");
        totalSav45PlusDose2.setText("");
        totalSav45PlusDose1.setText("");
        totalSav18To44.setText("");
        totalSav18To44Dose2.setText("");
        totalSav18To44Dose1.setText("");

        totalOut.setText("");
        totalOutDose2.setText("");
        totalOutDose1.setText("");
        totalOut45Plus.setText("");
        totalOut45PlusDose2.setText("");
        totalOut45PlusDose1.setText("");
        totalOut18To44.setText("");
        totalOut18To44Dose2.setText("");
        totalOut18To44Dose1.setText("");
    }


    /////////////////NETWORK///////////////

    //TO GET CV API DASHBOARD DATA
    public final class DashboardDataTask extends AsyncTask {
        /**
         * Runs off the main thread but reads companySpinner's current selection, so the company
         * sent is whatever is selected when the task starts executing.
         */
        @Override
        public final Object doInBackground(Object[] params) {

            final String wsdlUrl = getString(R.string.wsdl_url_Prakash);
            final String namespace = getString(R.string.namespace_Prakash);
            final String methodName = "MA_cons_datatable";
            // The namespace and the method name are joined with no separator added.
            final String soapAction = getString(R.string.namespace_Prakash) + methodName;

            SoapObject request = new SoapObject(namespace, methodName);

            //CURRENT SYSTEM DATE AND TIME FORMAT
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            //REQUEST PAYLOAD STRING
            StringBuilder payloadBuilder = RequestUtil.startPayload(
                    "RPT_CV_DASHBOARD_dt|",
                    companySpinner.getSelectedItem().equals("All Company")
                            ? ""
                            : companySpinner.getSelectedItem().toString(),
                    "|"
            );

            // The seckey_ma resource value follows the company field, closed by a pipe, before the
            // timestamp is appended.
            payloadBuilder.append(getString(R.string.seckey_ma)).append("|");
            // dateSuffix receives the ddMMyyyyHHmmss format, fourteen zero-padded digits in
            // day-to-second order, together with the current time.
            RequestUtil.dateSuffix(dateFormat, now, payloadBuilder);

            // This finished plain-text payload is what gets encrypted below, so its field order
            // must match what MA_cons_datatable parses.
            String payload = RequestUtil.endWithUser(
                    sessionManager,
                    payloadBuilder
            );
            // If encryption throws, the exception is swallowed and this stays empty, so the
            // request is still sent with an empty cons_string.
            String encrypted = "";
            try {
                String keyString = getString(R.string.encr_decr_android);

                // The key is the resource string's UTF-8 bytes fitted to 16 bytes (AES-128). A
                // 10-byte string fills the first 10 bytes and leaves 6 zero bytes, while a 20-byte
                // string is cut to its first 16.
                final byte[] keyBytes = new byte[16];
                final byte[] rawKey = keyString.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, keyBytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
                // Key and IV are the same 16 bytes, so the receiving side must derive both the
                // same way to decrypt.
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes); // Use static IV
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
                byte[] cipherBytes = cipher.doFinal(payload.getBytes("UTF-8")); // Use UTF-8 encoding
                // Base64.DEFAULT inserts a line break every 76 output characters, and these breaks
                // travel inside cons_string.
                encrypted = Base64.encodeToString(cipherBytes, Base64.DEFAULT);

            } catch (Exception e) {

            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(
                    request,
                    "cons_string",
                    encrypted
            );
            // dotNet makes ksoap2 encode the request in the style .NET services expect, such as
            // namespaced parameters.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(wsdlUrl);

            try {
                // Execute SOAP request
                transport.call(soapAction, envelope);

                // Response handling
                SoapObject body = (SoapObject) envelope.bodyIn;
                // The response is read by a fixed path: the first body property, then its second
                // child, then the DocumentElement under it. Any other shape throws, the exception
                // is only printed, and dataTable keeps its previous value.
                SoapObject result = (SoapObject) body.getProperty(0);
                SoapObject table = (SoapObject) result.getProperty(1);
                dataTable = (SoapObject) table.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Runs on the main thread after doInBackground, so labels are written directly here.
            try {
                progressDialog.dismiss();

                // A null dataTable throws here and drops into the catch. Every SoapObject row
                // overwrites all labels, so with several rows only the last one's values remain:
                // two rows would leave the second row's counts showing.
                for (int i = 0; i < dataTable.getPropertyCount(); i++) {
                    Object item = dataTable.getProperty(i);
                    if (item instanceof SoapObject) {
                        SoapObject row = (SoapObject) item;

                        // Property names must match the response columns exactly, including the
                        // _x002B_ and 18-44 forms. A lookup that fails throws, leaving the labels
                        // set earlier in this row filled and the rest unchanged.
                        totalAll.setText(row.getProperty("Total").toString());
                        totalDose2.setText(row.getProperty("Total_Dose2").toString());
                        totalDose1.setText(row.getProperty("Total_Dose1").toString());
                        total45Plus.setText(row.getProperty("Total_45_x002B_").toString());
                        total45PlusDose2.setText(row.getProperty("Total_Dose2_45_x002B_").toString());
                        total45PlusDose1.setText(row.getProperty("Total_Dose1_45_x002B_").toString());
                        total18To44.setText(row.getProperty("Total_18-44").toString());
                        total18To44Dose2.setText(row.getProperty("Total_Dose2_18-44").toString());
                        total18To44Dose1.setText(row.getProperty("Total_Dose1_18-44").toString());

                        totalReg.setText(row.getProperty("Total_REG").toString());
                        totalRegDose2.setText(row.getProperty("Total_Dose2_REG").toString());
                        totalRegDose1.setText(row.getProperty("Total_Dose1_REG").toString());
                        totalReg45Plus.setText(row.getProperty("Total_45_x002B__REG").toString());
                        totalReg45PlusDose2.setText(row.getProperty("Total_Dose2_45_x002B__REG").toString());
                        totalReg45PlusDose1.setText(row.getProperty("Total_Dose1_45_x002B__REG").toString());
                        totalReg18To44.setText(row.getProperty("Total_18-44_REG").toString());
                        totalReg18To44Dose2.setText(row.getProperty("Total_Dose2_18-44_REG").toString());
                        totalReg18To44Dose1.setText(row.getProperty("Total_Dose1_18-44_REG").toString());

                        totalSav.setText(row.getProperty("Total_SAV").toString());
                        totalSavDose2.setText(row.getProperty("Total_Dose2_SAV").toString());
                        totalSavDose1.setText(row.getProperty("Total_Dose1_SAV").toString());
                        totalSav45Plus.setText(row.getProperty("Total_45_x002B__SAV").toString());
                        totalSav45PlusDose2.setText(row.getProperty("Total_Dose2_45_x002B__SAV").toString());
                        totalSav45PlusDose1.setText(row.getProperty("Total_Dose1_45_x002B__SAV").toString());
                        totalSav18To44.setText(row.getProperty("Total_18-44_SAV").toString());
                        totalSav18To44Dose2.setText(row.getProperty("Total_Dose2_18-44_SAV").toString());
                        totalSav18To44Dose1.setText(row.getProperty("Total_Dose1_18-44_SAV").toString());

                        totalOut.setText(row.getProperty("Total_OUT").toString());
                        totalOutDose2.setText(row.getProperty("Total_Dose2_OUT").toString());
                        totalOutDose1.setText(row.getProperty("Total_Dose1_OUT").toString());
                        totalOut45Plus.setText(row.getProperty("Total_45_x002B__OUT").toString());
                        totalOut45PlusDose2.setText(row.getProperty("Total_Dose2_45_x002B__OUT").toString());
                        totalOut45PlusDose1.setText(row.getProperty("Total_Dose1_45_x002B__OUT").toString());
                        totalOut18To44.setText(row.getProperty("Total_18-44_OUT").toString());
                        totalOut18To44Dose2.setText(row.getProperty("Total_Dose2_18-44_OUT").toString());
                        totalOut18To44Dose1.setText(row.getProperty("Total_Dose1_18-44_OUT").toString());
                    }
                }
            } catch (Exception ex) {
                // Any failure in the block, including a missing table or column, ends in one short
                // toast, and labels already set stay visible.
                progressDialog.dismiss();
                Toast.makeText(cv_rpt_dashboard.this, "Details not available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
