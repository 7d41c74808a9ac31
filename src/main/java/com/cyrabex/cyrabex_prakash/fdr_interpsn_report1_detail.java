/*
 * Displays the details of one interruption record and can delete it through a SOAP web service.
 * onCreate checks the session and splits the launching extra into a record id, dcCode and date
 * range. It then shows a blocking spinner and starts LoadTask, which fetches all rows for that
 * dcCode and range and fills the text views from the row whose id matches. clk_delete asks for
 * confirmation and then runs DeleteTask, which sends a delete command for the same id. Both tasks
 * build a pipe-delimited command, AES-encrypt and Base64 it, and send it as cons_string. Each
 * passes the parsed reply to its onPostExecute through the shared response field.
 */
package com.cyrabex.cyrabex_prakash;

import android.annotation.SuppressLint;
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
import androidx.appcompat.app.AlertDialog.Builder;

import androidx.appcompat.app.AppCompatActivity;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import app.ui.SessionPrefs;
import util.RequestUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class fdr_interpsn_report1_detail extends AppCompatActivity {

    public SessionPrefs session;
    public ProgressDialog progressDialog;
    /**
     * Reply written by whichever task ran last in doInBackground and read in that task's
     * onPostExecute; it stays null when a call fails, and each onPostExecute turns that into a
     * toast through its catch block.
     */
    public SoapObject response;

    /**
     * Reused by every clk_delete call, which sets the message and buttons again on this same
     * builder before creating a dialog.
     */
    public Builder dialogBuilder;

    public TextView ssNameView, fdrNameView, interruptionTimeView, restoreTimeView;
    public TextView indicationView, tripTypeView, durationView, insertedByView;
    public Button deleteButton;

    /**
     * Filled in onCreate from the launching extra; the empty defaults remain only when onCreate
     * returns early.
     */
    public String interruptionId = "";
    public String dcCode = "";
    public String fromDate = "";
    public String toDate = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdr_interpsn_report1_detail);

        ssNameView = findViewById(R.id.tv1);
        fdrNameView = findViewById(R.id.tv2);
        interruptionTimeView = findViewById(R.id.tv3);
        restoreTimeView = findViewById(R.id.tv4);
        indicationView = findViewById(R.id.tv5);
        tripTypeView = findViewById(R.id.tv6);
        durationView = findViewById(R.id.tv7);
        insertedByView = findViewById(R.id.tv8);
        deleteButton = findViewById(R.id.btndelete);

        // Starts null, and LoadTask.onPostExecute treats a reply that is still null as a failure.
        response = null;
        dialogBuilder = new Builder(this);

        session = new SessionPrefs(fdr_interpsn_report1_detail.this);
        // With no username in the session, the activity goes back to home, clearing the activities
        // above it, and returns before any extra is read or request sent.
        if (session.getUsername().equals("")) {
            Intent homescreen = new Intent(fdr_interpsn_report1_detail.this,
                    home.class);
            homescreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homescreen);
            finish();
            return;
        }

        // The extra must hold at least four '|'-separated fields in the order
        // id|dcCode|fromDate|toDate. split drops trailing empty fields, so "42|D7||" yields only
        // two parts and get(2) throws. A missing extra also throws here, so the screen never
        // loads.
        String id = getIntent().getStringExtra("FDR_INTRP_SYS_ID");
        List<String> parts = Arrays.asList(id.split("\\|"));
        interruptionId = parts.get(0);
        dcCode = parts.get(1);
        fromDate = parts.get(2);
        toDate = parts.get(3);

        progressDialog = new ProgressDialog(
                fdr_interpsn_report1_detail.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Made non-cancelable so the user cannot dismiss the spinner while the load runs; both
        // paths of onPostExecute dismiss it.
        progressDialog.setCancelable(false);

        new LoadTask().execute();
    }

    /**
     * doInBackground makes the network call off the main thread, and onPostExecute updates the
     * views on the main thread after it returns.
     */
    public final class LoadTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] arg0) {
            // The SOAP action is the namespace resource with the method name appended.
            String SOAP_ACTION = getString(R.string.namespace_Prakash)
                    + "MA_cons_datatable";
            SoapSerializationEnvelope envelope = null;
            String METHOD_NAME = "MA_cons_datatable";
            SoapObject request = new SoapObject(getResources().getString(R.string.namespace_Prakash), METHOD_NAME);

            // This pattern gives 14 digits: two-digit day, month, four-digit year, then 24-hour
            // hour, minute and second.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(
                    "ddMMyyyyHHmmss");
            Date resultdate = new Date();
            // Fields are joined with '|' in a fixed order. dcCode is written twice: once after the
            // command, and again last, after whatever RequestUtil.appendTimestamp adds.
            StringBuilder builder = new StringBuilder("Select_FDR_INTRP_DCWise|");
            builder.append(dcCode);
            builder.append("|");
            builder.append(fromDate);
            builder.append("|");
            builder.append(toDate);
            builder.append("|");
            builder.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(builder, "|", sdf, resultdate);
            String consString = builder.append(dcCode).toString();

            String encryptedData = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] data = consString.getBytes("UTF-8");
                // Key and IV are the first 16 bytes of the key string, zero-padded
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                // Copying min(length, 16) bytes keeps arraycopy in bounds for a short key string
                // and ignores bytes past the sixteenth for a long one.
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // The DEFAULT flag wraps the Base64 output with line breaks and ends it with a
                // newline, and that text is sent as is.
                encryptedData = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
            } catch (Exception e) {
                // encryptedData stays empty on failure
            }
            envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedData);
            // With dotNet set, ksoap2 encodes the request in the form .NET services expect.
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpTransport = new HttpTransportSE(
                    getString(R.string.wsdl_url_Prakash));

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // Walks bodyIn, then property 0, then property 1, then DocumentElement. A missing
                // level or an unexpected type throws before the assignment, and the exception is
                // only printed, so response keeps its null.
                response = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1))
                        .getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // Dismissed first so the spinner closes even when reading response throws below.
                progressDialog.dismiss();
                // Properties that are not SoapObjects are skipped and every row is checked. If
                // several rows share interruptionId the last one's values remain; if none match,
                // the views keep their layout text and no message appears.
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    Object property = response.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        if (row
                                .getProperty("FDR_INTRP_SYS_ID").toString()
                                .equals(interruptionId)) {

                            // ksoap2 renders empty elements as the text "anyType{}", so that text
                            // is replaced with an empty string before display.
                            ssNameView.setText(row.getProperty("SS_NAME").toString().trim().replace("anyType{}", ""));
                            fdrNameView.setText(row.getProperty("FDR_NAME").toString().trim().replace("anyType{}", ""));
                            interruptionTimeView.setText(row.getProperty("Intr_dt_tm").toString().trim().replace("anyType{}", ""));
                            restoreTimeView.setText(row.getProperty("rest_dt_tm").toString().trim().replace("anyType{}", ""));
                            indicationView.setText(row.getProperty("indication").toString().trim().replace("anyType{}", ""));
                            tripTypeView.setText(row.getProperty("trip_typ").toString().trim().replace("anyType{}", ""));
                            durationView.setText(row.getProperty("Inter_Duration").toString().trim().replace("anyType{}", ""));
                            insertedByView.setText(row.getProperty("INSERT_BY").toString().trim().replace("anyType{}", ""));

                            String deleteEnabled = row.getProperty("DEL_ENABLE").toString().trim().replace("anyType{}", "");
                            // The button is shown only when the row's DEL_ENABLE is "1" and the
                            // session role id is 3; otherwise GONE removes it from the layout.
                            if (deleteEnabled.equals("1") && session.getRoleId() == 3){
                                deleteButton.setVisibility(View.VISIBLE);
                            } else {
                                deleteButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reached when response is null because the call failed, or when reading a row
                // throws.
                progressDialog.dismiss();
                Toast.makeText(
                        fdr_interpsn_report1_detail.this,
                        "No details available ",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a non-cancelable Yes/No confirmation in which No only cancels the dialog.
     */
    public void clk_delete(View view)
    {
        dialogBuilder.setMessage("Are you sure to delete the data?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cleared so that DeleteTask.onPostExecute reads only this call's reply.
                        // If the delete call fails it finds null and shows the error toast,
                        // instead of reading the table loaded earlier.
                        response = null;
                        // Replaces the field so that DeleteTask dismisses this new spinner rather
                        // than the one from loading.
                        progressDialog = new ProgressDialog(
                                fdr_interpsn_report1_detail.this);
                        progressDialog.setMessage("Please Wait......");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        new DeleteTask().execute();
                    }
                })
                .setNegativeButton("No", new CancelClickListener());
        AlertDialog alert = dialogBuilder.create();
        alert.setTitle("");
        alert.show();
    }

    public final class DeleteTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] arg0) {
            try {
                // A ParseException from building the request is only printed; response then stays
                // null and onPostExecute shows the failure toast.
                deleteInterruption();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // Reads MA_cons_stringResult from the raw reply; "0" leads to the success dialog,
                // and any other value leads to the error toast.
                String resultCode = response.getProperty("MA_cons_stringResult").toString();
                if (resultCode.equals("0")){
                    Builder builder = new Builder(fdr_interpsn_report1_detail.this);
                    builder.setMessage("Your Interruption detail deleted Successfully.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The detail screen closes only after the user acknowledges the
                            // success dialog.
                            finish();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Toast.makeText(fdr_interpsn_report1_detail.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(fdr_interpsn_report1_detail.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Encrypts the same way as LoadTask but stores the raw bodyIn in response, without
         * drilling down into a table.
         */
        public final void deleteInterruption() throws ParseException {
            String SOAP_ACTION = getString(R.string.namespace_Prakash);
            SOAP_ACTION += "MA_cons_string";

            SoapSerializationEnvelope envelope = null;
            String METHOD_NAME = "MA_cons_string";
            SoapObject request = new SoapObject(getResources().getString(R.string.namespace_Prakash), METHOD_NAME);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(
                    "ddMMyyyyHHmmss");
            Date resultdate = new Date();

            // The command is Delete_FDR_INTRP|id| followed by the session fields from
            // RequestUtil.appendSession, the seckey_ma string and '|', and the date suffix.
            // RequestUtil.endWithUser then returns the final string, and that is what gets
            // encrypted.
            StringBuilder builder = new StringBuilder("Delete_FDR_INTRP|");
            builder.append(interruptionId);
            builder.append("|");
            RequestUtil.appendSession(session, builder, "|");
            builder.append(getString(R.string.seckey_ma));
            builder.append("|");
            RequestUtil.dateSuffix(sdf, resultdate, builder);
            String paramString = RequestUtil.endWithUser(session, builder);

            String encryptedData = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] data = paramString.getBytes("UTF-8");
                // Key and IV are the first 16 bytes of the key string, zero-padded
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encryptedData = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
            } catch (Exception e) {
                // encryptedData stays empty on failure
            }
            // put all required data into a soap envelope
            envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE httpTransport = new HttpTransportSE(
                    getString(R.string.wsdl_url_Prakash));

            // call the web service
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // Assigned only when the call succeeds; a failed call leaves the null set by the
                // Yes handler.
                response = (SoapObject) envelope.bodyIn;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clk_back (View view) {
        finish();
    }

    public void clk_home (View view) {
        // With home already in the back stack, CLEAR_TOP removes this screen along with everything
        // above home; this method does not call finish itself.
        Intent homeScreen = new Intent(fdr_interpsn_report1_detail.this, home.class);
        homeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeScreen);
    }

}
