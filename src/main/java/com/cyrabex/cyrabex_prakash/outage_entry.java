/*
 * Collects an outage entry on one screen and sends it to a SOAP web service. The entry holds a
 * substation, a feeder, a tripping type, interruption and restoration date and time, and an area
 * text, and it is checked before sending. onCreate first sends users with no stored username back
 * to home, then runs ZoneLoadTask, whose reply either fills the zone spinner or closes the screen.
 * Every task builds a pipe-joined request string, AES-encrypts and Base64-encodes it, sends it as
 * "cons_string", and leaves the unwrapped reply in the shared soapResult field for its
 * onPostExecute to read on the UI thread.
 */
package com.cyrabex.cyrabex_prakash;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import util.RequestUtil;
import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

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

public class outage_entry extends AppCompatActivity {
/**
 * Created once in onCreate and reused by every clk_submit call, which sets the message and both
 * buttons again before each create().
 */
public AlertDialog.Builder alertDialogueBuilder;
/**
 * Captured once in onCreate and never refreshed, so the picker defaults and the earliest
 * selectable date reflect the moment the screen opened.
 */
public Calendar calendar;
/**
 * month is zero-based as Calendar.MONTH returns it, which is the form DatePickerDialog expects;
 * hour is 0-23 from HOUR_OF_DAY.
 */
public int year,month, day, hour, minute;
public final static int zero=0;
    /**
     * Shared by all tasks: the caller shows it before execute(), and each onPostExecute dismisses
     * it on both its success and exception paths.
     */
    public ProgressDialog pdialog;
    /**
     * Written on the background thread by doInBackground and read by onPostExecute. It stays null
     * when the call or the reply unwrapping throws, and the onPostExecute loop then throws on it
     * and falls into its catch.
     */
    public SoapObject soapResult;
    public LinearLayout llselectdczone;
    public Spinner sptrippingtyp, spsslist, spfeederlist, spdczonelist;
    public TextView tvinterrdt, tvinterrtm, tvrestodt,tvrestotm;
    public EditText etarea;
    public SessionPrefs session;
    /**
     * Parallel with sptrippingtypcode: one spinner position indexes both, so position 2 shows
     * "Breakdown Maintenance" and sends "BM". Position 0 is the placeholder, which clk_submit
     * rejects with its >0 check.
     */
    public String[] sptrippingtypname = {"--Select--","Planned Maintenance", "Breakdown Maintenance"};
    public String[] sptrippingtypcode = {"0","PM", "BM"};
    /**
     * One-entry placeholder arrays that serve as the initial adapters until a loader task installs
     * a real list.
     */
    public String[] spsslistname={"--Select--"};
    public String[] spfeederlistname={"--Select--"};

    /**
     * The substation lists are parallel: one index describes one substation across all five.
     * SubstationLoadTask puts a placeholder at index 0 so that each index equals the spsslist
     * position.
     */
    public ArrayList sslistcode = new ArrayList();
    public ArrayList sslistname = new ArrayList();
    public ArrayList  sslistzonecode= new ArrayList();
    public ArrayList sslistfl = new ArrayList();
    public ArrayList sslistdivcode= new ArrayList();

    /**
     * The feeder lists follow the same parallel layout and index-0 placeholder as the substation
     * lists. SubmitTask reads fllistfl at the spfeederlist position.
     */
    public ArrayList fllistcode = new ArrayList();
    public ArrayList fllistname = new ArrayList();
    public ArrayList fllistfl = new ArrayList();
    public ArrayList fllistscop = new ArrayList();
    public ArrayList flmeter = new ArrayList();
    public ArrayList fllistmf = new ArrayList();
    public ArrayList fllistscm = new ArrayList();
    public ArrayList fllistzonecode = new ArrayList();
    public ArrayList fllistdivcode= new ArrayList();

    /**
     * Both start empty. userId is joined into the request strings, and sl_ss is compared with
     * SUBSTATION_BP to filter substations for users whose role is not 3.
     */
    public String userId = "", sl_ss="";


