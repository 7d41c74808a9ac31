/*
 * Shows the details of one slip record fetched from a SOAP service, and can delete that record.
 * onCreate splits a pipe-delimited intent extra into progId, dczoneCode, fromDate and toDate, then
 * starts LoadDetails. LoadDetails fetches the DC-wise rows for that date range and fills the text
 * views from the row whose HALF_YJN_PRG_ID equals progId. clk_delete asks for confirmation and
 * then runs DeleteSlip, which sends a delete request keyed by progId. Both tasks AES-encrypt a
 * pipe-joined request, store the response in the shared result field and dismiss the shared
 * ringProgressDialog in onPostExecute.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class dpn_half_yjn_slip_report_details extends AppCompatActivity {

    /**
     * Shared spinner; each onPostExecute dismisses whichever instance was assigned last, so a
     * fresh one is created and shown just before each task starts.
     */
    public ProgressDialog ringProgressDialog;
    /**
     * Set from the intent extra in onCreate; progId picks the matching row and is the key of the
     * delete request.
     */
    public String progId = "", dczoneCode = "", fromDate="", toDate="";
    public TextView progDateText, billMonthText, beneficiariesText, slipsText, insertByText;
    public AlertDialog.Builder alertDialogBuilder;
    public SessionPrefs session;
    /**
     * Written on the background thread and read in onPostExecute; it is reset to null before each
     * task, so a failed call leaves null and the reader falls into its catch branch instead of
     * seeing the previous response.
     */
    public SoapObject result;
    /**
     * Shown only when the matched row has DEL_ENABLE equal to "1" and the session role id is 3;
     * otherwise it is hidden.
     */
    public Button btnDelete;

    /**
     * Reuses the single builder from onCreate, so the message and buttons are overwritten on each
     * tap; with cancelable false only Yes or No closes the dialog.
     */
    public void clk_delete(View v) {
        alertDialogBuilder.setMessage("Are you sure to delete the data?");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                // Cleared so DeleteSlip's onPostExecute fails into its catch branch, not onto the
                // loaded details, when the call does not succeed.
                result = null;
                ringProgressDialog = new ProgressDialog(dpn_half_yjn_slip_report_details.this);
                ringProgressDialog.setMessage("Please Wait......");
                ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ringProgressDialog.show();
                ringProgressDialog.setCancelable(false);

                new DeleteSlip().execute();

            }
        });
        alertDialogBuilder.setNegativeButton("No", new CancelClickListener());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("");
        alertDialog.show();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpn_half_yjn_slip_report_details);

        progDateText = findViewById(R.id.tv1);
        billMonthText = findViewById(R.id.tv2);
        beneficiariesText = findViewById(R.id.tv3);
        slipsText = findViewById(R.id.tv4);
        insertByText = findViewById(R.id.tv5);
        btnDelete = findViewById(R.id.btndelete);
        alertDialogBuilder = new AlertDialog.Builder(this);
        session = new SessionPrefs(dpn_half_yjn_slip_report_details.this);
        // no stored user: send the user to the home screen
        if ((session.getUsername()).equals("")) {
            Intent intent = new Intent(dpn_half_yjn_slip_report_details.this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // extra is "slip id|DC code|from date|to date"
        String extra = getIntent().getStringExtra("HALF_YJN_PRG_ID");
        // For an extra "A|B|C|D" this gives progId A, dczoneCode B, fromDate C and toDate D; fewer
        // than four parts throws IndexOutOfBoundsException and a missing extra throws
        // NullPointerException, and neither is caught here.
        List<String> parts=Arrays.asList(extra.split("\\|"));
        progId = parts.get(0).toString();
        dczoneCode = parts.get(1).toString();
        fromDate = parts.get(2).toString();
        toDate = parts.get(3).toString();

        // Same reset as before a delete, so a failed load ends in the "No details available"
        // toast.
        result = null;
        ringProgressDialog = new ProgressDialog(dpn_half_yjn_slip_report_details.this);
        ringProgressDialog.setMessage("Please wait...");
        ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ringProgressDialog.show();
        ringProgressDialog.setCancelable(false);

        new LoadDetails().execute();
    }

    public void clk_back(View v) {
        finish();
    }

    public void clk_home(View v) {
        Intent intent = new Intent(dpn_half_yjn_slip_report_details.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Runs the DC-wise select query off the main thread; the UI updates only in onPostExecute.
     */
    public final class LoadDetails extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String url = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String encryptedRequest = "";
            // Produces a 14-digit day-month-year-hour-minute-second stamp in the device's time
            // zone.
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentTime = new Date();
            // The fields are joined by "|", but the timestamp and dczoneCode are concatenated with
            // no separator between them, so the last field is the 14 digits immediately followed
            // by the DC code.
            String plainRequest = "Select_BBHALF_YJN_SLIP_DCWise|" + dczoneCode + "|" + fromDate + "|" + toDate + "|" + getString(R.string.seckey_ma) + "|" + formatter.format(currentTime) + dczoneCode;
            try {
                // AES/CBC with the first 16 key bytes also used as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainRequest.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                // A key shorter than 16 bytes is zero-padded and a longer one truncated, which
                // always yields a 128-bit AES key.
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT wraps the output every 76 characters and adds a trailing newline,
                // so the sent string contains line breaks.
                encryptedRequest = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {
                // encryptedRequest stays empty
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);
            // Makes ksoap2 serialize in the style expected by a .NET web service.
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Walks bodyIn to its first property, then that property's second child, then
                // DocumentElement; if any level is missing, the cast or lookup throws, the
                // exception is only printed and result stays null.
                result = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                ringProgressDialog.dismiss();
                // Every row is scanned; if several rows share progId, the last one's values remain
                // on screen.
                for (int i = 0; i < dpn_half_yjn_slip_report_details.this.result.getPropertyCount(); i++) {
                    Object obj = dpn_half_yjn_slip_report_details.this.result.getProperty(i);
                    // Skips entries that are not SoapObject rows.
                    if (!(obj instanceof SoapObject)) {
                        continue;
                    } else {
                        SoapObject row = (SoapObject) obj;
                        if (row.getProperty("HALF_YJN_PRG_ID").toString().equals(progId)) {
                            // ksoap2 renders empty elements as "anyType{}", so that text is
                            // stripped and empty fields show blank.
                            progDateText.setText(row.getProperty("PROG_DATE").toString().trim().replace("anyType{}", ""));
                            billMonthText.setText(row.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", ""));
                            beneficiariesText.setText(row.getProperty("NO_CONS_BNFT").toString().trim().replace("anyType{}", ""));
                            slipsText.setText(row.getProperty("NO_CONS_DIST_SLIP").toString().trim().replace("anyType{}", ""));
                            insertByText.setText(row.getProperty("INSERT_BY").toString().trim().replace("anyType{}", ""));

                            if(row.getProperty("DEL_ENABLE").toString().trim().replace("anyType{}", "").equals("1") && session.getRoleId()==3){
                                btnDelete.setVisibility(View.VISIBLE);
                            }
                            else{
                                btnDelete.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reached when result is null or a matched row lacks one of the read properties;
                // the spinner is still dismissed first.
                ringProgressDialog.dismiss();
                Toast.makeText(dpn_half_yjn_slip_report_details.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sends the delete request; the caller has already shown the spinner and cleared result.
     */
    public final class DeleteSlip extends AsyncTask {
        public final void sendDeleteRequest() throws ParseException {
            String url = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_string";
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_string";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String encryptedRequest = "";
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentTime = new Date();
            // The request starts with the operation name and progId, followed by session fields,
            // the key string resource, a timestamp and the user, all appended through RequestUtil
            // in this order.
            StringBuilder requestBuilder = new StringBuilder("Delete_BBHALF_YJN_SLIP|");
            requestBuilder.append(progId);
            requestBuilder.append("|");
            RequestUtil.appendSession(session, requestBuilder, "|");
            requestBuilder.append(getString(R.string.seckey_ma));
            requestBuilder.append("|");
            RequestUtil.dateSuffix(formatter, currentTime, requestBuilder);
            String plainRequest = RequestUtil.endWithUser(session, requestBuilder);
            try {
                // AES/CBC with the first 16 key bytes also used as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainRequest.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encryptedRequest = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {
                // encryptedRequest stays empty
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Unlike LoadDetails, keeps the whole response body, because onPostExecute reads
                // MA_cons_stringResult directly from it.
                result = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            try {
                // On a ParseException the request is never sent, result stays null and
                // onPostExecute shows the error toast.
                sendDeleteRequest();

            } catch (ParseException pe) {
                pe.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                ringProgressDialog.dismiss();

                // Only a result of exactly "0" counts as success; any other value shows the retry
                // toast and keeps the screen open.
                if ((dpn_half_yjn_slip_report_details.this.result.getProperty("MA_cons_stringResult").toString().equals("0"))) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dpn_half_yjn_slip_report_details.this);
                    alertDialogBuilder.setMessage("Your progress detail deleted Successfully.");
                    alertDialogBuilder.setCancelable(false);

                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int id) {
                            // Closes this screen after a successful delete, because the shown
                            // record no longer exists.
                            finish();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(dpn_half_yjn_slip_report_details.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Covers a null result or a response without MA_cons_stringResult, for example
                // after a failed call.
                ringProgressDialog.dismiss();
                Toast.makeText(dpn_half_yjn_slip_report_details.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
