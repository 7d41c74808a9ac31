/*
 * Shows one performance figure for an office chosen from a spinner whose entries come from a
 * "|"-separated intent extra. Each selection runs a chain of calls. ModeLookupTask asks the SY web
 * service for the entry's mode, and its onPostExecute stores the answer in mode and calls
 * loadAppraisal. loadAppraisal fills the header texts and then starts PerfMarksTask for "DC" or
 * ZoneScoreTask for "ZN", and shows "Not Available" for anything else. All three tasks encrypt a
 * "|"-joined request with AES and send it as the cons_string parameter of a SOAP call. Each leaves
 * the reply in the shared responseData field, which its onPostExecute then reads on the UI thread.
 * The progressDialog field is shared too: each task's onPostExecute dismisses the current dialog,
 * and loadAppraisal opens a new one before the second call.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class perf_appraisal extends AppCompatActivity {
    //Find all Required Variables
    public SoapObject responseData;
    /**
     * A new dialog is assigned before each web call, and the running task's onPostExecute
     * dismisses whichever dialog this field holds at that moment.
     */
    public ProgressDialog progressDialog;
    public Spinner officeSpinner;
    public TextView titleView,dateRangeView,selectedOfficeView,marksView;
    /**
     * Spinner entries, one per "|"-separated piece of the intent extra, shown exactly as they
     * arrived.
     */
    public List<String> intentItems;
    /**
     * Filled on each selection by RequestUtil.split with a "~" pattern; every task reads only
     * index 1, so it must hold at least two parts before a task starts.
     */
    public List<String> selectedParts;
    /**
     * loadAppraisal is only called after ModeLookupTask has assigned this field, so the starting
     * "DC" is never what it reads; values other than "DC" and "ZN", including "OT", end in "Not
     * Available".
     */
    public String mode = "DC";

    /**
     * The "intent_perf_analysis" extra must be present; the pipe is escaped because split takes a
     * regex, so "A|B" becomes two spinner entries.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perf_appraisal);

        //Find all Views relation to xml
        officeSpinner = findViewById(R.id.spdclist);
        titleView = findViewById(R.id.tv1);
        dateRangeView = findViewById(R.id.tv2);
        selectedOfficeView = findViewById(R.id.tv3);
        marksView = findViewById(R.id.tv4);


        //Get Intent
        intentItems = Arrays.asList(getIntent().getStringExtra("intent_perf_analysis").split("\\|"));

        // Each piece is displayed whole, and loadAppraisal later copies the selected text into
        // selectedOfficeView.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, intentItems);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        officeSpinner.setAdapter(dataAdapter);

        //listener
        officeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner also reports its initial selection after layout, so the first entry is
            // looked up as soon as the screen opens, without a tap.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Cleared so that a failed call leaves null behind rather than an older reply; the
                // onPostExecute then fails on null and takes its catch branch.
                responseData = null;
                selectedParts = RequestUtil.split(officeSpinner, "\\~");

                progressDialog = new ProgressDialog(perf_appraisal.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // Back-press cannot dismiss the dialog, so it stays up until a task's
                // onPostExecute dismisses it.
                progressDialog.setCancelable(false);

                // Only the mode lookup starts here; the figure request follows from its
                // onPostExecute through loadAppraisal.
                new ModeLookupTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    // Task to fetch Appraisal details.
    public class PerfMarksTask extends AsyncTask<Object, Object, Object> {

        /**
         * Runs off the UI thread, so it only builds the request and stores the reply; all view
         * updates wait for onPostExecute.
         */
        @Override
        public Object doInBackground(Object... params) {
            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            // The SOAP action is the namespace with the method name appended, matching the
            // SoapObject built below.
            String soapAction = getString(R.string.namespace_SY)+"MA_cons_string";
            //Set method
            SoapObject soapElement = new SoapObject(namespace, "MA_cons_string");

            String cipherText = "";

            //Getting Current Date

            DateFormat monthFormat = new SimpleDateFormat("MM/yyyy");
            // Both Date objects are "now"; only the patterns differ, so the request covers day 01
            // of the current month through today.
            Date startDay = new Date();

            DateFormat endDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date endDay = new Date();

            //generating encrypted message
            String plainText  = "MA_PERF_MARKS_PRAKASH" + "|" + selectedParts.get(1) + "|" + "01/"+monthFormat.format(startDay)+"|" + endDateFormat.format(endDay)+"|" + getString(R.string.seckey_ma);
            // The key string's UTF-8 bytes are cut or zero-padded to exactly 16, giving AES-128: a
            // 20-byte key keeps its first 16 bytes, and a 10-byte key gets six trailing zero
            // bytes.
            try
            {
                //Encryption method: AES/CBC, the key bytes also serve as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // If any step above throws, the catch leaves cipherText at its starting value and
                // the request is still sent; Base64.DEFAULT wraps long output with line breaks.
                cipherText = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            }
            catch (Exception e)
            {
                // Ignore...
            }
            //Creating and assigning SoapEnvelope value
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapElement, "cons_string", cipherText);
            // dotNet switches ksoap2 to the serialisation style .NET services expect; bodyOut
            // points the envelope at the element carrying the parameter.
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapElement;
            HttpTransportSE httpTransport = new HttpTransportSE(url);

            try {

                httpTransport.call(soapAction, soapEnvelope);
                // bodyIn is cast directly; a SOAP fault or transport error lands in the catch and
                // leaves responseData as the null set before the call.
                responseData = (SoapObject) soapEnvelope.bodyIn;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // A reply of "-1" means no figure; any other value is shown and is expected to
                // parse as an integer.
                if (!responseData.getProperty("MA_cons_stringResult").toString().equals("-1")) {
                    marksView.setText(responseData.getProperty("MA_cons_stringResult").toString());
                    // The number is read back from the view: 10 or more turns green and below 10
                    // turns red, so "12" is green and "7" is red. A non-numeric reply makes
                    // parseInt throw, and the catch replaces the text with "Not Available".
                    if(Integer.parseInt(marksView.getText().toString())>=10)
                        marksView.setTextColor(Color.parseColor("#228B22"));
                    else
                        marksView.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    marksView.setText("Not Available");
                }
            } catch (Exception e) {
                // Also reached when responseData is null after a failed call, since getProperty is
                // then called on null.
                progressDialog.dismiss();
                marksView.setText("Not Available");
            }
        }

    }

    // Task to fetch the mode (DC/ZN) of the selected item.
    public class ModeLookupTask extends AsyncTask<Object, Object, Object> {

        /**
         * Same request pipeline as PerfMarksTask, but the plaintext holds only the lookup name,
         * selectedParts index 1 and the seckey_ma string, with no dates.
         */
        @Override
        public Object doInBackground(Object... params) {
            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY)+"MA_cons_string";
            //Set method
            SoapObject soapElement = new SoapObject(namespace, "MA_cons_string");

            String cipherText = "";

            //generating encrypted message
            String plainText = "MA_DC_ZN" + "|" + selectedParts.get(1) + "|" + getString(R.string.seckey_ma);
            try
            {
                //Encryption method: AES/CBC, the key bytes also serve as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                cipherText = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            }
            catch (Exception e)
            {
                // Ignore...
            }
            //Creating and assigning SoapEnvelope value
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapElement, "cons_string", cipherText);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapElement;
            HttpTransportSE httpTransport = new HttpTransportSE(url);

            try {

                httpTransport.call(soapAction, soapEnvelope);
                // A failed call leaves the null that onItemSelected set, and onPostExecute then
                // takes its catch branch.
                responseData = (SoapObject) soapEnvelope.bodyIn;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // A reply of "0" maps to "OT"; any other reply is stored in mode unchanged, so
                // "DC" and "ZN" choose the follow-up task.
                if (!responseData.getProperty("MA_cons_stringResult").toString().equals("0")) {
                    mode = responseData.getProperty("MA_cons_stringResult").toString();
                } else {
                    mode = "OT";
                }
                // Runs only after mode has been set, so loadAppraisal always acts on this lookup's
                // answer.
                loadAppraisal();
            } catch (Exception e) {
                // On failure loadAppraisal is skipped, so the header and marks views keep whatever
                // the previous selection showed.
                progressDialog.dismiss();
            }
        }

    }
    // Task to fetch the technical complaint average.
    public class ZoneScoreTask extends AsyncTask<Object, Object, Object> {

        /**
         * Builds a longer plaintext from the lookup name, selectedParts index 1, the month start
         * as yyyyMM plus "01", today as yyyyMMdd and the seckey_ma string, then a ddMMyyyyHHmmss
         * timestamp with index 1 appended directly.
         */
        @Override
        public Object doInBackground(Object... params) {
            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            // Calls MA_cons_dataset rather than MA_cons_string, so the reply is a row set and not
            // a single result string.
            String soapAction = getString(R.string.namespace_SY)+"MA_cons_dataset";
            //Set method
            SoapObject soapElement = new SoapObject(namespace, "MA_cons_dataset");

            String cipherText = "";

            //Getting Current Date
            DateFormat timestampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            DateFormat monthFormat = new SimpleDateFormat("yyyyMM");
            Date startDay = new Date();
            DateFormat endDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date endDay = new Date();

            //generating encrypted message
            String plainText  = "ZBAPI_CRM_TECH_COMPLAINTS_INFO" + "|" + selectedParts.get(1) + "|"
                    + monthFormat.format(startDay)+ "01" + "|"
                    + endDateFormat.format(endDay) + "|" + getString(R.string.seckey_ma) + "|"
                    + timestampFormat.format(now) + selectedParts.get(1);
            try
            {
                //Encryption method: AES/CBC, the key bytes also serve as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                cipherText = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            }
            catch (Exception e)
            {
                // Ignore...
            }
            //Creating and assigning SoapEnvelope value
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapElement, "cons_string", cipherText);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapElement;
            HttpTransportSE httpTransport = new HttpTransportSE(url);
            // The reply is walked by position: bodyIn's first property, then that property's
            // second property, then the child named NewDataSet, whose children are the rows. Any
            // other shape throws here and leaves responseData null.
            try {
                //Calling method of th Webservice
                httpTransport.call(soapAction, soapEnvelope);
                // to get response from webservice
                responseData =(SoapObject)((SoapObject)((SoapObject) ((SoapObject)soapEnvelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");

            } catch (Exception e) {
                //Generate Error message
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                //reading the average from the first row
                for(int index =0;index<responseData.getPropertyCount();index++) {
                    // Every property is visited, but only the one at index 0 is used; if that one
                    // is not a SoapObject, nothing is written to marksView.
                    Object property = responseData.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                            if(index==0){
                                // ORDER_AVRG is parsed as a float and rounded half up, so "9.5"
                                // becomes 10 and turns green, while "9.4" becomes 9 and turns red.
                                int average = Math.round(Float.parseFloat(row.getProperty("ORDER_AVRG").toString()));
                                marksView.setText(Integer.toString(average));
                                if(average>=10)
                                    marksView.setTextColor(Color.parseColor("#228B22"));
                                else
                                    marksView.setTextColor(Color.parseColor("#FF0000"));
                            }
                    }
                }
            } catch (Exception e) {
                // Covers a null responseData, a missing ORDER_AVRG property and a non-numeric
                // value.
                progressDialog.dismiss();
                marksView.setText("Not Available");
            }

        }

    }

    /**
     * Called from ModeLookupTask's onPostExecute on the UI thread, which it needs because it
     * updates views and shows a dialog; it fills the header before choosing which task to start.
     */
    public void loadAppraisal() {
        titleView.setText("Technical Complaint");
        // Shows the whole spinner entry, the same intent piece the user picked.
        selectedOfficeView.setText(officeSpinner.getSelectedItem().toString());
        DateFormat monthFormat = new SimpleDateFormat("MM/yyyy");
        Date startDay = new Date();
        String endDate = "";
        DateFormat endDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date endDay = new Date();
        endDate = endDateFormat.format(endDay);

        // Shows "01/MM/yyyy to dd/MM/yyyy" for the current month, the same range PerfMarksTask
        // sends.
        dateRangeView.setText("01/"+monthFormat.format(startDay)+" to " + endDate);
        if(mode.equals("DC")) {
            // Cleared again because it still holds the mode lookup reply; otherwise a failed call
            // would leave that reply for onPostExecute to read.
            responseData = null;
            progressDialog = new ProgressDialog(perf_appraisal.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new PerfMarksTask().execute();
        }else if(mode.equals("ZN")) {
            responseData = null;
            progressDialog = new ProgressDialog(perf_appraisal.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new ZoneScoreTask().execute();
        } else {
            // No request is made for other modes, including the "OT" that a "0" lookup reply
            // produces.
            marksView.setText("Not Available");
        }

    }
}
