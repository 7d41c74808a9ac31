/*
 * Shows a daily progress report screen: the user picks a zone, a work item and a date range, then
 * submits to get one or two achievement figures. onCreate sends a user with no session username
 * back to home; otherwise it shows a progress dialog and starts ZoneLoadTask and WorkListTask,
 * which fill the two spinners. Each task builds a pipe-delimited request, AES-encrypts it,
 * Base64-encodes it and sends it as the "cons_string" SOAP parameter; it then reads the rows under
 * DocumentElement. The tasks share soapResult and progressDialog. ReportDataTask reads the list
 * built by WorkListTask by the work spinner's position, so it must run after that list is filled.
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


import app.ui.DailyProgReportItemListener;
import app.ui.DailyProgReportSelectionListener;
import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.serialization.SoapObject;

import org.ksoap2.transport.HttpTransportSE;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class daily_prog_report extends AppCompatActivity {


    /**
     * Read in onCreate; an empty username sends the user to home before any network call starts.
     */
    public SessionPrefs session;
    public LinearLayout achieve1Layout;
    public LinearLayout achieve2Layout;
    public Spinner zoneSpinner;
    public Spinner workSpinner;
    public TextView fromDateText;
    public TextView toDateText;
    public TextView label1Text;
    public TextView label2Text;
    public TextView workDescText;
    public TextView achieve1Text;
    public TextView achieve2Text;
    /**
     * The four lists run in parallel and match the work spinner positions. Index 0 holds the
     * "--Select--" placeholder that WorkListTask adds, and the row at spinner position n sits at
     * index n in every list.
     */
    public ArrayList workIds = new ArrayList();
    public ArrayList workDescs = new ArrayList();
    public ArrayList selectMethods = new ArrayList();
    public ArrayList entryFields = new ArrayList();
    /**
     * Read once in onCreate; year, month and day are the values both date pickers open with, and
     * month is zero-based as Calendar returns it.
     */
    public Calendar calendar;
    public int year;
    public int month;
    public int day;

    /**
     * Shared by all three tasks: each one assigns it before reading it, and ReportDataTask's
     * onPostExecute reads only what its own doInBackground stored here.
     */
    public SoapObject soapResult;
    /**
     * Replaced with a new dialog on each submit, so it is the dialog that the running task
     * dismisses.
     */
    public ProgressDialog progressDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_prog_report);

        achieve1Layout = findViewById(R.id.llachive1);
        achieve2Layout = findViewById(R.id.llachive2);
        zoneSpinner = findViewById(R.id.spdczonelist);
        workSpinner = findViewById(R.id.spworklist);
        fromDateText = findViewById(R.id.tvfdateofprog);
        toDateText = findViewById(R.id.tvtdateofprog);
        label1Text = findViewById(R.id.tvlblachive1);
        label2Text = findViewById(R.id.tvlblachive2);
        workDescText = findViewById(R.id.tvworkdesc);
        achieve1Text = findViewById(R.id.tvachive1);
        achieve2Text = findViewById(R.id.tvachive2);

        session = new SessionPrefs(this);
        // The return stops setup here, so no task runs and no spinner listener is attached for a
        // user without a session.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // The pickers open on today's date and keep opening on it, because these fields are never
        // updated after a date is picked.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        soapResult = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // It is shown before the tasks start; ZoneLoadTask dismisses it on both its success and
        // failure paths.
        progressDialog.show();
        progressDialog.setCancelable(false);

        // AsyncTask.execute runs tasks one after another on a shared background thread, so the
        // zone request is sent before the work list request, and each onPostExecute runs on the
        // main thread.
        new ZoneLoadTask().execute();
        new WorkListTask().execute();
        // The listeners are attached after both tasks start, while the spinners may still be
        // empty; they take effect once the adapters are set.
        zoneSpinner.setOnItemSelectedListener(new DailyProgReportItemListener(this));
        workSpinner.setOnItemSelectedListener(new DailyProgReportSelectionListener(this));
    }


    /**
     * Linked to a view click; the dialog itself is shown through RequestUtil.showDatePicker, and
     * the return value is always null.
     */
    public Dialog selectfDate(View v) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, fromDateListener, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, datePickerDialog);
        return null;
    }


    /**
     * Same as selectfDate, but the picked date goes to toDateText through toDateListener.
     */
    public Dialog selecttDate(View v) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, toDateListener, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, datePickerDialog);
        return null;
    }

    public void clk_back(View v) {
        finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP drops screens above home, and unlike the empty-session path in
     * onCreate this activity does not call finish itself.
     */
    public void clk_home(View v) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clk_submit(View v) {
        // A position of 0 or less means the "--Select--" placeholder or no selection, so the
        // request is sent only when a real work item and both dates are set.
        if ((fromDateText.getText().length() <= 0) || (toDateText.getText().length() <= 0) || (workSpinner.getSelectedItemPosition() <= 0)) {
            Toast.makeText(this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        } else {
            // Clearing soapResult first means that if the request fails, onPostExecute sees null
            // and shows the "not available" message instead of old rows.
            soapResult = null;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);

            new ReportDataTask().execute();
        }
    }

    /**
     * Writes the chosen date as dd/MM/yyyy into fromDateText, which clk_submit checks and
     * ReportDataTask sends as the from date.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() { // create an OnDateSetListener
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, so index 2 becomes 3 here.
            monthOfYear = monthOfYear + 1;
            try {
                String day;
                String month;
                // Single-digit values get a leading zero: day 5 with month index 2 gives "05/03/"
                // followed by the year.
                if (Integer.toString(dayOfMonth).length() == 1) day = "0" + Integer.toString(dayOfMonth);
                else day = Integer.toString(dayOfMonth);

                if (Integer.toString(monthOfYear).length() == 1) month = "0" + Integer.toString(monthOfYear);
                else month = Integer.toString(monthOfYear);
                fromDateText.setText(day + "/" + month + "/" + year+"");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Same formatting as fromDateListener, written to toDateText and sent as the to date.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() { // create an OnDateSetListener
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            monthOfYear = monthOfYear + 1;
            try {
                String day;
                String month;
                if (Integer.toString(dayOfMonth).length() == 1) day = "0" + Integer.toString(dayOfMonth);
                else day = Integer.toString(dayOfMonth);

                if (Integer.toString(monthOfYear).length() == 1) month = "0" + Integer.toString(monthOfYear);
                else month = Integer.toString(monthOfYear);
                toDateText.setText(day + "/" + month + "/" + year);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Loads the zone codes for the zone spinner. A null result or an empty list closes this
     * screen.
     */
    public final class ZoneLoadTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            final String URL = getString(R.string.wsdl_url_SY);
            final String NAMESPACE = getString(R.string.namespace_SY);
            final String METHOD_NAME = "MA_cons_datatable";
            final String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapSerializationEnvelope soapEnvelope;
            SoapObject soapObjectRequest = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentDate = new Date();
            // The request is the fixed prefix, the session fields, the key resource, a
            // ddMMyyyyHHmmss timestamp and the user, joined by "|" through RequestUtil.
            StringBuilder requestBuilder = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(session, requestBuilder, "|");
            requestBuilder.append(getString(R.string.seckey));
            requestBuilder.append("|");
            RequestUtil.dateSuffix(simpleDateFormat, currentDate, requestBuilder);
            String plainRequest = RequestUtil.endWithUser(session, requestBuilder);
            String encryptedRequest = "";
            try {
                String password = getString(R.string.encr_decr_android);
                final int AES_KEYLENGTH = 128;
                // 128 bits gives a 16-byte key; a shorter password leaves the remaining bytes
                // zero, and a longer one is cut to 16.
                byte[] keyBytes = new byte[AES_KEYLENGTH / 8];
                // Use the smallest of the required key bytes or the preferred bytes decoded from the password string:
                byte[] initKey = password.getBytes("UTF-8");
                System.arraycopy(initKey, 0, keyBytes, 0, Math.min(initKey.length, keyBytes.length));
                SecretKeySpec skey = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key bytes also serve as the IV
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, skey, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(plainRequest.getBytes("UTF-8"));
                // Base64.DEFAULT inserts line breaks into longer output. If encryption throws, the
                // empty string is sent instead.
                encryptedRequest = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {

            }

            soapEnvelope = RequestUtil.buildEnvelope(soapObjectRequest, "cons_string", encryptedRequest);
            // dotNet switches ksoap2 to the serialization style that .NET web services expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapObjectRequest;
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                // The response holds a dataset: property 1 of its first property holds
                // DocumentElement, whose child objects are the rows. Any missing level throws and
                // leads to a null return.
                SoapObject obj = (SoapObject) soapEnvelope.bodyIn;
                SoapObject diffgramObj = (SoapObject) obj.getProperty(0);
                SoapObject table = (SoapObject) diffgramObj.getProperty(1);
                return (SoapObject) table.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            soapResult = (SoapObject) result;
            try {
                progressDialog.dismiss();
                // Collects CC_CODE from rows whose loginStatus is "True" into one pipe-separated
                // string.
                String zoneCode="";
                for (int i = 0; i < soapResult.getPropertyCount(); i++) {
                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject soapObject = (SoapObject) property;
                        if (soapObject.getProperty("loginStatus").toString().equals("True")){
                            // A separator is left off only for the last row by index, so if that
                            // row is inactive the string ends in "|". For rows A(True), B(True),
                            // C(False), the result is "A|B|".
                            zoneCode += (i==soapResult.getPropertyCount()-1)?soapObject.getProperty("CC_CODE").toString():soapObject.getProperty("CC_CODE").toString()+"|";
                        }
                    }
                }
                if(zoneCode.length() > 0){
                    // String.split drops trailing empty strings, so "A|B|" still gives exactly [A,
                    // B].
                    List<String> items = Arrays.asList(zoneCode.split("\\|"));
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(daily_prog_report.this, android.R.layout.simple_spinner_item, items);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(dataAdapter);
                }else{
                    // No active zone code at all sends the user to Main4Activity instead of this
                    // report.
                    Intent myIntent = new Intent(daily_prog_report.this, Main4Activity.class);
                    startActivity(myIntent);
                    finish();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                finish();
            }
        }
    }

    /**
     * Sends the selected work item, zone and date range, then shows one or two achievement values
     * from the returned rows.
     */
    public final class ReportDataTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            final String URL = getString(R.string.wsdl_url_Prakash);
            final String NAMESPACE = getString(R.string.namespace_Prakash);
            final String METHOD_NAME = "MA_cons_datatable";
            final String SOAP_ACTION = getString(R.string.namespace_Prakash) + METHOD_NAME;

            SoapSerializationEnvelope soapEnvelope;
            SoapObject soapObjectRequest = new SoapObject(NAMESPACE, METHOD_NAME);
            // The selected zone text is split on "~", and element 1 is used as the zone code
            // below, so the selected item must yield at least two parts.
            List<String> items = RequestUtil.split(zoneSpinner, "\\~");

            DateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentDate = new Date();
            // The fields are select method, zone code, from date, to date, key and timestamp; the
            // zone code follows the timestamp again with no separator. The select method is taken
            // by spinner position from the list WorkListTask filled.
            String plainRequest = selectMethods.get(workSpinner.getSelectedItemPosition()).toString().trim() + // Select method
                    "|" + items.get(1).toString() +   // Zone code
                    "|" + fromDateText.getText().toString().trim() +    // From date
                    "|" + toDateText.getText().toString().trim() +      // To date
                    "|" + getString(R.string.seckey_ma) +
                    "|" + simpleDateFormat.format(currentDate).toString() +
                    items.get(1).toString();  // Zone code
            String encryptedRequest = "";
            try {
                String password = getString(R.string.encr_decr_android);
                final int AES_KEYLENGTH = 128;
                byte[] keyBytes = new byte[AES_KEYLENGTH / 8];
                // Use the smallest of the required key bytes or the preferred bytes decoded from the password string:
                byte[] initKey = password.getBytes("UTF-8");
                System.arraycopy(initKey, 0, keyBytes, 0, Math.min(initKey.length, keyBytes.length));
                SecretKeySpec skey = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key bytes also serve as the IV
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, skey, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(plainRequest.getBytes("UTF-8"));
                encryptedRequest = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {

            }

            // The encryption and envelope steps match those in ZoneLoadTask, but the URL and
            // namespace point at a different service.
            soapEnvelope = RequestUtil.buildEnvelope(soapObjectRequest, "cons_string", encryptedRequest);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapObjectRequest;
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                SoapObject obj = (SoapObject) soapEnvelope.bodyIn;
                SoapObject diffgramObj = (SoapObject) obj.getProperty(0);
                SoapObject table = (SoapObject) diffgramObj.getProperty(1);
                // The rows are stored straight into the shared field, and the task's return value
                // is unused; a failed call leaves the null set by clk_submit.
                soapResult = (SoapObject) table.getProperty("DocumentElement");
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
                // Every row writes to the same text views, so when several rows arrive the last
                // one's values stay on screen.
                for (int i = 0; i < soapResult.getPropertyCount(); i++) {
                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject soapObject = (SoapObject) property;

                        // Work IDs 4, 8 and 9 get two figures, properties 0 and 1; any other ID
                        // gets only property 0, and the second layout stays as it was.
                        if (((String) workIds.get(workSpinner.getSelectedItemPosition())).trim().equals("4") ||
                                ((String) workIds.get(workSpinner.getSelectedItemPosition())).trim().equals("8") ||
                                ((String) workIds.get(workSpinner.getSelectedItemPosition())).trim().equals("9")) {
                            achieve1Text.setText(soapObject.getProperty(0).toString());
                            achieve2Text.setText(soapObject.getProperty(1).toString());
                            achieve1Layout.setVisibility(View.VISIBLE);
                            achieve2Layout.setVisibility(View.VISIBLE);
                        } else {
                            achieve1Text.setText(soapObject.getProperty(0).toString());
                            achieve1Layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                // This is reached on a null soapResult or a row with too few properties; both
                // fields are cleared and hidden so no stale figures remain.
                progressDialog.dismiss();
                achieve1Text.setText("");
                achieve2Text.setText("");
                achieve1Layout.setVisibility(View.GONE);
                achieve2Layout.setVisibility(View.GONE);
                Toast.makeText(daily_prog_report.this, "Details not available for specified period.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Fills the work spinner and the four parallel lists that clk_submit and ReportDataTask index
     * by spinner position.
     */
    public final class WorkListTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            final String URL = getString(R.string.wsdl_url_Prakash);
            final String NAMESPACE = getString(R.string.namespace_Prakash);
            final String METHOD_NAME = "MA_cons_datatable";
            final String SOAP_ACTION = getString(R.string.namespace_Prakash) + METHOD_NAME;

            SoapSerializationEnvelope soapEnvelope;
            SoapObject soapObjectRequest = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentDate = new Date();
            // This request carries no session fields before the user, unlike the zone request.
            StringBuilder requestBuilder = new StringBuilder("MA_DP_WorkDetail|");
            requestBuilder.append(getString(R.string.seckey_ma));
            requestBuilder.append("|");
            RequestUtil.dateSuffix(simpleDateFormat, currentDate, requestBuilder);
            String plainRequest = RequestUtil.endWithUser(session, requestBuilder);
            String encryptedRequest = "";
            try {
                String password = getString(R.string.encr_decr_android);
                final int AES_KEYLENGTH = 128;
                byte[] keyBytes = new byte[AES_KEYLENGTH / 8];
                // Use the smallest of the required key bytes or the preferred bytes decoded from the password string:
                byte[] initKey = password.getBytes("UTF-8");
                System.arraycopy(initKey, 0, keyBytes, 0, Math.min(initKey.length, keyBytes.length));
                SecretKeySpec skey = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key bytes also serve as the IV
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, skey, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(plainRequest.getBytes("UTF-8"));
                encryptedRequest = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {

            }

            soapEnvelope = RequestUtil.buildEnvelope(soapObjectRequest, "cons_string", encryptedRequest);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapObjectRequest;
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                SoapObject obj = (SoapObject) soapEnvelope.bodyIn;
                SoapObject diffgramObj = (SoapObject) obj.getProperty(0);
                SoapObject table = (SoapObject) diffgramObj.getProperty(1);
                return (SoapObject) table.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // As in ZoneLoadTask, a null result throws at the first getPropertyCount, and the
            // catch closes the screen.
            soapResult = (SoapObject) result;
            try {
                // The lists are cleared before refilling so each index matches the adapter built
                // below even if the task runs again.
                workIds.clear();
                workDescs.clear();
                selectMethods.clear();
                entryFields.clear();

                // The placeholder fills index 0 in every list, so a real row's spinner position
                // matches its list index and position 0 fails the check in clk_submit.
                workIds.add("0");
                workDescs.add("--Select--");
                selectMethods.add("0");
                entryFields.add("0");

                for (int i = 0; i < soapResult.getPropertyCount(); i++) {
                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject soapObject = (SoapObject) property;
                        // The four columns are read from each row together, so a row missing any
                        // of them throws and ends the screen rather than leaving the lists out of
                        // step.
                        workIds.add(soapObject.getProperty("WORK_DETAIL_ID").toString());
                        workDescs.add(soapObject.getProperty("WORK_DETAIL_DESC").toString());
                        selectMethods.add(soapObject.getProperty("SELECT_METHOD").toString());
                        entryFields.add(soapObject.getProperty("ENTRY_FIELDS").toString());
                    }
                }
                // The adapter is built on workDescs itself, so the spinner text at position n is
                // workDescs at n.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(daily_prog_report.this, android.R.layout.simple_spinner_dropdown_item, workDescs);
                workSpinner.setAdapter(dataAdapter);
            } catch (Exception e){
                finish();
            }

        }
    }
}
