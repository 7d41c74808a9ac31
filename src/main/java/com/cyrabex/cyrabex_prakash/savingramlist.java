/*
 * Lists savingrams for either DT or power-transformer assets within a date range, and sends a
 * tapped row on to a follow-up screen. onCreate checks the session, labels the screen from the
 * dt_or_pt_flg extra, fills in default dates and starts DropdownLoadTask, which asks a SOAP
 * service for the user's zone codes and loads them into the spinner. refresh checks the two dates
 * and starts SavingramListTask, which fetches rows for selectedZone and binds them to the
 * RecyclerView. Both tasks AES-encrypt a pipe-separated request string, store the parsed response
 * in the shared savingDataSet field and read it back in onPostExecute, and both dismiss the shared
 * progressDialog.
 */
package com.cyrabex.cyrabex_prakash;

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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;
import app.ui.SessionPrefs;
import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.SoapEnvelope;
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

public class savingramlist extends AppCompatActivity {
    public TextView locationView;
    public TextView titleView;
    public Spinner zoneSpinner;
    public TextView fromDateView;
    public TextView toDateView;
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public InterruptionAdapter itemAdapter;
    /**
     * Starts as an empty array so the field is never null before the first list load, and is
     * replaced on every SavingramListTask result.
     */
    public ScheduledTask[] items = new ScheduledTask[0];
    public SessionPrefs sessionStore;
    /**
     * Holds the response node of whichever task ran last: DocumentElement for the zone lookup,
     * NewDataSet for the list; it is set to null before each request, so a failed call leaves it
     * null.
     */
    public SoapObject savingDataSet;
    /**
     * Sent in the list request and added to every SAVINGRAM_ID extra; this class assigns nothing
     * here besides the initial empty value, and the public field is open to the spinner listener,
     * which is built with this activity.
     */
    public String selectedZone = "";
    /**
     * Taken from the item_click extra; it picks the screen a tapped row opens, and "dummydttoreal"
     * also sets the X flag in the list request.
     */
    public String clickAction = "";
    /**
     * Upper-cased copy of dt_or_pt_flg; "DT" selects the DT labels, and any other value gets the
     * power transformer labels.
     */
    public String dtOrPtFlag = "";
    /**
     * Kept parallel to the adapter rows, so a click position indexes straight into it.
     */
    public ArrayList<String> savingramIds = new ArrayList<String>();
    /**
     * year, month and dayOfMonth hold the day onCreate ran and are the initial values for both
     * date pickers.
     */
    public int year;
    public int month;
    public int dayOfMonth;
    public Calendar calendar;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savingramlist);

        locationView = findViewById(R.id.xmerlocation);
        zoneSpinner = findViewById(R.id.spdczonelist);
        fromDateView = findViewById(R.id.tvdt1);
        toDateView = findViewById(R.id.tvdt2);
        titleView = findViewById(R.id.tvtitle);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        sessionStore = new SessionPrefs(this);

        // A blank username sends the user to home and returns at once, so none of the setup below
        // runs and no request is made.
        if (sessionStore.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        Intent intent = getIntent();
        clickAction = intent.getStringExtra("item_click");
        // The caller must supply dt_or_pt_flg, since toUpperCase is called on the extra directly.
        dtOrPtFlag = intent.getStringExtra("dt_or_pt_flg").toUpperCase();
        if (dtOrPtFlag.equals("DT")) {
            locationView.setText(" DT Location ");
            titleView.setText("Savingram List for DT");
        } else {
            locationView.setText(" Substation ");
            titleView.setText("Savingram List for Power Transformer");
        }

        // Captured once, so the picker's maximum date stays at the moment the screen was created.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        savingDataSet = null;
        // Shown before the zone load and dismissed in DropdownLoadTask.onPostExecute, on success
        // or failure.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        new DropdownLoadTask().execute();
        zoneSpinner.setOnItemSelectedListener(new SavingramListSelectListener(this));
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        // Defaults the from date to the first of the current month: for 25/03/yyyy the substring
        // from index 2 is /03/yyyy, giving 01/03/yyyy.
        fromDateView.setText("01" + formatter.format(date).substring(2, 10));
        toDateView.setText(formatter.format(date));

    }

    /**
     * Opens a picker at the onCreate date with the maximum capped at calendar's time, so later
     * days cannot be chosen; the dialog is shown here and the method always returns null.
     */
    public Dialog select_dt1(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, fromDateListener, year, month, dayOfMonth);
        DatePicker datePicker = dialog.getDatePicker();
        datePicker.setMaxDate(calendar.getTimeInMillis());
        dialog.show();

        return null;

    }

    /**
     * Same as select_dt1, but the chosen date goes to toDateView through toDateListener.
     */
    public Dialog select_dt2(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, toDateListener, year, month, dayOfMonth);
        DatePicker datePicker = dialog.getDatePicker();
        datePicker.setMaxDate(calendar.getTimeInMillis());
        dialog.show();
        return null;

    }

    /**
     * Writes the chosen day to fromDateView as dd/MM/yyyy; DatePicker months are zero-based, so 1
     * is added, and single digits get a leading zero: day 5 with selectedMonth 0 gives 05/01/ and
     * then the year.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int day) {
                    int month = selectedMonth + 1;
                    String date = "";
                    try {
                        date = (Integer.toString(day).length() == 1) ? "0" + Integer.toString(day) : Integer.toString(day);
                        date += "/" + ((Integer.toString(month).length() == 1) ? "0" + Integer.toString(month) : Integer.toString(month)) + "/" + selectedYear;
                        fromDateView.setText(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    /**
     * Formats the same way as fromDateListener but writes toDateView; refresh parses both fields
     * with the matching dd/MM/yyyy pattern.
     */
    public DatePickerDialog.OnDateSetListener toDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int day) {
                    int month = selectedMonth + 1;
                    String date = "";
                    try {
                        date = (Integer.toString(day).length() == 1) ? "0" + Integer.toString(day) : Integer.toString(day);
                        date += "/" + ((Integer.toString(month).length() == 1) ? "0" + Integer.toString(month) : Integer.toString(month)) + "/" + selectedYear;

                        toDateView.setText(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    public void clk_back(View view) {
        finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a home instance already in the task and closes the activities
     * above it, this one included.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The from date is read as the start of its day and the to date as the end of its day, so
     * picking the same day for both still passes the strict check: 00:00:00 against 23:59:59 of
     * one day compares greater than zero.
     */
    public void refresh(View view) {
        if ((fromDateView.getText().length() > 0) && (toDateView.getText().length() > 0)) {
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date fromDate = null, toDate = null;
            try {
                fromDate = formatter.parse(fromDateView.getText().toString() + " 00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                toDate = formatter.parse(toDateView.getText().toString() + " 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (toDate.compareTo(fromDate) > 0) {
                // Clears the old result and list before the new request, so stale rows never show
                // while loading.
                savingDataSet = null;
                recyclerView.setAdapter(null);
                // A new dialog is made for each refresh, and SavingramListTask dismisses this one.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);

                new SavingramListTask().execute();
            } else {
                Toast.makeText(this, "Please enter valid Dates.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the zone codes the logged-in user may pick and loads them into zoneSpinner, or
     * leaves the screen when there are none.
     */
    public final class DropdownLoadTask extends AsyncTask {

        @Override
        public Object doInBackground(Object... params) {

            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            // The SOAP action is the namespace followed by the method name, and both come from
            // string resources.
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String METHOD_NAME = "MA_cons_datatable";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String encrypted = "", plainText;

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            // Plain text is a fixed literal, the username, the seckey resource, a ddMMyyyyHHmmss
            // timestamp and the username again, all joined by pipes.
            plainText = "Prakash_splash_login" + "|" + sessionStore.getUsername() + "|";

            plainText += getString(R.string.seckey) + "|" + sdf.format(now) + "|" + sessionStore.getUsername();

            try {
                String key = getString(R.string.encr_decr_android);
                byte[] inputBytes = plainText.getBytes("UTF-8");
                // The AES key is the first 16 UTF-8 bytes of the key resource, with zero bytes
                // filling the rest when the resource is shorter, which gives AES-128.
                byte[] keyBytes = new byte[16];

                byte[] keySource = key.getBytes("UTF-8");

                int len = keySource.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(keySource, 0, keyBytes, 0, len);

                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encryptedBytes = cipher.doFinal(inputBytes);

                // Base64.DEFAULT inserts line breaks into longer output, and the result is sent as
                // is in cons_string.
                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            } catch (Exception e) {
            }

            request.addProperty("cons_string", encrypted);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            SoapObject responseObject = null;

            // dotNet makes ksoap2 encode the request the way .NET services expect.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(URL);

            try {

                transport.call(SOAP_ACTION, envelope);

                // Walks the response: the body's first property, then that node's second child,
                // then its DocumentElement, which holds one SoapObject per zone row.
                responseObject = (SoapObject) envelope.bodyIn;
                responseObject = (SoapObject) responseObject.getProperty(0);
                responseObject = (SoapObject) responseObject.getProperty(1);
                responseObject = (SoapObject) responseObject.getProperty("DocumentElement");
                savingDataSet = responseObject;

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
                int i = 0;
                SoapObject soapObject = savingDataSet;
                String loginStatus, ccCode;
                ccCode = "";
                // Joins the CC_CODE of every row whose loginStatus is "True" with pipes; rows A
                // and B give "A|B". When the last row is not "True" a trailing pipe is left, and
                // split drops the trailing empty entry, so "A|B|" still gives two zones.
                for (i = 0; i < soapObject.getPropertyCount(); i++) {
                    Object child = soapObject.getProperty(i);
                    if (child instanceof SoapObject) {
                        final SoapObject row = (SoapObject) child;
                        loginStatus = row.getProperty("loginStatus").toString();

                        if (loginStatus.equals("True")) {
                            ccCode += (i == soapObject.getPropertyCount() - 1) ? row.getProperty("CC_CODE").toString() : row.getProperty("CC_CODE").toString() + "|";
                        }
                    }

                }
                if (ccCode.length() > 0) {
                    List<String> zones = Arrays.asList(ccCode.split("\\|"));
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(savingramlist.this, android.R.layout.simple_spinner_item, zones);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(dataAdapter);
                } else {
                    // No usable zone code means this screen cannot list anything, so it opens home
                    // and closes.
                    Intent intent = new Intent(savingramlist.this, home.class);
                    startActivity(intent);
                    finish();
                }

            } catch (Exception e) {
                // Any parsing failure closes the screen after dismissing the dialog.
                progressDialog.dismiss();
                finish();
            }

        }
    }

    /**
     * Fetches savingrams for selectedZone and binds one row per result, wiring clicks to the
     * screen chosen by clickAction.
     */
    public final class SavingramListTask extends AsyncTask {
        @Override
        public Object doInBackground(Object... params) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String METHOD_NAME = "MA_cons_dataset";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String plainText = "";
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            String dtOrDummyText = "";

            // Only the dummydttoreal action sends X in this slot; every other action sends an
            // empty field.
            if (clickAction.equals("dummydttoreal")) {
                dtOrDummyText = "X";
            } else {
                dtOrDummyText = "";
            }
            // Nine pipe-separated fields: a fixed literal, the zone, two empty fields, the X flag,
            // the DT or PT flag, the seckey_ma resource, a ddMMyyyyHHmmss timestamp and the zone
            // again.
            plainText = "ZBAPI_SAVING_GRAM_RETURN_HELP|" + selectedZone + "|" + "" + "|" + "" + "|" + dtOrDummyText + "|" + dtOrPtFlag + "|" + getString(R.string.seckey_ma) + "|" + sdf.format(now) + "|" + selectedZone;

            String encrypted = "";

            try {
                // Encrypted exactly as in DropdownLoadTask, with a 16-byte key cut or padded from
                // the same resource.
                String key = getString(R.string.encr_decr_android);
                byte[] inputBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];

                byte[] keySource = key.getBytes("UTF-8");

                int len = keySource.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(keySource, 0, keyBytes, 0, len);

                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encryptedBytes = cipher.doFinal(inputBytes);

                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            } catch (Exception e) {
            }

            request.addProperty("cons_string", encrypted);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            SoapObject responseObject = null;

            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(URL);

            try {

                transport.call(SOAP_ACTION, envelope);

                // Same walk as the zone lookup, except the rows sit under NewDataSet.
                responseObject = (SoapObject) envelope.bodyIn;
                responseObject = (SoapObject) responseObject.getProperty(0);
                responseObject = (SoapObject) responseObject.getProperty(1);
                responseObject = (SoapObject) responseObject.getProperty("NewDataSet");
                savingDataSet = responseObject;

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
                // Cleared first so that the index of each id matches its row position in the new
                // adapter.
                savingramIds.clear();
                items = new ScheduledTask[savingDataSet.getPropertyCount() - 1];

                int rowCount = 0, i = 0;

                for (i = 0; i < savingDataSet.getPropertyCount() - 1; i++) {
                    Object child = savingDataSet.getProperty(i);
                    if (child instanceof SoapObject) {
                        final SoapObject row = (SoapObject) child;
                        // Each row shows DTC, MALF_ST_DT and MALF_ST_TM joined by " - ", and i + 1
                        // as a one-based serial number.
                        items[i] = new ScheduledTask(row.getProperty("DTC").toString(), row.getProperty("MALF_ST_DT").toString() + " - " + row.getProperty("MALF_ST_TM").toString(), Integer.toString(i + 1));
                        // ksoap2 prints an empty element as "anyType{}", so that text is removed,
                        // leaving an empty id instead.
                        savingramIds.add(row.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}", ""));
                        // Counts only SoapObject children, so a response with no row nodes shows
                        // the empty message instead of an adapter.
                        rowCount += 1;
                    }
                }

                if (rowCount > 0) {
                    itemAdapter = new InterruptionAdapter(items);
                    recyclerView.setAdapter(itemAdapter);

                    // The listener is set after setAdapter, and no row can be clicked before this
                    // code finishes on the UI thread.
                    itemAdapter.itemClickListener = new InterruptionAdapter.ItemClickListener() {

                        @Override
                        public void onItemClick(int position) {

                            // Each target gets SAVINGRAM_ID as id|zone plus the DT or PT flag; any
                            // other clickAction value ignores the click.
                            if (clickAction.equals("indent_entry")) {
                                Intent intent = new Intent(savingramlist.this, savingram_return_indent.class);
                                intent.putExtra("SAVINGRAM_ID", savingramIds.get(position) + "|" + selectedZone);
                                intent.putExtra("dt_or_pt_flg", dtOrPtFlag);
                                startActivity(intent);
                            } else if (clickAction.equals("withdraw")) {
                                Intent intent = new Intent(savingramlist.this, savingramwithdraw.class);
                                intent.putExtra("SAVINGRAM_ID", savingramIds.get(position) + "|" + selectedZone);
                                intent.putExtra("dt_or_pt_flg", dtOrPtFlag);
                                startActivity(intent);
                            } else if (clickAction.equals("dummydttoreal")) {
                                Intent intent = new Intent(savingramlist.this, savingram_dummydttoreal.class);
                                intent.putExtra("SAVINGRAM_ID", savingramIds.get(position) + "|" + selectedZone);
                                intent.putExtra("dt_or_pt_flg", dtOrPtFlag);
                                startActivity(intent);
                            }

                        }

                    };

                } else {
                    Toast.makeText(savingramlist.this, "No details available ", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // A null savingDataSet or a missing column ends up here and is reported as having
                // no details.
                progressDialog.dismiss();
                Toast.makeText(savingramlist.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
