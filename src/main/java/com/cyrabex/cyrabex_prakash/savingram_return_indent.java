/*
 * Lets the user attach a return indent number to one savingram that is pending return. onCreate
 * reads the savingram id and zone code from the pipe-packed SAVINGRAM_ID extra and the DT/PT flag,
 * then starts HelpTask. HelpTask fetches the pending-return list and fills the form from the row
 * with the matching id. clk_submit asks for confirmation and starts SubmitTask, which sends the
 * id, the shown DT id and the return indent number, then reports the service's result flag in a
 * dialog that leads home. Both tasks build, encrypt and post requests the same way and share the
 * dataSet field, which is reset to null before each run.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class savingram_return_indent extends AppCompatActivity {

    public ProgressDialog progressDialog;
    /**
     * Set once in onCreate and read by both tasks on their background threads.
     */
    public String savingram_id_str = "",zoneCode="",dt_or_pt_flg_str="";

    public TextView tvtitle,tvratedkva;
    public TextView etsavingramid,etdtid,etfldesc,etratedkva,etfaildt,etfailtm
            ,etreturnindentnumber;
    public SoapObject  dataSet;
    /**
     * Built once and reused on every clk_submit call. Each call replaces its message and button
     * listeners before create().
     */
    public AlertDialog.Builder builder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savingram_return_indent);

        etsavingramid = findViewById(R.id.etsavingramid);
        etdtid = findViewById(R.id.etdtid);
        etfldesc = findViewById(R.id.etfldesc);
        etratedkva = findViewById(R.id.etratedkva);
        etfaildt = findViewById(R.id.etfaildt);
        etfailtm = findViewById(R.id.etfailtm);
        etreturnindentnumber = findViewById(R.id.etreturnindentnumber);
        tvtitle = findViewById(R.id.tvtitle);
        tvratedkva = findViewById(R.id.tvratedkva);

        //AlertDialog initialization
        builder = new  AlertDialog.Builder(savingram_return_indent.this);

        SessionPrefs prefs= new SessionPrefs(this);
        // With no stored username the screen opens home and returns before any extra is read or
        // any task is started.
        if (prefs.getUsername().equals("")){
            Intent intent = new Intent(savingram_return_indent.this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }



        Intent intent = getIntent();
        // The extra is expected as id|zone, and any further parts are ignored. With fewer than two
        // non-empty leading parts, get(1) throws IndexOutOfBoundsException, which is not caught. A
        // trailing empty zone, as in "id|", is dropped by split.
        List<String> parts = Arrays.asList(intent.getStringExtra("SAVINGRAM_ID").split("\\|"));
        savingram_id_str = parts.get(0);
        zoneCode = parts.get(1);
        // The flag picks the DT or power transformer wording and is also sent as the last request
        // field in HelpTask.
        dt_or_pt_flg_str = intent.getStringExtra("dt_or_pt_flg").toUpperCase();
        if (dt_or_pt_flg_str.equals("DT")){
            tvtitle.setText("Pending for Return of DT");
            tvratedkva.setText("Rated KVA");
        }
        else{
            tvtitle.setText("Pending for Return of Power Transformer");
            tvratedkva.setText("Capacity(MVA)");
        }

        // Reset so that a failed lookup leaves null, which onPostExecute reports with a toast.
        dataSet = null;
        progressDialog = new ProgressDialog(savingram_return_indent.this);
        progressDialog.setMessage("Please wait...");

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);


        // The spinner is not cancelable, so it stays until HelpTask's onPostExecute dismisses it.
        new HelpTask().execute();

    }

    public void clk_back(View view) {
        finish();
    }

    //Start Activity
    public void clk_home(View view) {
        // FLAG_ACTIVITY_CLEAR_TOP finishes this screen too when home is already below it in the
        // stack.
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**************************************************
     * savingram return search
     *************************************************/

    public final class HelpTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object... params) {
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String webURL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            SoapObject request = new SoapObject(NAMESPACE, "MA_cons_dataset");


            String plainText = null;
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            StringBuilder request_string_sb = new StringBuilder();

            // The plain request reads name|zone||||flag|seckey_ma value. The three empty fields
            // sit between the zone code and the flag, and the timestamp and zone code follow.
            request_string_sb.append("ZBAPI_SAVING_GRAM_RETURN_HELP"); //RequestName
            request_string_sb.append("|").append(zoneCode);     //zone code
            request_string_sb.append("|");
            request_string_sb.append("|");
            request_string_sb.append("|");
            request_string_sb.append("|").append(dt_or_pt_flg_str);     //DT_OR_PT_FLAG
            request_string_sb.append("|").append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(request_string_sb, "|", sdf, now);

             // The zone code is appended directly after the timestamp output, without a separator.
             request_string_sb.append(zoneCode);     //zone code
            plainText = request_string_sb.toString();

            String encrypted = "";

            byte[] data;
            try {
                String key = getString(R.string.encr_decr_android);


                data = plainText.getBytes("UTF-8");

                // Key and IV are the first 16 bytes of the shared key string
                byte[] keyBytes = new byte[16];
                // Only the first 16 bytes of the key string are used. A shorter key leaves the
                // remaining bytes at zero.
                byte[] keySource = key.getBytes("UTF-8");
                int len = keySource.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(keySource, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                // Base64.DEFAULT inserts line breaks, and the encoded text is sent with them.
                encrypted = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);


            } catch (Exception ex) {
                // The request is still sent, with an empty cons_string, if encryption throws.
                encrypted = "";
            }


            // Wrap the encrypted request string in a SOAP envelope
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut =  request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(webURL);
            try
            {
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // The response is read by position: first property, then second property, then
                // NewDataSet. A different shape throws, and the catch leaves dataSet null.
                SoapObject resultData = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                SoapObject listElement = (SoapObject) resultData.getProperty(1);
                dataSet = (SoapObject) listElement.getProperty("NewDataSet");

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                // A null dataSet throws here and is turned into the toast by the outer catch.
                for (int i = 0; i < (dataSet.getPropertyCount() - 1); i++) {
                    Object child = dataSet.getProperty(i);
                    if (child instanceof SoapObject) {
                        SoapObject row = (SoapObject) child;
                        // The "anyType{}" text that ksoap2 gives empty elements is stripped before
                        // comparing. Only the row with the requested id fills the form, and a
                        // later match overwrites an earlier one. With no match the fields stay
                        // empty, and SubmitTask would then send an empty DT id.
                        if (row.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}", "").equals(savingram_id_str)) {
                            etsavingramid.setText(row.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}", ""));
                            etdtid.setText(row.getProperty("DT_ID").toString().trim().replace("anyType{}", ""));
                            etfldesc.setText(row.getProperty("DTC").toString().trim().replace("anyType{}", ""));
                            etratedkva.setText(row.getProperty("RATED_KVA").toString().trim().replace("anyType{}", ""));
                            etfailtm.setText(row.getProperty("MALF_ST_TM").toString().trim().replace("anyType{}", ""));
                                // Positions 8–9, 5–6 and 0–3 of a yyyy-MM-dd… value become
                                // dd/MM/yyyy. A shorter or empty value throws, and the field is
                                // blanked.
                                try {
                                    // yyyy-MM-dd -> dd/MM/yyyy
                                    String date = row.getProperty("MALF_ST_DT").toString().trim().replace("anyType{}", "");
                                    String day = date.substring(8, 10);
                                    String month = date.substring(5, 7);
                                    String year = date.substring(0, 4);
                                    String viewDate = day + "/" + month + "/" + year;
                                    etfaildt.setText(viewDate);
                                } catch (Exception ex) {
                                    etfaildt.setText("");
                                }
                        }

                    }
                }
            }catch (Exception ex){
                // Any failure while filling the form ends here, and the spinner is always
                // dismissed first.
                progressDialog.dismiss();
                Toast.makeText(savingram_return_indent.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Asks for confirmation, then submits the return indent details
    public void clk_submit(View view) {

        // Not cancelable, so only Yes or No can close the confirmation.
        builder.setMessage("Are you sure ?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The field is shared with HelpTask. Clearing it keeps a failed submit from
                // leaving the earlier lookup dataset in place, where onPostExecute would search it
                // for a result flag.
                dataSet = null;
                // A fresh spinner is assigned to the shared field, which SubmitTask's
                // onPostExecute dismisses.
                progressDialog = new ProgressDialog(savingram_return_indent.this);
                progressDialog.setMessage("Please Wait......");

                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);

                new SubmitTask().execute();

            }

        });
        builder.setNegativeButton("No", new CancelClickListener());
        AlertDialog dialog = builder.create();
        dialog.setTitle("");
        dialog.show();

    }

    public final class SubmitTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object... params) {
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String webURL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            SoapObject request = new SoapObject(NAMESPACE, "MA_cons_dataset");

            String plainText = null;
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");

            Date now = new Date();

            StringBuilder request_string_sb = new StringBuilder();

            // The plain request reads name|savingram id|DT id|indent number|seckey_ma value. The
            // timestamp output and the zone code follow, and the zone code is not a pipe-separated
            // field here.
            request_string_sb.append("ZBAPI_SAVING_GRAM_RETURN_LINK"); //RequestName
            request_string_sb.append("|").append(savingram_id_str);     //savingram_id
            request_string_sb.append("|").append(etdtid.getText().toString());      //dt_id
            // No check is made on the indent number: empty text is sent as an empty field.
            request_string_sb.append("|").append(etreturnindentnumber.getText().toString());      //return indent number
            request_string_sb.append("|").append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(request_string_sb, "|", sdf, now);

            request_string_sb.append(zoneCode);     //zone code
            plainText = request_string_sb.toString();
            String encrypted = "";

            byte[] data;
            try {
                String key = getString(R.string.encr_decr_android);


                data = plainText.getBytes("UTF-8");

                // Key and IV are the first 16 bytes of the shared key string
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                int len = keySource.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(keySource, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                // Base64.DEFAULT inserts line breaks that stay in the sent string.
                encrypted = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);


            } catch (Exception ex) {
                // On encryption failure an empty cons_string is still posted.
                encrypted = "";
            }


            // Wrap the encrypted request string in a SOAP envelope
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut =  request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(webURL);
            try
            {
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // The same positional navigation as the lookup applies. A mismatch leaves dataSet
                // null, and onPostExecute then shows the toast instead of a result dialog.
                SoapObject resultData = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                SoapObject listElement = (SoapObject) resultData.getProperty(1);
                dataSet = (SoapObject) listElement.getProperty("NewDataSet");

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;




        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                String msg = "";
                // Every row sets msg, so the last row's flag decides the message. A dataset with
                // no row children leaves msg empty, and the dialog shows no text.
                for (int i = 0; i < (dataSet.getPropertyCount() - 1); i++) {
                    Object child = dataSet.getProperty(i);
                    if (child instanceof SoapObject) {
                        SoapObject row = (SoapObject) child;
                        // E_RESULT_FLAG "0" means success and "1" means no return record for this
                        // DT and savingram. Any other value, including an empty or "anyType{}"
                        // one, gets the generic error message.
                        if (row.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("0")) {
                            msg = "Details submitted successfully";
                        }
                        else if (row.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("1")) {
                            msg = "Return Details not found for entered DT and Savingram Id";
                        }
                        else{
                            msg = "Details not submitted, due to some error.";
                        }
                    }

                }
                // A local builder, separate from the builder field, so the confirmation's
                // listeners are not reused here.
                AlertDialog.Builder builder = new  AlertDialog.Builder(savingram_return_indent.this);
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK always navigates home, whatever the result. FLAG_ACTIVITY_CLEAR_TOP
                        // finishes this screen when home is already below it.
                        Intent intent = new Intent(savingram_return_indent.this, home.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                builder.create().show();
            }catch (Exception ex){
                // Covers a null dataSet or a row without E_RESULT_FLAG. The spinner is dismissed
                // and only a toast is shown, with no navigation.
                progressDialog.dismiss();
                Toast.makeText(savingram_return_indent.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
