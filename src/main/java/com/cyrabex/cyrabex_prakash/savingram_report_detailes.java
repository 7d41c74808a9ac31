/*
 * Shows one savingram record from a date-range report in a read-only form. onCreate reads the
 * record id, the zone code and a from/to date range from the pipe-packed SAVINGRAM_ID extra. It
 * sets the labels from the DT/PT flag, shows a blocking spinner and starts DetailsTask.
 * DetailsTask encrypts a pipe-separated request, sends it as a SOAP call and stores the returned
 * NewDataSet in the shared dataSet field. onPostExecute then copies the columns of the row whose
 * id matches into the form. The fields set in onCreate must be filled before the task starts,
 * because the background thread reads them.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class savingram_report_detailes extends AppCompatActivity {

    public ProgressDialog progressDialog;
    /**
     * fromdate and todate arrive as dd/MM/yyyy from the intent, and DetailsTask overwrites them in
     * place with yyyyMMdd, so their format depends on whether the task has run.
     */
    public String savingram_id_str = "",zoneCode="",dt_or_pt_flg_str="",fromdate,todate;

    public TextView tvtitle,tvratedkva;
    public EditText etsavingramid,etdtid,etfldesc,etratedkva,etfaildt,etfailtm
            ,etreturnindentnumber,etreturndate,etwdrnsts,etwithdrreason
            ,etentryby;
    /**
     * Holds the NewDataSet node from the service response. It stays null when the call or the
     * response navigation fails, and onPostExecute relies on that null to show its error toast.
     */
    public SoapObject dataSet;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savingram_report_detailes);

        etreturnindentnumber = findViewById(R.id.etreturnindentnumber);
        etreturndate = findViewById(R.id.etreturndate);
        etwdrnsts = findViewById(R.id.etwdrnsts);
        etwithdrreason = findViewById(R.id.etwithdrreason);
        etentryby = findViewById(R.id.etentryby);
        etsavingramid = findViewById(R.id.etsavingramid);
        etdtid = findViewById(R.id.etdtid);
        etfldesc = findViewById(R.id.etfldesc);
        etratedkva = findViewById(R.id.etratedkva);
        etfaildt = findViewById(R.id.etfaildt);
        etfailtm = findViewById(R.id.etfailtm);
        etreturnindentnumber = findViewById(R.id.etreturnindentnumber);
        tvtitle = findViewById(R.id.tvtitle);
        tvratedkva = findViewById(R.id.tvratedkva);




        SessionPrefs prefs= new SessionPrefs(this);
        // With no stored username the screen is not shown: it opens home, clears the activities
        // above it and returns before any intent extra is read.
        if (prefs.getUsername().equals("")){
            Intent intent = new Intent(savingram_report_detailes.this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }



        Intent intent = getIntent();
        // The extra is expected as id|zone|fromdate|todate, and the pipe is escaped because split
        // takes a regex. String.split drops trailing empty fields, so "id|zone||" yields two parts
        // and get(2) throws. A missing extra makes getStringExtra return null. Neither case is
        // caught here.
        List<String> parts = Arrays.asList(intent.getStringExtra("SAVINGRAM_ID").split("\\|"));
        savingram_id_str = parts.get(0);
        zoneCode = parts.get(1);
        fromdate = parts.get(2);
        todate = parts.get(3);
        // Any flag other than "DT" after upper-casing gets the capacity-in-MVA label. The title is
        // the same either way.
        dt_or_pt_flg_str = intent.getStringExtra("dt_or_pt_flg").toUpperCase();
        if (dt_or_pt_flg_str.equals("DT")){
            tvtitle.setText("Savingram Details");
            tvratedkva.setText("Rated KVA");
        }
        else{
            tvtitle.setText("Savingram Details");
            tvratedkva.setText("Capacity(MVA)");
        }
        // Reset so that a failed call leaves null, which onPostExecute turns into the "No details
        // available" toast.
        dataSet = null;
        progressDialog = new ProgressDialog(savingram_report_detailes.this);
        progressDialog.setMessage("Please wait...");

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Not cancelable, so the spinner stays up until onPostExecute dismisses it on either its
        // success or its failure path.
        progressDialog.setCancelable(false);


        new DetailsTask().execute();
    }

    public void clk_back(View view) {
        finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing home instance, this one
     * included. This screen stays in the stack only when home is not already below it.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }



    /**************************************************
     * ZBAPI_SAVING_GRAM_DC_WISE_RPT task
     *************************************************/

    public final class DetailsTask extends AsyncTask 
    {
        @Override
        public final Object doInBackground(Object... params) {
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String webURL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            SoapObject request = new SoapObject(NAMESPACE, "MA_cons_dataset");

            String plainText = null;
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // dd/MM/yyyy -> yyyyMMdd
            fromdate = fromdate.substring(6, 10) + fromdate.substring(3, 5) + fromdate.substring(0, 2);
            todate = todate.substring(6, 10) + todate.substring(3, 5) + todate.substring(0, 2);

            StringBuilder request_string_sb = new StringBuilder();

            // The plain request reads name|zone|from|to|flag|seckey_ma value, followed by whatever
            // RequestUtil.appendTimestamp writes and then the zone code.
            request_string_sb.append("ZBAPI_SAVING_GRAM_DC_WISE_RPT");   //RequestName
            request_string_sb.append("|").append(zoneCode);     //zone code
            request_string_sb.append("|").append(fromdate);     //date_from
            request_string_sb.append("|").append(todate);      //date_to
            request_string_sb.append("|").append(dt_or_pt_flg_str);    //Flg
            request_string_sb.append("|").append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(request_string_sb, "|", sdf, now);

            // The zone code goes straight after the timestamp output, with no separator added
            // here.
            request_string_sb.append(zoneCode);     //zone code
            plainText = request_string_sb.toString();
            String encrypted = "";

            byte[] data;
            try {
                String key = getString(R.string.encr_decr_android);

                data = plainText.getBytes("UTF-8");

                // Key and IV are the first 16 bytes of the shared key string
                byte[] keyBytes = new byte[16];
                // Only the first 16 key bytes are used. A shorter key leaves the remaining bytes
                // of keyBytes at zero.
                byte[] keySource = key.getBytes("UTF-8");
                int len = keySource.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(keySource, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                // Base64.DEFAULT breaks the output into lines, and the text is sent with those
                // line breaks.
                encrypted = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);


            } catch (Exception ex) {
                // Encryption failure does not stop the call: the request still goes out with an
                // empty cons_string.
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

                // The response is read by position: the body's first property, then its second
                // property, then its NewDataSet child. Any other shape throws, and the catch below
                // leaves dataSet null.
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
                // A null dataSet throws here and lands in the outer catch, which shows the toast.
                for (int i = 0; i < (dataSet.getPropertyCount() - 1); i++) {
                    Object child = dataSet.getProperty(i);
                    if (child instanceof SoapObject) {
                        SoapObject row = (SoapObject) child;
                        // ksoap2 renders empty elements as "anyType{}", so that text is stripped
                        // before comparing and displaying. Only rows whose id equals
                        // savingram_id_str are copied, and a later match overwrites an earlier
                        // one. With no match the form stays empty and no message is shown.
                        if (row.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}", "").equals(savingram_id_str)) {
                            etsavingramid.setText(row.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}", ""));
                            etdtid.setText(row.getProperty("DT_ID").toString().trim().replace("anyType{}", ""));
                            etfldesc.setText(row.getProperty("DTC").toString().trim().replace("anyType{}", ""));
                            // RATED_KVA fills this field under either label, so power transformer
                            // capacity comes from the same column.
                            etratedkva.setText(row.getProperty("RATED_KVA").toString().trim().replace("anyType{}", ""));
                            etfailtm.setText(row.getProperty("MALF_ST_TM").toString().trim().replace("anyType{}", ""));
                            etreturnindentnumber.setText(row.getProperty("RETURN_INDENT_NO").toString().trim().replace("anyType{}", ""));
                            etreturndate.setText(row.getProperty("RETURN_DATE").toString().trim().replace("anyType{}", ""));
                            etwdrnsts.setText(row.getProperty("WITHDRAWN").toString().trim().replace("anyType{}", ""));
                            etwithdrreason.setText(row.getProperty("WITHDRAWL_REASON").toString().trim().replace("anyType{}", ""));
                            etentryby.setText(row.getProperty("ENTERED_BY").toString().trim().replace("anyType{}", ""));

                            // For a value shaped yyyy-MM-dd…, positions 8–9 give the day, 5–6 the
                            // month and 0–3 the year, producing dd/MM/yyyy. An empty or shorter
                            // value throws, and the catch leaves the field blank without stopping
                            // the other fields.
                            try {
                                // yyyy-MM-dd -> dd/MM/yyyy
                                String date = row.getProperty("MALF_ST_DT").toString().trim().replace("anyType{}", "");
                                String day = date.substring(8, 10);
                                String month = date.substring(5, 7);
                                String year = date.substring(0, 4);
                                String viewDate = day + "/" + month + "/" + year;
                                etfaildt.setText(viewDate);
                            }catch (Exception ex){
                                etfaildt.setText("");
                            }

                        }
                    }
                }
            }catch (Exception ex){
                // Any exception while filling the form, including a null dataSet, ends here. The
                // spinner is still dismissed so the screen does not stay blocked.
                progressDialog.dismiss();
                Toast.makeText(savingram_report_detailes.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }




}
