/*
 * Moves a savingram record from a dummy transformer id to an actual one through a SOAP service.
 * onCreate checks the session, splits the incoming savingram id and zone code, and picks
 * distribution or power transformer labels from the flag. It then starts ReturnHelpLoadTask, whose
 * onPostExecute fills the read-only fields from the row whose id matches. clk_submit asks for
 * confirmation and, when an actual id was typed, runs SubmitTask, which sends both ids and shows
 * the service's verdict in a dialog leading home. Both tasks share resultTable and progressDialog
 * with the activity, and each encrypts its request string with AES before sending.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;
import androidx.appcompat.app.AlertDialog;
import app.ui.SessionPrefs;
import androidx.appcompat.app.AppCompatActivity;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class savingram_dummydttoreal extends AppCompatActivity {
    /**
     * Part of the SAVINGRAM_ID extra before the first pipe; it is used to pick the matching row
     * and is sent again on submit.
     */
    public String savingram_id = "";
    /**
     * Second pipe-separated part of the same extra; it appears twice in each request string.
     */
    public String zoneCode = "";
    /**
     * Upper-cased dt_or_pt_flg extra: only the exact value DT selects the distribution transformer
     * labels, and any other value selects the power transformer ones.
     */
    public String dt_or_pt_flag = "";
    public ProgressDialog progressDialog;

    public TextView titleText;
    public TextView savingramIdText;
    public TextView dtIdText;
    public TextView fldescText;
    public TextView ratedKvaText;
    public TextView faultDateText;
    public TextView faultTimeText;
    public TextView actualDtIdText;
    public TextView ratedKvaLabelText;
    public AlertDialog.Builder alertBuilder;
    /**
     * Holds the rows of the most recent response, written by whichever task ran last; both callers
     * reset it to null before starting a task so a failed call cannot reuse old rows.
     */
    public SoapObject resultTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savingram_dummydttoreal);

        titleText = findViewById(R.id.tvtitle);
        savingramIdText = findViewById(R.id.etsavingramid);
        dtIdText = findViewById(R.id.etdtid);
        fldescText = findViewById(R.id.etfldesc);
        ratedKvaText = findViewById(R.id.etratedkva);
        faultDateText = findViewById(R.id.etfaildt);
        faultTimeText = findViewById(R.id.etfailtm);
        actualDtIdText = findViewById(R.id.etactualdtid);
        ratedKvaLabelText = findViewById(R.id.tvratedkva);




        // One builder serves every clk_submit call; each call sets its buttons again, replacing
        // the earlier listeners.
        alertBuilder = new AlertDialog.Builder(savingram_dummydttoreal.this);

        // Without a stored username the screen returns to home and finishes before reading the
        // extras.
        SessionPrefs session = new SessionPrefs(this);
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        Intent intent = getIntent();
        String savingram_id_list = intent.getStringExtra("SAVINGRAM_ID");
        // The pipe is escaped because split takes a regular expression. The extra needs at least
        // two parts, an id and a zone code; with one part get(1) throws, and a missing extra
        // throws on split.
        List<String> parts = Arrays.asList(savingram_id_list.split("\\|"));
        savingram_id = parts.get(0);
        zoneCode = parts.get(1);

        dt_or_pt_flag = intent.getStringExtra("dt_or_pt_flg");
        // A missing dt_or_pt_flg extra makes toUpperCase throw; letter case in the extra does not
        // matter, so dt and DT behave alike.
        dt_or_pt_flag = dt_or_pt_flag.toUpperCase();

        if(dt_or_pt_flag.equals("DT"))
        {
            titleText.setText(" Dummy DT Id to Actual ");
            ratedKvaLabelText.setText("Rated KVA");
        }
        else
        {
            titleText.setText(" Dummy Power Transformer Id to Actual ");
            ratedKvaLabelText.setText("Capacity(MVA)");

        }

        // The non-cancelable dialog stays up until ReturnHelpLoadTask's onPostExecute dismisses
        // it.
        resultTable = null;
        progressDialog = new ProgressDialog(savingram_dummydttoreal.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Show progress Dialog
        progressDialog.show();
        progressDialog.setCancelable(false);

        new ReturnHelpLoadTask().execute();

    }

    public void clk_back(View v) {
        finish();
    }

    public void clk_home(View v) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clk_submit(View v) {
        alertBuilder.setMessage("Are you sure ?");
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only an empty actual id is refused; any non-empty text is sent as typed.
                        if (actualDtIdText.getText().length() > 0) {
                            resultTable = null;
                            progressDialog = new ProgressDialog(savingram_dummydttoreal.this);
                            progressDialog.setMessage("Please Wait......");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.show();
                            progressDialog.setCancelable(false);
                            new SubmitTask().execute();
                        } else {
                            Toast.makeText(savingram_dummydttoreal.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertBuilder.setNegativeButton("No", new CancelClickListener());

        // create alert dialog
        AlertDialog alert = alertBuilder.create();
        // show it
        alert.setTitle("");
        alert.show();
    }

    /**
     * Fetches the savingram list for the zone and flag. doInBackground only stores resultTable,
     * and every view update waits for onPostExecute on the UI thread.
     */
    public final class ReturnHelpLoadTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            String URL = getString(R.string.wsdl_url_SY);

            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat timestampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();


            // The request is the call name, the zone code, two empty fields, X, the flag and the
            // seckey_ma value, joined by pipes. The appendTimestamp output and the zone code once
            // more follow.
            StringBuilder cons_builder = new StringBuilder("ZBAPI_SAVING_GRAM_RETURN_HELP|").append(zoneCode)
                    .append("|||X|").append(dt_or_pt_flag)
                    .append("|").append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(cons_builder, "|", timestampFormat, now);
            String cons_string = cons_builder.append(zoneCode).toString();

            String encrypt = "";
            try {
                String key = getString(R.string.encr_decr_android);

                byte[] dataBytes = cons_string.getBytes("UTF-8");
                // Key and IV are the first 16 UTF-8 bytes of encr_decr_android, zero-filled when
                // shorter; SubmitTask builds them the same way.
                byte[] keyBytes = new byte[16]; // Use a 16-byte key
                byte[] keyBytesFull = key.getBytes("UTF-8");

                System.arraycopy(keyBytesFull, 0, keyBytes, 0,
                        Math.min(keyBytesFull.length, 16));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);

                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
                byte[] encryptedBytes = cipher.doFinal(dataBytes);

                // A failure anywhere in this block is ignored, leaving encrypt empty, and that
                // empty value is still sent as cons_string.
                encrypt = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            } catch (Exception ex) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypt);

            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {

                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject bodyIn = (SoapObject) envelope.bodyIn;
                // Rows sit under NewDataSet inside the data set at index 1 of the method result;
                // any other shape throws, is printed, and leaves resultTable null.
                SoapObject result = (SoapObject) bodyIn.getProperty(0);
                SoapObject diffgram = (SoapObject) result.getProperty(1);
                resultTable = (SoapObject) diffgram.getProperty("NewDataSet");

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;

        }


        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                // The loop stops before the last property: a table with 5 children checks indexes
                // 0 to 3. A null resultTable throws here and reaches the catch.
                for (int i = 0; i < resultTable.getPropertyCount() - 1; i++) {
                    Object child = resultTable.getProperty(i);
                    if (child instanceof SoapObject) {
                        SoapObject row = (SoapObject) child;

                        // ksoap2 renders an empty element as anyType{}, so that text is removed
                        // after trimming and before the comparison. If several rows match, the
                        // last one's values remain; if none match, the fields stay blank and no
                        // message appears.
                        if ((row.getProperty("SAVINGRAM_ID").toString().trim()).replace("anyType{}", "").equals(savingram_id)) {
                            savingramIdText.setText((row.getProperty("SAVINGRAM_ID").toString().trim()).replace("anyType{}", ""));
                            dtIdText.setText((row.getProperty("DT_ID").toString().trim()).replace("anyType{}", ""));
                            fldescText.setText((row.getProperty("DTC").toString().trim()).replace("anyType{}", ""));
                            ratedKvaText.setText((row.getProperty("RATED_KVA").toString().trim()).replace("anyType{}", ""));
                            faultTimeText.setText((row.getProperty("MALF_ST_TM").toString().trim()).replace("anyType{}", ""));
                            try {
                                String startDT = (row.getProperty("MALF_ST_DT").toString().trim()).replace("anyType{}", "");
                                // Expects a value starting yyyy-MM-dd and reorders it to
                                // dd/MM/yyyy by fixed offsets; a value shorter than 10 characters
                                // throws, and the date field is cleared instead.
                                startDT=startDT.substring(8,10) + "/" + startDT.substring(5,7)+ "/" + startDT.substring(0,4);
                                faultDateText.setText(startDT);
                            }
                            catch (Exception e){
                                faultDateText.setText("");
                            }

                        }

                    }
                }
            } catch (Exception ex) {
                // Reached when resultTable is null or a row lacks a named column; the dialog is
                // dismissed so the screen stays usable.
                progressDialog.dismiss();
                Toast.makeText(savingram_dummydttoreal.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the dummy-to-actual mapping and, like the load task, leaves the response in
     * resultTable for onPostExecute.
     */
    public final class SubmitTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String URL = getString(R.string.wsdl_url_SY);

            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat timestampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();


            // The request is the call name, savingram id, the dummy id shown in dtIdText, the
            // typed actual id, zone code and seckey_ma, joined by pipes, followed by the
            // appendTimestamp output and the zone code again. dtIdText holds only what the load
            // task set, so it is empty when that load found no match.
            StringBuilder cons_builder = new StringBuilder("ZBAPI_SAVING_GRAM_DUMMY_TOREAL|")
                    .append(savingram_id)
                    .append("|").append(dtIdText.getText().toString())
                    .append("|").append(actualDtIdText.getText().toString())
                    .append("|").append(zoneCode)
                    .append("|").append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(cons_builder, "|", timestampFormat, now);
            String cons_string = cons_builder
                    .append(zoneCode)
                    .toString();

            String encrypt = "";
            try {
                String key = getString(R.string.encr_decr_android);

                byte[] dataBytes = cons_string.getBytes("UTF-8");
                byte[] keyBytes = new byte[16]; // Use a 16-byte key
                byte[] keyBytesFull = key.getBytes("UTF-8");

                System.arraycopy(keyBytesFull, 0, keyBytes, 0,
                        Math.min(keyBytesFull.length, 16));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);

                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
                byte[] encryptedBytes = cipher.doFinal(dataBytes);

                // As in the load task, an encryption failure is ignored and the empty string is
                // still sent.
                encrypt = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            } catch (Exception ex) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypt);

            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {

                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject bodyIn = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) bodyIn.getProperty(0);
                SoapObject diffgram = (SoapObject) result.getProperty(1);
                // The response shape matches the load's; on failure resultTable stays null and
                // onPostExecute shows the no-details toast.
                resultTable = (SoapObject) diffgram.getProperty("NewDataSet");

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                String result = "";
                // Each row overwrites result, so the message reflects the last row visited; with
                // no rows it stays empty and the dialog shows a blank message.
                for (int i = 0; i < resultTable.getPropertyCount() - 1; i++) {

                    Object child = resultTable.getProperty(i);
                    if (child instanceof SoapObject) {
                        SoapObject row = (SoapObject) child;
                        // E_RESULT_FLAG 0 maps to success and 2 to the rejected-id message; any
                        // other value, including an empty one, gets the generic error.
                        if ((row.getProperty("E_RESULT_FLAG").toString().trim()).replace("anyType{}", "").equals("0")) {
                            result = "Details submitted successfully";
                        } else if ((row.getProperty("E_RESULT_FLAG").toString().trim()).replace("anyType{}", "").equals("2")) {

                            result = "DT Id not available in SAP-MM Module or DT not belongs to your division.";
                        } else {
                            result = "Details not submitted, due to some error.";
                        }


                    }
                }
                // A fresh builder keeps the Yes/No listeners set on the shared alertBuilder out of
                // this dialog.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(savingram_dummydttoreal.this);

                alertBuilder.setMessage(result);
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            // OK always goes to home with CLEAR_TOP, whatever the outcome; this
                            // handler does not finish the activity.
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(savingram_dummydttoreal.this, home.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }
                        });

                // create alert dialog
                AlertDialog alert = alertBuilder.create();
                // show it
                alert.show();

            } catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(savingram_dummydttoreal.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