    /**
     * Only asks for confirmation here; every validation step runs inside the "Yes" handler, so
     * pressing "No" sends nothing.
     */
    public void clk_submit(View view) {

        alertDialogueBuilder.setMessage("Are You Sure?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                // Every spinner must be past its placeholder at position 0, and
                                // the area, both dates and both times must be non-empty.
                                if(spsslist.getSelectedItemPosition()>0 && spfeederlist.getSelectedItemPosition()>0 && etarea.getText().toString().length()>0
                                        && sptrippingtyp.getSelectedItemPosition()>0
                                        && tvinterrdt.getText().length()>0 && tvinterrtm.getText().length()>0
                                        && tvrestodt.getText().length()>0 && tvrestotm.getText().length()>0){

                                    // Matches what the pickers write: "dd/MM/yyyy" from the date
                                    // listeners and "HH:mm:ss" from the time pickers, joined with
                                    // one space. HH is 24-hour, which fits the hourOfDay the time
                                    // pickers report.
                                    DateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                    // The time "Yes" was tapped; both window checks below are
                                    // measured from this instant.
                                    Date checkdate = new Date();

                                    Date indt = null;
                                    try {
                                        indt = parseFormat.parse(tvinterrdt.getText().toString() + " " + tvinterrtm.getText().toString());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    Date redt = null;
                                    try {
                                        redt = parseFormat.parse(tvrestodt.getText().toString() + " " + tvrestotm.getText().toString());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Durations in minutes
                                    long restort=(redt.getTime() - indt.getTime()) / 1000 / 60;
                                    // Integer division truncates, so 29 minutes 59 seconds counts
                                    // as 29. Example: interruption 10:00, restoration 10:45 and
                                    // tap at 10:20 give restort 45, checkre 25 and checkin 20.
                                    long checkre=(redt.getTime() - checkdate.getTime()) / 1000 / 60;
                                    long checkin=(checkdate.getTime() - indt.getTime()) / 1000 / 60;


                                    // Restoration after interruption, at least 30 minutes from now; interruption at most 60 minutes ago
                                    if (redt.compareTo(indt) > 0 && checkre>=30 && checkin<=60){
                                        // Reached only when restoration is after interruption, at
                                        // least 30 minutes after now, and the interruption is no
                                        // more than 60 minutes before now. In the example, checkre
                                        // 25 already fails; restoring at 11:00 instead gives
                                        // checkre 40 and restort 60, which passes this 30 to 720
                                        // minute range.
                                        if (restort>=30 && restort<=720){
                                            // Cleared so that a reply left by an earlier task
                                            // cannot be read as this submission's result if the
                                            // call fails.
                                            soapResult = null;
                                            pdialog = new ProgressDialog(outage_entry.this);
                                            pdialog.setMessage("Please wait...");
                                            pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            pdialog.show();
                                            // Made non-cancelable so the user cannot dismiss the
                                            // spinner while SubmitTask is running.
                                            pdialog.setCancelable(Boolean.FALSE);
                                            new SubmitTask().execute();

                                        }
                                        else{
                                            Toast.makeText(outage_entry.this, "Please enter valid Date and Time, less than 30 minutes and more than 12 Hrs not allowed.", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                    else {
                                        Toast.makeText(outage_entry.this, "Please enter valid Date and Time.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else {
                                    Toast.makeText(outage_entry.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
        alertDialogueBuilder.setNegativeButton("No",new CancelClickListener());
        // Built only after both buttons are attached; the shared builder means each press produces
        // a fresh dialog.
        AlertDialog alertDialogue = alertDialogueBuilder.create();
        alertDialogue.setTitle("");
        alertDialogue.show();

    }
    /**
     * Sends the validated entry with the "MA_cons_dataset" method and shows the service's result
     * flag in a dialog.
     */
    public final class SubmitTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {

            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            final SimpleDateFormat sdf_dt_tm = new SimpleDateFormat("ddMMyyyyHHmmss");

            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            Date current_dt_tm = new Date();

            // Fields in order: function name, FL of the selected feeder, interruption date with
            // "/" turned into "." (so "05/03/" becomes "05.03."), interruption time, restoration
            // date and time in the same form, tripping code, area text, the seckey_ma resource,
            // current time as ddMMyyyyHHmmss, and userId.
            String cons_string = "ZPM_OUTAGE_ENTRY" + "|" + (String) fllistfl.get(spfeederlist.getSelectedItemPosition())
                    + "|" + tvinterrdt.getText().toString().replace("/",".") + "|" + tvinterrtm.getText().toString() + "|"
                    + tvrestodt.getText().toString().replace("/",".") + "|" + tvrestotm.getText().toString() + "|"
                    + sptrippingtypcode[sptrippingtyp.getSelectedItemPosition()] + "|" + etarea.getText().toString()
                    + "|" + getString(R.string.seckey_ma) + "|" + sdf_dt_tm.format(current_dt_tm) + "|" + userId;

            // If any encryption step throws, the empty catch leaves this as "" and the request is
            // still sent with that value.
            String encrypted = "";

            try {
                String key = getString(R.string.encr_decr_android);

                // Convert the key and data to byte arrays
                byte[] keyBytes = key.getBytes("UTF-8");
                byte[] dataBytes = cons_string.getBytes("UTF-8");

                // Ensure the key is 16 bytes (128 bits)
                byte[] aesKey = new byte[16];
                // Builds a fixed 16-byte AES-128 key: a 10-byte key fills the first 10 bytes and
                // leaves the rest zero, and a 20-byte key keeps only its first 16 bytes.
                System.arraycopy(keyBytes, 0, aesKey, 0, Math.min(keyBytes.length, aesKey.length));

                // Initialize AES cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");

                // Use the key bytes as IV
                IvParameterSpec iv = new IvParameterSpec(aesKey);

                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
                // PKCS5 padding rounds up to a multiple of 16, so a 100-byte string encrypts to
                // 112 bytes. Base64.DEFAULT then adds line breaks to the encoded text.
                byte[] encryptedBytes = cipher.doFinal(dataBytes);

                // Base64 encode the encrypted data
                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            } catch (Exception e) {

            }

            // The encrypted text is passed to RequestUtil.buildEnvelope under the property name
            // "cons_string" together with the request object.
            SoapSerializationEnvelope sqe_envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);

            // Adding the built request to the SOAP envelope
            sqe_envelope.dotNet = true;
            // dotNet makes ksoap2 serialize in the form .NET web services expect, and bodyOut is
            // set to the same request object again.
            sqe_envelope.bodyOut = request;

            // Create HTTP call object
            HttpTransportSE ht = new HttpTransportSE(URL);
            try {
                // Blocks this background thread until the service answers. A transport error is
                // caught below and leaves soapResult null.
                ht.call(SOAP_ACTION, sqe_envelope);
                SoapObject sr = (SoapObject) sqe_envelope.bodyIn;
                // Walks a fixed reply shape: first child of the body, then that child's second
                // child, then its "NewDataSet" child. A different shape throws here and is caught
                // the same way as a transport error.
                sr = (SoapObject)sr.getProperty(0);
                sr = (SoapObject)sr.getProperty(1);
                soapResult = (SoapObject) sr.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                pdialog.dismiss();
                String result_msg="";
                // Each row overwrites result_msg, so the last row examined decides the message. If
                // no row is examined, result_msg stays "" and an empty dialog appears.
                for(int cnt=0;cnt < soapResult.getPropertyCount()-1; cnt++) {
                    Object property = soapResult.getProperty(cnt);

                    if (property instanceof SoapObject) {

                        SoapObject soap = (SoapObject) property;
                        // A flag of "0" counts as success; any other value is shown raw in the
                        // error text. The replace removes ksoap2's "anyType{}" rendering of an
                        // empty element.
                        if (soap.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("0")) {
                            result_msg="Details submitted successfully";
                        }
                        else{
                            result_msg="Details not submitted, due to some error - "+soap.getProperty("E_RESULT_FLAG").toString();
                        }
                    }
                }
                AlertDialog.Builder AD = new AlertDialog.Builder(outage_entry.this);
                AD.setMessage(result_msg)
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DoNothingClickListener());
                AlertDialog AD1 = AD.create();
                AD1.show();
                // The form is cleared only when the exact success text was set, so a failed entry
                // stays on screen for correction.
                if(result_msg.equals("Details submitted successfully")){
                    clearForm();
                }
            } catch (Exception e) {
                // Reached when soapResult is null or a row lacks E_RESULT_FLAG; the dialog is
                // dismissed before the toast.
                pdialog.dismiss();
                Toast.makeText(outage_entry.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * DatePicker reports a zero-based month, hence the +1. Day and month are zero-padded to two
     * digits: day 5 with monthOfYear 2 becomes "05/03/" followed by the year, which clk_submit's
     * pattern can parse.
     */
    public DatePickerDialog.OnDateSetListener interrDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            monthOfYear = monthOfYear + 1;
            try {
                String formatted_dt=((Integer.toString(dayOfMonth).length()==1)? "0" + Integer.toString(dayOfMonth): Integer.toString(dayOfMonth))+"/";
                formatted_dt=formatted_dt+((Integer.toString(monthOfYear).length()==1)? "0" + Integer.toString(monthOfYear): Integer.toString(monthOfYear))+"/";
                formatted_dt=formatted_dt+Integer.toString(year);
                tvinterrdt.setText(formatted_dt);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    };
    /**
     * Same formatting as interrDateListener, but it writes to the restoration date field.
     */
    public DatePickerDialog.OnDateSetListener restoDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            monthOfYear = monthOfYear + 1;
            try {
                String formatted_dt=((Integer.toString(dayOfMonth).length()==1)? "0" + Integer.toString(dayOfMonth): Integer.toString(dayOfMonth))+"/";
                formatted_dt=formatted_dt+((Integer.toString(monthOfYear).length()==1)? "0" + Integer.toString(monthOfYear): Integer.toString(monthOfYear))+"/";
                formatted_dt=formatted_dt+Integer.toString(year);
                tvrestodt.setText(formatted_dt);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    };
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout; views missing from it would stay null.
        setContentView(R.layout.activity_outage_entry);
        sptrippingtyp = findViewById(R.id.sptrippingtyp);
        spdczonelist = findViewById(R.id.spdczonelist);
        spsslist = findViewById(R.id.spsslist);
        spfeederlist = findViewById(R.id.spfeederlist);
        tvinterrdt = findViewById(R.id.tvinterrdt);
        tvinterrtm = findViewById(R.id.tvinterrtm);
        tvrestodt = findViewById(R.id.tvrestodt);
        tvrestotm = findViewById(R.id.tvrestotm);
        etarea = findViewById(R.id.etarea);
        llselectdczone = findViewById(R.id.llselectdczone);
        alertDialogueBuilder = new AlertDialog.Builder(this);

        session = new SessionPrefs(this);
        // Users with no username go back to home with CLEAR_TOP. The return keeps the pickers,
        // adapters and ZoneLoadTask from being set up on an activity that is already finishing.
        if (session.getUsername().equals("")) {
            Intent ide = new Intent(this, home.class);
            ide.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ide);
            finish();
            return;
        }

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Placeholder adapters are in place before any task runs, so every spinner starts at a
        // position-0 placeholder.
        ArrayAdapter tripadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, sptrippingtypname);
        sptrippingtyp.setAdapter(tripadapter);

        ArrayAdapter ssadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, spsslistname);
        spsslist.setAdapter(ssadapter);

        ArrayAdapter fladapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, spfeederlistname);
        spfeederlist.setAdapter(fladapter);

        soapResult = null;

        // The spinner stays up until ZoneLoadTask.onPostExecute dismisses it, and it cannot be
        // cancelled in the meantime.
        pdialog = new ProgressDialog(outage_entry.this);
        pdialog.setMessage("Please wait...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.show();
        pdialog.setCancelable(Boolean.FALSE);
        new ZoneLoadTask().execute();

        // The zone spinner listener is attached before ZoneLoadTask installs its adapter, so it is
        // already in place when the adapter arrives.
        spdczonelist.setOnItemSelectedListener(new OutageEntrySpinnerListener(this));
        llselectdczone.setVisibility(View.VISIBLE);


        spsslist.setOnItemSelectedListener(new OutageEntryResetListener(this));
    }
    /**
     * Requests the user's zone rows with the "MA_cons_datatable" method and either fills
     * spdczonelist from them or leaves the screen.
     */
    public final class ZoneLoadTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {

            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            final SimpleDateFormat sdf_dt_tm = new SimpleDateFormat("ddMMyyyyHHmmss");

            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            Date current_dt_tm = new Date();

            // The username appears twice, around the seckey resource and the timestamp; no value
            // from the spinners is used.
            String cons_string = "Prakash_splash_login" + "|" + session.getUsername() + "|"
                    + getString(R.string.seckey) + "|" + sdf_dt_tm.format(current_dt_tm)
                    + "|" + session.getUsername();

            String encrypted;
            try {


                String key = getString(R.string.encr_decr_android);

                // Convert the key and data to byte arrays
                byte[] keyBytes = key.getBytes("UTF-8");
                byte[] dataBytes = cons_string.getBytes("UTF-8");

                // Ensure the key is 16 bytes (128 bits)
                byte[] aesKey = new byte[16];
                System.arraycopy(keyBytes, 0, aesKey, 0, Math.min(keyBytes.length, aesKey.length));

                // Initialize AES cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");

                // Use the key bytes as IV
                IvParameterSpec iv = new IvParameterSpec(aesKey);

                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
                byte[] encryptedBytes = cipher.doFinal(dataBytes);

                // Base64 encode the encrypted data
                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            } catch (Exception e) {
                // Unlike the other tasks, this catch sets the empty value explicitly, which also
                // lets the local be declared without an initial value.
                encrypted = "";
            }

            SoapSerializationEnvelope sqe_envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);

            // Adding the built request to the SOAP envelope

            sqe_envelope.dotNet = true;
            sqe_envelope.bodyOut = request;

            // Create HTTP call object
            HttpTransportSE ht = new HttpTransportSE(URL);
            try {
                ht.call(SOAP_ACTION, sqe_envelope);
                SoapObject sr = (SoapObject) sqe_envelope.bodyIn;
                sr = (SoapObject)sr.getProperty(0);
                sr = (SoapObject)sr.getProperty(1);
                // The datatable method's reply carries "DocumentElement" where the dataset methods
                // carry "NewDataSet".
                soapResult = (SoapObject) sr.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                pdialog.dismiss();
                List<String> selectedItemList = new ArrayList<String>();
                String zonecodes="";
                // Only rows whose loginStatus is "True" contribute a CC_CODE, joined with "|"
                // except at the last index. Rows A and B both true give "A|B". If the last row is
                // false, a trailing "|" remains, which String.split drops.
                for(int cnt=0;cnt < soapResult.getPropertyCount(); cnt++) {
                    Object property = soapResult.getProperty(cnt);
                    if (property instanceof SoapObject) {
                        SoapObject soap = (SoapObject) property;
                        if(soap.getProperty("loginStatus").toString().equals("True")){
                            zonecodes = (cnt==soapResult.getPropertyCount()-1)?zonecodes + soap.getProperty("CC_CODE").toString():zonecodes + soap.getProperty("CC_CODE").toString()+"|";
                        }
                    }
                }
                // When no zone code was collected, the user is sent to home and this screen
                // finishes; unlike onCreate, no CLEAR_TOP flag is set.
                if(zonecodes.length()>0){
                    // Arrays.asList gives a fixed-size list that backs the adapter directly.
                    selectedItemList = Arrays.asList(zonecodes.split("\\|"));
                    ArrayAdapter<String> zoneListAdapter = new ArrayAdapter<>(outage_entry.this,
                            android.R.layout.simple_spinner_item, selectedItemList);
                    zoneListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spdczonelist.setAdapter(zoneListAdapter);
                }
                else{
                    Intent ide = new Intent(outage_entry.this, home.class);
                    startActivity(ide);
                    finish();
                }
            } catch (Exception e) {
                // Any failure, including a null soapResult, closes the screen after dismissing the
                // dialog.
                pdialog.dismiss();
                finish();
            }
        }
    }

    public void clk_back(View view){
        finish();

    }
    /**
     * Returns to home with CLEAR_TOP; finish() is not called here.
     */
    public void clk_home(View view){
        Intent ide = new Intent(this, home.class);
        ide.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ide);
    }

    /**
     * Seeded with the hour and minute from onCreate. The false argument gives a 12-hour picker,
     * but the callback gets 0-23, so 9:05 PM writes "21:05:00"; seconds are always ":00".
     */
    public void selectinterrtm(View view) {
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                String formatted_hr=(Integer.toString(hourOfDay).length()==1)? "0" + Integer.toString(hourOfDay): Integer.toString(hourOfDay);
                String formatted_mt=(Integer.toString(minute).length()==1)? "0" + Integer.toString(minute): Integer.toString(minute);
                tvinterrtm.setText(formatted_hr+":"+formatted_mt+":00");
            }
        }, hour, minute, false).show();
    }

    /**
     * Same formatting as selectinterrtm, written to the restoration time field.
     */
    public void selectrestotm(View view){
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String formatted_hr=(Integer.toString(hourOfDay).length()==1)? "0" + Integer.toString(hourOfDay): Integer.toString(hourOfDay);
                String formatted_mt=(Integer.toString(minute).length()==1)? "0" + Integer.toString(minute): Integer.toString(minute);
                tvrestotm.setText(formatted_hr+":"+formatted_mt+":00");
            }
        }, hour, minute, false).show();
    }

    /**
     * The earliest date is the calendar time from onCreate, and the latest is that time plus
     * 559200000 ms. The method always returns null because the dialog is shown directly.
     */
    public Dialog selectDate_interrdt(View view) {
        DatePickerDialog interrdatePickerDialog = new DatePickerDialog(this,interrDateListener, year, month,day);
        interrdatePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        interrdatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis() + 559200000L);
        interrdatePickerDialog.show();
        return null;
    }

    /**
     * Uses the same date limits as selectDate_interrdt but reports to restoDateListener.
     */
    public Dialog selectDate_restodt(View view) {

        DatePickerDialog restodatePickerDialog = new DatePickerDialog(this,restoDateListener, year, month,day);
        restodatePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        restodatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis() + 559200000L);
        restodatePickerDialog.show();
        return null;
    }

    /**
     * Requests the substation list for userId and rebuilds the parallel substation lists and the
     * spsslist adapter from the reply.
     */
    public final class SubstationLoadTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {

            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            final SimpleDateFormat sdf_dt_tm = new SimpleDateFormat("ddMMyyyyHHmmss");

            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            Date current_dt_tm = new Date();
            String cons_string = "ZBAPI_SUBSTATION_LIST" + "|" + userId + "|" + getString(R.string.seckey_ma)
                    + "|" + sdf_dt_tm.format(current_dt_tm) + "|" + userId;

            String encrypted = "";

            try {

                String key = getString(R.string.encr_decr_android);

                // Convert the key and data to byte arrays
                byte[] keyBytes = key.getBytes("UTF-8");
                byte[] dataBytes = cons_string.getBytes("UTF-8");

                // Ensure the key is 16 bytes (128 bits)
                byte[] aesKey = new byte[16];
                System.arraycopy(keyBytes, 0, aesKey, 0, Math.min(keyBytes.length, aesKey.length));

                // Initialize AES cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");

                // Use the key bytes as IV
                IvParameterSpec iv = new IvParameterSpec(aesKey);

                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
                byte[] encryptedBytes = cipher.doFinal(dataBytes);

                // Base64 encode the encrypted data
                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            } catch (Exception e) {

            }

            SoapSerializationEnvelope sqe_envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);

            sqe_envelope.dotNet = true;
            sqe_envelope.bodyOut = request;

            // Create HTTP call object
            HttpTransportSE ht = new HttpTransportSE(URL);
            try {
                ht.call(SOAP_ACTION, sqe_envelope);
                SoapObject sr = (SoapObject) sqe_envelope.bodyIn;
                sr = (SoapObject)sr.getProperty(0);
                sr = (SoapObject)sr.getProperty(1);
                soapResult = (SoapObject) sr.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                pdialog.dismiss();
                // Clearing and re-adding index-0 placeholders keeps every list aligned with the
                // spinner positions on each reload.
                sslistname.clear();
                sslistfl.clear();
                sslistcode.clear();
                sslistzonecode.clear();
                sslistdivcode.clear();

                sslistname.add("--Select--");
                sslistfl.add("0");
                sslistcode.add("0");
                sslistzonecode.add("0");
                sslistdivcode.add("0");


                for(int cnt=0;cnt < soapResult.getPropertyCount()-1; cnt++) {
                    Object property = soapResult.getProperty(cnt);
                    if (property instanceof SoapObject) {
                        SoapObject soap = (SoapObject) property;
                        // Role 3 receives every row; other roles get only the rows whose
                        // SUBSTATION_BP equals sl_ss.
                        if (session.getRoleId()==3)
                        {
                            sslistname.add(soap.getProperty("SUBSTATION_NAME").toString().trim().replace("anyType{}",""));
                            sslistfl.add(soap.getProperty("SUBSTATION_FL").toString().trim().replace("anyType{}",""));
                            sslistcode.add(soap.getProperty("SUBSTATION_BP").toString().trim().replace("anyType{}",""));
                            sslistzonecode.add(soap.getProperty("ZONE_CODE").toString().trim().replace("anyType{}",""));
                            sslistdivcode.add(soap.getProperty("DIVISION_CODE").toString().trim().replace("anyType{}",""));
                        }
                        else if(soap.getProperty("SUBSTATION_BP").toString().trim().equals(sl_ss)){
                            sslistname.add(soap.getProperty("SUBSTATION_NAME").toString().trim().replace("anyType{}",""));
                            sslistfl.add(soap.getProperty("SUBSTATION_FL").toString().trim().replace("anyType{}",""));
                            sslistcode.add(soap.getProperty("SUBSTATION_BP").toString().trim().replace("anyType{}",""));
                            sslistzonecode.add(soap.getProperty("ZONE_CODE").toString().trim().replace("anyType{}",""));
                            sslistdivcode.add(soap.getProperty("DIVISION_CODE").toString().trim().replace("anyType{}",""));
                        }
                    }
                }
                // A new adapter replaces the list and returns the spinner to position 0, the
                // placeholder.
                ArrayAdapter ssadapter = new ArrayAdapter(outage_entry.this, android.R.layout.simple_spinner_dropdown_item, sslistname);
                spsslist.setAdapter(ssadapter);

            } catch (Exception e) {
                pdialog.dismiss();
            }
        }
    }
    /**
     * Requests the feeders of the selected substation and rebuilds the parallel feeder lists that
     * SubmitTask reads.
     */
    public final class FeederLoadTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {

            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            final SimpleDateFormat sdf_dt_tm = new SimpleDateFormat("ddMMyyyyHHmmss");

            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            Date current_dt_tm = new Date();
            // Uses the spsslist position as an index into sslistcode, which relies on
            // SubstationLoadTask having kept both aligned.
            String ss_code = (String) sslistcode.get(spsslist.getSelectedItemPosition());
            String seckey = getString(R.string.seckey_ma);

            String cons_string = "ZBAPI_FEEDER_MASTER" + "|" + userId + "|" + ss_code+"|" + seckey+"|" + sdf_dt_tm.format(current_dt_tm) + "|" + userId;

            String encrypted = "";

            try {

                String key = getString(R.string.encr_decr_android);

                // Convert the key and data to byte arrays
                byte[] keyBytes = key.getBytes("UTF-8");
                byte[] dataBytes = cons_string.getBytes("UTF-8");

                // Ensure the key is 16 bytes (128 bits)
                byte[] aesKey = new byte[16];
                System.arraycopy(keyBytes, 0, aesKey, 0, Math.min(keyBytes.length, aesKey.length));

                // Initialize AES cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");

                // Use the key bytes as IV
                IvParameterSpec iv = new IvParameterSpec(aesKey);

                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
                byte[] encryptedBytes = cipher.doFinal(dataBytes);

                // Base64 encode the encrypted data
                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            } catch (Exception e) {

            }

            SoapSerializationEnvelope sqe_envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);

            sqe_envelope.dotNet = true;
            sqe_envelope.bodyOut = request;

            // Create HTTP call object
            HttpTransportSE ht = new HttpTransportSE(URL);
            try {
                ht.call(SOAP_ACTION, sqe_envelope);
                SoapObject sr = (SoapObject) sqe_envelope.bodyIn;
                sr = (SoapObject)sr.getProperty(0);
                sr = (SoapObject)sr.getProperty(1);
                soapResult = (SoapObject) sr.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                pdialog.dismiss();
                // All nine feeder lists are cleared and given index-0 placeholders together,
                // keeping them aligned with spfeederlist.
                fllistscop.clear();
                fllistname.clear();
                fllistfl.clear();
                fllistcode.clear();
                fllistscm.clear();
                flmeter.clear();
                fllistmf.clear();
                fllistzonecode.clear();
                fllistdivcode.clear();

                fllistscop.add("0");
                fllistname.add("--Select--");
                fllistfl.add("0");
                fllistcode.add("0");
                fllistscm.add("0");
                flmeter.add("0");
                fllistmf.add("0");
                fllistzonecode.add("0");
                fllistdivcode.add("0");



                for(int cnt=0;cnt < soapResult.getPropertyCount()-1; cnt++) {
                    Object property = soapResult.getProperty(cnt);
                    if (property instanceof SoapObject) {
                        SoapObject soap = (SoapObject) property;
                        // Every field is trimmed and has "anyType{}" removed, so an empty element
                        // becomes "" and each list gains exactly one entry per row.
                        fllistscop.add(soap.getProperty("SUBSTATION_BP").toString().trim().replace("anyType{}",""));
                        fllistname.add(soap.getProperty("FEEDER_NAME").toString().trim().replace("anyType{}",""));
                        fllistfl.add(soap.getProperty("FEEDER_FL").toString().trim().replace("anyType{}",""));
                        fllistcode.add(soap.getProperty("FEEDER_BP").toString().trim().replace("anyType{}",""));
                        fllistscm.add(soap.getProperty("RATE_CATEGORY").toString().trim().replace("anyType{}",""));
                        flmeter.add(soap.getProperty("FEEDER_METER").toString().trim().replace("anyType{}", ""));
                        fllistmf.add(soap.getProperty("FEEDER_MF").toString().trim().replace("anyType{}",""));
                        fllistzonecode.add(soap.getProperty("ZONE_CODE").toString().trim().replace("anyType{}",""));
                        fllistdivcode.add(soap.getProperty("DIVISION_CODE").toString().trim().replace("anyType{}",""));
                    }
                }
                // Replacing the adapter resets the feeder selection to the placeholder.
                ArrayAdapter fladapter = new ArrayAdapter(outage_entry.this, android.R.layout.simple_spinner_dropdown_item, fllistname);
                spfeederlist.setAdapter(fladapter);

            } catch (Exception e) {
                pdialog.dismiss();
            }
        }
    }

    /**
     * Returns the spinners to their placeholders and empties the text fields, so clk_submit's
     * checks fail until everything is entered again. The loaded substation and feeder lists are
     * kept.
     */
    public final void clearForm(){
        spsslist.setSelection(0);
        spfeederlist.setSelection(0);
        sptrippingtyp.setSelection(0);
        tvinterrdt.setText("");
        tvinterrtm.setText("");
        tvrestodt.setText("");
        tvrestotm.setText("");
        etarea.setText("");

    }

}
