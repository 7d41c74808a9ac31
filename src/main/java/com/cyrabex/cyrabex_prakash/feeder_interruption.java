/*
 * Lets a logged-in user pick a substation and feeder, an indication and tripping type, and
 * interruption and restore date-times, then submits them as one feeder interruption record to a
 * SOAP service. Each server call runs in an AsyncTask. Its doInBackground builds a pipe-delimited
 * command string, AES-encrypts and Base64-encodes it, sends it as "cons_string", and stores the
 * parsed reply in the shared resultNode field. Its onPostExecute then reads that reply on the UI
 * thread. Startup branches on role: role id 3 loads a zone list, while other roles load their own
 * user row, which sets circleCode and substationBp and then starts the substation list load.
 * Substation and feeder rows are kept in parallel lists indexed by spinner position, and submit
 * reads them at the selected positions.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.ksoap2.transport.HttpTransportSE;

import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;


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

public class feeder_interruption extends AppCompatActivity {

    /**
     * Holds login state; getUsername and getRoleId drive the startup redirect, the role branching
     * and the user fields placed in every request.
     */
    public SessionPrefs userSession;
    /**
     * A new dialog is created before each task starts; each onPostExecute dismisses whichever
     * instance this field points to at that moment.
     */
    public ProgressDialog progressDialog;
    public static final int ZERO = 0;
    /**
     * Seed values for the date and time pickers, captured once from the current clock in onCreate.
     */
    public int year,hour;
    public int month ;
    public int day;
    public int minute ;

    public LinearLayout zoneLayout;

    public Spinner zoneSpinner, substationSpinner, feederSpinner, indicationSpinner, trippingTypeSpinner;
    public TextView interruptionDateView, interruptionTimeView, restoreDateView, restoreTimeView;

    public Calendar calendar;
    /**
     * Reply node shared by all tasks: each doInBackground writes it and its own onPostExecute
     * reads it. Callers set it to null before starting a task, so a failed call leaves null rather
     * than the previous reply. The catch blocks in onPostExecute then take the error path.
     */
    public SoapObject resultNode;

    /**
     * Items and codes are parallel arrays indexed by the same spinner position, so position 1
     * "Transient" sends code "1"; both arrays must keep the same order and length.
     */
    public String[] trippingTypeItems = { "--Select--", "Transient", "Breakdown", "Planned Maintenance", "Load Shedding", "Feeder Bypass/Backfeed" };
    public String[] trippingTypeCodes = {   "0",           "1",         "2",                 "3"               ,       "4"   ,             "5"      };

    /**
     * Same parallel layout as the tripping arrays; position 0 "--Select--" maps to "0", and
     * clk_submit rejects position 0.
     */
    public String[] indicationItems = { "--Select--", "Over Current", "Earth Fault", "Both", "None" };
    public String[] indicationCodes = {      "0",           "1",           "2",         "3",   "4"   };

    /**
     * One-entry adapters shown until the server lists arrive.
     */
    public String[] substationPlaceholder = new String[] { "--Select--"};
    public String[] feederPlaceholder = new String[] { "--Select--"};

    /**
     * Substation columns kept as parallel lists. LoadSubstationListTask fills them with a
     * placeholder at index 0, so index i in every list matches substation spinner position i.
     */
    public ArrayList substationNames=new ArrayList();
    public ArrayList substationFls=new ArrayList();
    public ArrayList substationBps=new ArrayList();
    public ArrayList substationZoneCodes=new ArrayList();
    public ArrayList substationDivisionCodes=new ArrayList();

    /**
     * Feeder columns, filled the same way by LoadFeederListTask with a placeholder at index 0;
     * submitInterruption reads each one at the feeder spinner position.
     */
    public ArrayList feederSubstationBps=new ArrayList();
    public ArrayList feederNames=new ArrayList();
    public ArrayList feederFls=new ArrayList();
    public ArrayList feederBps=new ArrayList();
    public ArrayList rateCategories=new ArrayList();
    public ArrayList feederMeters=new ArrayList();
    public ArrayList feederMfs=new ArrayList();
    public ArrayList feederZoneCodes=new ArrayList();
    public ArrayList feederDivisionCodes=new ArrayList();

    /**
     * Set from the matched user row in LoadUserDetailsTask and sent in the substation list, feeder
     * list and submit requests; it stays empty until that reply arrives.
     */
    public String circleCode="";
    /**
     * For roles other than 3, only substation rows whose SUBSTATION_BP equals this value are
     * listed.
     */
    public String substationBp="";

    /**
     * Builds the form, redirects to home when no user is logged in, then starts the role-specific
     * load chain. onCreate runs on the UI thread, so no task's onPostExecute can run before it
     * returns, and the substation listener below is registered before any adapter is replaced.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feeder_interruption);

        // Initialize UI Components
        zoneSpinner = findViewById(R.id.spdczonelist);
        substationSpinner = findViewById(R.id.spsslist);
        feederSpinner = findViewById(R.id.spfeederlist);
        indicationSpinner = findViewById(R.id.spindication);
        trippingTypeSpinner = findViewById(R.id.sptrippingtyp);
        interruptionDateView = findViewById(R.id.tvinterrdt);
        interruptionTimeView = findViewById(R.id.tvinterrtm);
        restoreDateView = findViewById(R.id.tvrestodt);
        restoreTimeView = findViewById(R.id.tvrestotm);
        zoneLayout = findViewById(R.id.llselectdczone);

        // Dialog builder resolves the dialog theme; it is never shown
        new AlertDialog.Builder(this);

        userSession = new SessionPrefs(feeder_interruption.this);
        // An empty username means no session: home is brought forward with CLEAR_TOP, this
        // activity finishes, and the return keeps the rest of setup from running.
        if (userSession.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // The picker seeds are read only here, so every picker opened later starts at the time the
        // screen opened, not at the last value picked.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Adapters for indication, tripping type, substation, feeder
        ArrayAdapter<String> indicationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, indicationItems);
        indicationSpinner.setAdapter(indicationAdapter);

        ArrayAdapter<String> trippingTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, trippingTypeItems);
        trippingTypeSpinner.setAdapter(trippingTypeAdapter);

        ArrayAdapter<String> substationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, substationPlaceholder);
        substationSpinner.setAdapter(substationAdapter);

        ArrayAdapter<String> feederAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, feederPlaceholder);
        feederSpinner.setAdapter(feederAdapter);

        // Role based zone loading
        if (userSession.getRoleId() == 3) {
            resultNode = null;
            progressDialog = new ProgressDialog(feeder_interruption.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new LoadZoneListTask().execute();
            zoneSpinner.setOnItemSelectedListener(new FeederInterruptionItemSelectListener(this));
            zoneLayout.setVisibility(View.VISIBLE);
        } else {
            zoneLayout.setVisibility(View.GONE);
            progressDialog = new ProgressDialog(feeder_interruption.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new LoadUserDetailsTask().execute();
        }

        substationSpinner.setOnItemSelectedListener(new FeederInterruptionItemListener(this));
    }

    // Interruption Date Picker integration
    public Dialog selectDate_interrdt(View v) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(feeder_interruption.this,
                interruptionDateListener, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, datePickerDialog);
        return null;
    }
    // Restore Date Picker integration
    public Dialog selectDate_restodt(View v) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(feeder_interruption.this,
                restoreDateListener, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, datePickerDialog);
        return null;
    }

    // *** DATE LISTENERS ***
    public DatePickerDialog.OnDateSetListener interruptionDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            int month = 1 + monthOfYear;
            try {
                interruptionDateView.setText(
                                (Integer.toString(dayOfMonth).length() == 1 ? "0" + Integer.toString(dayOfMonth) : Integer.toString(dayOfMonth)) + "/" +
                                (Integer.toString(month).length() == 1 ? "0" + Integer.toString(month) : Integer.toString(month)) + "/" +
                                year
                );
            } catch (Exception e) { e.printStackTrace(); }
        }
    };
    /**
     * Same formatting as interruptionDateListener, written into restoreDateView.
     */
    public DatePickerDialog.OnDateSetListener restoreDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            int month = 1 + monthOfYear;
            try {
                restoreDateView.setText(
                                (Integer.toString(dayOfMonth).length() == 1 ? "0" + Integer.toString(dayOfMonth) : Integer.toString(dayOfMonth)) + "/" +
                                (Integer.toString(month).length() == 1 ? "0" + Integer.toString(month) : Integer.toString(month)) + "/" +
                                year
                );
            } catch (Exception e) { e.printStackTrace(); }
        }
    };

    public void clk_back(View view){ finish(); }
    /**
     * Brings home forward with CLEAR_TOP; unlike clk_back, it does not call finish here.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(feeder_interruption.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Validates the form and starts SubmitInterruptionTask; otherwise it shows one toast naming
     * the rule that failed.
     */
    public void clk_submit(View view){
        String toastMsg="";
        // Every spinner must be past its placeholder at position 0, and all four date and time
        // texts must be non-empty.
        if ((substationSpinner.getSelectedItemPosition() > 0) && (feederSpinner.getSelectedItemPosition() > 0)
                && (indicationSpinner.getSelectedItemPosition() > 0) && (trippingTypeSpinner.getSelectedItemPosition() > 0)
                && (interruptionDateView.getText().length() > 0) && (interruptionTimeView.getText().length() > 0)
                && (restoreDateView.getText().length() > 0) && (restoreTimeView.getText().length() > 0)) {
            // Same dd/MM/yyyy HH:mm:ss layout the pickers write, e.g. "05/01/" plus year, then "
            // 14:30:00".
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date currentDate = null;
            // Fixed cutoff instant; the interruption must fall strictly after it.
            try { currentDate = sdf.parse("01/06/2022 23:59:59"); } catch (ParseException e) { e.printStackTrace(); }
            Date date1=null;
            try { date1 = sdf.parse((interruptionDateView.getText().toString()) + " " + (interruptionTimeView.getText().toString()));} catch (ParseException e) { e.printStackTrace(); }
            Date date2=null;
            try { date2 = sdf.parse((restoreDateView.getText().toString()) + " " + (restoreTimeView.getText().toString()));} catch (ParseException e) { e.printStackTrace(); }
            // Whole minutes from interruption to restore, using integer division. Seconds are
            // always "00", so 14:30:00 to 14:35:00 gives exactly 5.
            long timeDiffInMinute = (date2.getTime() - date1.getTime() )/1000/60;
            // Restore must be strictly after interruption, and interruption strictly after the
            // cutoff; equal instants fail.
            if (date2.compareTo(date1) > 0 && date1.compareTo(currentDate) > 0) {
                // Code "1" (Transient) needs a gap of at most 5 minutes, and every other type
                // needs more than 5. A 5-minute gap is accepted only as Transient, and a 6-minute
                // gap only as another type.
                if (trippingTypeCodes[trippingTypeSpinner.getSelectedItemPosition()].equals("1")) {
                    if (timeDiffInMinute <= 5) {
                        resultNode = null;
                        progressDialog = new ProgressDialog(feeder_interruption.this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        new SubmitInterruptionTask().execute();
                        // The return skips the toast at the end once submission has started.
                        return;
                    } else
                        toastMsg = "Please enter valid Date and Time, in transient tripping more than 5 minutes not allowed.";
                } else {
                    if (timeDiffInMinute > 5) {
                        resultNode = null;
                        progressDialog = new ProgressDialog(feeder_interruption.this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        new SubmitInterruptionTask().execute();
                        return;
                    } else
                        toastMsg = "Please enter valid Date and Time, interruption time should be more than 5 minutes.";
                }
            } else {
                toastMsg = "Please enter valid Date and Time.";
            }
        } else {
            toastMsg = "Please enter valid details.";
        }
        // Reached only on a validation failure; toastMsg holds the message set by the branch that
        // failed.
        Toast.makeText(feeder_interruption.this, toastMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a time picker in 12-hour display mode (the false flag), but onTimeSet still receives
     * hourOfDay in 0-23. So 2:05 PM is written as "14:05:00", with seconds always "00" to match
     * the parse layout in clk_submit.
     */
    public void selectinterrtm(View view) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(feeder_interruption.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                String hourText = Integer.toString(hourOfDay).length() == 1 ? "0" + Integer.toString(hourOfDay) : Integer.toString(hourOfDay);
                String minuteText = Integer.toString(minutes).length() == 1 ? "0" + Integer.toString(minutes) : Integer.toString(minutes);
                interruptionTimeView.setText(hourText + ":" + minuteText + ":" + "00");
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }


    /**
     * Same picker and formatting as selectinterrtm, written into restoreTimeView.
     */
    public void selectrestotm(View view) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(feeder_interruption.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                String hourText = Integer.toString(hourOfDay).length() == 1 ? "0" + Integer.toString(hourOfDay) : Integer.toString(hourOfDay);
                String minuteText = Integer.toString(minutes).length() == 1 ? "0" + Integer.toString(minutes) : Integer.toString(minutes);
                restoreTimeView.setText(hourText + ":" + minuteText + ":" + "00");
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * Looks up the logged-in user's row to get the circle code and substation BP, then chains the
     * substation list load.
     */
    public final class LoadUserDetailsTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String WSDL_URL = getString(R.string.wsdl_url_Prakash);
            String WSDL_namespace = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_datatable";
            // Action is the namespace string followed directly by the method name, with no
            // separator added.
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + METHOD_NAME;

            SoapObject request = new SoapObject(WSDL_namespace, METHOD_NAME);

            SimpleDateFormat dtf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date today = new Date();
            String encrypted = "";
            String dtff = "|";
            // Command fields are joined by "|": command name, trimmed username, then the seckey_ma
            // resource. RequestUtil.appendTimestamp and RequestUtil.endWithUser then extend the
            // builder, using the formatter, current time and session, before it becomes the plain
            // text.
            String PropertyValue = "Select_SS_OPTRS_USER" + dtff + userSession.getUsername().trim() + dtff + getString(R.string.seckey_ma);
            StringBuilder builder = new StringBuilder(PropertyValue);
            RequestUtil.appendTimestamp(builder, dtff, dtf, today);
            PropertyValue = RequestUtil.endWithUser(userSession, builder);
            try {
                // Key bytes are the first 16 UTF-8 bytes of the encr_decr_android resource,
                // zero-filled past its end if it is shorter; the same array is also passed as the
                // CBC IV. Any exception here leaves encrypted empty, and the request is still sent
                // with that empty value.
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = PropertyValue.getBytes("UTF-8");
                byte[] keybytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keybytes, 0, Math.min(keySource.length, keybytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keybytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keybytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] cryptedWord = cipher.doFinal(plainBytes);
                encrypted = Base64.encodeToString(cryptedWord, Base64.DEFAULT);
            } catch (Exception e) { }

            // The encrypted text goes into the request as the "cons_string" property; dotNet makes
            // ksoap2 encode the envelope for a .NET service.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            // The call blocks this background thread until a reply or an exception arrives.
            HttpTransportSE httpTransport = new HttpTransportSE(WSDL_URL);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // The reply is walked as body, its first property, that property's second
                // property, then the "DocumentElement" child. A missing level or failed call
                // throws, is printed, and leaves resultNode null.
                SoapObject responseBody = (SoapObject) envelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                resultNode = (SoapObject) resultData.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // Each row whose MOB_NO equals the trimmed username sets circleCode and
                // substationBp, so a later match overwrites an earlier one. Every other row shows
                // an "Error." toast, but the chain still continues.
                for (int i = 0; i < resultNode.getPropertyCount(); i++) {
                    Object property = resultNode.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        if (row.getProperty("MOB_NO").toString().equals(userSession.getUsername().trim())) {
                            circleCode = row.getProperty("CC_CODE").toString();
                            substationBp = row.getProperty("SS_BP").toString();
                        } else {
                            Toast.makeText(feeder_interruption.this, "Error.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // The reply is cleared before LoadSubstationListTask writes a fresh one; clearForm
                // resets the spinners and texts first.
                resultNode = null;
                clearForm();
                progressDialog = new ProgressDialog(feeder_interruption.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new LoadSubstationListTask().execute();
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(feeder_interruption.this, "Error.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the filled form as an insert and reports the server's result code.
     */
    public final class SubmitInterruptionTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            try {
                submitInterruption();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds the record from the current form texts and the list entries at the selected
         * spinner positions.
         */
        public final void submitInterruption() throws ParseException {
            String WSDL_URL = getString(R.string.wsdl_url_Prakash);
            String WSDL_namespace = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_string";
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + METHOD_NAME;

            SoapObject request = new SoapObject(WSDL_namespace, METHOD_NAME);

            SimpleDateFormat dtf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date today = new Date();
            String encrypted = "";
            String dtff = "|";
            // Reorders the dd/MM/yyyy text into yyyy-MM-dd by fixed substring positions and
            // appends the HH:mm:ss time. So "05/01/" plus year with "14:30:00" becomes year, then
            // "-01-05 14:30:00". Depends on the exact layout the date listeners write.
            String interroccDate = interruptionDateView.getText().toString().substring(6, 10) + "-" + interruptionDateView.getText().toString().substring(3, 5) + "-" + interruptionDateView.getText().toString().substring(0, 2) + " " + interruptionTimeView.getText().toString();
            String restooccDate = restoreDateView.getText().toString().substring(6, 10) + "-" + restoreDateView.getText().toString().substring(3, 5) + "-" + restoreDateView.getText().toString().substring(0, 2) + " " + restoreTimeView.getText().toString();
            // Record field order: command; substation BP, name, FL, zone and division; feeder BP,
            // FL, name, rate category, meter, MF, zone and division; then circle code and both
            // date-times. Indication and tripping codes, username, two fixed flags and seckey_ma
            // follow. Reordering changes what the server receives.
            String PropertyValue = "Insert_FDR_INTRP" + dtff + substationBps.get(substationSpinner.getSelectedItemPosition()) + dtff + substationNames.get(substationSpinner.getSelectedItemPosition()) + dtff + substationFls.get(substationSpinner.getSelectedItemPosition()) + dtff + substationZoneCodes.get(substationSpinner.getSelectedItemPosition()) + dtff + substationDivisionCodes.get(substationSpinner.getSelectedItemPosition());
            PropertyValue = PropertyValue + dtff + feederBps.get(feederSpinner.getSelectedItemPosition()) + dtff + feederFls.get(feederSpinner.getSelectedItemPosition()) + dtff + feederNames.get(feederSpinner.getSelectedItemPosition()) + dtff + rateCategories.get(feederSpinner.getSelectedItemPosition()) + dtff + feederMeters.get(feederSpinner.getSelectedItemPosition()) + dtff + feederMfs.get(feederSpinner.getSelectedItemPosition()) + dtff + feederZoneCodes.get(feederSpinner.getSelectedItemPosition()) + dtff + feederDivisionCodes.get(feederSpinner.getSelectedItemPosition());
            PropertyValue = PropertyValue + dtff + circleCode + dtff + interroccDate + dtff + restooccDate + dtff + indicationCodes[indicationSpinner.getSelectedItemPosition()] + dtff + trippingTypeCodes[trippingTypeSpinner.getSelectedItemPosition()] + dtff + userSession.getUsername().trim() + dtff + "INSERT" + dtff + "BOTH" + dtff + getString(R.string.seckey_ma);
            // A trailing "|" is added here before RequestUtil.dateSuffix extends the builder,
            // whereas the list requests go through appendTimestamp instead.
            StringBuilder builder = new StringBuilder(PropertyValue + dtff);
            RequestUtil.dateSuffix(dtf, today, builder);
            PropertyValue = RequestUtil.endWithUser(userSession, builder);
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = PropertyValue.getBytes("UTF-8");
                byte[] keybytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keybytes, 0, Math.min(keySource.length, keybytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keybytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keybytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] cryptedWord = cipher.doFinal(plainBytes);
                encrypted = Base64.encodeToString(cryptedWord, Base64.DEFAULT);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL_URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The whole body is kept; onPostExecute reads its MA_cons_stringResult property.
                resultNode = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // Result "0" shows a success dialog and "7" a duplicate-entry dialog, and both
                // clear the form only when OK is pressed. Any other value, a missing property or a
                // null reply shows a retry toast and keeps the form as entered.
                if (resultNode.getProperty("MA_cons_stringResult").toString().equals("0")) {
                    new AlertDialog.Builder(feeder_interruption.this)
                            .setMessage("Your Interruption detail submitted Successfully.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    clearForm();
                                }
                            })
                            .create().show();
                } else if (resultNode.getProperty("MA_cons_stringResult").toString().equals("7")) {
                    new AlertDialog.Builder(feeder_interruption.this)
                            .setMessage("Your Interruption detail for the same feeder with same interruption time already submitted.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    clearForm();
                                }
                            })
                            .create().show();
                } else {
                    Toast.makeText(feeder_interruption.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(feeder_interruption.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the feeders for the selected substation into the feeder lists and spinner.
     */
    public final class LoadFeederListTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            // This task, the substation task and the zone task use the SY endpoint and namespace;
            // the user lookup and submit use the Prakash ones.
            String WSDL_URL = getString(R.string.wsdl_url_SY);
            String WSDL_namespace = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(WSDL_namespace, METHOD_NAME);
            SimpleDateFormat dtf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date today = new Date();
            String encrypted = "";
            String dtff = "|";
            // Sends the substation BP at the current substation spinner position, so a position-0
            // selection sends the placeholder "0". After RequestUtil.appendTimestamp, circleCode
            // is appended directly as the last part.
            String PropertyValue = "ZBAPI_FEEDER_LIST" + dtff + substationBps.get(substationSpinner.getSelectedItemPosition()) + dtff + getString(R.string.seckey_ma);
            StringBuilder builder = new StringBuilder(PropertyValue);
            RequestUtil.appendTimestamp(builder, dtff, dtf, today);
            PropertyValue = builder.append(circleCode).toString();
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = PropertyValue.getBytes("UTF-8");
                byte[] keybytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keybytes, 0, Math.min(keySource.length, keybytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keybytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keybytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] cryptedWord = cipher.doFinal(plainBytes);
                encrypted = Base64.encodeToString(cryptedWord, Base64.DEFAULT);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransport = new HttpTransportSE(WSDL_URL);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                SoapObject responseBody = (SoapObject) envelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                // Dataset replies hold their rows under "NewDataSet", whereas the datatable
                // replies use "DocumentElement".
                resultNode = (SoapObject) resultData.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // All nine feeder lists are cleared and re-seeded together with one placeholder
                // each, which keeps them the same length so feeder spinner position i indexes
                // every list.
                feederSubstationBps.clear();feederNames.clear();feederFls.clear();feederBps.clear();rateCategories.clear();feederMeters.clear();feederMfs.clear();feederZoneCodes.clear();feederDivisionCodes.clear();
                feederSubstationBps.add("0");feederNames.add("--Select--");feederFls.add("0");feederBps.add("0");rateCategories.add("0");feederMeters.add("0");feederMfs.add("0");feederZoneCodes.add("0");feederDivisionCodes.add("0");
                // The loop stops one short of getPropertyCount, so the last property is never
                // read, and non-SoapObject entries are skipped. Each value is trimmed and has
                // "anyType{}" removed, the text ksoap2 prints for an empty element, so empty
                // fields are stored as "".
                for (int i = 0; i < resultNode.getPropertyCount() - 1; i++) {
                    Object property = resultNode.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        feederSubstationBps.add(row.getProperty("SUBSTATION_BP").toString().trim().replace("anyType{}",""));
                        feederNames.add(row.getProperty("FEEDER_NAME").toString().trim().replace("anyType{}",""));
                        feederFls.add(row.getProperty("FEEDER_FL").toString().trim().replace("anyType{}",""));
                        feederBps.add(row.getProperty("FEEDER_BP").toString().trim().replace("anyType{}",""));
                        rateCategories.add(row.getProperty("RATE_CATEGORY").toString().trim().replace("anyType{}",""));
                        feederMeters.add(row.getProperty("FEEDER_METER").toString().trim().replace("anyType{}",""));
                        feederMfs.add(row.getProperty("FEEDER_MF").toString().trim().replace("anyType{}",""));
                        feederZoneCodes.add(row.getProperty("ZONE_CODE").toString().trim().replace("anyType{}",""));
                        feederDivisionCodes.add(row.getProperty("DIVISION_CODE").toString().trim().replace("anyType{}",""));
                    }
                }
                // Setting a new adapter puts the feeder spinner back at position 0.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(feeder_interruption.this, android.R.layout.simple_spinner_dropdown_item, feederNames);
                feederSpinner.setAdapter(dataAdapter);
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }
    }

    // AsyncTask - Performs background computation.
    public final class LoadSubstationListTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String WSDL_URL = getString(R.string.wsdl_url_SY);
            String WSDL_namespace = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(WSDL_namespace, METHOD_NAME);

            SimpleDateFormat dtf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date today = new Date();
            String encrypted = "";

            String dtff = "|";
            // Command, circleCode and seckey_ma are joined by "|"; circleCode is appended once
            // more at the very end, after RequestUtil.appendTimestamp.
            String PropertyValue = "ZBAPI_SUBSTATION_LIST" + dtff + circleCode + dtff + getString(R.string.seckey_ma);
            StringBuilder builder = new StringBuilder(PropertyValue);
            RequestUtil.appendTimestamp(builder, dtff, dtf, today);
            PropertyValue = builder.append(circleCode).toString();
            try {
                String key = getString(R.string.encr_decr_android);

                byte[] plainBytes = PropertyValue.getBytes("UTF-8");
                byte[] keybytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keybytes, 0, Math.min(keySource.length, keybytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keybytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keybytes);

                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] cryptedWord = cipher.doFinal(plainBytes);
                encrypted = Base64.encodeToString(cryptedWord, Base64.DEFAULT);

            } catch (Exception e) { }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransport = new HttpTransportSE(WSDL_URL);

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                SoapObject responseBody = (SoapObject) envelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                resultNode = (SoapObject) resultData.getProperty("NewDataSet");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // Same clear-and-seed pattern as the feeder lists, keeping the five substation
                // lists aligned with spinner positions.
                substationNames.clear();substationFls.clear();substationBps.clear();substationZoneCodes.clear();substationDivisionCodes.clear();
                substationNames.add("--Select--");substationFls.add("0");substationBps.add("0");substationZoneCodes.add("0");substationDivisionCodes.add("0");
                for (int i = 0; i < resultNode.getPropertyCount() - 1; i++) {
                    Object property = resultNode.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // Role 3 takes every row. Other roles take only rows whose trimmed
                        // SUBSTATION_BP equals substationBp, so a single match yields a two-entry
                        // spinner: placeholder plus that substation.
                        if (userSession.getRoleId()==3) {
                            substationNames.add(row.getProperty("SUBSTATION_NAME").toString().trim().replace("anyType{}",""));
                            substationFls.add(row.getProperty("SUBSTATION_FL").toString().trim().replace("anyType{}",""));
                            substationBps.add(row.getProperty("SUBSTATION_BP").toString().trim().replace("anyType{}",""));
                            substationZoneCodes.add(row.getProperty("ZONE_CODE").toString().trim().replace("anyType{}",""));
                            substationDivisionCodes.add(row.getProperty("DIVISION_CODE").toString().trim().replace("anyType{}",""));
                        }
                        else
                            {
                            if (row.getProperty("SUBSTATION_BP").toString().trim().equals(substationBp)) {
                                substationNames.add(row.getProperty("SUBSTATION_NAME").toString().trim().replace("anyType{}",""));
                                substationFls.add(row.getProperty("SUBSTATION_FL").toString().trim().replace("anyType{}",""));
                                substationBps.add(row.getProperty("SUBSTATION_BP").toString().trim().replace("anyType{}",""));
                                substationZoneCodes.add(row.getProperty("ZONE_CODE").toString().trim().replace("anyType{}",""));
                                substationDivisionCodes.add(row.getProperty("DIVISION_CODE").toString().trim().replace("anyType{}",""));
                            }
                        }
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(feeder_interruption.this, android.R.layout.simple_spinner_dropdown_item, substationNames);
                // Resets the substation selection to position 0; the feeder lists stay as they
                // were until LoadFeederListTask runs again.
                substationSpinner.setAdapter(dataAdapter);
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * For role 3, fetches the user's login rows and fills the zone spinner with the circle codes
     * of rows marked as logged in.
     */
    public final class LoadZoneListTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String WSDL_URL = getString(R.string.wsdl_url_SY);
            String WSDL_namespace = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(WSDL_namespace, METHOD_NAME);

            SimpleDateFormat dtf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date today = new Date();
            String encrypted = "";

            String dtff = "|";
            // Starts with the command name, then RequestUtil.appendSession adds session fields. It
            // uses the seckey resource rather than seckey_ma, followed by "|" and
            // RequestUtil.dateSuffix.
            StringBuilder builder = new StringBuilder("Prakash_splash_login" + dtff);
            RequestUtil.appendSession(userSession, builder, dtff);
            builder.append(getString(R.string.seckey));
            builder.append(dtff);
            RequestUtil.dateSuffix(dtf, today, builder);
            String PropertyValue = RequestUtil.endWithUser(userSession, builder);
            try {
                String key = getString(R.string.encr_decr_android);

                byte[] plainBytes = PropertyValue.getBytes("UTF-8");
                byte[] keybytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keybytes, 0, Math.min(keySource.length, keybytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keybytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keybytes);

                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] cryptedWord = cipher.doFinal(plainBytes);
                encrypted = Base64.encodeToString(cryptedWord, Base64.DEFAULT);

            } catch (Exception e) {}

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransport = new HttpTransportSE(WSDL_URL);

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                SoapObject responseBody = (SoapObject) envelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                resultNode = (SoapObject) resultData.getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                String zoneList = "";
                // Builds a "|"-joined list of CC_CODE values from rows whose loginStatus is
                // "True", leaving out the separator only when the row is the last property. Two
                // true rows "A" and "B" give "A|B". If the last row is not "True", the string ends
                // in "|", and split drops that trailing empty piece.
                for (int i = 0; i < resultNode.getPropertyCount(); i++) {
                    Object property = resultNode.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        String login = row.getProperty("loginStatus").toString();
                        if (login.equals("True")) {
                            zoneList=i==resultNode.getPropertyCount()-1? zoneList + row.getProperty("CC_CODE").toString() : zoneList + row.getProperty("CC_CODE").toString() + "|";
                        }
                    }
                }
                // With no logged-in rows the user is sent to home and this screen closes; any
                // exception, including a null reply, also finishes it.
                if (zoneList.length()>0) {
                    List<String> zoneCodes = Arrays.asList(zoneList.split("\\|"));
                    ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(feeder_interruption.this, android.R.layout.simple_spinner_item, zoneCodes);
                    zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(zoneAdapter);
                } else {
                    Intent intent = new Intent(feeder_interruption.this, home.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                finish();
            }
        }
    }
    /**
     * Resets every spinner to its placeholder and empties the date and time texts, so clk_submit
     * rejects the form until it is refilled. It does not reload any list or change circleCode or
     * substationBp.
     */
    public final void clearForm() {
        substationSpinner.setSelection(0);
        feederSpinner.setSelection(0);
        indicationSpinner.setSelection(0);
        trippingTypeSpinner.setSelection(0);
        interruptionDateView.setText("");
        interruptionTimeView.setText("");
        restoreDateView.setText("");
        restoreTimeView.setText("");
    }
}
