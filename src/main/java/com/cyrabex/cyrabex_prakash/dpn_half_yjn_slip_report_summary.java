/*
 * Shows a report of half-yojana slip programs for a chosen DC zone and date range, and opens a
 * details screen for a tapped row. onCreate checks the session and then runs LoadZonesTask, which
 * fills the zone spinner. The refresh button checks the two date fields and then runs
 * LoadSlipsTask, which fills the RecyclerView. Both tasks build a pipe-delimited request, encrypt
 * it with AES and Base64, send it as one SOAP parameter and store the reply's DocumentElement in
 * the shared response field, which their onPostExecute then reads on the UI thread. The progress
 * dialog is shown before each task starts and is dismissed only in that task's onPostExecute.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DczoneSelectedListener;
import app.ui.ScheduledTask;
import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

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

public class dpn_half_yjn_slip_report_summary extends AppCompatActivity {

    public LinearLayout dczoneLayout;
    public SessionPrefs session;
    /**
     * Shared by both tasks. It is set to null before each task runs, so a failed SOAP call leaves
     * it null and onPostExecute falls into its catch block.
     */
    public SoapObject response;
    public ProgressDialog progressDialog;
    public Spinner dczoneSpinner;
    public TextView fromDate, toDate;

    public RecyclerView recyclerView;
    /**
     * Starts as an empty array and is replaced by an array sized to the reply's property count
     * each time slips load.
     */
    public ScheduledTask[] slips = new ScheduledTask[0];
    public InterruptionAdapter adapter;

    public int year;
    public int month;
    public int day;
    public Calendar calendar;
    /**
     * Starts empty and is sent exactly as it stands, both in the slip request and in the extra
     * passed to the details screen.
     */
    public String dczoneCode = "";
    /**
     * Holds the HALF_YJN_PRG_ID values in the order rows were read, so a click position can look
     * up the id for that row.
     */
    public ArrayList slipIds = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpn_half_yjn_slip_report_summary);
        dczoneLayout = findViewById(R.id.llselectdczone);
        dczoneSpinner = findViewById(R.id.spdczonelist);
        fromDate = findViewById(R.id.tvdt1);
        toDate = findViewById(R.id.tvdt2);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        session = new SessionPrefs(this);
        // With no stored username the activity goes home and returns before any dialog or request
        // is made, so neither task runs for a user who is not logged in.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // These values are read once here and become the initial selection of both date pickers,
        // whatever dates the fields show later.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        response = null;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // setCancelable(false) keeps the spinner up until LoadZonesTask's onPostExecute dismisses
        // it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        (new LoadZonesTask()).execute();

        dczoneSpinner.setOnItemSelectedListener(new DczoneSelectedListener(this));
        dczoneLayout.setVisibility(View.VISIBLE);

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date now = new Date();

        // Characters 2 to 9 of a dd/MM/yyyy string are "/MM/yyyy", so prefixing "01" sets the from
        // field to the first day of the current month, while the to field gets today's date.
        fromDate.setText((new StringBuilder("01").append(df.format(now).toString().substring(2, 10)).toString()));
        toDate.setText(df.format(now).toString());
    }

    public DatePickerDialog.OnDateSetListener fromDateListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(
                        DatePicker view,
                        int year,
                        int monthOfYear,
                        int dayOfMonth) {

                    try {
                        // Pads the day and the 1-based month to two digits, so day 5 with
                        // monthOfYear 0 gives "05/01/" followed by the year, which matches the
                        // dd/MM/yyyy format that refresh parses.
                        String date = ((Integer.toString(dayOfMonth).length() == 1) ? "0" + Integer.toString(dayOfMonth) : Integer.toString(dayOfMonth)) + "/" + (((Integer.toString(monthOfYear + 1).length() == 1) ? "0" + Integer.toString(monthOfYear + 1) : Integer.toString(monthOfYear + 1)) + "/" + year);
                        fromDate.setText(date);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                }
            };

    public DatePickerDialog.OnDateSetListener toDateListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(
                        DatePicker view,
                        int year,
                        int monthOfYear,
                        int dayOfMonth) {
                    try {
                        // Builds the same zero-padded dd/MM/yyyy text as the from-date listener,
                        // so both fields parse the same way in refresh.
                        String date = ((Integer.toString(dayOfMonth).length() == 1) ? "0" + Integer.toString(dayOfMonth) : Integer.toString(dayOfMonth)) + "/" + (((Integer.toString(monthOfYear + 1).length() == 1) ? "0" + Integer.toString(monthOfYear + 1) : Integer.toString(monthOfYear + 1)) + "/" + year);
                        toDate.setText(date);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            };

    /**
     * Always returns null. The dialog is shown through RequestUtil.showDatePicker with the shared
     * calendar, and the chosen date is written back by fromDateListener.
     */
    public Dialog select_dt1(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, fromDateListener, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, dialog);

        return null;
    }

    /**
     * Same as select_dt1, but the chosen date is written to the to field through toDateListener.
     */
    public Dialog select_dt2(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, toDateListener, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, dialog);
        return null;
    }

    public void clk_back(View v) {
        finish();
    }

    /**
     * CLEAR_TOP brings an existing home screen forward, but unlike clk_back this method does not
     * call finish.
     */
    public void clk_home(View v) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void refresh(View v) {
        String err = "";
        // Both fields must be non-empty. Otherwise the generic message is shown and nothing is
        // loaded.
        if (fromDate.getText().length() > 0 && toDate.getText().length() > 0) {

            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date fromDt = null;
            try {
                // The from date is read as the start of its day and the to date as the end of its
                // day, so picking the same day for both passes the strictly-later check below.
                fromDt = formatter.parse(fromDate.getText().toString() + " 00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date toDt = null;
            try {
                toDt = formatter.parse(toDate.getText().toString() + " 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (toDt.compareTo(fromDt) > 0) {
                response = null;
                // Clearing the adapter removes the previous results from view while the new
                // request runs.
                recyclerView.setAdapter(null);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                (new LoadSlipsTask()).execute();
                // The early return skips the toast that is shown at the end for either validation
                // failure.
                return;
            } else
                err = "Please enter valid Dates.";

        } else
            err = "Please enter valid details.";

        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
    }

    public final class LoadSlipsTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String method = "MA_cons_datatable";

            String URL = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_Prakash);
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + method;

            SoapObject request = new SoapObject(NAMESPACE, method);

            SimpleDateFormat timestampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            // The request is a pipe-delimited command: the command name, zone code, from date, to
            // date and a secret key, then a timestamp added by RequestUtil, and finally the zone
            // code again.
            StringBuilder requestBuilder = new StringBuilder("Select_BBHALF_YJN_SLIP_DCWise|");

            requestBuilder.append(dczoneCode).
                    append("|").append(fromDate.getText().toString()).
                    append("|").append(toDate.getText().toString()).
                    append("|").append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(requestBuilder, "|", timestampFormat, now);
            requestBuilder.append(dczoneCode);

            String input = requestBuilder.toString();
            String encryptedData = "";
            try {
                String key = getString(R.string.encr_decr_android);
                // key padded or truncated to 16 bytes (128 bit), also used as IV
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(keyBytes));
                byte[] encrypted = cipher.doFinal(input.getBytes("UTF-8"));
                // If any step of the encryption throws, the exception is swallowed and the request
                // is sent with an empty cons_string.
                encryptedData = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ex) {

            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransport = new HttpTransportSE(URL);

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // The table rows are read from the reply by taking property 0 of the body, then
                // its property 1, then the DocumentElement child. Any step that does not match
                // throws and leaves response null.
                response = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                slipIds.clear();
                // The array is sized to every property in the reply, but only SoapObject entries
                // are filled, each at its own index i.
                slips = new ScheduledTask[response.getPropertyCount()];
                int rowCount = 0;
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    Object ele = response.getProperty(i);
                    if (ele instanceof SoapObject) {
                        rowCount++;
                        // Each row shows PROG_DATE and BILL_MONTH joined by " - ", the
                        // NO_CONS_DIST_SLIP count, and a 1-based serial number.
                        slips[i] = new ScheduledTask(((SoapObject) ele).getProperty("PROG_DATE").toString() + " - " + ((SoapObject) ele).getProperty("BILL_MONTH").toString(), ((SoapObject) ele).getProperty("NO_CONS_DIST_SLIP").toString(), Integer.toString(i + 1));
                        // ksoap renders an empty element as "anyType{}", so that text is removed
                        // to leave an empty id.
                        slipIds.add(((SoapObject) ele).getProperty("HALF_YJN_PRG_ID").toString().trim().replace("anyType{}",""));
                    }
                }
                if (rowCount > 0) {
                    adapter = new InterruptionAdapter(slips);
                    recyclerView.setAdapter(adapter);
                    adapter.itemClickListener = new InterruptionAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(dpn_half_yjn_slip_report_summary.this, dpn_half_yjn_slip_report_details.class);
                            // The details screen gets a single extra that packs the program id,
                            // zone code and both date texts, joined with "|".
                            intent.putExtra("HALF_YJN_PRG_ID", slipIds.get(position) + "|" + dczoneCode + "|" + fromDate.getText().toString() + "|" + toDate.getText().toString());
                            startActivity(intent);
                       }
                    };
                } else {
                    Toast.makeText(dpn_half_yjn_slip_report_summary.this, "No details available ", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception err) {
                progressDialog.dismiss();
                Toast.makeText(dpn_half_yjn_slip_report_summary.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class LoadZonesTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String method = "MA_cons_datatable";

            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + method;

            SoapObject request = new SoapObject(NAMESPACE, method);

            SimpleDateFormat timestampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // The zone request is the login command followed by session fields and a separator
            // from RequestUtil, then the secret key, a date suffix, and an ending from
            // RequestUtil.endWithUser.
            StringBuilder requestBuilder = new StringBuilder("Prakash_splash_login|");

            RequestUtil.appendSession(session, requestBuilder, "|");
            requestBuilder.append(getString(R.string.seckey)).
                    append("|");
            RequestUtil.dateSuffix(timestampFormat, now, requestBuilder);

            String input = RequestUtil.endWithUser(session, requestBuilder);
            String encryptedData = "";
            try {
                String key = getString(R.string.encr_decr_android);
                // key padded or truncated to 16 bytes (128 bit), also used as IV
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(keyBytes));
                byte[] encrypted = cipher.doFinal(input.getBytes("UTF-8"));
                encryptedData = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ex) {

            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransport = new HttpTransportSE(URL);

            try {
                httpTransport.call(SOAP_ACTION, envelope);

                // The reply is unwrapped along the same path as in LoadSlipsTask.
                response = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                String zoneCodes = "";
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    Object ele = response.getProperty(i);
                    if (ele instanceof SoapObject) {
                        // Only rows whose loginStatus is exactly "True" add their CC_CODE. Every
                        // code except the one at the last index gets a "|" after it.
                        if (((SoapObject) ele).getProperty("loginStatus").toString().equals("True")) {
                            if (i == response.getPropertyCount() - 1)
                                zoneCodes += ((SoapObject) ele).getProperty("CC_CODE").toString() ;
                            else
                                zoneCodes += ((SoapObject) ele).getProperty("CC_CODE").toString() + "|";
                        }
                    }
                }
                if (zoneCodes.length() > 0) {
                    // String.split drops trailing empty strings, so if the last row is skipped the
                    // extra "|" does no harm. For example, rows A and B True and row C not True
                    // give "A|B|", which becomes the list [A, B].
                    List<String> items = Arrays.asList(zoneCodes.split("\\|"));
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(dpn_half_yjn_slip_report_summary.this,
                            android.R.layout.simple_spinner_item, items);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dczoneSpinner.setAdapter(arrayAdapter);
                } else {
                    // With no permitted zones the user is sent home and this screen is closed.
                    Intent intent = new Intent(dpn_half_yjn_slip_report_summary.this, home.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception err) {
                // If the zone list can't be read, for example because the call failed and response
                // is null, the activity closes without any message.
                progressDialog.dismiss();
                finish();
            }
        }
    }

}
