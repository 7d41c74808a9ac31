/*
 * Runs a screen where a logged-in user records or corrects daily progress figures for a zone, a
 * work detail and an RAPDRP entry, talking to a SOAP web service through ksoap2. On start it
 * checks the session and loads the zone list and the work detail list in background tasks. The
 * zone task's completion fills the zone spinner and then chains the RAPDRP list load. "Get detail"
 * fetches existing figures and reveals the entry fields, and "submit" sends them back. Every
 * request is a pipe-delimited string, AES-encrypted, Base64-encoded and sent as the cons_string
 * property. The tasks share the resultsNode and progressDialog fields and several parallel lists
 * indexed by spinner position.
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


import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.ui.DailyProgLrItemListener;
import app.ui.DailyProgLrItemResetListener;
import app.ui.DailyProgLrRadioFetchListener;
import app.ui.DailyProgLrRadioListener;
import app.ui.DailyProgLrSelectionListener;
import app.ui.SessionPrefs;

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
 * Widgets and lists are public fields, and each listener built in onCreate is handed this activity
 * instance.
 */
public class daily_prog_LR extends AppCompatActivity {
    public RadioButton rdoentry,rdoupdt, rdoannexA;
    public RadioGroup rgpdailyprog,annexGroup;

    public LinearLayout achive1Layout,achive2Layout;
    public Button btngetdetail,btnsubmit ;
    public Spinner spczonelist, spworklist,  sprapdrplist;
    public TextView tvdateofprog, tvworkdesc;
    public EditText etachive1,etachive2;
    public Calendar calendar;
    /**
     * year, month and day are captured once in onCreate and only seed the date picker; month is
     * the zero-based Calendar value that DatePickerDialog expects.
     */
    public int year ;
    public int month ;
    public int day ;
    public SessionPrefs prefs;
    /**
     * Shown by SubmitProgressTask when the service returns a code other than 0, 1 or 3.
     */
    public String notAvailableErrorMessage;
    /**
     * Holds the latest service reply and is shared by every task. It is reset to null before each
     * request, so a failed call leaves it null and the following onPostExecute lands in its catch
     * block. UpdateDetailsLoadTask and SubmitProgressTask write it from the background thread and
     * read it back in onPostExecute.
     */
    public SoapObject resultsNode;
    /**
     * Replaced with a new instance before each request; every onPostExecute dismisses whatever
     * instance the field holds at that moment.
     */
    public ProgressDialog progressDialog ;



    //Spinner data
    public ArrayList rapdrpidlist = new ArrayList();
    /**
     * Parallel to rapdrpidlist: index i of the descriptions shown in sprapdrplist maps to the id
     * at the same index, which is what the requests send.
     */
    public ArrayList rapdrpdesclist = new ArrayList();
    /**
     * The five work detail lists stay parallel to the rows of spworklist. Index 0 of each holds a
     * "--Select--"/"0" placeholder, so spinner position 0 means nothing has been chosen.
     */
    public ArrayList workdetailidlist = new ArrayList();
    public ArrayList workdetaildesclist = new ArrayList();
    public ArrayList selectmethodidlist = new ArrayList();
    public ArrayList insertmethodidlist = new ArrayList();
    public ArrayList workdetailentryfld = new ArrayList();

