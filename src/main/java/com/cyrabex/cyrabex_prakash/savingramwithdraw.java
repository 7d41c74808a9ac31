/*
 * Shows one savingram's details and submits its withdrawal through a SOAP service. onCreate checks
 * the session, splits the incoming id and zone code, and sets labels for a DT or a power
 * transformer. It then runs ReturnLookupTask, which fetches a dataset and fills the read-only
 * fields from the row whose id matches. clk_submit asks for confirmation and, if a reason is
 * entered, runs SubmitWithdrawTask, which sends those field values plus the reason and user and
 * reports the result flag. Both tasks build a pipe-separated string, AES-encrypt and Base64 it,
 * and store the reply's NewDataSet in the shared response field that their onPostExecute reads.
 */
package com.cyrabex.cyrabex_prakash;

import app.ui.SessionPrefs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import util.RequestUtil;
import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import androidx.appcompat.app.AppCompatActivity;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class savingramwithdraw extends AppCompatActivity {
    /**
     * Set from the SAVINGRAM_ID and dt_or_pt_flg extras in onCreate and empty until then; both
     * request strings include them.
     */
    public String savingramId, zoneCode, dtOrPtFlag;
    public TextView etsavingramid,
            etdtid, etfldesc, etratedkva, etfaildt, etwithdrreason, etfailtm, tvtitle, tvratedkva;
    public ProgressDialog pDialog;
    public SessionPrefs session;
    public AlertDialog.Builder builder;
    /**
     * Shared by both tasks: written on the background thread and read in onPostExecute. A null
     * value means the call or the reply parsing failed.
     */
    public SoapObject response = null;

    public savingramwithdraw() {
        this.savingramId = "";
        this.zoneCode = "";
        this.dtOrPtFlag = "";
    }

    public void clk_submit(View view) {

        // The builder created in onCreate is reused, so each tap replaces its message and buttons
        // before a new dialog is created.
        builder.setMessage("Are you sure for savingram withdraw?");
        builder.setCancelable(false);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The reason is checked only after Yes; an empty reason shows a toast and no
                // request is sent.
                if (etwithdrreason.getText().length() > 0) {

                    // Cleared so that a failed submit leaves null and reaches the toast branch of
                    // onPostExecute, instead of reading the lookup's dataset.
                    response = null;
                    pDialog = new ProgressDialog(savingramwithdraw.this);
                    pDialog.setMessage("Please Wait......");
                    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pDialog.show();
                    pDialog.setCancelable(false);
                    new SubmitWithdrawTask().execute();
                } else
                    Toast.makeText(savingramwithdraw.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();

            }
        });

        builder.setNegativeButton("No", new CancelClickListener());
        AlertDialog alert = builder.create();
        alert.setTitle("");
        alert.show();
    }

    public void clk_back(final View view) {
        finish();
    }

    public void clk_home(final View view) {
        Intent intent = new Intent(this, home.class);
        // CLEAR_TOP removes the activities above an existing home instance rather than stacking a
        // new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_savingramwithdraw);
        this.etsavingramid = this.findViewById(R.id.etsavingramid);
        this.etdtid = this.findViewById(R.id.etdtid);
        this.etfldesc = this.findViewById(R.id.etfldesc);
        this.etratedkva = this.findViewById(R.id.etratedkva);
        this.etfaildt = this.findViewById(R.id.etfaildt);
        this.etfailtm = this.findViewById(R.id.etfailtm);
        this.etwithdrreason = this.findViewById(R.id.etwithdrreason);
        this.tvtitle = this.findViewById(R.id.tvtitle);
        this.tvratedkva = this.findViewById(R.id.tvratedkva);
        this.builder = new AlertDialog.Builder(this);
        session = new SessionPrefs(this);
        // Without a logged-in user the screen redirects home and returns before the extras are
        // read, so nothing is loaded.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        final Intent intent = this.getIntent();
        // SAVINGRAM_ID must hold the id and zone code separated by a pipe. For example, "A|B"
        // gives savingramId A and zoneCode B, while a value without a pipe throws here.
        List<String> parts = Arrays.asList(intent.getStringExtra("SAVINGRAM_ID").split("\\|"));
        this.savingramId = parts.get(0);
        this.zoneCode = parts.get(1);
        // Upper-casing lets "dt" match; any value other than DT gets the power transformer title
        // and the MVA label.
        this.dtOrPtFlag = intent.getStringExtra("dt_or_pt_flg").toUpperCase();
        if (this.dtOrPtFlag.equals("DT")) {
            this.tvtitle.setText("Savingram Withdrawal for DT");
            this.tvratedkva.setText("Rated KVA");
        } else {
            this.tvtitle.setText("Savingram Withdrawal for Power Transformer");
            this.tvratedkva.setText("Capacity(MVA)");
        }
        // Cleared before the lookup so its onPostExecute sees null if the call fails.
        response = null;


        this.pDialog = new ProgressDialog(this);
        this.pDialog.setMessage("Please wait...");
        this.pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.pDialog.show();
        // The dialog stays up until onPostExecute dismisses it, blocking input while the lookup
        // runs.
        this.pDialog.setCancelable(false);
        new ReturnLookupTask().execute();
    }

    /**
     * Fetches the savingram list for the zone and flag, then fills the detail fields from the row
     * that matches.
     */
    public final class ReturnLookupTask extends AsyncTask<Object, Object, Object> {
        @Override
        public Object doInBackground(final Object... args) {
            String encrypted = "";
            String soapAction, URL, NAMESPACE;
            URL = getString(R.string.wsdl_url_SY);
            NAMESPACE = getString(R.string.namespace_SY);
            soapAction = getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject rpc = new SoapObject(NAMESPACE, "MA_cons_dataset");
            final SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            final Date now = new Date();
            // Pipe-separated fields: operation name, zone, three empty fields, flag, the seckey_ma
            // resource, a timestamp, then zone again. The timestamp is ddMMyyyyHHmmss followed
            // directly by the epoch milliseconds, with no separator.
            String plainText = "ZBAPI_SAVING_GRAM_RETURN_HELP" + "|" +
                    zoneCode + "||||" +
                    dtOrPtFlag + "|" +
                    savingramwithdraw.this.getString(R.string.seckey_ma) + "|" +
                    formatter.format(now) + "" + now.getTime() + "|" +
                    zoneCode;
            try {
                String aesKey = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");

                // The key is the first 16 UTF-8 bytes of the resource string, zero-padded when
                // shorter. A 20-byte string is cut to 16, and a 10-byte one gets six zero bytes.
                // The same bytes serve as the IV, so the service must decrypt with matching
                // settings.
                byte[] keyBytes = new byte[16];
                byte[] keySource = aesKey.getBytes("UTF-8");
                int len = keySource.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(keySource, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encryptedBytes = cipher.doFinal(plainBytes);
                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } catch (Exception e) {
                // an empty payload is sent when encryption fails
            }

            // buildEnvelope receives the Base64 text under the name cons_string. dotNet and
            // bodyOut are then set on the returned envelope.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(rpc, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = rpc;
            final HttpTransportSE transport = new HttpTransportSE(URL);
            try {
                transport.call(soapAction, envelope);
                // The dataset sits at bodyIn, then child 0, then child 1, then NewDataSet. Any
                // other shape throws a cast or lookup error, which is printed, and response stays
                // null.
                final SoapObject soapElement = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) soapElement.getProperty(0);
                result = (SoapObject) result.getProperty(1);
                response = (SoapObject) result.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        public void onPostExecute(final Object result) {
            super.onPostExecute(result);
            try {
                // Dismissed first. If response is null, the loop below throws and the catch shows
                // a no-details toast.
                pDialog.dismiss();

                for (int i = 0; i < (response.getPropertyCount() - 1); i++) {
                    Object property = response.getProperty(i);

                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // anyType{} is removed so that empty elements compare and display as empty
                        // strings. Only a row whose id equals savingramId fills the fields, and a
                        // later match overwrites an earlier one.
                        if (row.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}", "").equals(savingramId)) {
                            etsavingramid.setText(row.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}", ""));
                            etdtid.setText(row.getProperty("DT_ID").toString().trim().replace("anyType{}", ""));
                            etfldesc.setText(row.getProperty("DTC").toString().trim().replace("anyType{}", ""));
                            etratedkva.setText(row.getProperty("RATED_KVA").toString().trim().replace("anyType{}", ""));
                            etfailtm.setText(row.getProperty("MALF_ST_TM").toString().trim().replace("anyType{}", ""));
                            try {
                                String date = row.getProperty("MALF_ST_DT").toString().trim();
                                date = date.replace("anyType{}", "");
                                // Reads the value by position as year-month-day: characters 0-3,
                                // 5-6 and 8-9 become dd/MM/yyyy. A value shorter than ten
                                // characters throws and leaves the date blank.
                                date = (date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4));
                                etfaildt.setText(date);
                            } catch (Exception e) {
                                etfaildt.setText("");
                            }
                        }
                    }

                }


            } catch (Exception e) {
                pDialog.dismiss();
                Toast.makeText(savingramwithdraw.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the withdrawal built from the displayed field values, shows the service's result, then
     * returns home on OK.
     */
    public final class SubmitWithdrawTask extends AsyncTask<Object, Object, Object> {
        @Override
        public Object doInBackground(final Object... args) {
            String encrypted = "";
            String soapAction, URL, NAMESPACE;
            URL = getString(R.string.wsdl_url_SY);
            NAMESPACE = getString(R.string.namespace_SY);
            soapAction = getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject rpc = new SoapObject(NAMESPACE, "MA_cons_dataset");
            final SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            final Date now = new Date();


            // Fields in order: operation, savingram id, DT id, constant X, reason, user, zone,
            // description, failure date, failure time, rated value, seckey_ma, timestamp, zone.
            // The reason is sent as typed, without trimming.
            String plainText = "ZBAPI_SAVING_GRAM_WITHDRAWL" + "|" +
                    savingramId + "|" +
                    etdtid.getText().toString() + "|" +
                    "X" + "|" +
                    etwithdrreason.getText().toString() + "|" +

                    session.getUsername() + "|" +
                    zoneCode + "|" +
                    etfldesc.getText().toString().trim() + "|" +
                    etfaildt.getText().toString().trim() + "|" +
                    etfailtm.getText().toString().trim() + "|" +
                    etratedkva.getText().toString().trim() + "|" +

                    savingramwithdraw.this.getString(R.string.seckey_ma) + "|" +
                    formatter.format(now) + "" + now.getTime() + "|" +
                    zoneCode;
            // Uses the same key and IV derivation as the lookup task.
            try {
                String aesKey = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");

                byte[] keyBytes = new byte[16];
                byte[] keySource = aesKey.getBytes("UTF-8");
                int len = keySource.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(keySource, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encryptedBytes = cipher.doFinal(plainBytes);
                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } catch (Exception e) {
                // an empty payload is sent when encryption fails
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(rpc, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = rpc;
            final HttpTransportSE transport = new HttpTransportSE(URL);
            try {
                transport.call(soapAction, envelope);
                final SoapObject soapElement = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) soapElement.getProperty(0);
                result = (SoapObject) result.getProperty(1);
                // Same reply path as the lookup. On failure response stays null, because
                // clk_submit cleared it.
                response = (SoapObject) result.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        public void onPostExecute(final Object result) {
            super.onPostExecute(result);
            try {
                pDialog.dismiss();
                // Stays empty if the dataset has no row objects, which gives an empty result
                // dialog.
                String msg = "";

                for (int i = 0; i < (response.getPropertyCount() - 1); i++) {
                    Object property = response.getProperty(i);

                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // E_RESULT_FLAG 0 or 4 means success, and 1 and 2 have their own messages;
                        // anything else is an error. With several rows, the last one decides the
                        // message.
                        if (row.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("0") || row.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("4") ) {

                            msg = "Details submitted successfully";
                        } else if (row.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("1")) {

                            msg = "DT already return.";
                        }

                        else if (row.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("2")) {

                            msg = "Savingram already withdrawn.";
                        }else
                            msg = "Details not submitted, due to some error.";
                    }


                }


                AlertDialog.Builder resultBuilder = new AlertDialog.Builder(savingramwithdraw.this);
                resultBuilder.setMessage(msg);
                resultBuilder.setCancelable(false);
                // OK goes home with CLEAR_TOP. This activity is not finished here, so it is
                // cleared only if it sits above home.
                resultBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(savingramwithdraw.this, home.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                });
                resultBuilder.create().show();
            } catch (Exception e) {
                // Reached when response is null or a row lacks E_RESULT_FLAG.
                pDialog.dismiss();
                Toast.makeText(savingramwithdraw.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
