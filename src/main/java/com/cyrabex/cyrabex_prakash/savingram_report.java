/*
 * Runs the savingram report screen, which lists savingrams for a chosen DC zone, transformer type
 * and date range, each fetched from a SOAP service. On creation it shows a progress dialog and
 * starts LoadDcZonesTask, which fills the zone spinner. Pressing refresh checks the dates and
 * starts LoadSavingramsTask, which builds a pipe-joined request string, encrypts it, sends it, and
 * turns the returned table into list rows. Both tasks write the shared resultTable in the
 * background and read it in onPostExecute, where they also dismiss the shared progressDialog.
 * Tapping a row opens the detail screen with the row's id and the current filters.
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SavingramReportRadioListener;
import app.ui.ScheduledTask;
import app.ui.SessionPrefs;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class savingram_report extends androidx.appcompat.app.AppCompatActivity {

    public TextView fromDateText;
    public TextView toDateText;

    /**
     * Holds the SAVINGRAM_ID of each loaded row in load order; it is cleared before every reload,
     * and item clicks look it up by adapter position.
     */
    public ArrayList<String> savingramIds = new ArrayList<String>();

    public Calendar calendar;
    /**
     * Seed date for both pickers; it is set once from today in onCreate, with a zero-based month
     * as Calendar returns it, and the listeners never change it.
     */
    public int selectedYear, selectedMonth, selectedDay;
    public RecyclerView reportItemsView;

    public ProgressDialog progressDialog;
    public SessionPrefs sessionInfo;
    public TextView locationText;
    public RadioButton dtRadioButton;
    public TextView titleText;

    public InterruptionAdapter reportAdapter;
    /**
     * Starts as an empty array so the field is never null before the first load.
     */
    public ScheduledTask[] reportItems = new ScheduledTask[0];
    public Spinner dcZoneSpinner;
    public String selectedZone = "";
    /**
     * Shared by both load tasks and reset to null before each load, so a failed call leaves it
     * null and the later read throws inside onPostExecute's try block.
     */
    public SoapObject resultTable;
    /**
     * Holds "DT" or "PT", set by showDtOrPt and sent both in the request and to the detail screen.
     */
    public String dtOrPtFlag = "";

    @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_savingram_report);

        locationText = findViewById(R.id.xmerlocation);
        dcZoneSpinner = findViewById(R.id.spdczonelist);
        fromDateText = findViewById(R.id.tvdt1);
        toDateText = findViewById(R.id.tvdt2);
        titleText = findViewById(R.id.tvtitle);

        RadioGroup radioGroup = findViewById(R.id.dtptgrprdo);
        dtRadioButton = findViewById(R.id.rdodt);

        //  Recycler View Setup
        reportItemsView = findViewById(R.id.recyclerView);
        reportItemsView.setHasFixedSize(true);
        reportItemsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //  Session Info: without a user go back home
        sessionInfo = new SessionPrefs(this);
        // An empty username starts the home screen, but the rest of this setup still runs.
        if (sessionInfo.getUsername().equals("")){action_home();}

        // Must run after dtRadioButton, locationText and titleText are found, since it reads and
        // writes all three.
        showDtOrPt();

        //  Current date for the date pickers

        calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);




        //  Load the DC zones while showing progress
        resultTable = null;

        // This dialog can't be cancelled, and LoadDcZonesTask's onPostExecute dismisses it on both
        // its success and its failure path.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        new LoadDcZonesTask().execute();

        dcZoneSpinner.setOnItemSelectedListener(new SavingramReportSelectListener(this));
        radioGroup.setOnCheckedChangeListener(new SavingramReportRadioListener(this));

        //  Default range: first of the current month to today
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        String monthStartDate = "01";

       // substring(2,10) of a dd/MM/yyyy string keeps "/MM/yyyy", so the from date becomes the
       // first day of the current month and the to date is today.
       fromDateText.setText(monthStartDate + sdf.format(date).substring(2,10));
       toDateText.setText(sdf.format(date));


        }

    //  DT or PT from the radio selection
    public void showDtOrPt() {
        // The flag follows the DT radio button, so any other checked choice means PT, and the
        // labels are then set to match the flag.
        if (dtRadioButton.isChecked()){
            dtOrPtFlag = "DT";
        } else {
            dtOrPtFlag = "PT";
        }

        if (dtOrPtFlag.equals("DT")){
            locationText.setText(" DT Location ");
            titleText.setText("Savingram List for DT");
        } else {
            locationText.setText(" Substation ");
            titleText.setText("Savingram List for Power Transformer");
        }
    }

    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // DatePicker months are zero-based, so one is added before formatting.
            month = month + 1;

            try {
                String date = "";

                // Day and month are zero-padded to build dd/MM/yyyy, for example day 5 and month 3
                // give "05/03/" then the year, which matches refresh's parse pattern and the fixed
                // substring offsets in LoadSavingramsTask.
                if (Integer.toString(day).length() == 1) {date = "0" + Integer.toString(day);}else{date = Integer.toString(day);}
                if (Integer.toString(month).length() == 1) {date = date + "/" + "0" + Integer.toString(month);}else{date = date + "/" + Integer.toString(month);}
                date = date + "/" + year;

                fromDateText.setText(date);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            month = month + 1;

            try {
                String date = "";

                // Same padding as the from-date listener, giving a dd/MM/yyyy value for
                // toDateText.
                if (Integer.toString(day).length() == 1) {date = "0" + Integer.toString(day);}else{date = Integer.toString(day);}
                if (Integer.toString(month).length() == 1) {date = date + "/" + "0" + Integer.toString(month);}else{date = date + "/" + Integer.toString(month);}
                date = date + "/" + year;

                toDateText.setText(date);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public Dialog select_dt1(View v) {

            // Each opening starts at the date captured in onCreate, not at the date last picked;
            // the method always returns null.
            DatePickerDialog datePickerDialog = new DatePickerDialog(savingram_report.this, fromDateListener, selectedYear, selectedMonth, selectedDay);
             RequestUtil.showDatePicker(calendar, datePickerDialog.getDatePicker(), datePickerDialog);

            return null;
        }

    public Dialog select_dt2(View v) {

            // Same as select_dt1 but writes the to date through toDateListener.
            DatePickerDialog datePickerDialog = new DatePickerDialog(savingram_report.this, toDateListener, selectedYear, selectedMonth, selectedDay);
             RequestUtil.showDatePicker(calendar, datePickerDialog.getDatePicker(), datePickerDialog);
            return null;
        }

    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
            action_home();
        }

    private void action_home(){
            Intent intent = new Intent(savingram_report.this, home.class);
            // With CLEAR_TOP, an existing home activity in the task is brought forward and the
            // activities above it, including this one, are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    // AES/CBC with the key bytes also used as IV; empty string on failure
    private static String encrypt(String plainText, String key) {
            String encrypted = "";
            try {
                byte[] plainBytes = plainText.getBytes("UTF-8");
                // The key's UTF-8 bytes are cut or zero-padded to exactly 16 bytes for AES-128, so
                // a 10-byte key gets 6 trailing zero bytes and a 20-byte key keeps only its first
                // 16.
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT breaks the output into lines and ends it with a newline, and this
                // text is sent as it is.
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {}
            return encrypted;
        }

    public void refresh(View view) {

            // Only checks that both fields are non-empty; the dd/MM/yyyy format comes from the
            // picker listeners and onCreate.
            if (fromDateText.getText().length() > 0 && toDateText.getText().length() > 0 
        ) {
                DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date d1 = null;
                Date d2= null;

                try {
                    // The from date is taken at 00:00:00 and the to date at 23:59:59, so a range
                    // that starts and ends on the same day still gives d2 later than d1 and passes
                    // the check below.
                    d1 = sdf.parse(fromDateText.getText().toString() + " 00:00:00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    d2 = sdf.parse(toDateText.getText().toString() + " 23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                    // A to date earlier than the from date fails here and shows the invalid-dates
                    // toast instead of loading.
                    if (d2.compareTo(d1) > 0) {

                        // Clears the previous result and list so stale rows aren't shown while
                        // loading.
                        resultTable = null;
                        reportItemsView.setAdapter(null);

                        // A new dialog replaces the field so that LoadSavingramsTask dismisses
                        // this one.
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        new LoadSavingramsTask().execute();

                    } else {
                        Toast.makeText(this, "Please enter valid Dates.", Toast.LENGTH_SHORT).show();
                    }
            } else {
                Toast.makeText(this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
            }
        }


    public final class LoadSavingramsTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String action = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String method = "MA_cons_dataset";
            SoapObject request = new SoapObject(NAMESPACE, method);

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            String startDate = fromDateText.getText().toString();
            String endDate = toDateText.getText().toString();

            // dd/MM/yyyy -> yyyyMMdd
            startDate = startDate.substring(6,10) + startDate.substring(3,5) + startDate.substring(0,2);
            endDate = endDate.substring(6,10) + endDate.substring(3,5) + endDate.substring(0,2);

            // Fields are pipe-joined in a fixed order: report name, zone, start, end, DT/PT flag,
            // the seckey_ma resource, a ddMMyyyyHHmmss timestamp, then the zone again.
            String consStr = "ZBAPI_SAVING_GRAM_DC_WISE_RPT|" +
                    selectedZone + "|" +
                    startDate + "|" +
                    endDate + "|" +
                    dtOrPtFlag + "|" +
                    getString(R.string.seckey_ma) + "|" + dateFormat.format(date) + "|" +  selectedZone;

            // The whole string is encrypted and passed as the single cons_string parameter.
            consStr = encrypt(consStr, getString(R.string.encr_decr_android));



            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(
                    request,
                    "cons_string",
                    consStr
            );

            // Sets the envelope up for a .NET-style SOAP service.
            envelope.dotNet = true;

            envelope.bodyOut = request;
            HttpTransportSE transportSE = new HttpTransportSE(URL);

            try {
                transportSE.call(action, envelope);
                // The table is reached as the first property of the response, then that property's
                // second child (the diffgram), then its NewDataSet element; any exception on the
                // way leaves resultTable null.
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) response.getProperty(0);
                SoapObject diffgram = (SoapObject) result.getProperty(1);
                resultTable = (SoapObject) diffgram.getProperty("NewDataSet");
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
                savingramIds.clear();

                // The array and the loop both stop at count minus one, so the last property of the
                // table is never read.
                reportItems = new ScheduledTask[resultTable.getPropertyCount() - 1];

                int rowCount = 0;

                for (int j = 0; j < resultTable.getPropertyCount() - 1; j++) {

                    Object child = resultTable.getProperty(j);

                    // rowCount counts only the SoapObject children, and when it stays zero no
                    // adapter is set and the no-details toast is shown.
                    if (child instanceof SoapObject) {

                        SoapObject itemTable = (SoapObject) child;
                        rowCount++;

                        // Each row shows the DTC, the start date and time joined by " - ", and a
                        // 1-based serial number, j+1.
                        reportItems[j] = new ScheduledTask(
                                itemTable.getProperty("DTC").toString(),
                                itemTable.getProperty("MALF_ST_DT").toString() + " - " +  itemTable.getProperty("MALF_ST_TM").toString(),
                                Integer.toString(j+1));

                        // An empty element comes back from ksoap as the text "anyType{}", so
                        // removing it turns an empty id into "".
                        savingramIds.add(itemTable.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}",""));

                    }
                }


                if (rowCount > 0) {
                    reportAdapter = new InterruptionAdapter(reportItems);
                    reportItemsView.setAdapter(reportAdapter);
                    reportAdapter.itemClickListener = new InterruptionAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {


                            Intent intent = new Intent(savingram_report.this, savingram_report_detailes.class);
                            // The detail screen gets one pipe-joined extra (id, zone, from date,
                            // to date) plus the DT/PT flag as a separate extra.
                            intent.putExtra("SAVINGRAM_ID",savingramIds.get(position) + "|" +
                                    selectedZone + "|" +
                                    fromDateText.getText().toString() + "|" +
                                    toDateText.getText().toString());
                            intent.putExtra("dt_or_pt_flg",dtOrPtFlag);

                            startActivity(intent);
                        }
                    };
                } else {
                    Toast.makeText(savingram_report.this, "No details available ", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any failure, including a null resultTable after a failed call, dismisses the
                // dialog and shows the same no-details toast.
                progressDialog.dismiss();
                Toast.makeText(savingram_report.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }
        public final class LoadDcZonesTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String action = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String method = "MA_cons_datatable";
            SoapObject request = new SoapObject(NAMESPACE, method);

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // The request string starts with a fixed tag, then RequestUtil helpers add the session
            // fields, the seckey resource and a ddMMyyyyHHmmss timestamp, and endWithUser returns
            // the final text.
            StringBuilder builder = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(sessionInfo, builder, "|");
            builder.append(getString(R.string.seckey));
            builder.append("|");
            RequestUtil.dateSuffix(dateFormat, date, builder);
            String consStr = RequestUtil.endWithUser(sessionInfo, builder);

            consStr = encrypt(consStr, getString(R.string.encr_decr_android));

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(
                    request,
                    "cons_string",
                    consStr
            );

            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transportSE = new HttpTransportSE(URL);

            try {
                transportSE.call(action, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) response.getProperty(0);
                SoapObject diffgram = (SoapObject) result.getProperty(1);

                // This call reads the DocumentElement table, not the NewDataSet table that the
                // savingram call uses.
                resultTable = (SoapObject) diffgram.getProperty("DocumentElement");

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
                ArrayList<String> zoneItems = new ArrayList<String>();

                String dcZones = "";

                // Collects the CC_CODE of each row whose loginStatus is "True" into a pipe-joined
                // string; no separator is added after the last index, so codes A and B give "A|B",
                // which the split below turns back into a list.
                for (int j = 0; j < resultTable.getPropertyCount(); j++) {
                    Object child = resultTable.getProperty(j);
                    if (child instanceof SoapObject) {
                        SoapObject itemTable = (SoapObject) child;
                        if (itemTable.getProperty("loginStatus").toString().equals("True")) {
                            if (j == resultTable.getPropertyCount() - 1) {
                                dcZones = dcZones + itemTable.getProperty("CC_CODE").toString();
                            } else {
                                dcZones = dcZones + itemTable.getProperty("CC_CODE").toString() + "|";
                            }
                        }
                    }
                }

                // When no zone qualifies, the user is sent home and this screen is finished
                // instead of showing an empty spinner.
                if (dcZones.length() > 0) {
                    List<String> items = Arrays.asList(dcZones.split("\\|"));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(savingram_report.this, android.R.layout.simple_spinner_item, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dcZoneSpinner.setAdapter(adapter);
                } else {
                    Intent intent = new Intent(savingram_report.this, home.class);
                    startActivity(intent);
                    finish();
                }

            } catch (Exception e) {
                // Any failure, including a null resultTable, closes the screen.
                progressDialog.dismiss();
                finish();
            }
        }

    }

}
