/*
 * Runs a screen for deleting a planned outage record through one SOAP web service. Each step is an
 * AsyncTask: a zone list loads at startup, and substation, feeder and outage-detail lists load as
 * the user narrows the choice. A confirmed delete goes last. Every task sends one pipe-joined
 * request string, AES-encrypted and Base64-encoded, as the `cons_string` parameter. The tasks
 * share the activity's `resultSet` and `progressDialog`: each caller clears `resultSet` and shows
 * a fresh dialog, and the task's `onPostExecute` dismisses it and reads whatever `doInBackground`
 * stored. Lookup lists are kept as parallel ArrayLists indexed by spinner position.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.OutageDeleteDetailsListener;
import app.ui.OutageDeleteSpinnerListener;
import app.ui.SessionPrefs;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the form views, the parallel lookup lists and the shared network state. Spinner positions
 * index straight into the lists, so each list's element 0 is a placeholder matching the
 * "--Select--" entry.
 */
public class outage_delete extends AppCompatActivity {
    public TextView areaText;

    public AlertDialog.Builder alertBuilder;

    /**
     * Single-entry placeholder shown in the substation spinner until LoadSubstationTask replaces
     * its adapter with `substationNames`.
     */
    public String[] substationItems = { "--Select--" };

    public String[] feederItems = { "--Select--" };

    /**
     * Outage rows for the selected feeder and date, filled together by LoadOutageDetailsTask, so
     * index i of each list describes the same outage. `startTimes` also backs `startTimeSpinner`,
     * so the spinner position indexes the other five lists.
     */
    public ArrayList startTimes = new ArrayList<>();

    public ArrayList<String> interruptDates = new ArrayList<>();

    public ArrayList<String> endTimes = new ArrayList<>();

    public ArrayList<String> maintenanceTypes = new ArrayList<>();

    public ArrayList<String> affectedAreas = new ArrayList<>();

    public ArrayList<String> outageMsgSent = new ArrayList<>();

    /**
     * Substation lookup lists, filled in step by LoadSubstationTask with a "0"/"--Select--" entry
     * at index 0. `substationSpinner` position p reads element p of each, as LoadFeederTask does
     * with `substationBps`.
     */
    public ArrayList substationNames = new ArrayList<>();

    public ArrayList substationFls = new ArrayList<>();

    public ArrayList substationBps = new ArrayList<>();

    public ArrayList substationZoneCodes = new ArrayList<>();

    public ArrayList substationDivisionCodes = new ArrayList<>();

    /**
     * Feeder lookup lists, kept parallel by LoadFeederTask with a placeholder at index 0.
     * DeleteOutageTask and LoadOutageDetailsTask read `feederFls` at the feeder spinner position.
     */
    public ArrayList feederSubstationBps = new ArrayList<>();

    public ArrayList feederNames = new ArrayList<>();

    public ArrayList feederFls = new ArrayList<>();

    public ArrayList feederBps = new ArrayList<>();

    public ArrayList rateCategories = new ArrayList<>();

    public ArrayList feederMeters = new ArrayList<>();

    public ArrayList feederMfs = new ArrayList<>();

    public ArrayList feederZoneCodes = new ArrayList<>();

    public ArrayList feederDivisionCodes = new ArrayList<>();

    public LinearLayout zoneLayout;

