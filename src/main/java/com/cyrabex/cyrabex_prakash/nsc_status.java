/*
 * Shows records fetched from a SOAP service, filtered by zone, status, channel and date range.
 * onCreate checks the session, then ZoneLoadTask fetches the user's zone codes into the zone
 * spinner. clk_getdetails validates the filters and starts ConsumerFetchTask, whose rows fill the
 * RecyclerView and open a details screen when tapped. Both tasks build a pipe-separated request
 * string, AES-encrypt and Base64 it into the cons_string parameter, and store the parsed table in
 * the shared result field, which their onPostExecute reads on the UI thread. The date listeners
 * write dd/MM/yyyy text, which the fetch task rewrites as yyyyMMdd.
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
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;
import app.ui.SessionPrefs;
import app.ui.NscStatusPeriodListener;
import app.ui.NscStatusZoneListener;

import androidx.appcompat.app.AppCompatActivity;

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

public class nsc_status extends AppCompatActivity {

    public static final int NO_FLAG = 0;
    public RecyclerView recyclerView;
    public InterruptionAdapter interruptionAdapter;
    /**
     * Rows shown by the adapter; it starts empty and is replaced as a whole, never resized, on
     * each fetch that returns rows.
     */
    public ScheduledTask[] entries = new ScheduledTask[0];

    public TextView fromDateText, toDateText;
    public Calendar calendar;
    /**
     * Today's date, captured once in onCreate; both pickers always open on it, because the
     * listeners' own year, month and day parameters shadow these fields and never update them.
     */
    public int year, month, dayOfMonth;

    /**
     * A fresh dialog replaces this one before each task runs, and that task's onPostExecute
     * dismisses whichever instance is current.
     */
    public ProgressDialog progressDialog;
    public LinearLayout zoneLayout, periodLayout;
    public Spinner zoneSpinner, statusSpinner, appModeSpinner ;

    public SessionPrefs session;
    public String userId = "";
    /**
     * Shared between each background task and its onPostExecute: it holds the zone table after
     * ZoneLoadTask and the record table after ConsumerFetchTask; null means no usable response
     * arrived.
     */
    public SoapObject result = null;

    public String[] appModeLabels = {"Missed Call Service", "Website", "Mor Bijlee App", "All"}; // UI labels
    /**
     * Parallel to appModeLabels by index: the selected spinner position picks the code sent in the
     * request, and the last label maps to an empty code.
     */
    public String[] appModeCodes = {"09", "02", "08", ""}; // Mapped codes

    // For Spinner mapping
    public String[] statusLabels = {"Pending", "Completed", "Rejected"};
    /**
     * Parallel to statusLabels; the status spinner's position selects the one-letter code that is
     * sent.
     */
    public String[] statusCodes = {"P", "C", "R"};

    /**
     * GPART values in row order, kept beside entries so that a tapped list position can be turned
     * back into its GPART.
     */
    public ArrayList gparts = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsc_status);
        zoneLayout = findViewById(R.id.llselectdczone);
        zoneSpinner = findViewById(R.id.spdczonelist);
        statusSpinner = findViewById(R.id.spstatus);
        appModeSpinner = findViewById(R.id.spappsmode);
        fromDateText = findViewById(R.id.tvdt1);
        toDateText = findViewById(R.id.tvdt2);
        periodLayout = findViewById(R.id.llperiod);


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));


        android.content.Context themeId = new AlertDialog.Builder(this).getContext();
        LayoutInflater inflater = (LayoutInflater)
                new ContextThemeWrapper(this, themeId.getTheme()).getSystemService(LAYOUT_INFLATER_SERVICE);

        session = new SessionPrefs(nsc_status.this);

        // Without a stored username the screen goes back to home and returns early, so none of the
        // views below are wired and no request is sent.
        if (session.getUsername().equals("")) {
            Intent i = new Intent(nsc_status.this, home.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        }

        // Initialize current date
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


        // Cleared so that, if the zone call fails, ZoneLoadTask's onPostExecute sees null and
        // closes the screen.
        result = null;

        progressDialog = new ProgressDialog(nsc_status.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // The zone list arrives asynchronously; the adapters below are set in the meantime, and
        // the zone spinner stays empty until ZoneLoadTask's onPostExecute runs.
        new ZoneLoadTask().execute();

        zoneSpinner.setOnItemSelectedListener(new NscStatusZoneListener(nsc_status.this));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                appModeLabels);
        appModeSpinner.setAdapter(adapter);
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                statusLabels
        );

        statusSpinner.setAdapter(statusAdapter);


        zoneLayout.setVisibility(View.VISIBLE);


        statusSpinner.setOnItemSelectedListener(new NscStatusPeriodListener(nsc_status.this));

    }

    /**
     * Opens a date picker whose choice fromDateListener writes into fromDateText; the returned
     * Dialog is always null and only the side effect matters.
     */
    public Dialog select_dt1(View view) {

        DatePickerDialog datePickerDialog = new DatePickerDialog(nsc_status.this,
                fromDateListener, year, month, dayOfMonth);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, datePickerDialog);

        return null;

    }

    /**
     * Same as select_dt1, but for the end date, through toDateListener.
     */
    public Dialog select_dt2(View view) {

        DatePickerDialog datePickerDialog = new DatePickerDialog(nsc_status.this,
                toDateListener, year, month, dayOfMonth);
        DatePicker datePicker = datePickerDialog.getDatePicker();

        RequestUtil.showDatePicker(calendar, datePicker, datePickerDialog);

        return null;

    }

    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int dayOfMonth) {
            try {
                // DatePicker months are zero-based, so index 2 becomes 3; with day 5 the text
                // reads 05/03/ followed by the year.
                month += 1;
                String day = "";
                String mon = "";

                // Set Selected Date in TextView
                if (Integer.toString(dayOfMonth).length() == 1) {
                    day = "0" + Integer.toString(dayOfMonth);
                } else
                    day = Integer.toString(dayOfMonth);

                if (Integer.toString(month).length() == 1) {
                    mon = "0" + Integer.toString(month);
                } else
                    mon = Integer.toString(month);
                // The dd/MM/yyyy layout is what clk_getdetails parses and what the fixed substring
                // offsets in ConsumerFetchTask expect.
                String dt1 = day + "/" + mon + "/" + year;
                fromDateText.setText(dt1);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int dayOfMonth) {

            try {
                // Same conversion and zero padding as fromDateListener, so both fields share the
                // dd/MM/yyyy layout.
                month += 1;
                String day = "";
                String mon = "";

                // Set Selected Date in TextView
                if (Integer.toString(dayOfMonth).length() == 1) {
                    day = "0" + Integer.toString(dayOfMonth);
                } else
                    day = Integer.toString(dayOfMonth);

                if (Integer.toString(month).length() == 1) {
                    mon = "0" + Integer.toString(month);
                } else
                    mon = Integer.toString(month);
                String dt1 = day + "/" + mon + "/" + year;
                toDateText.setText(dt1);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    public void clk_back(View view) {
        finish();
    }

    /**
     * Starts ConsumerFetchTask once the filters pass: the Pending status needs no dates, while
     * every other status needs both dates with the end after the start.
     */
    public void clk_getdetails(View view) {

        // Pending is matched by its label text, so renaming that label in statusLabels changes
        // which branch runs.
        if (statusSpinner.getSelectedItem().toString().equals("Pending")) {
            result = null;
            // Clearing result and the adapter first means a failed fetch ends in the no-details
            // toast rather than showing stale rows.
            recyclerView.setAdapter(null);

            progressDialog = new ProgressDialog(nsc_status.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);

            new ConsumerFetchTask().execute();

        } else {
            if ((fromDateText.getText().length() > 0) && (toDateText.getText().length() > 0)) {

                // Times are appended to the picked days so that the range covers whole days.
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                Date startDate;
                try {
                    startDate = dateFormat.parse(fromDateText.getText().toString() + " 00:00:00");
                } catch (ParseException e) {
                    e.printStackTrace();
                    startDate = null;
                }

                Date endDate;
                try {
                    endDate = dateFormat.parse(toDateText.getText().toString() + " 23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                    endDate = null;
                }

                // Choosing the same day for both gives midnight to 23:59:59 of that day, which
                // passes; an end day before the start day fails and shows the toast.
                if (endDate.compareTo(startDate) > 0) {

                    result = null;
                    recyclerView.setAdapter(null);
                    progressDialog = new ProgressDialog(nsc_status.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCancelable(false);

                    new ConsumerFetchTask().execute();

                } else {
                    Toast.makeText(nsc_status.this, "Please enter valid Dates.", Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(nsc_status.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing home instance forward and closes the activities
     * above it, this one included.
     */
    public void clk_home(View view) {
        Intent i = new Intent(nsc_status.this, home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


    /**
     * Fetches the records that match the current filters: doInBackground reads the views and
     * spinners and stores the table in result, and onPostExecute builds the list on the UI thread.
     */
    public final class ConsumerFetchTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {


            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            // The SOAP action is the namespace followed by the method name.
            String webmethod = getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject request = new SoapObject(namespace, "MA_cons_dataset");

            String consString = "";
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date timestamp = new Date();

            String fromDt = fromDateText.getText().toString();
            String toDt = toDateText.getText().toString();

            if (fromDt.equals(""))
                fromDt = "";
            else
                fromDt = fromDt.substring(6, 10) + fromDt.substring(3, 5) + fromDt.substring(0, 2);

            if (toDt.equals(""))
                toDt = "";
            else
                toDt = toDt.substring(6, 10) + toDt.substring(3, 5) + toDt.substring(0, 2);


// Access Type | user id | from dt | to dt | Mode | Status | GPARt
            StringBuilder requestBuilder = new StringBuilder("ZBAP_NSC_STATUS|");
            // The empty field between the two separators after the status code is the GPART slot,
            // left blank here; the secret key, the timestamp and the user id follow.
            requestBuilder.append(userId)
                    .append("|")
                    .append(fromDt)
                    .append("|")
                    .append(toDt)
                    .append("|")
                    .append(appModeCodes[appModeSpinner.getSelectedItemPosition()])
                    .append("|")
                    .append(statusCodes[statusSpinner.getSelectedItemPosition()])
                    .append("||")
                    .append(getString(R.string.seckey_ma));
            // The timestamp is formatted as ddMMyyyyHHmmss from the moment the task runs, so each
            // request string differs.
            RequestUtil.appendTimestamp(requestBuilder, "|", dateFormat, timestamp);
            requestBuilder.append(userId);

            consString = requestBuilder.toString();

            String encrypted="";
            try {


                String secretKey = getString(R.string.encr_decr_android);


                byte[] plainBytes = consString.getBytes("UTF-8");


                // The first 16 bytes of the key string are copied into this array; a shorter key
                // leaves the remaining bytes zero.
                byte[] ivBytes = new byte[16]; // Initialize the IV array with zeros

                byte[] keyBytes = secretKey.getBytes("UTF-8");

                // Pad the IV array with the key bytes
                System.arraycopy(keyBytes, 0, ivBytes, 0, Math.min(keyBytes.length, 16));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");


                // The same 16-byte array serves as the AES-128 key and, in init, as the CBC IV, so
                // the service must decrypt with that same pair.
                SecretKeySpec keySpec = new SecretKeySpec(ivBytes, "AES");

                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));
                // PKCS5 padding rounds the plaintext up to a multiple of 16 bytes; Base64.DEFAULT
                // then wraps the encoded text with line breaks.
                byte[] encryptedBytes = cipher.doFinal(plainBytes);

                // Encode to Base64
                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } catch (Exception e) {

            }

            // If encryption threw, encrypted is still the initial string and the call goes ahead
            // with it.
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);

            // dotNet makes ksoap2 serialize the parameters in the style an ASP.NET service
            // expects.
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

            try {
                androidHttpTransport.call(webmethod, soapEnvelope);
                SoapObject successResult = (SoapObject) soapEnvelope.bodyIn;
                // The response is unwrapped through its first property, then that property's
                // second child, down to the NewDataSet element; any cast or missing-property error
                // is caught and leaves result null.
                SoapObject value = (SoapObject) successResult.getProperty(0);
                value = (SoapObject) value.getProperty(1);
                result = (SoapObject) value.getProperty("NewDataSet");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                gparts.clear();
                // The last property of result is left out of both the array and the loop; only
                // SoapObject children become rows, numbered from 1 by their index.
                entries = new ScheduledTask[result.getPropertyCount() - 1];
                int cnt = 0;
                for (int i = 0; i < result.getPropertyCount() - 1; i++) {
                    Object property = result.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        cnt = cnt + 1;
                        entries[i] = new ScheduledTask(row.getProperty("GPART").toString(), row.getProperty("NAME").toString(), Integer.toString(i + 1));
                        // ksoap2 prints an empty element as anyType{}, which is stripped so that
                        // an empty GPART becomes an empty string.
                        gparts.add(row.getProperty("GPART").toString().trim().replace("anyType{}", ""));
                    }
                }
                // cnt counts the rows actually built; with none, the list stays cleared and a
                // toast explains.
                if (cnt > 0) {
                    interruptionAdapter = new InterruptionAdapter(entries);
                    recyclerView.setAdapter(interruptionAdapter);

                    // The handler reads the filters at tap time, so changing a spinner after
                    // fetching changes what is passed on.
                    interruptionAdapter.itemClickListener = new InterruptionAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent i = new Intent(nsc_status.this, nsc_status_details.class);
                            String fromDate = fromDateText.getText().toString();
                            String toDate = toDateText.getText().toString();
                            String mode = appModeCodes[appModeSpinner.getSelectedItemPosition()];
                            String status = statusCodes[statusSpinner.getSelectedItemPosition()];
                            String gpart = (String) gparts.get(position);
                            // CONS_BP carries the user, both dates in their displayed dd/MM/yyyy
                            // form, the mode code, the status code and the GPART, joined by pipes.
                            i.putExtra("CONS_BP", (userId + "|" + fromDate + "|" + toDate + "|" + mode + "|" + status + "|"+ gpart));
                            startActivity(i);
                        }
                    };
                } else {
                    Toast.makeText(nsc_status.this, "No details available ", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any failure here, including a null result from a failed call, dismisses the
                // dialog and reports that no details are available.
                progressDialog.dismiss();
                Toast.makeText(nsc_status.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Loads the zone codes this session may use into the zone spinner; if there are none, the
     * screen is left.
     */
    public final class ZoneLoadTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {


            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String webmethod = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");

            String consString = "";
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date timestamp = new Date();

            // The request is built from the session fields, a second secret key and the timestamp
            // through RequestUtil, and ends with the user taken from the session.
            StringBuilder requestBuilder = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(session, requestBuilder, "|");
            requestBuilder.append(getString(R.string.seckey))
                    .append("|");
            RequestUtil.dateSuffix(dateFormat, timestamp, requestBuilder);
            consString = RequestUtil.endWithUser(session, requestBuilder);

            String encrypted="";
            try {


                String secretKey = getString(R.string.encr_decr_android);


                byte[] plainBytes = consString.getBytes("UTF-8");


                byte[] ivBytes = new byte[16]; // Initialize the IV array with zeros

                byte[] keyBytes = secretKey.getBytes("UTF-8");

                // Pad the IV array with the key bytes
                System.arraycopy(keyBytes, 0, ivBytes, 0, Math.min(keyBytes.length, 16));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");


                // Same key-and-IV construction as in ConsumerFetchTask; both tasks must match the
                // service's decryption.
                SecretKeySpec keySpec = new SecretKeySpec(ivBytes, "AES");

                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));
                byte[] encryptedBytes = cipher.doFinal(plainBytes);

                // Encode to Base64
                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } catch (Exception e) {

            }

            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);

            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

            try {
                androidHttpTransport.call(webmethod, soapEnvelope);

                SoapObject value = (SoapObject) soapEnvelope.bodyIn;
                value = (SoapObject) value.getProperty(0);
                value = (SoapObject) value.getProperty(1);
                // Same unwrapping as the fetch task, but the table element here is
                // DocumentElement.
                result = (SoapObject) value.getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                List<String> zoneList = new ArrayList<String>();
                String zoneCodes = "";
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    Object property = result.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;

                        // Only rows whose loginStatus text is exactly True contribute their
                        // CC_CODE.
                        if (row.getProperty("loginStatus").toString().equals("True"))
                        {
                            // Example: rows A True, B True and C False give "A|B|", since only the
                            // last index omits the separator; split drops the trailing empty
                            // string, leaving [A, B].
                            if (i == result.getPropertyCount() - 1)
                                zoneCodes = zoneCodes + row.getProperty("CC_CODE").toString();
                            else
                                zoneCodes = zoneCodes + row.getProperty("CC_CODE").toString() + "|";
                        }

                    }
                }

                if (zoneCodes.length() > 0) {
                    zoneList = Arrays.asList(zoneCodes.split("\\|"));

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(nsc_status.this, android.R.layout.simple_spinner_item, zoneList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(adapter);
                } else {
                    // With no permitted zone, the user goes home and this screen closes.
                    Intent i = new Intent(nsc_status.this, home.class);
                    startActivity(i);
                    finish();
                }
            } catch (Exception e) {
                progressDialog.dismiss();

                // A null or malformed result closes the screen without a message.
                finish();
            }
        }
    }
}
