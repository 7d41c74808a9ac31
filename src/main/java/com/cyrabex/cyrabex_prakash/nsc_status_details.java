/*
 * Shows the status details of one application. onCreate checks the session, splits a
 * pipe-separated extra into filter fields, shows a spinner and starts StatusFetchTask. The task
 * builds a pipe-separated request string, encrypts it, sends it as a SOAP call and keeps the
 * returned NewDataSet in dataSet. onPostExecute then dismisses the spinner and fills the nine text
 * views from the row whose GPART equals nsc_sr_no, or shows a toast if anything fails. The
 * activity fields are the state shared between the UI thread and the task.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.SessionPrefs;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.RequestUtil;

public class nsc_status_details extends AppCompatActivity {

    public TextView tv1 , tv2 ,tv3 ,tv4 , tv5 , tv6 , tv7 ,tv8 , tv9;
    public String userId = "";
    public SoapObject dataSet;
    String msg_encrypted;
    String msg,seckeyma;
    public String nsc_sr_no = "";
    public String fdate="";
    public String tdate="";
    public String appMode = "";
    public String status="";
    public ProgressDialog progressDialog;
    SessionPrefs session;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsc_status_details);


        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);

        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        tv9 = findViewById(R.id.tv9);


        Context themeId = new AlertDialog.Builder(this).getContext();
        Context contextThemeWrapper = new ContextThemeWrapper(this, themeId.getTheme());
        LayoutInflater inflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        session = new SessionPrefs(nsc_status_details.this);
        // An empty username sends the user to home and returns before the extra is read, so no
        // fetch starts without a session.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(nsc_status_details.this, home.class);
            intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
            startActivity(intent);
            finish();
            return;

        }




        // CONS_BP must hold six pipe-separated fields in this order: userId, from date, to date,
        // mode, status and serial number. A missing extra throws NullPointerException. Because
        // split drops trailing empty strings, an empty serial number also leaves fewer than six
        // items, and get(5) then throws.
        String input = getIntent().getStringExtra("CONS_BP");
        List<String> items = Arrays.asList(input.split("\\|"));
        userId = items.get(0);
        fdate = items.get(1);
        tdate = items.get(2);
        appMode= items.get(3);
        status = items.get(4);
        nsc_sr_no = items.get(5);



        // Cleared so that a failed fetch leaves it null, which onPostExecute turns into the
        // no-details toast.
        dataSet = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        new StatusFetchTask().execute();

    }

    public void clk_back(View view) {finish();
    }

    public void clk_home(View view) {

        Intent intent = new Intent(nsc_status_details.this, home.class);
        intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
        startActivity(intent);


    }

    // AES/CBC; the key bytes (cut or zero-padded to 16) also serve as the IV
    private static String encrypt(String message, String key) throws Exception {
        // Returns the ciphertext as Base64 with DEFAULT flags, which wraps long output with line
        // breaks; any failure propagates to the caller.
        byte[] input = message.getBytes("UTF-8");
        byte[] keyBytes = new byte[16];
        byte[] raw = key.getBytes("UTF-8");
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 16));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return Base64.encodeToString(cipher.doFinal(input), Base64.DEFAULT);
    }

    /**
     * doInBackground runs off the UI thread and writes msg, msg_encrypted and dataSet;
     * onPostExecute runs afterward on the UI thread and only reads dataSet and the text views.
     */
    public final class StatusFetchTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {

            String wsdl_url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            // The SOAP action is the namespace with the method name appended, matching the request
            // element built next.
            String SOAP_ACTION = getString(R.string.namespace_SY)+"MA_cons_dataset";

            SoapObject request = new SoapObject(namespace, "MA_cons_dataset");

            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date dateobj = new Date();

            String fromDate="";
            String toDate="";


            // Reorders a DD/MM/YYYY date into YYYYMMDD by taking characters 6 to 10, then 3 to 5,
            // then 0 to 2. An empty date is sent as an empty field, and a non-empty value shorter
            // than ten characters throws.
            if (!fdate.equals("")) {
                fromDate = fdate.substring(6, 10) + fdate.substring(3,5) + fdate.substring(0,2);
            }

            if (!tdate.equals("")) {
                toDate = tdate.substring(6, 10) + tdate.substring(3,5) + tdate.substring(0,2);
            }

            seckeyma = getString(R.string.seckey_ma);
            String zbapProcess = "ZBAP_NSC_STATUS";

            // Ten pipe-separated fields: process code, user, both dates, mode, status, serial
            // number, the configured key string, the current time as ddMMyyyyHHmmss, and the user
            // again.
            msg = zbapProcess+"|"+userId+"|"+fromDate+"|"+toDate+"|"+appMode+"|"+status+"|"+nsc_sr_no+"|"+seckeyma+"|"+df.format(dateobj)+"|"+userId;
            try {
                msg_encrypted = encrypt(msg,getString(R.string.encr_decr_android));
            } catch (Exception e) {
                // If encryption fails, the call still goes out with an empty cons_string.
                msg_encrypted ="";
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", msg_encrypted);
            envelope.dotNet = true;
            // bodyOut is set to request here, replacing whatever buildEnvelope assigned.
            envelope.bodyOut = request;

            HttpTransportSE httpTransport = new HttpTransportSE(wsdl_url);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // The response is read as body, then its first property, then that property's
                // second child, which holds NewDataSet. Any shape mismatch or network error is
                // printed and leaves dataSet null.
                SoapObject responseBody = (SoapObject) envelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                dataSet = (SoapObject) resultData.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object res) {
            super.onPostExecute(res);

            try {
                int i;
                progressDialog.dismiss();

                for (i = 0; i < dataSet.getPropertyCount() - 1; i++) //process result
                {

                    Object child = dataSet.getProperty(i);

                    if (child instanceof SoapObject) {

                        SoapObject row = (SoapObject) child;

                        // Only a row whose GPART equals nsc_sr_no exactly, without trimming, fills
                        // the views; if several rows match, the last one's values remain.
                        if (row.getProperty("GPART").toString().equals(nsc_sr_no)) {

                            // Each value is trimmed and has the text anyType{} removed, which is
                            // how ksoap2 prints an empty element, so empty fields show blank.
                            tv1.setText(row.getProperty("GPART").toString().trim().replace("anyType{}", ""));
                            tv2.setText(row.getProperty("NAME").toString().trim().replace("anyType{}", ""));
                            tv3.setText(row.getProperty("ADDRESS").toString().trim().replace("anyType{}", ""));
                            tv4.setText(row.getProperty("MOB_NO").toString().trim().replace("anyType{}", ""));

                            tv5.setText(row.getProperty("LOAD").toString().trim().replace("anyType{}", ""));
                            tv6.setText(row.getProperty("CONN_PURPOSE").toString().trim().replace("anyType{}", ""));
                            tv8.setText(row.getProperty("NSC_APPL_SRC").toString().trim().replace("anyType{}", ""));
                            tv9.setText(row.getProperty("PENDING_STAGE").toString().trim().replace("anyType{}", ""));
                            try {

                                String appl_date = row.getProperty("APPLICATION_DATE").toString().trim().replace("anyType{}", "");
                                // Reads APPLICATION_DATE as YYYY-MM-DD at its start and shows it
                                // as DD/MM/YYYY; a shorter value throws, and the date view is then
                                // left blank instead.
                                String applDateText = appl_date.substring(8,10)+"/"+appl_date.substring(5,7)+"/"+appl_date.substring(0,4);
                                tv7.setText(applDateText);
                            } catch (Exception e){

                                tv7.setText("");

                            }

                        }

                    }

                }

            } catch (Exception e) {
                // Reached when dataSet is null or a matching row lacks an expected property; views
                // already filled keep their text.
                progressDialog.dismiss();
                Toast.makeText(nsc_status_details.this, "No details available ", Toast.LENGTH_SHORT).show();

            }
        }

    }

}