    /**
     * Writes the picked date into tvdateofprog as dd/MM/yyyy, which is the text later copied
     * verbatim into the requests; for example selectedDay 5 and selectedMonth 2 give "05/03/"
     * followed by the year.
     */
    public DatePickerDialog.OnDateSetListener datepickerlistener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // DatePicker months are zero-based, so one is added before formatting.
            int month = selectedMonth + 1;
            try {
                String dayText, monthText, yearText;
                dayText = Integer.toString(selectedDay);
                monthText = Integer.toString(month);
                yearText = Integer.toString(selectedYear);
                // Day and month are padded to two digits so the date text always has a fixed dd/MM
                // layout.
                if (dayText.length() == 1) {
                    dayText = "0" + dayText;
                }
                if (monthText.length() == 1) {
                    monthText = "0" + monthText;
                }
                String date = dayText + "/" + monthText + "/" + yearText;
                tvdateofprog.setText(date);
            } catch (Exception exp) {
                // A formatting failure is only printed; the text view keeps its previous value.
                exp.printStackTrace();
            }

        }

    };

    /**
     * Binds the widgets, checks the session, opens a blocking progress dialog, starts the initial
     * loads and attaches the selection listeners.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_prog__l_r);

        //Initialize Controls
        rdoentry = findViewById(R.id.rdoentry);
        rdoupdt = findViewById(R.id.rdoupdt);
        rdoannexA=findViewById(R.id.rdoannexA);
        rgpdailyprog = findViewById(R.id.dailyproggrprdo);
        annexGroup = findViewById(R.id.dailyproglrgrprdo);

        achive1Layout =findViewById(R.id.llachive1) ;

        achive2Layout =findViewById(R.id.llachive2) ;
        btngetdetail = findViewById(R.id.btngetdetail);
        btnsubmit = findViewById(R.id.btnsubmit);
        spczonelist = findViewById(R.id.spdczonelist);
        spworklist = findViewById(R.id.spworklist);

        sprapdrplist = findViewById(R.id.sprapdrplist);
        tvdateofprog = findViewById(R.id.tvdateofprog);
        tvworkdesc = findViewById(R.id.tvworkdesc);
        etachive1=findViewById(R.id.etachive1);
        etachive2=findViewById(R.id.etachive2);
        //Get Session Data
        prefs = new SessionPrefs(daily_prog_LR.this);
        // An empty username sends the user to home with CLEAR_TOP and closes this screen. The
        // return stops the network tasks below from starting without a session.
        if (prefs.getUsername().equals("")) {
            Intent intent = new Intent(daily_prog_LR.this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        //initialize date object
        calendar = Calendar.getInstance();
        // The current date becomes the picker's initial selection.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        //initialize error message
        notAvailableErrorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
        //initialization
        resultsNode = null;
        // This one dialog covers both initial tasks. Each task's onPostExecute dismisses the
        // dialog the field references when it finishes.
        progressDialog = new ProgressDialog(daily_prog_LR.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Next, the zone list load starts first, because its completion chains the RAPDRP load
        // that needs a zone. The work detail load follows, and it reads the annex radio state when
        // it runs. The listeners are attached before any adapter exists; the adapters are set
        // later by the tasks' onPostExecute methods.
        progressDialog.setCancelable(false);
        //load office list
       new OfficeListLoadTask().execute();
        //load work detail list
        new WorkDetailLoadTask().execute();
        //Set zone list item change listener
        spczonelist.setOnItemSelectedListener(new DailyProgLrItemListener(daily_prog_LR.this));
        //Set work detail list item change listener
        spworklist.setOnItemSelectedListener(new DailyProgLrSelectionListener(daily_prog_LR.this));
        //Set Radio Button Selection Change Listener
        rgpdailyprog.setOnCheckedChangeListener(new DailyProgLrRadioListener(daily_prog_LR.this));
        //Set Radio Button Selection Change Listener
        annexGroup.setOnCheckedChangeListener(new DailyProgLrRadioFetchListener(daily_prog_LR.this));
        //Set rapdrp list item change listener
        sprapdrplist.setOnItemSelectedListener(new DailyProgLrItemResetListener(daily_prog_LR.this));
    }

    /**
     * Builds a picker seeded with the stored date and passes the calendar, picker and dialog to
     * RequestUtil.showDatePicker. It always returns null.
     */
    public Dialog selectDate(View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, datepickerlistener, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, datePickerDialog);
        return null;
    }


    //back button click event
    public void clk_back(View view) {

        // Closes only this activity.
        finish();
    }

    //Get Detail Button Clicjk Event
    public void clk_getdetail(View view) {
        // Requires a date, a real work detail (position above the placeholder at 0) and any RAPDRP
        // entry. getSelectedItemPosition returns -1 when sprapdrplist has no items, so an empty
        // RAPDRP list fails the check.
        if (tvdateofprog.getText().length() > 0 && spworklist.getSelectedItemPosition() > 0 && sprapdrplist.getSelectedItemPosition() >= 0) {
            resultsNode = null;
            progressDialog = new ProgressDialog(daily_prog_LR.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new UpdateDetailsLoadTask().execute();
        } else {
            Toast.makeText(daily_prog_LR.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        }
    }

    // Home button click event
    public void clk_home(View view) {
        // Unlike the session check in onCreate, this navigation does not finish the current
        // activity.
        Intent intent = new Intent(daily_prog_LR.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    //Submit Button Click Event
    public void clk_submit(View view) {
        // Requires the date, both achievement fields and a RAPDRP selection. The work detail
        // spinner position is not checked here, so position 0 would send the placeholder id "0".
        if (tvdateofprog.getText().length() > 0 && etachive1.getText().toString().length() > 0 && etachive2.getText().toString().length() > 0 && sprapdrplist.getSelectedItemPosition() >= 0) {
            resultsNode = null;
            progressDialog = new ProgressDialog(daily_prog_LR.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new SubmitProgressTask().execute();
        } else {
            Toast.makeText(daily_prog_LR.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        }
    }

    //Clear all fields
    public final void clearFields() {
        // Clears only the three text inputs; the spinners and radio buttons keep their state.
        tvdateofprog.setText("");
        etachive1.setText("");
        etachive2.setText("");
    }

    //Office Task
    public final class OfficeListLoadTask extends AsyncTask {
        /**
         * Asks the service for the user's office list and returns the DocumentElement node, or
         * null on any transport or parsing failure.
         */
        @Override
        public final Object doInBackground(Object[] params) {

            String URL = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String METHOD_NAME = "MA_cons_datatable";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // A 14-digit timestamp pattern, for example day, month, four-digit year, then hours,
            // minutes and seconds with no separators.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();
            // The payload starts with the operation name and a pipe. RequestUtil then adds the
            // session fields, the seckey resource and the timestamp suffix, and endWithUser
            // returns the finished string.
            StringBuilder requestBuilder = new StringBuilder("Prakash_officelist|");
            RequestUtil.appendSession(prefs, requestBuilder, "|");
            requestBuilder.append(getString(R.string.seckey));
            requestBuilder.append("|");
            RequestUtil.dateSuffix(sdf, d, requestBuilder);
            String plainRequest = RequestUtil.endWithUser(prefs, requestBuilder);
            String encryptedRequest = "";
            try {
                // The key resource's UTF-8 bytes are copied into a 16-byte array, so longer keys
                // are cut to their first 16 bytes and shorter ones keep zero bytes at the end. For
                // example, a 10-byte key leaves bytes 10 to 15 at zero. The same array is passed
                // as both key and IV.
                String key = getString(R.string.encr_decr_android);
                byte[] data = plainRequest.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                // CBC with PKCS5 padding pads the payload up to a multiple of 16 bytes before
                // encryption.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                // Encrypting with AES
                byte[] crypted = cipher.doFinal(data);
                // Base64.DEFAULT wraps its output with line breaks, so the sent text can contain
                // newlines.
                encryptedRequest = Base64.encodeToString(crypted, Base64.DEFAULT);

            } catch (Exception e) {
                // If encryption fails, an empty string is still sent in the request.
                encryptedRequest = "";
            }

            // The encrypted text goes into the request as the cons_string property. dotNet is set
            // for .NET-style SOAP serialization.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransportSe = new HttpTransportSE(URL);
            try {
                httpTransportSe.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                // The rows are reached through a fixed path: the body's first property, then that
                // property's second child, then its DocumentElement. A missing node or a failed
                // cast ends in the catch block and a null return.
                SoapObject result = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(1);
                // Rows under DocumentElement are read in onPostExecute.
                return (SoapObject) result.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Turns the returned rows into the zone spinner. A null result throws inside the try on
         * getPropertyCount, which dismisses the dialog and closes the screen.
         */
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            resultsNode = (SoapObject) result;
            try {
                progressDialog.dismiss();
                String zones = "";
                // Joins CC_CODE values of rows whose loginStatus is "True" with pipes.
                for (int i = 0; i < resultsNode.getPropertyCount(); i++) {
                    Object node = resultsNode.getProperty(i);
                    if (node instanceof SoapObject) {
                        SoapObject row = (SoapObject) node;
                        Object loginStatus = row.getProperty("loginStatus");
                        if (loginStatus.toString().equals("True")) {
                            // The separator is skipped only when the row is the last one by index.
                            // A filtered-out last row therefore leaves a trailing pipe; for
                            // example, rows A and B accepted and C rejected give "A|B|". The split
                            // below then yields [A, B], because String.split drops trailing empty
                            // strings.
                            if (i == (resultsNode.getPropertyCount() - 1)) {
                                zones += row.getProperty("CC_CODE").toString();
                            } else {
                                zones += row.getProperty("CC_CODE").toString() + "|";
                            }

                        }
                    }
                }

                // With no permitted zone, the user is sent to Main4Activity and this screen
                // closes.
                if (zones.length() > 0) {
                    // Later tasks take the second part of the selected zone text split on "~"
                    // through RequestUtil.split, so the codes shown here feed every later request.
                    List<String> items = Arrays.asList(zones.split("\\|"));
                    ArrayAdapter adapter = new ArrayAdapter(daily_prog_LR.this, android.R.layout.simple_spinner_item, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spczonelist.setAdapter(adapter);
                    //Initialize
                    resultsNode = null;
                    // A fresh dialog is shown for the chained RAPDRP load, which has to run after
                    // the zone adapter is set because it reads the selected zone.
                    progressDialog = new ProgressDialog(daily_prog_LR.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    //RAPDRP data load
                    new RapdrpListLoadTask().execute();
                } else {
                    // Any row without loginStatus or CC_CODE throws and leads to the catch block's
                    // finish instead of this branch.
                    Intent intent = new Intent(daily_prog_LR.this, Main4Activity.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception ex) {
                // A null or malformed reply dismisses the dialog and closes the screen without a
                // message.
                progressDialog.dismiss();
                finish();
            }

        }


    }

    //RAPDRP Task
    public final class RapdrpListLoadTask extends AsyncTask {
        /**
         * Asks for the RAPDRP list of the selected zone and returns its DocumentElement node or
         * null.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String METHOD_NAME = "MA_cons_datatable";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Element 1 of the selected zone text split on "~" becomes the zone value in the
            // payload.
            String selectedZone = RequestUtil.split(spczonelist, "\\~").get(1);
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();
            // The payload order is operation name, zone, seckey and timestamp suffix, with the
            // user appended by endWithUser; it omits the session fields that the office list adds.
            StringBuilder requestBuilder = new StringBuilder("Prakash_RAPDRP_List|");
            requestBuilder.append(selectedZone);
            requestBuilder.append("|");
            requestBuilder.append(getString(R.string.seckey));
            requestBuilder.append("|");
            RequestUtil.dateSuffix(sdf, d, requestBuilder);
            String plainRequest = RequestUtil.endWithUser(prefs, requestBuilder);
            String encryptedRequest = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] data = plainRequest.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");

                // Key bytes are truncated or zero-padded to 16 bytes exactly as in
                // OfficeListLoadTask.
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes,
                        "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                // Instantiating the cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                // Encrypting with AES
                byte[] crypted = cipher.doFinal(data);
                encryptedRequest = Base64.encodeToString(crypted, Base64.DEFAULT);

            } catch (Exception e) {

                encryptedRequest = "";
            }

            // Sent through the same MA_cons_datatable call and response path as the office list.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransportSe = new HttpTransportSE(URL);
            try {
                httpTransportSe.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(1);
                return (SoapObject) result.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result fails at getPropertyCount and closes the screen through the catch
            // block.
            resultsNode = (SoapObject) result;
            try {
                progressDialog.dismiss();
                // Both lists are cleared first so repeated loads do not append duplicates.
                rapdrpidlist.clear();
                rapdrpdesclist.clear();
                // No placeholder row is added, so spinner position 0 is a real entry and the
                // RAPDRP checks accept position 0 or above.
                for (int i = 0; i < resultsNode.getPropertyCount(); i++) {
                    Object node = resultsNode.getProperty(i);
                    if (node instanceof SoapObject) {
                        SoapObject row = (SoapObject) node;
                        rapdrpidlist.add(row.getProperty("RAPDRP_TOWN_ID").toString());
                        rapdrpdesclist.add(row.getProperty("RAPDRP_DESC").toString());
                    }
                }
                // The adapter shows rapdrpdesclist, while the requests read rapdrpidlist at the
                // same position.
                ArrayAdapter adapter = new ArrayAdapter(daily_prog_LR.this, android.R.layout.simple_spinner_dropdown_item, rapdrpdesclist);
                sprapdrplist.setAdapter(adapter);
            } catch (Exception ex) {
                // A row missing RAPDRP_TOWN_ID or RAPDRP_DESC throws here and closes the screen.
                progressDialog.dismiss();
                finish();
            }
        }


    }

    //Work Task
    public final class WorkDetailLoadTask extends AsyncTask {
        /**
         * Fetches the work detail rows for annex A or B and returns the DocumentElement node or
         * null.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_Prakash);
            // Unlike the two list loads above, this request uses the namespace_Prakash namespace.
            String NAMESPACE = getString(R.string.namespace_Prakash);
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            String METHOD_NAME = "MA_cons_datatable";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();
            String workType = "";

            // The checked radio is read when the task runs, so the annex state at that moment
            // decides between "A" and anything else, which gives "B".
            if (rdoannexA.isChecked()) {
                workType = "A";
            } else {
                workType = "B";
            }

            // The payload is DPLR_WORK_DETAIL, the work type and the seckey_ma resource, followed
            // by the timestamp suffix and the user.
            StringBuilder requestBuilder = RequestUtil.startPayload("DPLR_WORK_DETAIL|", workType, "|");
            requestBuilder.append(getString(R.string.seckey_ma));
            requestBuilder.append("|");
            RequestUtil.dateSuffix(sdf, d, requestBuilder);
            String plainRequest = RequestUtil.endWithUser(prefs, requestBuilder);
            String encryptedRequest = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] data = plainRequest.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");

                // Key bytes are truncated or zero-padded to 16 bytes exactly as in
                // OfficeListLoadTask.
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes,
                        "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                // Instantiating the cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                // Encrypting with AES
                byte[] crypted = cipher.doFinal(data);
                encryptedRequest = Base64.encodeToString(crypted, Base64.DEFAULT);

            } catch (Exception e) {
                encryptedRequest = "";
            }

            // The envelope and response path match the other list loads.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransportSe = new HttpTransportSE(URL);
            try {
                httpTransportSe.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(1);
                return (SoapObject) result.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Fills the five parallel work detail lists from the returned rows.
            resultsNode = (SoapObject) result;
            try {
                progressDialog.dismiss();
                // All five lists are cleared together so their indices stay aligned with the
                // spinner rows.
                workdetailidlist.clear();
                workdetaildesclist.clear();
                selectmethodidlist.clear();
                insertmethodidlist.clear();
                workdetailentryfld.clear();
                // The placeholder goes in before the rows, so server row k ends up at index k + 1
                // in every list.
                workdetailidlist.add("0");
                workdetaildesclist.add("--Select--");
                selectmethodidlist.add("0");
                insertmethodidlist.add("0");
                workdetailentryfld.add("0");


                // A null result throws here after the placeholders were added, and the catch block
                // closes the screen.
                for (int i = 0; i < resultsNode.getPropertyCount(); i++) {
                    Object node = resultsNode.getProperty(i);
                    if (node instanceof SoapObject) {
                        SoapObject row = (SoapObject) node;
                        workdetailidlist.add(row.getProperty("WORK_DETAIL_ID").toString());
                        workdetaildesclist.add(row.getProperty("WORK_DETAIL_DESC").toString());
                        insertmethodidlist.add(row.getProperty("INSERT_METHOD").toString());
                        selectmethodidlist.add(row.getProperty("SELECT_METHOD").toString());
                        workdetailentryfld.add(row.getProperty("ENTRY_FIELDS").toString());
                    }
                }
                // The adapter shows only the descriptions; the other four lists are read by
                // position elsewhere.
                ArrayAdapter adapter = new ArrayAdapter(daily_prog_LR.this, android.R.layout.simple_spinner_dropdown_item, workdetaildesclist);
                spworklist.setAdapter(adapter);
            } catch (Exception ex) {
                // A row lacking any of the five columns throws and closes the screen.
                progressDialog.dismiss();
                finish();
            }
        }
    }

    //Update Task
    public final class UpdateDetailsLoadTask extends AsyncTask {
        /**
         * Looks up the stored figures for the chosen zone, date, work detail and RAPDRP entry,
         * storing the reply in resultsNode rather than returning it.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_Prakash);
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            String METHOD_NAME = "MA_cons_datatable";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Element 1 of the zone split is used twice, as a payload field and again after the
            // timestamp.
            String selectedZone = RequestUtil.split(spczonelist, "\\~").get(1);
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The payload order is operation, zone, date text, work detail id, RAPDRP id and
            // seckey_ma, each followed by a pipe, then the timestamp with the zone appended
            // without a separator.
            StringBuilder requestBuilder = new StringBuilder("UPDT_DPLR_RAPDRP|");
            requestBuilder.append(selectedZone).append("|");
            requestBuilder.append(tvdateofprog.getText().toString().trim()).append("|");
            // The ids come from the parallel lists at the current spinner positions; these are
            // read from the background thread.
            requestBuilder.append((String) workdetailidlist.get(spworklist.getSelectedItemPosition())).append("|");
            requestBuilder.append((String) rapdrpidlist.get(sprapdrplist.getSelectedItemPosition())).append("|");
            requestBuilder.append(getString(R.string.seckey_ma)).append("|");
            // This request builds its own ending instead of using RequestUtil.dateSuffix and
            // endWithUser.
            requestBuilder.append(dateFormat.format(date).toString()).append(selectedZone);
            String plainRequest = requestBuilder.toString();
            String encryptedRequest = "";

            try {
                String key = getString(R.string.encr_decr_android);
                byte[] data = plainRequest.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");

                // Key bytes are truncated or zero-padded to 16 bytes exactly as in
                // OfficeListLoadTask.
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes,
                        "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                // Instantiating the cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                // Encrypting with AES
                byte[] crypted = cipher.doFinal(data);
                encryptedRequest = Base64.encodeToString(crypted, Base64.DEFAULT);

            } catch (Exception e) {

                encryptedRequest = "";
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransportSe = new HttpTransportSE(URL);
            try {
                httpTransportSe.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(1);
                // The result is written to the shared field; on failure the field keeps the null
                // set in clk_getdetail.
                resultsNode = (SoapObject) result.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null, so onPostExecute reads resultsNode instead of its argument.
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            // Reads row columns by position. Column 3 must be "1" (within the update period) and
            // column 4 must be "1" (update still allowed) before the figures are shown.
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                // A null resultsNode throws here, and the catch block hides the entry fields and
                // reports that no details exist. An empty node skips the loop and shows nothing.
                for (int i = 0; i < resultsNode.getPropertyCount(); i++) {
                    Object node = resultsNode.getProperty(i);
                    if (node instanceof SoapObject) {
                        SoapObject row = (SoapObject) node;
                        // Each row is checked on its own, so several rows can raise several
                        // messages, and a later row can overwrite the fields set by an earlier
                        // one.
                        if (row.getProperty(3).toString().equals("1")) {
                            if (row.getProperty(4).toString().equals("1")) {
                                // Column 1 goes to etachive1 and column 0 to etachive2.
                                // SubmitProgressTask sends etachive2 before etachive1, which keeps
                                // the same column order.
                                etachive1.setText(row.getProperty(1).toString());
                                etachive2.setText(row.getProperty(0).toString());
                                achive1Layout.setVisibility(View.VISIBLE);
                                achive2Layout.setVisibility(View.VISIBLE);
                                btnsubmit.setVisibility(View.VISIBLE);
                            } else {
                                // Column 3 passed but column 4 did not, so the fields stay as they
                                // were.
                                Toast.makeText(daily_prog_LR.this, "Update not Possible, Update facility provided only once for each progress date.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Column 3 was not "1", so the update period check failed.
                            Toast.makeText(daily_prog_LR.this, "Update Period elapsed, Update facility available for limited time.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            } catch (Exception exp) {
                // Any failure also clears both achievement fields and hides them and the submit
                // button, so stale figures cannot be submitted.
                progressDialog.dismiss();
                etachive1.setText("");
                etachive2.setText("");
                achive1Layout.setVisibility(View.GONE);
                achive2Layout.setVisibility(View.GONE);
                btnsubmit.setVisibility(View.GONE);
                Toast.makeText(daily_prog_LR.this, "Details not available for specified date.", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Sends the entered figures through the MA_cons_string operation. Its reply is a single result
     * code rather than a row set.
     */
    public final class SubmitProgressTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_Prakash);
            // This action name differs from the list loads, so the reply is read as a plain
            // property in onPostExecute.
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_string";
            String METHOD_NAME = "MA_cons_string";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Element 1 of the zone split is used as a payload field and again after the
            // timestamp.
            String selectedZone = RequestUtil.split(spczonelist, "\\~").get(1);

            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            String entryMode = "";

            // The entry radio decides the mode, so "INSERT" is sent when rdoentry is checked and
            // "UPDT" otherwise.
            if (rdoentry.isChecked()) {
                entryMode = "INSERT";
            } else {
                entryMode = "UPDT";
            }
            // The payload order is operation, date, zone, a fixed 3, etachive2, etachive1, RAPDRP
            // id, username, mode, work detail id and seckey_ma, each separated by pipes, then the
            // timestamp with the zone appended.
            StringBuilder requestBuilder = new StringBuilder("Insert_DPLR_RAPDRP|");
            requestBuilder.append(tvdateofprog.getText().toString().trim());
            requestBuilder.append("|");
            requestBuilder.append(selectedZone);
            // The 3 between the zone and the figures is written as a literal; nothing on this
            // screen changes it.
            requestBuilder.append("|3|");
            // RequestUtil.appendText is given the pipe separator for each achievement field.
            RequestUtil.appendText(etachive2, requestBuilder, "|");
            RequestUtil.appendText(etachive1, requestBuilder, "|");
            // The RAPDRP id is taken from the list at the spinner's current position; position -1
            // would throw before any request is sent.
            requestBuilder.append((String) rapdrpidlist.get(sprapdrplist.getSelectedItemPosition())).append("|");
            requestBuilder.append(prefs.getUsername().toString().trim()).append("|");
            requestBuilder.append(entryMode).append("|");
            // Position 0 here sends the placeholder id "0".
            requestBuilder.append((String) workdetailidlist.get(spworklist.getSelectedItemPosition())).append("|");
            requestBuilder.append(getString(R.string.seckey_ma)).append("|");
            // This timestamp-plus-zone ending matches UpdateDetailsLoadTask.
            requestBuilder.append(dateFormat.format(date).toString()).append(selectedZone);
            String plainRequest = requestBuilder.toString();
            String encryptedRequest = "";

            try {
                String key = getString(R.string.encr_decr_android);
                byte[] data = plainRequest.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");

                // Key bytes are truncated or zero-padded to 16 bytes exactly as in
                // OfficeListLoadTask.
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes,
                        "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                // Instantiating the cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                // Encrypting with AES
                byte[] crypted = cipher.doFinal(data);
                encryptedRequest = Base64.encodeToString(crypted, Base64.DEFAULT);

            } catch (Exception e) {
                // If encryption fails, an empty cons_string is still sent.
                encryptedRequest = "";
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransportSe = new HttpTransportSE(URL);
            try {
                httpTransportSe.call(SOAP_ACTION, envelope);
                // The whole reply body is stored; onPostExecute reads its MA_cons_stringResult
                // property.
                resultsNode = (SoapObject) envelope.bodyIn;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null, so the reply is passed only through resultsNode.
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            // Maps the result code to a message. "0" means submitted, "1" means the date already
            // exists, "3" means the date is not allowed, and any other value shows
            // notAvailableErrorMessage.
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // A null resultsNode from a failed call throws here, and the catch block only
                // dismisses the dialog, with no message.
                if (resultsNode.getProperty("MA_cons_stringResult").toString().equals("0")) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(daily_prog_LR.this);
                    dlgAlert.setMessage("Your progress detail submitted Successfully.");
                    dlgAlert.setCancelable(false);
                    dlgAlert.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // On success the OK handler clears the inputs and resets the
                                    // work spinner to the placeholder. It also hides the
                                    // get-detail button, the achievement rows and submit, so a new
                                    // lookup starts from scratch.
                                    clearFields();
                                    // Selecting position 0 returns the spinner to "--Select--", so
                                    // clk_getdetail rejects the next tap until a work detail is
                                    // chosen again.
                                    spworklist.setSelection(0);
                                    btngetdetail.setVisibility(View.GONE);

                                    achive1Layout.setVisibility(View.GONE);
                                    achive2Layout.setVisibility(View.GONE);
                                    btnsubmit.setVisibility(View.GONE);
                                }
                            });
                    dlgAlert.create().show();
                } else if (resultsNode.getProperty("MA_cons_stringResult").toString().equals("1")) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(daily_prog_LR.this);
                    dlgAlert.setMessage("Details not submitted, Your progress detail for the same progress date already exist.");
                    dlgAlert.setCancelable(false);
                    // The positive button closes the dialog, and the form is left unchanged.
                    dlgAlert.setPositiveButton("OK", new DoNothingClickListener());
                    dlgAlert.create().show();

                } else if (resultsNode.getProperty("MA_cons_stringResult").toString().equals("3")) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(daily_prog_LR.this);
                    dlgAlert.setMessage("Details not submitted, Progress date entered by you is not allowed.");
                    dlgAlert.setCancelable(false);
                    dlgAlert.setPositiveButton("OK", new DoNothingClickListener());
                    dlgAlert.create().show();
                } else {
                    // Any other code, such as an empty or unexpected value, falls through to this
                    // generic message.
                    Toast.makeText(daily_prog_LR.this, notAvailableErrorMessage, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                // A missing reply or property only dismisses the dialog; the form keeps its values
                // so the user can retry.
                progressDialog.dismiss();
            }
        }


    }

}