    /**
     * Binds the views, checks for a logged-in user, installs placeholder adapters and starts the
     * zone load behind a non-cancelable progress dialog. Selection listeners are attached after
     * `execute()`. That order is safe because `onPostExecute` runs later on the main thread.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_outage_delete);
        this.startTimeSpinner = findViewById(R.id.spoutagestarttime);
        this.interruptTypeText = findViewById(R.id.tvintrrtyp);
        this.areaText = findViewById(R.id.tvarea);
        this.zoneSpinner = findViewById(R.id.spdczonelist);
        this.substationSpinner = findViewById(R.id.spsslist);
        this.feederSpinner = findViewById(R.id.spfeederlist);
        this.msgSentText = findViewById(R.id.tvmsgsendsts);
        this.interruptDateText = findViewById(R.id.tvinterrdt);
        this.restoreDateText = findViewById(R.id.tvrestodt);
        this.restoreTimeText = findViewById(R.id.tvrestotm);
        this.zoneLayout = findViewById(R.id.llselectdczone);
        this.alertBuilder = new AlertDialog.Builder(this);
        this.userSession = new SessionPrefs(this);
        // With no stored username, the screen returns to home, clearing activities above it, and
        // `return` stops any task from starting.
        if (this.userSession.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Today's year, month and day become the date picker's initial values, and `calendar`'s
        // time becomes its minimum date.
        this.calendar = Calendar.getInstance();
        this.year = this.calendar.get(Calendar.YEAR);
        this.month = this.calendar.get(Calendar.MONTH);
        this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
        // One-item adapters keep both spinners at position 0 until their lists load. Position 0
        // counts as "nothing selected" in `clk_submit` and `clk_getdetails`.
        ArrayAdapter substationAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.substationItems);
        this.substationSpinner.setAdapter(substationAdapter);
        ArrayAdapter feederAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.feederItems);
        this.feederSpinner.setAdapter(feederAdapter);
        // Cleared so LoadZoneTask's `onPostExecute` never reads rows left by an earlier task. If
        // the SOAP call fails, `resultSet` stays null and the resulting exception is handled in
        // that method's catch.
        this.resultSet = null;
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();
        this.progressDialog.setCancelable(false);
        new LoadZoneTask().execute();
        this.zoneSpinner.setOnItemSelectedListener(new com.cyrabex.cyrabex_prakash.OutageDeleteSpinnerListener(this));
        this.zoneLayout.setVisibility(View.VISIBLE);
        this.substationSpinner.setOnItemSelectedListener(new OutageDeleteSelectListener(this));
        this.feederSpinner.setOnItemSelectedListener(new OutageDeleteSpinnerListener(this));
        this.startTimeSpinner.setOnItemSelectedListener(new OutageDeleteDetailsListener(this));
    }

    /**
     * Closes the screen without any network call.
     */
    public void clk_back(View view) {
        finish();
    }

