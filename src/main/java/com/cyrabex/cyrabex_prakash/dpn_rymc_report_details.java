/*
 * Shows one zone's report figures after the user picks a zone. LoadZonesTask runs from onCreate:
 * it calls a SOAP service with an encrypted request and fills zoneSpinner with the CC_CODE values
 * of rows whose loginStatus is True. FetchDetailsTask calls a second service for selectedZoneCode
 * and copies the matching row into the six text views. Both tasks write the shared dataRoot on the
 * background thread, read it in onPostExecute and dismiss progressDialog there. Nothing in this
 * class starts FetchDetailsTask, so its caller must set selectedZoneCode and show the dialog
 * first.
 */
package com.cyrabex.cyrabex_prakash;

import app.ui.SessionPrefs;
import androidx.appcompat.app.AppCompatActivity;
import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class dpn_rymc_report_details extends AppCompatActivity {

    /**
     * Filled only by FetchDetailsTask, each from one column of the matching row. They keep their
     * last values when a later fetch finds no match.
     */
    public TextView progDateText, requestedText, presentText, existingRymText, newRymText, insertByText;
    public ProgressDialog progressDialog;
    /**
     * Sent twice in the details request and compared with each row's CC_CODE. It starts empty and
     * is not assigned anywhere in this class.
     */
    public String selectedZoneCode = "";
    public SessionPrefs session;
    public Spinner zoneSpinner;
    /**
     * Holds the DocumentElement of whichever response arrived last. A failed call leaves it
     * unchanged, so the next onPostExecute reads the previous table, or throws into its catch if
     * the field is still null.
     */
    public SoapObject dataRoot;


    /**
     * Creates the activity.
     *
     * @param savedInstanceState previous instance state, if the activity was recreated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpn_rymc_report_details);

        progDateText = findViewById(R.id.tv1);
        requestedText = findViewById(R.id.tv2);
        presentText = findViewById(R.id.tv3);
        existingRymText = findViewById(R.id.tv4);
        newRymText = findViewById(R.id.tv5);
        insertByText = findViewById(R.id.tv6);
        zoneSpinner = findViewById(R.id.spdczonelist);

        session = new SessionPrefs(this);
        // An empty stored username sends the user to home and returns before the dialog and the
        // zone task are started.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        dataRoot = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Made non-cancelable so the dialog stays up until LoadZonesTask's onPostExecute dismisses
        // it.
        progressDialog.setCancelable(false);
        new LoadZonesTask().execute();

        // Attached after execute() but still before any result arrives, because onPostExecute runs
        // on the main thread only after onCreate returns. The spinner has no adapter until then.
        zoneSpinner.setOnItemSelectedListener(new DpnRymcReportItemSelectListener(this));


    }

    /**
     * Returns to the previous page.
     */
    public void clk_back(View view) {
        finish();
    }

    /**
     * Does not call finish(). FLAG_ACTIVITY_CLEAR_TOP removes this activity only when home is
     * already lower in the back stack.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(dpn_rymc_report_details.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Async task that loads the zone codes into the spinner.
     */
    public final class LoadZonesTask extends AsyncTask<Object, String, Object> {
        @Override
        public final Object doInBackground(Object... params) {

            final String WSDL_URL = getString(R.string.wsdl_url_SY);
            final String SOAP_NAMESPACE = getString(R.string.namespace_SY);
            final String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            final String SOAP_METHOD = "MA_cons_datatable";
            SoapObject soapRequest = new SoapObject(SOAP_NAMESPACE, SOAP_METHOD);
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // Builds a "|"-separated request from these parts in order: a fixed command, the
            // fields RequestUtil.appendSession adds, the seckey resource, a 14-digit day-first
            // timestamp, and then what RequestUtil.endWithUser returns. Newlines are stripped so
            // the request is a single line.
            StringBuilder requestBuilder = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(session, requestBuilder, "|");
            requestBuilder.append(getString(R.string.seckey));
            requestBuilder.append("|");
            requestBuilder.append(dateFormat.format(now));
            String plainRequest = RequestUtil.endWithUser(session, requestBuilder.append("|")).replaceAll("\n", "");
            String encryptedRequest = "";
            try {
                String key = getString(R.string.encr_decr_android); // 128 bit key
                // The key is the first 16 UTF-8 bytes of the resource, zero-filled when shorter. A
                // 10-byte string leaves bytes 10 to 15 at zero, and a 20-byte string loses its
                // last 4. The same array is also passed as the IV, so the receiving side must
                // derive both the same way.
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                int len = keySource.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(keySource, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encrypted = cipher.doFinal(plainRequest.getBytes("UTF-8"));
                // Base64.DEFAULT wraps long output, so the encoded value can contain line breaks.
                encryptedRequest = android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);
            } catch (Exception e) {
                // If encryption fails for any reason, the request is still sent, with an empty
                // cons_string.
                encryptedRequest = "";
            }

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("cons_string");
            propertyInfo.setValue(encryptedRequest);
            propertyInfo.setType(String.class);
            soapRequest.addProperty(propertyInfo);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Setting dotNet makes ksoap2 encode parameters in the form that .NET web services
            // expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(soapRequest);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL_URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                // Expects the body's first property to be a table whose second property contains
                // DocumentElement. A failed cast or a missing property is printed and leaves
                // dataRoot as it was.
                SoapObject response = (SoapObject) soapEnvelope.bodyIn;
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                SoapObject table = (SoapObject) diffgram.getProperty(1);
                dataRoot = (SoapObject) table.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                String zoneCodes = "";
                List<String> items = new ArrayList<String>();
                // Joins the CC_CODE of rows whose loginStatus is True with "|". The separator test
                // uses the raw index. With A and B True and a final row C not True, the string
                // becomes "A|B|", and split drops the trailing empty piece to give [A, B].
                for (int i = 0; i < dataRoot.getPropertyCount(); i++) {
                    Object obj = dataRoot.getProperty(i);
                    if (obj instanceof SoapObject) {
                        SoapObject row = (SoapObject) obj;
                        if (row.getProperty("loginStatus").toString().equals("True")) { // check returned status
                            if (i == (dataRoot.getPropertyCount() - 1)) {
                                zoneCodes = zoneCodes + row.getProperty("CC_CODE").toString();
                            } else {
                                zoneCodes = zoneCodes + row.getProperty("CC_CODE").toString() + "|";
                            }
                        }
                    }
                }

                // When no zone qualifies, the user is sent to home (without CLEAR_TOP) and this
                // screen closes.
                if (zoneCodes.length() > 0) {
                    items = Arrays.asList(zoneCodes.split("\\|"));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(dpn_rymc_report_details.this,
                            android.R.layout.simple_spinner_item,
                            items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(adapter);
                } else {
                    Intent intent = new Intent(dpn_rymc_report_details.this, home.class);
                    dpn_rymc_report_details.this.startActivity(intent);
                    dpn_rymc_report_details.this.finish();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                dpn_rymc_report_details.this.finish();
            }
        }
    }

    /**
     * Async task that loads the report details of the selected zone.
     */
    public final class FetchDetailsTask extends AsyncTask<Object, String, Object> {
        @Override
        public final Object doInBackground(Object... params) {

            final String WSDL_URL = getString(R.string.wsdl_url_Prakash); //getting from string
            final String SOAP_NAMESPACE = getString(R.string.namespace_Prakash);
            final String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            final String SOAP_METHOD = "MA_cons_datatable";
            SoapObject soapRequest = new SoapObject(SOAP_NAMESPACE, SOAP_METHOD);
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // The request is: command, zone code, seckey_ma resource, timestamp and zone code
            // again, so zone Z1 gives command|Z1|key|timestamp|Z1. Unlike LoadZonesTask, it adds
            // no session fields and strips no newlines.
            StringBuilder requestBuilder = new StringBuilder("Select_RYMC_YJN_DCWise|");
            requestBuilder.append(selectedZoneCode);
            requestBuilder.append("|");
            requestBuilder.append(getString(R.string.seckey_ma));
            requestBuilder.append("|");
            requestBuilder.append(dateFormat.format(now));
            requestBuilder.append("|");
            requestBuilder.append(selectedZoneCode);

            String plainRequest = requestBuilder.toString();
            String encryptedRequest = "";
            try {
                // Uses the same key and IV derivation as LoadZonesTask, so both tasks must be
                // changed together.
                String key = getString(R.string.encr_decr_android); // 128 bit key
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                int len = keySource.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(keySource, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encrypted = cipher.doFinal(plainRequest.getBytes("UTF-8"));
                encryptedRequest = android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);
            } catch (Exception e) {
                encryptedRequest = "";
            }

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("cons_string");
            propertyInfo.setValue(encryptedRequest);
            propertyInfo.setType(String.class);
            soapRequest.addProperty(propertyInfo);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(soapRequest);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL_URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                SoapObject response = (SoapObject) soapEnvelope.bodyIn;
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                SoapObject table = (SoapObject) diffgram.getProperty(1);
                // Overwrites the zone table held in dataRoot. The spinner's adapter keeps its own
                // list of codes, so the zone choices are unaffected.
                dataRoot = (SoapObject) table.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // Every row whose CC_CODE equals selectedZoneCode writes the same six views, so
                // the last match wins. If nothing matches, the previous values stay on screen.
                for (int i = 0; i < dataRoot.getPropertyCount(); i++) {
                    Object obj = dataRoot.getProperty(i);
                    if (obj instanceof SoapObject) {
                        SoapObject row = (SoapObject) obj;
                        if (row.getProperty("CC_CODE").toString().equals(selectedZoneCode)) {
                            progDateText.setText(row.getProperty("PROG_DATE").toString());
                            requestedText.setText(row.getProperty("NO_MTRRDR_REQ").toString());
                            presentText.setText(row.getProperty("NO_MTRRDR_ATPRESENT").toString());
                            existingRymText.setText(row.getProperty("NO_MTRRDR_EXIS_RYM").toString());
                            newRymText.setText(row.getProperty("NO_MTRRDR_NEW_RYM").toString());
                            insertByText.setText(row.getProperty("INSERT_BY").toString());
                        }
                    }
                }
            } catch (Exception e) {
                // A missing column throws partway through the loop, so views already set keep
                // their new values while the toast reports that no details are available.
                progressDialog.dismiss();
                Toast.makeText(dpn_rymc_report_details.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
