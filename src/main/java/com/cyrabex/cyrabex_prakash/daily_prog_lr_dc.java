/*
 * An Android screen for entering and updating daily progress figures, sent as encrypted,
 * pipe-delimited strings to SOAP services. When a user is stored, onCreate shows a progress dialog
 * and starts LoginCheckTask, which fills the zone spinner from rows whose loginStatus is True. It
 * also starts WorkDetailTask, which fills the work spinner and four lists kept in the same order.
 * IpdsListTask fills the IPDS spinner and decides whether the IPDS option is offered.
 * clk_getdetail runs UpdateDetailTask to load saved figures for editing, and clk_submit runs
 * SubmitTask; every task encrypts its payload the same way, posts it as cons_string, and writes
 * its result to the shared responseElement field.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.DailyProgLrDcItemResetListener;
import app.ui.DailyProgLrDcRadioFetchListener;
import app.ui.DailyProgLrDcRadioListener;
import app.ui.DailyProgLrDcRadioResetListener;
import app.ui.DailyProgLrDcSelectionListener;
import app.ui.SessionPrefs;


import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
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

/**
 * The activity's widgets, lists and dialog are public fields, so its inner task classes and the
 * app.ui listeners that are handed this instance read and change the same state.
 */
public class daily_prog_lr_dc extends AppCompatActivity {

    /**
     * Today's year, zero-based month and day, read in onCreate and used only to seed the date
     * picker; onDateSet never writes them back.
     */
    public int year;
    public int month;
    public int dayOfMonth;
    public Calendar calendar;

    /**
     * Toast text that SubmitTask shows when the service returns a code other than 0, 1 or 3.
     */
    public String errorMessage;
    public Button getDetailButton,submitButton;

    public TextView dateText, workDescText;
    public EditText achive1Input,achive2Input;

    public RadioGroup dailyProgGroup, lrGroup, dcGroup;
    public RadioButton entryRadio, updateRadio, annexARadio, ipdsRadio, dchqRadio, dcbalRadio ;

    public LinearLayout achive1Layout,achive2Layout, ipdsLayout;

    public Spinner zoneSpinner, workSpinner, ipdsSpinner;

    /**
     * Latest parsed reply. LoginCheckTask, WorkDetailTask and IpdsListTask assign it from their
     * result and read it right away on the UI thread. SubmitTask and UpdateDetailTask set it in
     * doInBackground, so when a call fails it keeps the null that clk_submit or clk_getdetail
     * stored before starting.
     */
    public SoapObject responseElement = null;

    public SessionPrefs session;

    /**
     * IPDS town ids and names, filled by IpdsListTask with no placeholder entry, so an IPDS
     * spinner position indexes ipdsIds directly.
     */
    public ArrayList ipdsIds = new ArrayList();
    public ArrayList ipdsNames = new ArrayList();

