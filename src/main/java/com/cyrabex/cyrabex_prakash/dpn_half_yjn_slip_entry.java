/*
 * Loads the zones the signed-in user may pick, collects a date from the last four days, a bill
 * month from the two preceding months and two achievement counts, and posts them to a SOAP
 * service. onCreate checks the session, fills the month list and starts LoadZonesTask, whose
 * result fills the zone spinner. clk_submit validates the form and starts SubmitSlipTask. Both
 * tasks build a pipe-delimited string, AES-encrypt and Base64-encode it, and send it through
 * ksoap2 in doInBackground. They leave the reply in the shared resultData field, which their
 * onPostExecute reads on the UI thread.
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
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.SessionPrefs;
import androidx.appcompat.app.AlertDialog;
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

public class dpn_half_yjn_slip_entry extends AppCompatActivity {
    public Spinner zoneSpinner, billMonthSpinner;
    public EditText achieve1Edit,achieve2Edit;
    /**
     * Holds the latest SOAP reply: LoadZonesTask stores the DocumentElement table here and
     * SubmitSlipTask stores the response body. It is set to null before each task, so a failed
     * call leaves null and onPostExecute falls into its catch block.
     */
    public SoapObject resultData;
    /**
     * Recreated before each request and dismissed in the matching onPostExecute or its catch
     * block.
     */
    public ProgressDialog progressDialog;
    /**
     * Captured once in onCreate; selectDate uses its time as both the default and the upper bound,
     * so the allowed range is fixed to when the screen opened.
     */
    public Calendar calendar;
    public TextView dateText;
    public int year, month, day;
    public SessionPrefs loginSession;
    /**
     * Bill-month choices with a placeholder at index 0 followed by two MM/yyyy entries, so
     * position 0 means no month was chosen.
     */
    public ArrayList monthOptions = new ArrayList();
    /**
     * Written by submitSlip on the background thread from the selected zone.
     */
    public String zoneCode="";

    public DatePickerDialog.OnDateSetListener dateSetListener = new DateSetHandler();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpn_half_yjn_slip_entry);
        zoneSpinner = findViewById(R.id.spdczonelist);
        billMonthSpinner = findViewById(R.id.spbillmonthlist);
        dateText = findViewById(R.id.tvdateofprog);
        achieve1Edit = findViewById(R.id.etachive1);
        achieve2Edit = findViewById(R.id.etachive2);

        loginSession = new SessionPrefs(this);
        // With no stored username the user is sent home, and the return stops the rest of
        // onCreate, so no task is started.
        if (loginSession.getUsername().equals("")) {
            Intent i= new Intent(dpn_half_yjn_slip_entry.this, home.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        }
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        monthOptions.clear();
        try{
            monthOptions.clear();
            monthOptions.add("--Select--");
            Date d = new Date();
            // Calendar.add carries across years, so if the screen is opened in January the options
            // are December and November of the previous year.
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.MONTH, -1);// previous month
            monthOptions.add(formatMonthYear(cal));
            cal.add(Calendar.MONTH, -1);// two months back
            monthOptions.add(formatMonthYear(cal));
        }catch (Exception e){
        }
        ArrayAdapter monthAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, monthOptions);
        billMonthSpinner.setAdapter(monthAdapter);
        resultData = null;
        progressDialog = new ProgressDialog(dpn_half_yjn_slip_entry.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog stays up until LoadZonesTask finishes, and setCancelable(false) keeps the
        // user from dismissing it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        new LoadZonesTask().execute();
    }

    public void clk_back(View v) {
        finish();
    }

    public void clk_home(View v) {
        // CLEAR_TOP finishes every activity above an existing home instance in the task, this one
        // included.
        Intent i= new Intent(dpn_half_yjn_slip_entry.this, home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    public void clk_submit(View v) {
        try {
            // The checks run left to right with short-circuiting, so parseInt runs only once both
            // fields are non-empty and a real month is chosen. The date must be the 10-character
            // dd/MM/yyyy text, and the first count must be at least the second and at most 5000.
            // For example, 120 and 80 pass, while 80 and 120 or 6000 and 10 show the toast.
            if (dateText.getText().length()==10 && achieve1Edit.getText().length()>0 && achieve2Edit.getText().length()>0 && billMonthSpinner.getSelectedItem().toString().length()>0 && billMonthSpinner.getSelectedItemPosition()>0 && Integer.parseInt(achieve1Edit.getText().toString())>=Integer.parseInt(achieve2Edit.getText().toString()) && Integer.parseInt(achieve1Edit.getText().toString())<=5000) {
                resultData = null;
                progressDialog = new ProgressDialog(dpn_half_yjn_slip_entry.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new SubmitSlipTask().execute();
            } else {
                Toast.makeText(dpn_half_yjn_slip_entry.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Reached when parseInt meets non-numeric text; the dialog dismissed here is the one
            // from onCreate, because a new one is made only after validation passes.
            progressDialog.dismiss();
            Toast.makeText(dpn_half_yjn_slip_entry.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
        }
    }
    public Dialog selectDate(View v) {
        // Opens on the date captured in onCreate and allows the four days before it: the maximum
        // is calendar's time and the minimum is that time minus 4 × DAY_IN_MILLIS. The returned
        // Dialog is always null because the picker is shown directly.
        DatePickerDialog dpd = new DatePickerDialog(this, dateSetListener, year, month, day);
        dpd.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dpd.getDatePicker().setMinDate(calendar.getTimeInMillis()-(DateUtils.DAY_IN_MILLIS*4));
        dpd.show();
        return null;
    }

    class DateSetHandler implements DatePickerDialog.OnDateSetListener {
        @Override
        public final void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String date;
            // DatePicker months are 0-based, hence the +1. With day 5 and month index 2 the text
            // becomes 05/03/ followed by the year, the 10-character form clk_submit requires.
            int month = selectedMonth + 1;
            try {
                String dayText = Integer.toString(selectedDay).length() == 1 ? "0" + Integer.toString(selectedDay) : Integer.toString(selectedDay);
                String monthText = Integer.toString(month).length() == 1 ? "0" + Integer.toString(month) : Integer.toString(month);
                date = dayText + "/" + monthText + "/" + selectedYear;
                dateText.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds MM/yyyy with a 1-based, zero-padded month; month index 0 becomes 01, then a slash and
     * the year.
     */
    public static String formatMonthYear(Calendar cal) {
        String monthString = String.valueOf(cal.get(Calendar.MONTH) + 1);
        monthString = (monthString.length() == 1) ? "0" + monthString : monthString;
        return "" + monthString + "/" + cal.get(Calendar.YEAR);
    }

    public final class SubmitSlipTask extends AsyncTask {
        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                // The service answers with a code string: 0 is shown as success and 7 as a repeat
                // for the same date and bill month. Both reset the form when OK is pressed, and
                // any other value only shows a toast.
                if (resultData.getProperty("MA_cons_stringResult").toString().equals("0")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dpn_half_yjn_slip_entry.this);
                    alertDialogBuilder.setMessage("Your detail submitted Successfully.");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dateText.setText("");
                            achieve1Edit.setText("");
                            achieve2Edit.setText("");
                            billMonthSpinner.setSelection(0);
                        }
                    });
                    alertDialogBuilder.create().show();
                } else
                if (resultData.getProperty("MA_cons_stringResult").toString().equals("7")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dpn_half_yjn_slip_entry.this);
                    alertDialogBuilder.setMessage("Your details for the same date and same bill month already submitted.");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dateText.setText("");
                            achieve1Edit.setText("");
                            achieve2Edit.setText("");
                            billMonthSpinner.setSelection(0);
                        }
                    });
                    alertDialogBuilder.create().show();
                } else {
                    Toast.makeText(dpn_half_yjn_slip_entry.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A null resultData after a failed call throws at getProperty and ends here.
                progressDialog.dismiss();
                Toast.makeText(dpn_half_yjn_slip_entry.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public final Object doInBackground(Object[] param) {
            try {
                // Runs off the UI thread; network errors are caught inside submitSlip, so only
                // ParseException reaches this catch.
                submitSlip();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        public final void submitSlip() throws ParseException {
            String URL = getString(R.string.wsdl_url_Prakash);//wsdl link
            String NAMESPACE = getString(R.string.namespace_Prakash);//Namespace of service
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_string";//namespace + method name
            String METHOD_NAME = "MA_cons_string";//method name
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat timestampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // Takes the element at index 1 of what RequestUtil.split returns for the selected
            // zone, with an escaped tilde as the split pattern.
            List zoneParts = RequestUtil.split(zoneSpinner, "\\~");
            zoneCode = zoneParts.get(1).toString();
            // Fields follow a fixed order, each ending in a pipe: the operation tag, the
            // dd/MM/yyyy date, the zone code, a literal 1, the MM/yyyy bill month, both counts,
            // the trimmed username, INSERT and the seckey_ma resource.
            StringBuilder requestBuilder = new StringBuilder("Insert_BBHALF_YJN_SLIP|");
            requestBuilder.append(dateText.getText())
                    .append("|").append(zoneCode).append("|").append("1")
                    .append("|").append(billMonthSpinner.getSelectedItem().toString()).append("|")
                    .append(achieve1Edit.getText()).append("|")
                    .append(achieve2Edit.getText()).append("|")
                    .append(loginSession.getUsername().toString().trim()).append("|")
                    .append("INSERT").append("|")
                    .append(getString(R.string.seckey_ma)).append("|");
            // dateSuffix is given the ddMMyyyyHHmmss format, the current time and the builder, and
            // endWithUser returns the finished plain string from the builder and the session; that
            // string is what gets encrypted.
            RequestUtil.dateSuffix(timestampFormat, now, requestBuilder);
            String plainRequest = RequestUtil.endWithUser(loginSession, requestBuilder);
            String encryptedData = "";
            try {
                // AES/CBC, the first 16 key bytes also serve as IV
                String keySource = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainRequest.getBytes("UTF-8");
                // The array starts zero-filled and takes at most the first 16 UTF-8 bytes of the
                // resource, giving a 128-bit AES key. A 20-byte source is cut to 16 bytes, and a
                // 10-byte source keeps 6 trailing zero bytes.
                byte[] keyBytes = new byte[16];
                byte[] sourceBytes = keySource.getBytes("UTF-8");
                System.arraycopy(sourceBytes, 0, keyBytes, 0, Math.min(sourceBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Android's Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
                // The encoded text is passed to RequestUtil.buildEnvelope under the name
                // cons_string.
                encryptedData = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception encEx) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedData);
            // ksoap2's dotNet flag shapes the envelope for a .NET-style service, and bodyOut is
            // set to the request so the call serializes it.
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(URL);
            try {
                transport.call(SOAP_ACTION, envelope);
                // resultData is replaced only when the call succeeds; an exception leaves the null
                // set in clk_submit.
                resultData = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final class LoadZonesTask extends AsyncTask {
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                List<String> list = new ArrayList<>();
                String zoneCodes="";
                SoapObject row;
                // A separator is added after each kept code except at the last index, so a
                // trailing pipe remains when the last row is skipped. For example, rows A, B and a
                // skipped third give A|B|, and split drops the trailing empty piece, leaving [A,
                // B].
                for (int i = 0; i < resultData.getPropertyCount(); i++) {
                    Object childObj = resultData.getProperty(i);
                    if (childObj instanceof SoapObject) {
                        row = (SoapObject) childObj;
                        // Only rows whose loginStatus is the text True contribute their CC_CODE.
                        if (row.getProperty("loginStatus").toString().equals("True")) {
                            zoneCodes+= i == resultData.getPropertyCount()-1 ? row.getProperty("CC_CODE").toString() : row.getProperty("CC_CODE").toString() + "|";
                        }
                    }
                }
                if (zoneCodes.length()>0) {
                    // Arrays.asList gives a fixed-size list backed by the split array, which is
                    // enough for an adapter that only reads it.
                    list = Arrays.asList(zoneCodes.split("\\|"));
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(dpn_half_yjn_slip_entry.this, android.R.layout.simple_spinner_item, list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(dataAdapter);
                } else {
                    // With no permitted zone nothing can be submitted, so the user is sent home
                    // and this screen closes.
                    Intent i = new Intent(dpn_half_yjn_slip_entry.this, home.class);
                    startActivity(i);
                    finish();
                }
            } catch (Exception e) {
                // A null resultData or a missing property lands here and closes the screen.
                progressDialog.dismiss();
                finish();
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // The zone list comes from the wsdl_url_SY service, while submissions go to
            // wsdl_url_Prakash.
            String URL = getString(R.string.wsdl_url_SY);//wsdl link
            String NAMESPACE = getString(R.string.namespace_SY);//Namespace of service
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";//namespace + method name
            String METHOD_NAME = "MA_cons_datatable";//method name
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat timestampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // The request starts with its operation tag, then session fields from
            // RequestUtil.appendSession joined by pipes, then the seckey resource, and it ends
            // with the same timestamp and user steps as submitSlip.
            StringBuilder requestBuilder = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(loginSession, requestBuilder, "|");
            requestBuilder.append(getString(R.string.seckey)).append("|");
            RequestUtil.dateSuffix(timestampFormat, now, requestBuilder);
            String plainRequest = RequestUtil.endWithUser(loginSession, requestBuilder);
            String encryptedData = "";
            try {
                // AES/CBC, the first 16 key bytes also serve as IV
                String keySource = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainRequest.getBytes("UTF-8");
                // Uses the same key derivation and cipher setup as submitSlip, so both requests
                // are encrypted under one key.
                byte[] keyBytes = new byte[16];
                byte[] sourceBytes = keySource.getBytes("UTF-8");
                System.arraycopy(sourceBytes, 0, keyBytes, 0, Math.min(sourceBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encryptedData = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception encEx) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(URL);
            try {
                transport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                // Walks the reply by position: the first property of the body, then its second
                // property, then the child named DocumentElement, whose children are the rows. If
                // any level is missing a cast or lookup throws, and resultData keeps the null set
                // in onCreate.
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                SoapObject table = (SoapObject) diffgram.getProperty(1);
                resultData = (SoapObject) table.getProperty("DocumentElement");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