    /**
     * Asks for confirmation with the shared `alertBuilder` and validates only after "Yes". A
     * failed check shows a toast and sends nothing.
     */
    public void clk_submit(View view) {
        AlertDialog.Builder builder = this.alertBuilder;
        builder.setMessage("Are You Sure?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // A delete needs a real substation and feeder (position above 0), a picked date,
                // and a non-empty selected start time. `msgSentText` must read exactly "No", so an
                // empty or any other value blocks the delete.
                if (outage_delete.this.substationSpinner.getSelectedItemPosition() > 0 && outage_delete.this.feederSpinner.getSelectedItemPosition() > 0 && outage_delete.this.interruptDateText.getText().length() > 0 && outage_delete.this.startTimeSpinner.getSelectedItem() != null && outage_delete.this.startTimeSpinner.getSelectedItem().toString().length() > 0 && outage_delete.this.msgSentText.getText().toString().equals("No")) {
                    outage_delete.this.resultSet = null;
                    outage_delete.this.progressDialog = new ProgressDialog(outage_delete.this);
                    outage_delete.this.progressDialog.setMessage("Please wait...");
                    outage_delete.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    outage_delete.this.progressDialog.show();
                    outage_delete.this.progressDialog.setCancelable(false);
                    new DeleteOutageTask().execute();
                } else {
                    Toast.makeText(outage_delete.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // "No" just closes the dialog through CancelClickListener.
        builder.setNegativeButton("No", new CancelClickListener());
        AlertDialog alertDialog = this.alertBuilder.create();
        alertDialog.setTitle("");
        alertDialog.show();
    }

    /**
     * Loads outages for the chosen feeder and date. Substation and feeder must be past the
     * placeholder and a date must be set, otherwise only a toast is shown.
     */
    public void clk_getdetails(View view) {
        if (this.substationSpinner.getSelectedItemPosition() > 0 && this.feederSpinner.getSelectedItemPosition() > 0 && this.interruptDateText.getText().length() > 0) {
            // Detail fields and the start-time adapter are cleared first, so values from an
            // earlier feeder or date never sit beside the new results while they load.
            this.restoreDateText.setText("");
            this.restoreTimeText.setText("");
            this.interruptTypeText.setText("");
            this.areaText.setText("");
            this.msgSentText.setText("");
            this.startTimeSpinner.setAdapter(null);
            this.resultSet = null;
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage("Please wait...");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.show();
            this.progressDialog.setCancelable(false);
            new LoadOutageDetailsTask().execute();
        } else {
            Toast.makeText(this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens home with FLAG_ACTIVITY_CLEAR_TOP but leaves this activity running, unlike `clk_back`.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shows a date picker bound to `dateSetListener` and always returns null. The chosen date
     * arrives later through the listener.
     */
    public Dialog selectDate_interrdt(View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this.dateSetListener, this.year, this.month, this.day);
        // The minimum is `calendar`'s time from `onCreate`, so earlier days cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(this.calendar.getTimeInMillis());
        // The maximum is that same instant plus a fixed millisecond offset.
        datePickerDialog.getDatePicker().setMaxDate(this.calendar.getTimeInMillis() + 559200000);
        datePickerDialog.show();
        return null;
    }

    /**
     * Writes the picked date into `interruptDateText` as dd/MM/yyyy. The fixed positions that
     * DeleteOutageTask and LoadOutageDetailsTask cut with `substring` rely on this layout.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            String dayText;
            String monthText;
            // DatePicker months are zero-based, so index 2 becomes 3 before padding.
            selectedMonth++;
            try {
                // Single-digit values get a leading zero, so day 5 gives "05" and month 3 gives
                // "03". This keeps the day at chars 0–2 and the month at chars 3–5.
                if (Integer.toString(selectedDay).length() == 1) {
                    dayText = "0" + Integer.toString(selectedDay);
                } else {
                    dayText = Integer.toString(selectedDay);
                }
                if (Integer.toString(selectedMonth).length() == 1) {
                    monthText = "0" + Integer.toString(selectedMonth);
                } else {
                    monthText = Integer.toString(selectedMonth);
                }
                String dateText = dayText + "/" + monthText + "/" + selectedYear;
                outage_delete.this.interruptDateText.setText(dateText);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * Sends the delete for the selected feeder, date and start time, then reports the server's
     * result flag. Started only from `clk_submit` after validation.
     */
    public final class DeleteOutageTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String wsdlUrl = outage_delete.this.getString(R.string.wsdl_url_SY);
            String namespace = outage_delete.this.getString(R.string.namespace_SY);
            String soapAction = outage_delete.this.getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject soapRequest = new SoapObject(namespace, "MA_cons_dataset");
            // The timestamp formatter and `date` are handed to RequestUtil.appendTimestamp, which
            // adds them to the request.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            String dateText = outage_delete.this.interruptDateText.getText().toString();
            // dd/MM/yyyy -> yyyyMMdd
            String outageDate = dateText.substring(6, 10) + dateText.substring(3, 5) + dateText.substring(0, 2);
            // The request is `ZPM_OUTAGE_DELETE|<feeder FL>|<yyyyMMdd>|<start
            // time>|X|<seckey_ma>`, then RequestUtil's timestamp part, then `userId`.
            StringBuilder stringBuilder = new StringBuilder("ZPM_OUTAGE_DELETE|");
            // Reads `feederFls` at the spinner position. Because of the index-0 placeholder,
            // position 1 maps to the first feeder row.
            stringBuilder.append((String) outage_delete.this.feederFls.get(outage_delete.this.feederSpinner.getSelectedItemPosition()));
            stringBuilder.append("|");
            stringBuilder.append(outageDate);
            stringBuilder.append("|");
            stringBuilder.append(outage_delete.this.startTimeSpinner.getSelectedItem().toString());
            stringBuilder.append("|X|");
            stringBuilder.append(outage_delete.this.getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(stringBuilder, "|", simpleDateFormat, date);
            String request = stringBuilder.append(outage_delete.this.userId).toString();
            String encrypted = "";
            try {
                String keyText = outage_delete.this.getString(R.string.encr_decr_android);
                byte[] plainBytes = request.getBytes("UTF-8");
                // A zero-filled 16-byte array means the key is always AES-128. Key text shorter
                // than 16 bytes leaves trailing zeros, and bytes past 16 are dropped.
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // the key bytes also serve as the IV
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT wraps long output with newlines. The result goes into the
                // envelope unchanged.
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception exception) {
            }
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapRequest, "cons_string", encrypted);
            // `dotNet` switches ksoap2 to .NET-style serialization. `bodyOut` is set to the
            // request object before the call.
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapRequest;
            HttpTransportSE httpTransport = new HttpTransportSE(wsdlUrl);
            try {
                // The call blocks this background thread. Any failure in it or in the casts below
                // leaves `resultSet` null.
                httpTransport.call(soapAction, soapEnvelope);
                SoapObject responseBody = (SoapObject) soapEnvelope.bodyIn;
                // The dataset is reached as the second child of the first response property, then
                // its `NewDataSet` child. The other tasks use the same path.
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                outage_delete.this.resultSet = (SoapObject) resultData.getProperty("NewDataSet");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Dismisses the progress dialog and turns the returned rows into one message. A null
         * `resultSet` throws inside the try and is shown as "No details available".
         */
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                outage_delete.this.progressDialog.dismiss();
                String message = "";
                // Every SoapObject row overwrites `message`, so the last row's `E_RESULT_FLAG`
                // decides the outcome. If no row is read, `message` stays empty.
                for (int i = 0; i < outage_delete.this.resultSet.getPropertyCount() - 1; i++) {
                    Object property = outage_delete.this.resultSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // Only a flag of exactly "0" after trimming counts as success. The raw
                        // flag text is shown otherwise.
                        if (row.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("0")) {
                            message = "Details delete successfully";
                        } else {
                            message = "Details not submitted, due to some error - " + row.getProperty("E_RESULT_FLAG").toString();
                        }
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(outage_delete.this);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DoNothingClickListener());
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // The form resets only on the success text. After a failure the user's choices
                // stay in place for a retry.
                if (message.equals("Details delete successfully"))
                    outage_delete.this.resetForm();
            } catch (Exception exception) {
                // The dialog is dismissed again here because the exception may occur before the
                // first dismiss runs.
                outage_delete.this.progressDialog.dismiss();
                Toast.makeText(outage_delete.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the feeders of the selected substation and rebuilds the feeder lists and spinner.
     */
    public final class LoadFeederTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String wsdlUrl = outage_delete.this.getString(R.string.wsdl_url_SY);
            String namespace = outage_delete.this.getString(R.string.namespace_SY);
            String soapAction = outage_delete.this.getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject soapRequest = new SoapObject(namespace, "MA_cons_dataset");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The request is `ZBAPI_FEEDER_MASTER|<userId>|<substation BP at the spinner
            // position>|<seckey_ma>`, then RequestUtil's timestamp part, then `userId` again.
            StringBuilder stringBuilder = new StringBuilder("ZBAPI_FEEDER_MASTER|");
            stringBuilder.append(outage_delete.this.userId);
            stringBuilder.append("|");
            stringBuilder.append((String) outage_delete.this.substationBps.get(outage_delete.this.substationSpinner.getSelectedItemPosition()));
            stringBuilder.append("|");
            stringBuilder.append(outage_delete.this.getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(stringBuilder, "|", simpleDateFormat, date);
            String request = stringBuilder.append(outage_delete.this.userId).toString();
            String encrypted = "";
            try {
                String keyText = outage_delete.this.getString(R.string.encr_decr_android);
                byte[] plainBytes = request.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception exception) {
            }
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapRequest, "cons_string", encrypted);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapRequest;
            HttpTransportSE httpTransport = new HttpTransportSE(wsdlUrl);
            try {
                httpTransport.call(soapAction, soapEnvelope);
                SoapObject responseBody = (SoapObject) soapEnvelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                outage_delete.this.resultSet = (SoapObject) resultData.getProperty("NewDataSet");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                outage_delete.this.progressDialog.dismiss();
                // All nine feeder lists are cleared and then seeded together. This keeps the same
                // length in each, so one spinner position reads matching values.
                outage_delete.this.feederSubstationBps.clear();
                outage_delete.this.feederNames.clear();
                outage_delete.this.feederFls.clear();
                outage_delete.this.feederBps.clear();
                outage_delete.this.rateCategories.clear();
                outage_delete.this.feederMeters.clear();
                outage_delete.this.feederMfs.clear();
                outage_delete.this.feederZoneCodes.clear();
                outage_delete.this.feederDivisionCodes.clear();
                // Index-0 placeholders line up with "--Select--" in `feederNames`, so position 0
                // maps to "0" in every other list.
                outage_delete.this.feederSubstationBps.add("0");
                outage_delete.this.feederNames.add("--Select--");
                outage_delete.this.feederFls.add("0");
                outage_delete.this.feederBps.add("0");
                outage_delete.this.rateCategories.add("0");
                outage_delete.this.feederMeters.add("0");
                outage_delete.this.feederMfs.add("0");
                outage_delete.this.feederZoneCodes.add("0");
                outage_delete.this.feederDivisionCodes.add("0");
                for (int i = 0; i < outage_delete.this.resultSet.getPropertyCount() - 1; i++) {
                    Object property = outage_delete.this.resultSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // Each value is trimmed, and ksoap2's "anyType{}" marker for an empty
                        // element is removed, so missing fields become "".
                        outage_delete.this.feederSubstationBps.add(row.getProperty("SUBSTATION_BP").toString().trim().replace("anyType{}", ""));
                        outage_delete.this.feederNames.add(row.getProperty("FEEDER_NAME").toString().trim().replace("anyType{}", ""));
                        outage_delete.this.feederFls.add(row.getProperty("FEEDER_FL").toString().trim().replace("anyType{}", ""));
                        outage_delete.this.feederBps.add(row.getProperty("FEEDER_BP").toString().trim().replace("anyType{}", ""));
                        outage_delete.this.rateCategories.add(row.getProperty("RATE_CATEGORY").toString().trim().replace("anyType{}", ""));
                        outage_delete.this.feederMeters.add(row.getProperty("FEEDER_METER").toString().trim().replace("anyType{}", ""));
                        outage_delete.this.feederMfs.add(row.getProperty("FEEDER_MF").toString().trim().replace("anyType{}", ""));
                        outage_delete.this.feederZoneCodes.add(row.getProperty("ZONE_CODE").toString().trim().replace("anyType{}", ""));
                        outage_delete.this.feederDivisionCodes.add(row.getProperty("DIVISION_CODE").toString().trim().replace("anyType{}", ""));
                    }
                }
                // The new adapter resets the feeder spinner's selection to the placeholder.
                ArrayAdapter arrayAdapter = new ArrayAdapter(outage_delete.this, android.R.layout.simple_spinner_dropdown_item, outage_delete.this.feederNames);
                outage_delete.this.feederSpinner.setAdapter(arrayAdapter);
            } catch (Exception exception) {
                outage_delete.this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches outages for the picked date and keeps only rows for the selected feeder, feeding
     * `startTimeSpinner`.
     */
    public final class LoadOutageDetailsTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String wsdlUrl = outage_delete.this.getString(R.string.wsdl_url_SY);
            String namespace = outage_delete.this.getString(R.string.namespace_SY);
            String soapAction = outage_delete.this.getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject soapRequest = new SoapObject(namespace, "MA_cons_dataset");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            String dateText = outage_delete.this.interruptDateText.getText().toString();
            // dd/MM/yyyy -> yyyyMMdd
            String outageDate = dateText.substring(6, 10) + dateText.substring(3, 5) + dateText.substring(0, 2);
            // The picked date is sent twice, as both bounds, to ask for that single day:
            // `ZPM_OUTAGE_BAPI|<yyyyMMdd>|<yyyyMMdd>|<seckey_ma>|`. RequestUtil.dateSuffix output
            // and `userId` follow.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ZPM_OUTAGE_BAPI");
            stringBuilder.append("|");
            stringBuilder.append(outageDate);
            stringBuilder.append("|");
            stringBuilder.append(outageDate);
            stringBuilder.append("|");
            stringBuilder.append(outage_delete.this.getString(R.string.seckey_ma));
            stringBuilder.append("|");
            RequestUtil.dateSuffix(simpleDateFormat, date, stringBuilder);
            String request = stringBuilder.append(outage_delete.this.userId).toString();
            String encrypted = "";
            try {
                String keyText = outage_delete.this.getString(R.string.encr_decr_android);
                byte[] plainBytes = request.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception exception) {
            }
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapRequest, "cons_string", encrypted);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapRequest;
            HttpTransportSE httpTransport = new HttpTransportSE(wsdlUrl);
            try {
                httpTransport.call(soapAction, soapEnvelope);
                SoapObject responseBody = (SoapObject) soapEnvelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                outage_delete.this.resultSet = (SoapObject) resultData.getProperty("NewDataSet");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Rebuilds the six outage lists from the rows whose functional location matches the
         * selected feeder. The start times become the spinner's entries.
         */
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                outage_delete.this.progressDialog.dismiss();
                // Unlike the feeder and substation lists, these get no placeholder. Spinner
                // position 0 is the first real outage.
                outage_delete.this.startTimes.clear();
                outage_delete.this.interruptDates.clear();
                outage_delete.this.endTimes.clear();
                outage_delete.this.maintenanceTypes.clear();
                outage_delete.this.affectedAreas.clear();
                outage_delete.this.outageMsgSent.clear();
                // Records whether any row matched, so an empty start-time spinner comes with a
                // toast.
                boolean found = false;
                for (int i = 0; i < outage_delete.this.resultSet.getPropertyCount() - 1; i++) {
                    Object property = outage_delete.this.resultSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        String feederCode = row.getProperty("TPLNR").toString().trim();
                        // `TPLNR` is compared after trimming but without removing "anyType{}",
                        // against `feederFls` at the current feeder position.
                        if (feederCode.equals(outage_delete.this.feederFls.get(outage_delete.this.feederSpinner.getSelectedItemPosition()))) {
                            outage_delete.this.startTimes.add(row.getProperty("OUTSTARTTIME").toString().trim().replace("anyType{}", ""));
                            // The picked date is repeated for each matching row, keeping
                            // `interruptDates` the same length as the other lists.
                            outage_delete.this.interruptDates.add(outage_delete.this.interruptDateText.getText().toString());
                            outage_delete.this.endTimes.add(row.getProperty("OUTENDTIME").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.maintenanceTypes.add(row.getProperty("MAINTTYP").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.affectedAreas.add(row.getProperty("AFFAREA").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.outageMsgSent.add(row.getProperty("MSG_SENT").toString().trim().replace("anyType{}", ""));
                            found = true;
                        }
                    }
                }
                ArrayAdapter arrayAdapter = new ArrayAdapter(outage_delete.this, android.R.layout.simple_spinner_dropdown_item, outage_delete.this.startTimes);
                outage_delete.this.startTimeSpinner.setAdapter(arrayAdapter);
                if (!found)
                    Toast.makeText(outage_delete.this, "No details available ", Toast.LENGTH_SHORT).show();
            } catch (Exception exception) {
                outage_delete.this.progressDialog.dismiss();
                Toast.makeText(outage_delete.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the substation list and fills the substation lookup lists and spinner.
     */
    public final class LoadSubstationTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String wsdlUrl = outage_delete.this.getString(R.string.wsdl_url_SY);
            String namespace = outage_delete.this.getString(R.string.namespace_SY);
            String soapAction = outage_delete.this.getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject soapRequest = new SoapObject(namespace, "MA_cons_dataset");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The request is `ZBAPI_SUBSTATION_LIST|<userId>|<seckey_ma>`, then RequestUtil's
            // timestamp part, then `userId`.
            StringBuilder stringBuilder = new StringBuilder("ZBAPI_SUBSTATION_LIST|");
            stringBuilder.append(outage_delete.this.userId);
            stringBuilder.append("|");
            stringBuilder.append(outage_delete.this.getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(stringBuilder, "|", simpleDateFormat, date);
            String request = stringBuilder.append(outage_delete.this.userId).toString();
            String encrypted = "";
            try {
                String keyText = outage_delete.this.getString(R.string.encr_decr_android);
                byte[] plainBytes = request.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception exception) {
            }
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapRequest, "cons_string", encrypted);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapRequest;
            HttpTransportSE httpTransport = new HttpTransportSE(wsdlUrl);
            try {
                httpTransport.call(soapAction, soapEnvelope);
                SoapObject responseBody = (SoapObject) soapEnvelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                outage_delete.this.resultSet = (SoapObject) resultData.getProperty("NewDataSet");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                outage_delete.this.progressDialog.dismiss();
                // The lists are cleared and reseeded with one placeholder each, keeping all five
                // in step with the "--Select--" entry.
                outage_delete.this.substationNames.clear();
                outage_delete.this.substationFls.clear();
                outage_delete.this.substationBps.clear();
                outage_delete.this.substationZoneCodes.clear();
                outage_delete.this.substationDivisionCodes.clear();
                outage_delete.this.substationNames.add("--Select--");
                outage_delete.this.substationFls.add("0");
                outage_delete.this.substationBps.add("0");
                outage_delete.this.substationZoneCodes.add("0");
                outage_delete.this.substationDivisionCodes.add("0");
                for (int i = 0; i < outage_delete.this.resultSet.getPropertyCount() - 1; i++) {
                    Object property = outage_delete.this.resultSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // role 3 sees every substation, other roles only their own
                        if (outage_delete.this.userSession.getRoleId() == 3) {
                            outage_delete.this.substationNames.add(row.getProperty("SUBSTATION_NAME").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.substationFls.add(row.getProperty("SUBSTATION_FL").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.substationBps.add(row.getProperty("SUBSTATION_BP").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.substationZoneCodes.add(row.getProperty("ZONE_CODE").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.substationDivisionCodes.add(row.getProperty("DIVISION_CODE").toString().trim().replace("anyType{}", ""));
                        } else if (row.getProperty("SUBSTATION_BP").toString().trim().equals(outage_delete.this.selectedSubstationBp)) {
                            outage_delete.this.substationNames.add(row.getProperty("SUBSTATION_NAME").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.substationFls.add(row.getProperty("SUBSTATION_FL").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.substationBps.add(row.getProperty("SUBSTATION_BP").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.substationZoneCodes.add(row.getProperty("ZONE_CODE").toString().trim().replace("anyType{}", ""));
                            outage_delete.this.substationDivisionCodes.add(row.getProperty("DIVISION_CODE").toString().trim().replace("anyType{}", ""));
                        }
                    }
                }
                // A new adapter puts the substation spinner back on the placeholder.
                ArrayAdapter arrayAdapter = new ArrayAdapter(outage_delete.this, android.R.layout.simple_spinner_dropdown_item, outage_delete.this.substationNames);
                outage_delete.this.substationSpinner.setAdapter(arrayAdapter);
            } catch (Exception exception) {
                outage_delete.this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Runs first, from `onCreate`. It asks the service for the session's zone codes, fills
     * `zoneSpinner`, and leaves the screen if none come back.
     */
    public final class LoadZoneTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String wsdlUrl = outage_delete.this.getString(R.string.wsdl_url_SY);
            String namespace = outage_delete.this.getString(R.string.namespace_SY);
            // This task alone calls `MA_cons_datatable` and reads `DocumentElement` instead of
            // `NewDataSet`.
            String soapAction = outage_delete.this.getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject soapRequest = new SoapObject(namespace, "MA_cons_datatable");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The request starts `Prakash_splash_login|`, adds RequestUtil.appendSession output
            // and `seckey` (not `seckey_ma`), then RequestUtil.dateSuffix. RequestUtil.endWithUser
            // finishes the string.
            StringBuilder stringBuilder = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(outage_delete.this.userSession, stringBuilder, "|");
            stringBuilder.append(outage_delete.this.getString(R.string.seckey));
            stringBuilder.append("|");
            RequestUtil.dateSuffix(simpleDateFormat, date, stringBuilder);
            String request = RequestUtil.endWithUser(outage_delete.this.userSession, stringBuilder);
            String encrypted = "";
            try {
                String keyText = outage_delete.this.getString(R.string.encr_decr_android);
                byte[] plainBytes = request.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception exception) {
            }
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapRequest, "cons_string", encrypted);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapRequest;
            HttpTransportSE httpTransport = new HttpTransportSE(wsdlUrl);
            try {
                httpTransport.call(soapAction, soapEnvelope);
                SoapObject resultData = (SoapObject) ((SoapObject) ((SoapObject) soapEnvelope.bodyIn).getProperty(0)).getProperty(1);
                outage_delete.this.resultSet = (SoapObject) resultData.getProperty("DocumentElement");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Collects the `CC_CODE` of every row whose `loginStatus` is exactly "True" into one
         * pipe-joined string, then splits it into the spinner's items.
         */
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                outage_delete.this.progressDialog.dismiss();
                String zoneCodes = "";
                // Unlike the other tasks, this loop reads every property, including the last one.
                for (int i = 0; i < outage_delete.this.resultSet.getPropertyCount(); i++) {
                    Object property = outage_delete.this.resultSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        if (row.getProperty("loginStatus").toString().equals("True")) {
                            StringBuilder stringBuilder;
                            String suffix;
                            // The last row adds its code with no trailing pipe, and earlier rows
                            // add "code|". For example, rows A and B both "True" build "A|" and
                            // then "A|B".
                            if (i == outage_delete.this.resultSet.getPropertyCount() - 1) {
                                stringBuilder = new StringBuilder();
                                stringBuilder.append(zoneCodes);
                                suffix = row.getProperty("CC_CODE").toString();
                            } else {
                                stringBuilder = new StringBuilder();
                                stringBuilder.append(zoneCodes);
                                stringBuilder.append(row.getProperty("CC_CODE").toString());
                                suffix = "|";
                            }
                            zoneCodes = stringBuilder.append(suffix).toString();
                        }
                    }
                }
                // If the last row is not "True", a trailing "|" remains. Java's `split` drops the
                // trailing empty string, so no blank entry reaches the spinner.
                if (zoneCodes.length() > 0) {
                    List list = Arrays.asList(zoneCodes.split("\\|"));
                    ArrayAdapter arrayAdapter = new ArrayAdapter(outage_delete.this, android.R.layout.simple_spinner_item, list);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    outage_delete.this.zoneSpinner.setAdapter(arrayAdapter);
                } else {
                    Intent intent = new Intent(outage_delete.this, home.class);
                    outage_delete.this.startActivity(intent);
                    outage_delete.this.finish();
                }
            } catch (Exception exception) {
                // Any failure, including a null `resultSet`, closes the screen after dismissing
                // the dialog.
                outage_delete.this.progressDialog.dismiss();
                outage_delete.this.finish();
            }
        }
    }

    /**
     * Clears the form after a successful delete. Spinners return to their placeholders, so
     * `clk_submit`'s position check fails until new choices are made.
     */
    public final void resetForm() {
        this.substationSpinner.setSelection(0);
        this.feederSpinner.setSelection(0);
        // A null adapter empties the start-time spinner, so `getSelectedItem()` returns null and a
        // repeat submit is refused.
        this.startTimeSpinner.setAdapter(null);
        this.interruptDateText.setText("");
        this.restoreDateText.setText("");
        this.restoreTimeText.setText("");
        this.interruptTypeText.setText("");
        this.areaText.setText("");
        this.msgSentText.setText("");
    }

    public static final int defaultIndex = 0;

    /**
     * Captured once in `onCreate`. It sets the picker's minimum date and the base of its maximum.
     */
    public Calendar calendar;

    /**
     * Replaced before each task starts and dismissed in that task's `onPostExecute`, so only the
     * dialog for the latest task is held.
     */
    public ProgressDialog progressDialog;

    public SessionPrefs userSession;

    /**
     * Each task's `doInBackground` writes this and its `onPostExecute` reads it. Callers reset it
     * to null before starting a task, so a failed call cannot reuse older rows.
     */
    public SoapObject resultSet;

    /**
     * Initial year, zero-based month and day for the date picker, read from `calendar` in
     * `onCreate`.
     */
    public int year;

    public int month;

    public int day;

    public Spinner substationSpinner;

    public Spinner feederSpinner;

    public Spinner zoneSpinner;

    public Spinner startTimeSpinner;

    public TextView interruptDateText;

    public TextView restoreDateText;

    public TextView restoreTimeText;

    public TextView interruptTypeText;

    public TextView msgSentText;

    /**
     * Appended to the delete, feeder, substation and outage-detail requests, which use it as-is.
     */
    public String userId = "";

    /**
     * Filters substations for users outside role 3, compared against each row's trimmed
     * `SUBSTATION_BP`.
     */
    public String selectedSubstationBp = "";
}