    /**
     * These five lists share one order with the work spinner. Index 0 holds the placeholder, id
     * "0" and name "--Select--", and each later index holds one WORK_DETAIL row, so a spinner
     * position picks the matching id, insert method, select method and entry fields.
     */
    public ArrayList workDetailIds = new ArrayList();
    public ArrayList workDetailNames = new ArrayList();
    public ArrayList selectMethods = new ArrayList();
    public ArrayList insertMethods = new ArrayList();
    public ArrayList entryFieldsList = new ArrayList();
    /**
     * A new dialog replaces this one before each request; the task that answers the request
     * dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Writes the chosen date to dateText as dd/MM/yyyy, the form that both request tasks send as
     * it stands.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months are zero-based. The month parameter shadows the field, so only
            // this local copy is raised.
            month = month + 1;
            String monthText="",dayText="";
            try {
                // Pads to two digits: day 5 becomes "05" and day 12 stays "12". Picking day 5 of
                // the month at index 2 therefore writes "05/03/" followed by the year.
                if(Integer.toString(day).length() == 1)
                    dayText = "0" + Integer.toString(day);
                else
                    dayText = Integer.toString(day);

                if(Integer.toString(month).length() == 1)
                    monthText = "0" + Integer.toString(month);
                else
                    monthText = Integer.toString(month);

                dateText.setText(dayText + "/" + monthText  + "/" + year);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }; public Dialog selectDate(View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener,
                year, month, dayOfMonth);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, datePickerDialog);
        return null;
    }
    /**
     * Binds views, sends anyone with no stored username back to home, then starts the two loading
     * tasks and attaches the selection and radio listeners.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_prog_lr_dc);

        entryRadio = findViewById(R.id.rdoentry);
        updateRadio = findViewById(R.id.rdoupdt);
        annexARadio = findViewById(R.id.rdoannexA);
        ipdsRadio = findViewById(R.id.rdoipds);

        dchqRadio = findViewById(R.id.rdodchq);
        dcbalRadio = findViewById(R.id.rdodcbal);

        dailyProgGroup = findViewById(R.id.dailyproggrprdo);
        lrGroup = findViewById(R.id.dailyproglrgrprdo);
        dcGroup = findViewById(R.id.dailyproggrpdcrdo);

        achive1Layout = findViewById(R.id.llachive1);
        achive2Layout = findViewById(R.id.llachive2);

        ipdsLayout = findViewById(R.id.llselectipds);

        getDetailButton = findViewById(R.id.btngetdetail);
        submitButton = findViewById(R.id.btnsubmit);

        zoneSpinner = findViewById(R.id.spdczonelist);
        workSpinner = findViewById(R.id.spworklist);
        ipdsSpinner = findViewById(R.id.spipdslist);

        dateText = findViewById(R.id.tvdateofprog);

        workDescText = findViewById(R.id.tvworkdesc);

        achive1Input = findViewById(R.id.etachive1);
        achive2Input = findViewById(R.id.etachive2);

        session = new SessionPrefs(this);

        // An empty username means no session. Returning here stops any request from running
        // without a user, and CLEAR_TOP brings back an existing home instance.
        if(session.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Calendar gives a zero-based month, which matches what DatePickerDialog expects.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926" +
                " \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";

        responseElement = null;

        // This dialog cannot be cancelled, and only LoginCheckTask's onPostExecute dismisses it,
        // so the screen stays blocked until the zone list has been handled.
        progressDialog = new ProgressDialog(daily_prog_lr_dc.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        // Both tasks read session and views from their background threads and write to the shared
        // fields from their onPostExecute.
        new LoginCheckTask().execute();
        new WorkDetailTask().execute();


        // The zone spinner has its own listener; the work spinner, the three radio groups and the
        // IPDS spinner get app.ui listeners that receive this activity.
        zoneSpinner.setOnItemSelectedListener(new DailyProgItemSelectListener(this));

        workSpinner.setOnItemSelectedListener(new DailyProgLrDcSelectionListener(this));

        dailyProgGroup.setOnCheckedChangeListener(new DailyProgLrDcRadioResetListener(this));
        lrGroup.setOnCheckedChangeListener(new DailyProgLrDcRadioFetchListener(this));
        dcGroup.setOnCheckedChangeListener(new DailyProgLrDcRadioListener(this));


        ipdsSpinner.setOnItemSelectedListener(new DailyProgLrDcItemResetListener(this));
    }

    /**
     * Fetches the user's zones. Its onPostExecute either fills the zone spinner or leaves the
     * screen.
     */
    public final class LoginCheckTask extends AsyncTask {
        @Override
        public final Object doInBackground(final Object... args) {
            final String serviceUrl = getString(R.string.wsdl_url_SY);
            final SoapSerializationEnvelope envelope;

            final String namespace = getString(R.string.namespace_SY);
            final String methodName = "MA_cons_datatable";
            final String soapAction = getString(R.string.namespace_SY) + methodName;

            final SoapObject body = new SoapObject(namespace, methodName);

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // The plaintext starts with the request name "Prakash_splash_login|". The RequestUtil
            // helpers add the session fields, the seckey resource with a separator, a
            // ddMMyyyyHHmmss timestamp and the user, then return the finished string.
            StringBuilder requestBuilder = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(session, requestBuilder, "|");
            requestBuilder.append(getString(R.string.seckey));
            requestBuilder.append("|");
            RequestUtil.dateSuffix(dateFormat, date, requestBuilder);
            String plainData = RequestUtil.endWithUser(session, requestBuilder);

            String encryptedData  = "";

            try
            {
                // The AES key is the first 16 UTF-8 bytes of the encr_decr_android resource; a
                // shorter string leaves the remaining bytes zero. The same 16 bytes also serve as
                // the CBC IV, so a given plaintext always encrypts to the same bytes.
                String secKey = getString(R.string.encr_decr_android);
                byte[] dataBytes = plainData.getBytes( "UTF-8" );
                byte[] keyBytes = new byte [16];
                byte[] secBytes = secKey.getBytes("UTF-8");
                System.arraycopy(secBytes, 0, keyBytes, 0, Math.min(secBytes.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                // Base64.DEFAULT inserts line breaks into long output; the encoded text is sent
                // exactly as produced.
                encryptedData = Base64.encodeToString(cipher.doFinal(dataBytes),Base64.DEFAULT);
            } catch (Exception e) {
                // on failure an empty payload is sent
            }

            // The envelope carries the Base64 text in the cons_string property, and dotNet is set
            // so ksoap2 serialises the body in the form the service reads.
            envelope = RequestUtil.buildEnvelope(body, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = body;

            final HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    serviceUrl);

            try {
                androidHttpTransport.call(soapAction, envelope);
                // The reply is walked as result, then its child 1, then the DocumentElement under
                // it, which holds one child per row. Any missing level or failed call throws and
                // the task returns null.
                SoapObject envelopeResponse = (SoapObject) envelope.bodyIn;
                SoapObject container = (SoapObject) envelopeResponse.getProperty(0);
                SoapObject responseDataTable = (SoapObject) container.getProperty(1);

                return (SoapObject) responseDataTable
                        .getProperty("DocumentElement");
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object response) {
            super.onPostExecute(response);
            // A null reply makes getPropertyCount throw, which ends in the catch that closes the
            // screen.
            responseElement = (SoapObject) response;

            try {

                progressDialog.dismiss();
                // Collects the CC_CODE of every row with loginStatus "True", joined by "|". Rows A
                // and B both True give "A|B", which becomes ["A","B"].
                String zoneCodes = "";

                for (int zoneCount = 0; zoneCount < responseElement.getPropertyCount(); zoneCount++) {
                    Object zoneObject = responseElement.getProperty(zoneCount);
                    if (zoneObject instanceof SoapObject) {
                        SoapObject zoneElement = (SoapObject) zoneObject;
                        if(zoneElement.getProperty("loginStatus").toString().equals("True")) {
                            // A separator is left off only when the row is the last one. If the
                            // last row is not True, the string ends in "|", and split drops that
                            // trailing empty entry.
                            if(zoneCount == (responseElement.getPropertyCount() - 1))
                                zoneCodes += zoneElement.getProperty("CC_CODE").toString();
                            else
                                zoneCodes += zoneElement.getProperty("CC_CODE").toString() + "|";
                        }
                    }
                }

                // Zones fill the spinner with separate closed and dropdown layouts; when no row
                // passes, the user is sent to Main4Activity and this screen finishes.
                if (zoneCodes.length() > 0) {
                    final List<String> zones = Arrays.asList(zoneCodes.split("\\|"));

                    ArrayAdapter arrayAdapter = new ArrayAdapter(
                            daily_prog_lr_dc.this,
                            android.R.layout.simple_spinner_item,
                            zones);
                    arrayAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(arrayAdapter);
                }
                else
                {
                    Intent intent = new Intent(daily_prog_lr_dc.this, Main4Activity.class);
                    startActivity(intent);
                    finish();
                }

            }catch (Exception ex){
                // Any parse failure, including a null reply, closes the dialog and this screen.
                progressDialog.dismiss();
                finish();
            }
        }
    }

    /**
     * Loads the work list. annexARadio is read when the task runs in the background: "A" if it is
     * checked, "B" otherwise.
     */
    public final class WorkDetailTask extends AsyncTask {
        @Override
        public final Object doInBackground(final Object... args) {
            final String serviceUrl = getString(R.string.wsdl_url_Prakash);
            final SoapSerializationEnvelope envelope;

            final String namespace = getString(R.string.namespace_Prakash);
            final String methodName = "MA_cons_datatable";
            final String soapAction = getString(R.string.namespace_Prakash) + methodName;

            final SoapObject body = new SoapObject(namespace, methodName);

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // The plaintext is "DPLR_WORK_DETAIL|", the A/B flag and "|" (through
            // RequestUtil.startPayload), then seckey_ma, "|", a timestamp and the user.
            StringBuilder requestBuilder = RequestUtil.startPayload("DPLR_WORK_DETAIL|", annexARadio.isChecked() ? "A" : "B", "|");
            requestBuilder.append(getString(R.string.seckey_ma));
            requestBuilder.append("|");
            RequestUtil.dateSuffix(dateFormat, date, requestBuilder);
            String plainData = RequestUtil.endWithUser(session, requestBuilder);

            String encryptedData = "";

            try {
                String secKey = getString(R.string.encr_decr_android);
                byte[] dataBytes = plainData.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] secBytes = secKey.getBytes("UTF-8");
                System.arraycopy(secBytes, 0, keyBytes, 0, Math.min(secBytes.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                encryptedData = Base64.encodeToString(cipher.doFinal(dataBytes), Base64.DEFAULT);
            } catch (Exception e) {
                // on failure an empty payload is sent
            }

            envelope = RequestUtil.buildEnvelope(body, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = body;

            final HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    serviceUrl);

            try {
                androidHttpTransport.call(soapAction, envelope);
                SoapObject envelopeResponse = (SoapObject) envelope.bodyIn;
                SoapObject container = (SoapObject) envelopeResponse.getProperty(0);
                SoapObject responseDataTable = (SoapObject) container.getProperty(1);

                return (SoapObject) responseDataTable
                        .getProperty("DocumentElement");
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object response) {
            super.onPostExecute(response);
            // This onPostExecute never dismisses the progress dialog; LoginCheckTask does that.
            responseElement = (SoapObject) response;

            try {
                // Clearing all five lists first keeps their indexes matched when the task runs
                // again.
                workDetailIds.clear();
                workDetailNames.clear();

                selectMethods.clear();
                insertMethods.clear();
                entryFieldsList.clear();

                // The placeholder sits at index 0 of every list, so spinner position 0 always
                // means "nothing chosen", which clk_getdetail and clk_submit both reject.
                workDetailIds.add("0");
                workDetailNames.add("--Select--");

                selectMethods.add("0");
                insertMethods.add("0");
                entryFieldsList.add("0");

                for (int workDetailCount = 0; workDetailCount < responseElement.getPropertyCount(); workDetailCount++)
                {
                    Object workDetailObject = responseElement.getProperty(workDetailCount);
                    if (workDetailObject instanceof SoapObject) {
                        SoapObject workDetailElement = (SoapObject) workDetailObject;

                        // The fields are read together for each row so that the five lists stay
                        // the same length. If a row lacks a field, the exception ends the loop and
                        // the catch finishes the activity.
                        workDetailIds.add(workDetailElement.getProperty("WORK_DETAIL_ID").toString());
                        workDetailNames.add(workDetailElement.getProperty("WORK_DETAIL_DESC").toString());

                        insertMethods.add(workDetailElement.getProperty("INSERT_METHOD").toString());
                        selectMethods.add(workDetailElement.getProperty("SELECT_METHOD").toString());

                        entryFieldsList.add(workDetailElement.getProperty("ENTRY_FIELDS").toString());
                    }
                }

                // The spinner shows the names list itself, so its positions line up with the
                // parallel lists filled above.
                ArrayAdapter arrayAdapter = new ArrayAdapter(daily_prog_lr_dc.this,
                        android.R.layout.simple_spinner_dropdown_item, workDetailNames);
                workSpinner.setAdapter(arrayAdapter);

            } catch (Exception ex)
            {
                finish();
            }
        }
    }

    /**
     * Loads IPDS towns for the selected zone, and uses success or failure to choose between the
     * IPDS option and the DCHQ option.
     */
    public final class IpdsListTask extends AsyncTask {
        @Override
        public final Object doInBackground(final Object... args) {
            final String serviceUrl = getString(R.string.wsdl_url_Prakash);
            final SoapSerializationEnvelope envelope;

            final String namespace = getString(R.string.namespace_SY);
            final String methodName = "MA_cons_datatable";
            final String soapAction = getString(R.string.namespace_SY) + methodName;

            final SoapObject body = new SoapObject(namespace, methodName);

            // The request uses element 1 of RequestUtil.split on the zone spinner with a "~"
            // separator; get(1) throws if the split yields fewer than two parts.
            List<String> zones = RequestUtil.split(zoneSpinner, "\\~");

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // The plaintext is "Prakash_IPDS_List|", the zone part, "|", seckey, "|", then the
            // timestamp and user.
            StringBuilder requestBuilder = new StringBuilder("Prakash_IPDS_List|");
            requestBuilder.append(zones.get(1).toString());
            requestBuilder.append("|");
            requestBuilder.append(getString(R.string.seckey));
            requestBuilder.append("|");
            RequestUtil.dateSuffix(dateFormat, date, requestBuilder);
            String plainData = RequestUtil.endWithUser(session, requestBuilder);

            String encryptedData  = "";

            try
            {
                String secKey = getString(R.string.encr_decr_android);
                byte[] dataBytes = plainData.getBytes( "UTF-8" );
                byte[] keyBytes = new byte [16];
                byte[] secBytes = secKey.getBytes("UTF-8");
                System.arraycopy(secBytes, 0, keyBytes, 0, Math.min(secBytes.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                encryptedData = Base64.encodeToString(cipher.doFinal(dataBytes),Base64.DEFAULT);

            } catch (Exception e) {
                // on failure an empty payload is sent
            }

            envelope = RequestUtil.buildEnvelope(body, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = body;

            final HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    serviceUrl);

            try {
                androidHttpTransport.call(soapAction, envelope);
                SoapObject envelopeResponse = (SoapObject) envelope.bodyIn;
                SoapObject container = (SoapObject) envelopeResponse.getProperty(0);
                SoapObject responseDataTable = (SoapObject) container.getProperty(1);

                return (SoapObject) responseDataTable
                        .getProperty("DocumentElement");
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object response) {
            super.onPostExecute(response);
            responseElement = (SoapObject) response;

            try {
                // No placeholder is added, so an empty table gives an empty IPDS spinner while
                // still showing the IPDS option.
                ipdsIds.clear();
                ipdsNames.clear();

                for (int ipdsCount = 0; ipdsCount < responseElement.getPropertyCount(); ipdsCount++)
                {
                    Object ipdsObject = responseElement.getProperty(ipdsCount);
                    if (ipdsObject instanceof SoapObject) {
                        SoapObject ipdsElement = (SoapObject) ipdsObject;

                        ipdsIds.add(ipdsElement.getProperty("IPDS_TOWN_ID").toString());
                        ipdsNames.add(ipdsElement.getProperty("IPDS_TOWN_DESC").toString());
                    }
                }

                ArrayAdapter arrayAdapter = new ArrayAdapter(daily_prog_lr_dc.this,
                        android.R.layout.simple_spinner_dropdown_item, ipdsNames);
                ipdsSpinner.setAdapter(arrayAdapter);

                // Success checks and shows the IPDS radio and its spinner layout; SubmitTask and
                // UpdateDetailTask then build IPDS requests.
                ipdsRadio.setChecked(true);
                ipdsRadio.setVisibility(View.VISIBLE);
                ipdsLayout.setVisibility(View.VISIBLE);

            } catch (Exception ex)
            {
                // Any failure, including a null reply, falls back to DCHQ and hides the IPDS
                // controls, so the IPDS branch of the request builders is not taken.
                dchqRadio.setChecked(true);

                ipdsRadio.setVisibility(View.GONE);
                ipdsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the entered figures as a single insert or update call and reports the service's
     * numeric result.
     */
    public final class SubmitTask extends AsyncTask
    {

        @Override
        public final Object doInBackground(final Object... args) {
            final String serviceUrl = getString(R.string.wsdl_url_Prakash);
            final SoapSerializationEnvelope envelope;

            final String namespace = getString(R.string.namespace_Prakash);
            final String methodName = "MA_cons_string";
            final String soapAction = getString(R.string.namespace_Prakash) + methodName;

            final SoapObject body = new SoapObject(namespace, methodName);

            // zones.get(1) supplies the zone code in the body of the payload and again at its end.
            List<String> zones = RequestUtil.split(zoneSpinner, "\\~");

            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // entryRadio decides the mode: "INSERT" when it is checked, "UPDT" otherwise,
            // including when updateRadio is checked.
            String methodType = entryRadio.isChecked() ? "INSERT" : "UPDT";
            String plainData = "";
            StringBuilder requestBuilder = null;
            // The checked radio picks the request name: IPDS first, then DCHQ, then the DC balance
            // option. With none checked the builder stays null.
            if(ipdsRadio.isChecked())
            {
                requestBuilder = new StringBuilder("Insert_DPLR_IPDS|");
                requestBuilder.append(dateText.getText().toString().trim());
                requestBuilder.append("|");
                requestBuilder.append(zones.get(1).toString());
                requestBuilder.append("|");
                requestBuilder.append("3");
                requestBuilder.append("|");
                // Both branches put achive2 before achive1. The IPDS form ends with the selected
                // ipdsIds entry, which needs a non-empty IPDS list.
                RequestUtil.appendText(achive2Input, requestBuilder, "|");
                RequestUtil.appendText(achive1Input, requestBuilder, "|");
                requestBuilder.append(ipdsIds.get(ipdsSpinner.getSelectedItemPosition()));
            }
            else
            {
                // DCHQ and DC balance requests share one field layout and differ only in their
                // leading name.
                if(dchqRadio.isChecked())
                {
                    requestBuilder = new StringBuilder();
                    requestBuilder.append("Insert_DPLR_DCHQ|");
                }
                else if(dcbalRadio.isChecked())
                {
                    requestBuilder = new StringBuilder();
                    requestBuilder.append("Insert_DPLR_OTH|");
                }
                if(requestBuilder != null)
                {
                    requestBuilder.append(dateText.getText().toString().trim());
                    requestBuilder.append("|");
                    requestBuilder.append(zones.get(1).toString());
                    requestBuilder.append("|");
                    requestBuilder.append("3");
                    requestBuilder.append("|");
                    RequestUtil.appendText(achive2Input, requestBuilder, "|");
                    requestBuilder.append(achive1Input.getText().toString().trim());
                    requestBuilder.append("|");
                    // A literal 0 stands in the slot where the IPDS request carries the town id.
                    requestBuilder.append(0);
                }
            }
            // with no request type selected the payload stays empty
            if(requestBuilder != null)
            {
                // Common tail: "|user|mode|workId|seckey_ma|" followed by the timestamp. The zone
                // code follows the timestamp directly, with no separator, so for example a
                // timestamp ending in "...45" and zone Z give "...45Z".
                requestBuilder.append("|");
                requestBuilder.append(session.getUsername().toString().trim());
                requestBuilder.append("|");
                requestBuilder.append(methodType);
                requestBuilder.append("|");
                // The work id is looked up by spinner position in workDetailIds, which works only
                // while the two stay in the same order.
                requestBuilder.append(workDetailIds.get(workSpinner.getSelectedItemPosition()));
                requestBuilder.append("|");
                requestBuilder.append(getString(R.string.seckey_ma));
                requestBuilder.append("|");
                requestBuilder.append(dateFormat.format(date).toString());
                requestBuilder.append(zones.get(1).toString());
                plainData = requestBuilder.toString();
            }


            // Same key, IV and encoding as the other tasks. With no request type chosen, the empty
            // plainData is encrypted and sent.
            String encryptedData = "";

            try {
                String secKey = getString(R.string.encr_decr_android);
                byte[] dataBytes = plainData.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] secBytes = secKey.getBytes("UTF-8");
                System.arraycopy(secBytes, 0, keyBytes, 0, Math.min(secBytes.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                encryptedData = Base64.encodeToString(cipher.doFinal(dataBytes), Base64.DEFAULT);
            } catch (Exception e) {
                // on failure an empty payload is sent
            }

            envelope = RequestUtil.buildEnvelope(body, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = body;

            final HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    serviceUrl);

            try {
                androidHttpTransport.call(soapAction, envelope);
                // Stores the raw result object. onPostExecute reads MA_cons_stringResult from this
                // field, since the task returns null.
                responseElement = (SoapObject) envelope.bodyIn;
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object response) {
            super.onPostExecute(response);

            try {
                progressDialog.dismiss();

                // Result codes: "0" success, "1" a record for that date exists, "3" the date is
                // refused; any other value shows errorMessage. A null field from a failed call
                // throws and only dismisses the dialog.
                if(responseElement.getProperty("MA_cons_stringResult").toString().equals("0"))
                {
                    AlertDialog.Builder builder  = new AlertDialog.Builder(daily_prog_lr_dc.this);
                    builder.setMessage("Your progress detail submitted Successfully.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // After success, the date and both inputs are cleared and the work
                            // spinner goes back to the placeholder. The detail button, both input
                            // rows and the submit button are hidden until the user chooses again.
                            clearInputs();

                            workSpinner.setSelection(0);

                            getDetailButton.setVisibility(View.GONE);
                            achive1Layout.setVisibility(View.GONE);
                            achive2Layout.setVisibility(View.GONE);
                            submitButton.setVisibility(View.GONE);
                        }
                    });
                    builder.create().show();
                }else if(responseElement.getProperty("MA_cons_stringResult").toString().equals("1"))
                {
                    AlertDialog.Builder builder  = new AlertDialog.Builder(daily_prog_lr_dc.this);
                    builder.setMessage("Details not submitted, Your progress detail for the same progress date already exist.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",new DoNothingClickListener());
                    builder.create().show();
                }else if(responseElement.getProperty("MA_cons_stringResult").toString().equals("3"))
                {
                    AlertDialog.Builder builder  = new AlertDialog.Builder(daily_prog_lr_dc.this);
                    builder.setMessage("Details not submitted, Progress date entered by you is not allowed.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",new DoNothingClickListener());
                    builder.create().show();
                }else
                {
                    Toast.makeText(daily_prog_lr_dc.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception ex)
            {
                // Only the dialog is closed here, so a failed call gives no message.
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches the saved figures for the chosen date and work so they can be edited, and shows the
     * inputs only when the service allows an update.
     */
    public final class UpdateDetailTask extends AsyncTask
    {
        @Override
        public final Object doInBackground(final Object... args) {
            final String serviceUrl = getString(R.string.wsdl_url_Prakash);
            final SoapSerializationEnvelope envelope;

            final String namespace = getString(R.string.namespace_Prakash);
            final String methodName = "MA_cons_datatable";
            final String soapAction = getString(R.string.namespace_Prakash) + methodName;

            final SoapObject body = new SoapObject(namespace, methodName);

            List<String> zones = RequestUtil.split(zoneSpinner, "\\~");

            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            String plainData = "";
            StringBuilder requestBuilder = null;
            // The request is "UPDT_DPLR_IPDS|", "UPDT_DPLR_DCHQ|" or "UPDT_DPLR_OTH|", then
            // zone|date|workId| and either the IPDS id or 0, then "|".
            if(ipdsRadio.isChecked())
            {
                requestBuilder = new StringBuilder("UPDT_DPLR_IPDS|");
                requestBuilder.append(zones.get(1).toString());
                requestBuilder.append("|");
                requestBuilder.append(dateText.getText().toString().trim());
                requestBuilder.append("|");
                requestBuilder.append(workDetailIds.get(workSpinner.getSelectedItemPosition()));
                requestBuilder.append("|");
                requestBuilder.append(ipdsIds.get(ipdsSpinner.getSelectedItemPosition()));
                requestBuilder.append("|");
            }
            else
            {
                if(dchqRadio.isChecked())
                {
                    requestBuilder = new StringBuilder();
                    requestBuilder.append("UPDT_DPLR_DCHQ|");
                }
                else if(dcbalRadio.isChecked())
                {
                    requestBuilder = new StringBuilder();
                    requestBuilder.append("UPDT_DPLR_OTH|");
                }
                if(requestBuilder != null)
                {
                    requestBuilder.append(zones.get(1).toString());
                    requestBuilder.append("|");
                    requestBuilder.append(dateText.getText().toString().trim());
                    requestBuilder.append("|");
                    requestBuilder.append(workDetailIds.get(workSpinner.getSelectedItemPosition()));
                    requestBuilder.append("|");
                    // As in SubmitTask, 0 fills the IPDS id slot for the non-IPDS types.
                    requestBuilder.append(0);
                    requestBuilder.append("|");
                }
            }

            // with no request type selected the payload stays empty
            if(requestBuilder != null)
                plainData = requestBuilder.append(getString(R.string.seckey_ma)).append("|")
                        .append(dateFormat.format(date).toString()).append(zones.get(1).toString()).toString();
            // The finished plaintext ends in seckey_ma, "|", the timestamp and the zone with no
            // separator; it is encrypted like every other request.
            String encryptedData = "";

            try {
                String secKey = getString(R.string.encr_decr_android);
                byte[] dataBytes = plainData.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] secBytes = secKey.getBytes("UTF-8");
                System.arraycopy(secBytes, 0, keyBytes, 0, Math.min(secBytes.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                encryptedData = Base64.encodeToString(cipher.doFinal(dataBytes), Base64.DEFAULT);
            } catch (Exception e) {
                // on failure an empty payload is sent
            }

            envelope = RequestUtil.buildEnvelope(body, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = body;

            final HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    serviceUrl);

            try {
                androidHttpTransport.call(soapAction, envelope);
                SoapObject envelopeResponse = (SoapObject) envelope.bodyIn;
                SoapObject container = (SoapObject) envelopeResponse.getProperty(0);
                SoapObject responseDataTable = (SoapObject) container.getProperty(1);

                // Rows are stored in responseElement instead of being returned; if the call or the
                // walk fails, the field keeps the null that clk_getdetail set.
                responseElement = (SoapObject) responseDataTable
                        .getProperty("DocumentElement");
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object response) {
            super.onPostExecute(response);

            try {
                progressDialog.dismiss();

                // Each row is handled by column position: column 3 "1" means the update window is
                // open, and column 4 "1" means an update is still allowed. Several rows can each
                // raise a toast.
                for (int workDetailCount = 0; workDetailCount < responseElement.getPropertyCount(); workDetailCount++)
                {
                    Object updateObject = responseElement.getProperty(workDetailCount);
                    if (updateObject instanceof SoapObject) {
                        SoapObject updateElement = (SoapObject) updateObject;

                        if(updateElement.getProperty(3).toString().equals("1"))
                        {
                            if(updateElement.getProperty(4).toString().equals("1"))
                            {
                                // Column 1 fills achive1 and column 0 fills achive2, the reverse
                                // of their order in the request. The inputs and submit button are
                                // then shown so the edited values can be sent.
                                achive1Input.setText(updateElement.getProperty(1).toString());
                                achive2Input.setText(updateElement.getProperty(0).toString());

                                achive1Layout.setVisibility(View.VISIBLE);
                                achive2Layout.setVisibility(View.VISIBLE);
                                submitButton.setVisibility(View.VISIBLE);
                            }
                            else
                                Toast.makeText(daily_prog_lr_dc.this, "Update not Possible, Update facility provided only once for each progress date.", Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(daily_prog_lr_dc.this, "Update Period elapsed, Update facility available for limited time.", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception ex)
            {
                // No rows, a null reply or a missing column all land here: the inputs are emptied
                // and hidden so figures from an earlier query cannot be submitted.
                progressDialog.dismiss();
                achive1Input.setText("");
                achive2Input.setText("");

                achive1Layout.setVisibility(View.GONE);
                achive2Layout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);

                Toast.makeText(daily_prog_lr_dc.this, "Details not available for specified date.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empties the date and both figure inputs; spinners and radios stay as they are.
     */
    public final void clearInputs()
    {
        dateText.setText("");
        achive1Input.setText("");
        achive2Input.setText("");
    }

    public void clk_back(View v) {
        finish();
    }

    /**
     * Returns to an existing home instance with CLEAR_TOP but does not finish this activity,
     * unlike clk_back.
     */
    public void clk_home(View v) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }


    /**
     * Runs only with a date chosen and a real work item selected, since position 0 is the
     * placeholder.
     */
    public void clk_getdetail(View view) {
        if ((dateText.getText().length() > 0) && (workSpinner.getSelectedItemPosition() > 0))
        {
            // Setting the field to null first means a failed call leaves null rather than an
            // earlier reply, so UpdateDetailTask takes its "not available" path.
            responseElement = null;

            progressDialog = new ProgressDialog(daily_prog_lr_dc.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);

            new UpdateDetailTask().execute();
        }
        else
            Toast.makeText(this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the date, both figures and the work id before sending anything.
     */
    public void clk_submit(View view)
    {
        // The work id is parsed as an integer and must be above 0, which rejects the "0"
        // placeholder even if the spinner position is not 0.
        if((dateText.getText().length() > 0) && (achive1Input.getText().toString().length() > 0) && (achive2Input.getText().toString().length() > 0)
                && (Integer.parseInt(workDetailIds.get(workSpinner.getSelectedItemPosition()).toString()) > 0))
        {
            // Cleared so that SubmitTask's onPostExecute fails into its catch when the call gives
            // no reply, instead of reading an older result.
            responseElement = null;

            progressDialog = new ProgressDialog(daily_prog_lr_dc.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);

            new SubmitTask().execute();
        }
        else
            Toast.makeText(this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
    }
}
