/*
 * Runs a daily progress entry screen that talks to two SOAP services. On start it checks the
 * session, loads the zone list and the work-type list in parallel background tasks, and fills two
 * spinners from them. The user then picks a date, zone and work type. DetailLoader fetches
 * existing figures for the update path, and SubmitTask sends an insert or an update. Every request
 * is a '|'-joined string, encrypted with AES/CBC and Base64-encoded, then sent as the
 * "cons_string" parameter. All tasks share the resultData and progressDialog fields, and read or
 * dismiss them on the UI thread in onPostExecute.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.annotation.SuppressLint;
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

import app.ui.DailyProgItemListener;
import app.ui.DailyProgRadioListener;
import app.ui.DailyProgSelectionListener;
import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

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
 * Activity whose views, session, parsed response and the five parallel work lists are public
 * fields. The spinner and radio listener classes are constructed with this activity and can reach
 * them.
 */
public class daily_prog extends AppCompatActivity {
    public TextView tvdate, tvachive1, tvachive2, tvwork;
    public EditText etachive1, etachive2;
    public RadioButton rdoentry, rdoupdt;
    public RadioGroup dailyreportRdo;
    public LinearLayout llachive1, llachive2;
    public Spinner sconlist, sworklist;
    public Button bgetdetail, bsubmit;
    /**
     * Initial year, month (zero-based, as Calendar returns it) and day handed to the
     * DatePickerDialog. onDateSet's parameters shadow these names, so picking a date never changes
     * them and the picker reopens on today.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Calendar captured in onCreate and passed to RequestUtil.showDatePicker together with the
     * dialog's DatePicker.
     */
    public Calendar calendar;
    public ProgressDialog progressDialog;
    /**
     * Most recent SOAP payload, shared by all four tasks. ZoneLoader and WorkListLoader assign
     * their own result here. DetailLoader and SubmitTask write it from the background thread and
     * read it back in onPostExecute.
     */
    public SoapObject resultData;
    /**
     * Session storage; an empty username sends the user back to home before anything loads, and
     * the username is also written into the submit request.
     */
    public SessionPrefs session;
    /**
     * Five lists kept index-aligned with the work spinner: id, description, select method, insert
     * method and entry fields. Index 0 is always the placeholder ("0", "--Select--", "0", "0",
     * "0"), so a spinner position can be used directly as an index into any of them.
     */
    public ArrayList workList=new ArrayList(),
            workDesc = new ArrayList(),
            workSelect = new ArrayList(), workInsert = new ArrayList(),
            workEntry = new ArrayList();
    /**
     * Message shown when the selected work id is not positive and when the submit result code is
     * not 0, 1 or 3.
     */
    public String unavailableMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";

