/*
 * Shows a per-circle list of beneficiary and slip counts, plus two totals, for a chosen date range
 * read from the Prakash SOAP service. onCreate sends a user with an empty stored username back to
 * home. Otherwise it sets the range from day 01 of this month to today and calls loadSlips. The
 * two date listeners only rewrite the range texts. loadSlips checks those texts and starts
 * SlipListTask, which encrypts the request, stores the reply in slipRows, and on the UI thread
 * turns the rows into DistrictRow entries for the RecyclerView. The request reads nothing but the
 * two date texts, so what the views show is exactly what is sent.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ReportAdapter;
import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import model.DistrictRow;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class prakashbi_bbhyslip extends AppCompatActivity {

    /**
     * year, month and day hold the date from onCreate and are the fixed start values of both
     * pickers; picking a date never changes them.
     */
    public int year,day;
    /**
     * Starts empty and is replaced in each onPostExecute by an array sized to the reply's property
     * count.
     */
    public DistrictRow[] slipEntries = {};
    public TextView fromDateView, toDateView ;
    public Calendar calendar ;
    public ProgressDialog progressDialog;
    public Button beneficiaryTotalButton, slipTotalButton;
    public ReportAdapter slipAdapter;
    /**
     * Set to null by loadSlips before each call, so a failed call leaves null and onPostExecute
     * takes its catch branch.
     */
    public SoapObject slipRows;
    public RecyclerView slipList;
    public int month;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prakashbi_bbhyslip);

        fromDateView = findViewById(R.id.tvdt1);
        toDateView = findViewById(R.id.tvdt2);
        beneficiaryTotalButton = findViewById(R.id.totalbilldist);
        slipTotalButton = findViewById(R.id.totalslipdist);
        slipList = findViewById(R.id.recyclerView);

        // A fixed size lets RecyclerView skip measuring itself again when the adapter's content
        // changes.
        slipList.setHasFixedSize(true);
        slipList.setLayoutManager(new LinearLayoutManager(this));

        // With no stored username the screen returns to home and finishes; the return keeps the
        // date setup and loadSlips from running on a closing activity.
        if(new SessionPrefs(prakashbi_bbhyslip.this).getUsername().equals("")) {
            Intent mainIntent = new Intent(prakashbi_bbhyslip.this, home.class);
            // CLEAR_TOP removes activities above an existing home instance in the task instead of
            // stacking another on top.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            prakashbi_bbhyslip.this.startActivity(mainIntent);
            finish();
            return;
        }

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, the form DatePickerDialog expects, so it is passed on
        // unchanged.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date now = new Date();
        String today = dayFormat.format(now);
        // substring(2,10) of a dd/MM/yyyy string is "/MM/yyyy", so prefixing "01" gives the first
        // day of the current month.
        fromDateView.setText("01" +today.substring(2,10));

        today = dayFormat.format(now);
        toDateView.setText(today);

        loadSlips();
    }

    /**
     * called when the from or to date is clicked
     */
    public Dialog select_dt1(View view)
    {
        // The picker starts at the onCreate date, and the chosen value reaches fromDateView only
        // through fromDateListener. loadSlips is not rerun here, so the list changes only after
        // refresh. The method always returns null.
        DatePickerDialog dialog = new DatePickerDialog(this, fromDateListener, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, dialog);
        return null;
    }

    public Dialog select_dt2(View view)
    {
        // Same as select_dt1, but the result goes through toDateListener into toDateView.
        DatePickerDialog dialog = new DatePickerDialog(this, toDateListener, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, dialog);
        return null;
    }


    /**
     * Called when date changes
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                // The picker reports months from 0, so one is added before formatting.
                monthOfYear = monthOfYear + 1;

                String finaldate;
                if(Integer.toString(dayOfMonth).length() == 1)
                {
                    // Adding the int 0 to a String concatenates, so day 5 becomes "05"; two-digit
                    // days are used as they are.
                    finaldate = 	 0 + Integer.toString(dayOfMonth);
                }
                else {
                    finaldate =  Integer.toString(dayOfMonth);
                }

                if(Integer.toString(monthOfYear).length() == 1)
                {
                    // The month gets the same padding, so day 5 with monthOfYear 2 gives "05/03/"
                    // followed by the year.
                    finaldate = finaldate+  "/" + 0 + Integer.toString(monthOfYear);

                }
                else {

                    finaldate = finaldate+  "/" + Integer.toString(monthOfYear);
                }
                finaldate = finaldate + "/" + year;
                // The text must stay in dd/MM/yyyy form, because loadSlips parses it with that
                // pattern and the request sends it verbatim.
                fromDateView.setText(finaldate);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                // Same formatting as fromDateListener, written to toDateView instead.
                monthOfYear = monthOfYear + 1;

                String finaldate;
                if(Integer.toString(dayOfMonth).length() == 1)
                {
                    finaldate = 	 0 + Integer.toString(dayOfMonth);
                }
                else {
                    finaldate =  Integer.toString(dayOfMonth);
                }

                if(Integer.toString(monthOfYear).length() == 1)
                {
                    finaldate = finaldate+  "/" + 0 + Integer.toString(monthOfYear);

                }
                else {

                    finaldate = finaldate+  "/" + Integer.toString(monthOfYear);
                }
                finaldate = finaldate + "/" + year;
                toDateView.setText(finaldate);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    public void clk_back(View view)
    {
        finish();
    }


    public void clk_home(View view)
    {
        Intent mainIntent = new Intent(prakashbi_bbhyslip.this, home.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        prakashbi_bbhyslip.this.startActivity(mainIntent);
    }

    /**
     * Reloads with whatever the two date texts show now, which is how picked dates take effect.
     */
    public void refresh(View view)
    {
        loadSlips();
    }

    /**
     * Both texts must be non-empty; if either is empty, no request is made and the "valid details"
     * toast is shown.
     */
    public void loadSlips() {
        String errMessage = "Please enter valid details.";

        if(fromDateView.getText().length() > 0 && toDateView.getText().length() > 0){
            Date startDate;
            Date endDate;

            //Parse the input dates
            SimpleDateFormat  dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            try {
                // Times are appended so the check compares whole days: the start at 00:00:00 and
                // the end at 23:59:59.
                startDate = dateFormat.parse(fromDateView.getText().toString() + " 00:00:00");
            } catch (ParseException e) {
                startDate = null;
                e.printStackTrace();
            }
            try {
                endDate = dateFormat.parse(toDateView.getText().toString() + " 23:59:59");
            } catch (ParseException e) {
                endDate = null;
                e.printStackTrace();
            }

            // The test is strictly greater, but the appended times let a one-day range with equal
            // from and to dates pass; a to date before the from date fails and switches the toast
            // to the dates message.
            if(endDate.compareTo(startDate) > 0){
                slipRows = null;
                // The old adapter is removed so earlier results are not shown while the new call
                // runs.
                slipList.setAdapter(null);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new SlipListTask().execute();
                // The return skips the toast below, which is reached only on input that fails a
                // check.
                return;
            }
            errMessage = "Please enter valid Dates.";
        }
        Toast.makeText(prakashbi_bbhyslip.this, errMessage, Toast.LENGTH_SHORT).show();
    }

    // Task to fetch beneficiary and slip counts.
    public class SlipListTask extends AsyncTask<Object, Object, Object> {

        /**
         * The plaintext joins the lookup name, both date texts as shown, the seckey_ma string and
         * a ddMMyyyyHHmmss timestamp with "|".
         */
        @Override
        public Object doInBackground(Object... params) {
            String url = getString(R.string.wsdl_url_Prakash);
            String namespace = getString(R.string.namespace_Prakash);
            String soapAction = getString(R.string.namespace_Prakash)+"MA_cons_datatable";
            //Set method
            SoapObject soapElement = new SoapObject(namespace, "MA_cons_datatable");

            String encrypted = "";

            //Getting Current Date
            DateFormat stampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            //generating encrypted message
            String request =  "Select_BBHALF_YJN_SLIP_DASHBOARD"
                    + "|" + fromDateView.getText().toString() + "|" + toDateView.getText().toString() + "|"
                    + getString(R.string.seckey_ma) + "|" + stampFormat.format(now);
            try
            {
                //Encryption method: AES/CBC, the key bytes also serve as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = request.getBytes("UTF-8");
                // The key's UTF-8 bytes are cut or zero-padded to exactly 16, giving AES-128, and
                // the same bytes also serve as the IV.
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // If any step above throws, the catch leaves encrypted at its initial value and
                // the call still goes out.
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            }
            catch (Exception e)
            {
                // Ignore...
            }
            //Creating and assigning SoapSerializationEnvelope value
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapElement, "cons_string", encrypted);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapElement;
            HttpTransportSE httpTransport = new HttpTransportSE(url);
            // The row container is found by position: bodyIn's first property, then that
            // property's second property, then the child named DocumentElement. A failed call or
            // any other shape leaves slipRows null.
            try {
                //Calling method of the Webservice
                httpTransport.call(soapAction, soapEnvelope);
                // to get response from webservice
                slipRows = (SoapObject)((SoapObject)((SoapObject) ((SoapObject)soapEnvelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");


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
                int count = 0;
                //Initialize district array
                slipEntries = new DistrictRow[slipRows.getPropertyCount()];
                for(int index =0;index<slipRows.getPropertyCount();index++) {
                    Object property = slipRows.getProperty(index);
                    // Each row's serial number is index+1, so the first entry is numbered 1.
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        count = count + 1;
                        // The totals come from the entry at index 1, the second one; with fewer
                        // than two entries the buttons keep their previous text.
                        if(index==1){
                            //Binding total bills and total slips for districts
                            beneficiaryTotalButton.setText(row.getProperty("NO_CONS_BNFT_TOTL").toString());
                            slipTotalButton.setText(row.getProperty("NO_CONS_DIST_SLIP_TOTL").toString());
                        }
                        //binding response to datatable
                        slipEntries[index] = new DistrictRow(row.getProperty("Circle").toString(), row.getProperty("NO_CONS_BNFT").toString(),
                                    row.getProperty("NO_CONS_DIST_SLIP").toString(), Integer.toString(index+1));
                    }
                }

                // count holds only the rows actually built; zero rows shows the toast instead of
                // setting an adapter.
                if(count>0){
                    slipAdapter = new ReportAdapter(slipEntries);
                    slipList.setAdapter(slipAdapter);
                }else{
                    Toast.makeText(prakashbi_bbhyslip.this, "No details available ", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Also the path for a failed call: slipRows is null, getPropertyCount throws, and
                // the same "No details available" toast appears.
                progressDialog.dismiss();
                Toast.makeText(prakashbi_bbhyslip.this, "No details available ", Toast.LENGTH_SHORT).show();
            }


        }

    }

}