    /**
     * Sets up views, guards the session, opens a blocking spinner dialog and starts both list
     * loaders. The listeners are attached after the loaders start, but adapters are only set later
     * in onPostExecute on the UI thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_prog);

        rdoentry = findViewById(R.id.rdoentry);
        rdoupdt = findViewById(R.id.rdoupdt);
        dailyreportRdo = findViewById(R.id.dailyproggrprdo);
        llachive1 = findViewById(R.id.llachive1);
        llachive2 = findViewById(R.id.llachive2);
        bgetdetail = findViewById(R.id.btngetdetail);
        bsubmit = findViewById(R.id.btnsubmit);
        sconlist = findViewById(R.id.spdczonelist);
        sworklist = findViewById(R.id.spworklist);
        tvdate = findViewById(R.id.tvdateofprog);
        tvachive1 = findViewById(R.id.tvlblachive1);
        tvachive2 = findViewById(R.id.tvlblachive2);
        tvwork = findViewById(R.id.tvworkdesc);
        etachive1 = findViewById(R.id.etachive1);
        etachive2 = findViewById(R.id.etachive2);
        session = new SessionPrefs(this);
        // The return stops onCreate before the dialog and loaders are created, so a logged-out
        // user never triggers network calls from this screen.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(daily_prog.this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Today's date seeds the date picker fields.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        resultData = null;
        // Startup dialog; only ZoneLoader's onPostExecute dismisses it, and WorkListLoader never
        // touches it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // Zone list comes from the SY service and the work list from the Prakash service; each
        // task fills its own spinner independently.
        new ZoneLoader().execute();
        new WorkListLoader().execute();
        sconlist.setOnItemSelectedListener(new DailyProgItemListener(this));
        sworklist.setOnItemSelectedListener(new DailyProgSelectionListener(this));
        dailyreportRdo.setOnCheckedChangeListener(new DailyProgRadioListener(this));
    }

    /**
     * Builds a DatePickerDialog seeded with the year/month/day fields and the shared dateListener,
     * then hands it and its picker to RequestUtil.showDatePicker with the shared calendar. The
     * method always returns null.
     */
    public Dialog selectDate(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, dateListener, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();

        RequestUtil.showDatePicker(calendar, datePicker, dialog);
        return null;
    }
    /**
     * Writes the chosen date into tvdate as dd/MM/yyyy. That text is later sent as-is to
     * DetailLoader and SubmitTask, and its being non-empty is the date check in clk_getdetail and
     * clk_submit.
     */
    public DatePickerDialog.OnDateSetListener dateListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            try {
            // DatePicker months are zero-based, so they are shifted before formatting; e.g. day 5
            // and picker month 2 become "05" and "03".
            month++;
                // day and month are shown with two digits
                String strDay = Integer.toString(day).length() == 1 ? "0" + Integer.toString(day) : Integer.toString(day);
                String strMonth = Integer.toString(month).length() == 1 ? "0" + Integer.toString(month) : Integer.toString(month);
                tvdate.setText(strDay + "/"
                        + strMonth + "/" + year);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Closes this screen, returning to whatever activity started it.
     */
    public void clk_back(View view) {
        daily_prog.this.finish();
    }


    /**
     * Starts DetailLoader only when a date is set and a real work type (position above the
     * placeholder) is chosen.
     */
    public void clk_getdetail(View view) {
        if (tvdate.getText().length() > 0 && sworklist.getSelectedItemPosition() > 0) {
            // Clearing resultData first means a failed call leaves it null, so DetailLoader's
            // onPostExecute falls into its catch branch instead of reading an older payload.
            resultData = null;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new DetailLoader().execute();
        } else
            Toast.makeText(daily_prog.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
    }


    /**
     * Opens home with FLAG_ACTIVITY_CLEAR_TOP; unlike clk_back, this screen is not finished here.
     */
    public void clk_home(View view) {
        Intent i = new Intent(daily_prog.this, home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


    /**
     * Validates inputs according to the work type and starts SubmitTask. Work ids 4, 8 and 9 need
     * both achievement fields; every other positive id needs only the first.
     */
    public void clk_submit(View view) {
        // Spinner position indexes workList directly because the spinner adapter is built from the
        // index-aligned workDesc list.
        String workId = workList.get(sworklist.getSelectedItemPosition()).toString().trim();
        if (workId.equals("4") || workId.equals("8") || workId.equals("9")) {
            if (tvdate.getText().length() > 0 && etachive1.getText().toString().length() > 0 && etachive2.getText().toString().length() > 0) {
                resultData = null;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new SubmitTask().execute();
            } else
                Toast.makeText(daily_prog.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        } else{
            // For the placeholder position, workList holds "0", so workIdNumber is 0 and the
            // unavailable message is shown instead of submitting.
            int workIdNumber = Integer.parseInt(workList.get(sworklist.getSelectedItemPosition()).toString().trim());
            if ( workIdNumber > 0) {
            if (tvdate.getText().length() > 0 && etachive1.getText().toString().length() > 0) {
                resultData = null;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new SubmitTask().execute();
            } else
                Toast.makeText(daily_prog.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        }
            else
                Toast.makeText(daily_prog.this, unavailableMessage, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Empties the date and both achievement fields after a successful submit; spinners and
     * visibility are reset separately by the success dialog.
     */
    public final void clearInputs() {

        tvdate.setText("");
        etachive1.setText("");
        etachive2.setText("");
    }


    /**
     * Fetches the zone rows for the logged-in user from the SY service and fills the zone spinner
     * with the CC_CODE values of rows whose loginStatus is "True".
     */
    public final class ZoneLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object... params) {
            // SOAP action is the namespace followed by the method name, as the transport call
            // below expects.
            String urlstring = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String methodname = getString(R.string.namespace_SY) + "MA_cons_datatable";

            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            String encryptedInput = "";
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();
            // Request string starts with a fixed tag, then session values, the seckey resource, a
            // timestamp suffix and a user suffix, each added through RequestUtil helpers.
            StringBuilder inputBuilder = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(session, inputBuilder, "|");
            inputBuilder.append(getString(R.string.seckey));
            inputBuilder.append("|");
            RequestUtil.dateSuffix(sdf, d, inputBuilder);
            String input = RequestUtil.endWithUser(session, inputBuilder);
            try {
                // Encrypts the request string; if any step throws, encryptedInput keeps its
                // initial empty value and the call still proceeds with it.
                String key = getString(R.string.encr_decr_android);
                byte[] inputBytes = input.getBytes("UTF-8");
                // the first 16 bytes of the key string serve as both AES key and IV
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, keyBytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
                byte[] encryptedData = cipher.doFinal(inputBytes);
                encryptedInput = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            } catch (Exception ex) { /* Do nothing */ }
            // The encrypted, Base64 text travels as the single "cons_string" parameter of the
            // request.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedInput);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(urlstring);
            try {
                // Response navigation: the body's first property, then that object's second
                // property, then its DocumentElement child, which holds one SoapObject per row.
                // Any missing level throws, is printed, and the task returns null.
                androidHttpTransport.call(methodname, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                SoapObject table = (SoapObject) diffgram.getProperty(1);
                return (SoapObject) table.getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread: dismisses the startup dialog and builds the zone adapter, or
         * leaves the screen when no zones qualify.
         */
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result makes the getPropertyCount call throw, which lands in the catch below
            // and finishes the activity.
            resultData = (SoapObject) result;
            try {
                progressDialog.dismiss();
                String zoneCodes = "";
                for (int i = 0; i < resultData.getPropertyCount(); i++) {
                    Object obj = resultData.getProperty(i);
                    if (obj instanceof SoapObject) {
                        SoapObject row = (SoapObject) obj;
                        if (row.getProperty("loginStatus").toString().equals("True")) {
                            // A '|' is added after every qualifying code except one at the last
                            // index. When the last row is not "True", a trailing '|' remains, but
                            // String.split drops trailing empty strings, so rows A(True), B(True),
                            // C(False) give "A|B|" and the items A and B.
                            if (i == resultData.getPropertyCount() - 1)
                                zoneCodes = zoneCodes + row.getProperty("CC_CODE").toString();
                            else
                                zoneCodes = zoneCodes + row.getProperty("CC_CODE").toString() + "|";
                        }
                    }
                }
                if (zoneCodes.length() > 0) {
                    List<String> items = Arrays.asList(zoneCodes.split("\\|"));
                    ArrayAdapter dataAdapter = new ArrayAdapter(daily_prog.this, android.R.layout.simple_spinner_item, items);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sconlist.setAdapter(dataAdapter);
                } else {
                    Intent intent = new Intent(daily_prog.this, Main4Activity.class);
                    startActivity(intent);
                    daily_prog.this.finish();
                }
            } catch (Exception ex) {
                progressDialog.dismiss();
                daily_prog.this.finish();
            }
        }
    }


    /**
     * Loads the work types from the Prakash service and rebuilds the five index-aligned work lists
     * before setting the work spinner adapter.
     */
    public final class WorkListLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object... params) {
            String urlstring = getString(R.string.wsdl_url_Prakash);
            String namespace = getString(R.string.namespace_Prakash);
            String methodname = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            String encryptedInput = "";
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();
            // Request string is a fixed tag, the seckey_ma resource, a timestamp suffix and a user
            // suffix; unlike ZoneLoader, no session values are included.
            StringBuilder inputBuilder = new StringBuilder("MA_DP_WorkDetail|");
            inputBuilder.append(getString(R.string.seckey_ma));
            inputBuilder.append("|");
            RequestUtil.dateSuffix(sdf, d, inputBuilder);
            String input = RequestUtil.endWithUser(session, inputBuilder);
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] inputBytes = input.getBytes("UTF-8");

                // the first 16 bytes of the key string serve as both AES key and IV
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
                byte[] encryptedData = cipher.doFinal(inputBytes);
                encryptedInput = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            } catch (Exception ex) { /* Do nothing */ }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedInput);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(urlstring);
            try {
                androidHttpTransport.call(methodname, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                SoapObject table = (SoapObject) diffgram.getProperty(1);
                return (SoapObject) table.getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Overwrites the shared resultData with this task's rows, whichever loader finishes
            // last.
            resultData = (SoapObject) result;
            try {
                // Lists are cleared and re-seeded so the placeholder stays at index 0 and row n of
                // the response sits at index n+1 in every list.
                workList.clear();
                workDesc.clear();
                workSelect.clear();
                workInsert.clear();
                workEntry.clear();
                workList.add("0");
                workDesc.add("--Select--");
                workSelect.add("0");
                workInsert.add("0");
                workEntry.add("0");
                // Each qualifying row adds one entry to all five lists at once, which keeps them
                // aligned with the spinner positions.
                for (int i = 0; i < resultData.getPropertyCount(); i++) {
                    Object obj = resultData.getProperty(i);
                    if (obj instanceof SoapObject) {
                        SoapObject row = (SoapObject) obj;
                        workList.add(row.getProperty("WORK_DETAIL_ID").toString());
                        workDesc.add(row.getProperty("WORK_DETAIL_DESC").toString());
                        workInsert.add(row.getProperty("INSERT_METHOD").toString());
                        workSelect.add(row.getProperty("SELECT_METHOD").toString());
                        workEntry.add(row.getProperty("ENTRY_FIELDS").toString());

                    }
                }
                // The adapter shows workDesc, so the spinner position equals the index into
                // workList, workSelect, workInsert and workEntry.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(daily_prog.this, android.R.layout.simple_spinner_dropdown_item, workDesc);
                sworklist.setAdapter(adapter);
            } catch (Exception e) {
                // A null or malformed response closes the screen. The startup dialog is left to
                // ZoneLoader.
                daily_prog.this.finish();
            }
        }
    }


    /**
     * Fetches the already recorded achievement values for the selected zone, work type and date,
     * and shows the edit fields only when the service's flags permit an update.
     */
    public final class DetailLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object... params) {
            String urlstring = getString(R.string.wsdl_url_Prakash);
            String namespace = getString(R.string.namespace_Prakash);
            String methodname = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            // The zone used in requests is element 1 of the list RequestUtil.split returns for the
            // zone spinner with the "~" pattern. Both this task and SubmitTask depend on that
            // element existing.
            List<String> items = RequestUtil.split(sconlist, "\\~");
            String encryptedInput = "";
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();
            // Request layout: "UPDT_" plus the selected work's select method, zone, date,
            // seckey_ma, then the ddMMyyyyHHmmss timestamp immediately followed by the zone with
            // no separator.
            StringBuilder inputBuilder = new StringBuilder("UPDT_");
            inputBuilder.append(workSelect.get(sworklist.getSelectedItemPosition()).toString().trim());
            inputBuilder.append("|");
            inputBuilder.append(items.get(1).toString());
            inputBuilder.append("|");
            inputBuilder.append(tvdate.getText().toString().trim());
            inputBuilder.append("|");
            inputBuilder.append(getString(R.string.seckey_ma));
            inputBuilder.append("|");
            inputBuilder.append(sdf.format(d).toString());
            inputBuilder.append(items.get(1).toString());
            String input = inputBuilder.toString();

            try {
                String key = getString(R.string.encr_decr_android);
                byte[] inputBytes = input.getBytes("UTF-8");
                // the first 16 bytes of the key string serve as both AES key and IV
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, keyBytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
                byte[] encryptedData = cipher.doFinal(inputBytes);
                encryptedInput = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            } catch (Exception ex) { /* Do nothing */ }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedInput);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(urlstring);
            try {
                androidHttpTransport.call(methodname, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                SoapObject table = (SoapObject) diffgram.getProperty(1);
                // Result is stored in the shared field, not returned. On failure the field stays
                // null, as clk_getdetail left it.
                resultData = (SoapObject) table.getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned value is ignored by onPostExecute, which reads resultData instead.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null resultData throws on getPropertyCount and reaches the catch branch, which
            // hides the edit fields.
            try {
                progressDialog.dismiss();
                for (int i = 0; i < resultData.getPropertyCount(); i++) {
                    Object obj = resultData.getProperty(i);
                    if (obj instanceof SoapObject) {
                        SoapObject row = (SoapObject) obj;
                        // Column positions depend on the work type. For ids 4, 8 and 9, columns 0
                        // and 1 hold the two values and columns 3 and 4 the two flags. For other
                        // ids, column 0 holds the value and columns 2 and 3 the flags.
                        String workId = workList.get(sworklist.getSelectedItemPosition()).toString().trim();
                        if (workId.equals("4") || workId.equals("8") || workId.equals("9")) {
                            // The first flag gates the update period and the second gates a single
                            // update per date; both must equal "1" to fill and reveal the fields
                            // and the submit button.
                            if (row.getProperty(3).toString().equals("1")) {
                                if (row.getProperty(4).toString().equals("1")) {
                                    etachive1.setText(row.getProperty(0).toString());
                                    etachive2.setText(row.getProperty(1).toString());
                                    llachive1.setVisibility(View.VISIBLE);
                                    llachive2.setVisibility(View.VISIBLE);
                                    bsubmit.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(daily_prog.this, "Update not Possible, Update facility provided only once for each progress date.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(daily_prog.this, "Update Period elapsed, Update facility available for limited time.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Single-value work types use the same two checks, shifted one column
                            // left.
                            if (row.getProperty(2).toString().equals("1")) {
                                if (row.getProperty(3).toString().equals("1")) {
                                    etachive1.setText(row.getProperty(0).toString());
                                    llachive1.setVisibility(View.VISIBLE);
                                    bsubmit.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(daily_prog.this, "Update not Possible, Update facility provided only once for each progress date.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(daily_prog.this, "Update Period elapsed, Update facility available for limited time.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure clears and hides both achievement fields and the submit button, so a
                // later submit cannot reuse values from an earlier lookup.
                progressDialog.dismiss();
                etachive1.setText("");
                etachive2.setText("");
                llachive1.setVisibility(View.GONE);
                llachive2.setVisibility(View.GONE);
                bsubmit.setVisibility(View.GONE);
                Toast.makeText(daily_prog.this, "Details not available for specified date.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends the entered achievement values as an insert or an update through the MA_cons_string
     * method and reports the numeric result code.
     */
    public final class SubmitTask extends AsyncTask {
        @Override
        public Object doInBackground(Object... params) {
            String urlstring = getString(R.string.wsdl_url_Prakash);
            String namespace = getString(R.string.namespace_Prakash);
            String methodname = getString(R.string.namespace_Prakash) + "MA_cons_string";
            SoapObject request = new SoapObject(namespace, "MA_cons_string");
            List<String> items = RequestUtil.split(sconlist, "\\~");
            String encryptedInput = "";
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();
            // Entry radio checked means INSERT; any other state, including neither button checked,
            // sends UPDT.
            String type;
            if (rdoentry.isChecked())
                type = "INSERT";
            else
                type = "UPDT";
            // Same 4/8/9 split as clk_submit: those ids send two values, the rest send one.
            String workId = workList.get(sworklist.getSelectedItemPosition()).toString().trim();
            StringBuilder inputBuilder = new StringBuilder();
            EditText lastInput;
            // Both branches begin with the selected insert method, date, zone and a fixed "1"
            // field. Only the two-value branch adds the first achievement here, leaving the second
            // as the final value.
            if (workId.equals("4") || workId.equals("8") || workId.equals("9")) {
                inputBuilder.append(workInsert.get(sworklist.getSelectedItemPosition()).toString().trim());
                inputBuilder.append("|");
                inputBuilder.append(tvdate.getText().toString().trim());
                inputBuilder.append("|");
                inputBuilder.append(items.get(1).toString());
                inputBuilder.append("|1|");
                RequestUtil.appendText(etachive1, inputBuilder, "|");
                lastInput = etachive2;
            } else {
                inputBuilder.append(workInsert.get(sworklist.getSelectedItemPosition()).toString().trim());
                inputBuilder.append("|");
                inputBuilder.append(tvdate.getText().toString().trim());
                inputBuilder.append("|");
                inputBuilder.append(items.get(1).toString());
                inputBuilder.append("|1|");
                lastInput = etachive1;
            }
            // The last value goes through the shared appendText call, so the rest of the string
            // follows the same way for both layouts: username, type, seckey_ma, then the timestamp
            // immediately followed by the zone.
            RequestUtil.appendText(lastInput, inputBuilder, "|");
            inputBuilder.append(session.getUsername().toString().trim());
            inputBuilder.append("|");
            inputBuilder.append(type);
            inputBuilder.append("|");
            inputBuilder.append(getString(R.string.seckey_ma));
            inputBuilder.append("|");
            inputBuilder.append(sdf.format(d).toString());
            inputBuilder.append(items.get(1).toString());

            String input = inputBuilder.toString();
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] inputBytes = input.getBytes("UTF-8");

                // the first 16 bytes of the key string serve as both AES key and IV
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
                byte[] encryptedData = cipher.doFinal(inputBytes);
                encryptedInput = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            } catch (Exception ex) { /* Do nothing */ }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedInput);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(urlstring);
            try {
                androidHttpTransport.call(methodname, envelope);
                // The whole response body is kept, because the result is read by property name
                // rather than through the row path the other tasks use.
                resultData = (SoapObject) envelope.bodyIn;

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
                // Result codes: "0" means saved, "1" means a record exists for the date, "3" means
                // the date is refused, and anything else shows the unavailable message. A null
                // body throws into the catch, which only dismisses the dialog.
                if (resultData.getProperty("MA_cons_stringResult").toString().equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(daily_prog.this);
                    builder.setMessage("Your progress detail submitted Successfully.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // After success, the OK button resets the form: inputs are
                                    // cleared, the work spinner returns to the placeholder, and
                                    // the detail button, both value rows and submit are hidden.
                                    clearInputs();
                                    sworklist.setSelection(0);
                                    bgetdetail.setVisibility(View.GONE);
                                    llachive1.setVisibility(View.GONE);
                                    llachive2.setVisibility(View.GONE);
                                    bsubmit.setVisibility(View.GONE);
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else if (resultData.getProperty("MA_cons_stringResult").toString().equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(daily_prog.this);
                    builder.setMessage("Details not submitted, Your progress detail for the same progress date already exist.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            new DoNothingClickListener());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else if (resultData.getProperty("MA_cons_stringResult").toString().equals("3")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(daily_prog.this);
                    builder.setMessage("Details not submitted, Progress date entered by you is not allowed.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            new DoNothingClickListener());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else
                    Toast.makeText(daily_prog.this, unavailableMessage, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                // Network or parsing failure ends silently apart from dismissing the progress
                // dialog.
                progressDialog.dismiss();
            }
        }
    }
}
