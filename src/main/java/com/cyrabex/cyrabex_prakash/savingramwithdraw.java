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
    public String savingramId, refCode, dtOrPtFlag;
    public TextView etsavingramid,
            etdtid, etfldesc, etratedkva, etfaildt, etwithdrreason, etfailtm, tvtitle, tvratedkva;
    public ProgressDialog pDialog;
    public SessionPrefs session;
    public AlertDialog.Builder builder;
    public SoapObject response = null;

    public savingramwithdraw() {
        this.savingramId = "";
        this.refCode = "";
        this.dtOrPtFlag = "";
    }

    public void clk_submit(View view) {

        AlertDialog.Builder alertDialogBuilder = builder;
        final AlertDialog.Builder create = alertDialogBuilder;
        create.setMessage("Are you sure for savingram withdraw?");
        create.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (etwithdrreason.getText().length() > 0) {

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

        create.setNegativeButton("No", new CancelClickListener());
        AlertDialog alert11 = create.create();
        alert11.setTitle("");
        alert11.show();
    }

    public void clk_back(final View view) {
        finish();
    }

    public void clk_home(final View view) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_savingramwithdraw);
        this.etsavingramid = (TextView) this.findViewById(R.id.etsavingramid);
        this.etdtid = (TextView) this.findViewById(R.id.etdtid);
        this.etfldesc = (TextView) this.findViewById(R.id.etfldesc);
        this.etratedkva = (TextView) this.findViewById(R.id.etratedkva);
        this.etfaildt = (TextView) this.findViewById(R.id.etfaildt);
        this.etfailtm = (TextView) this.findViewById(R.id.etfailtm);
        this.etwithdrreason = (TextView) this.findViewById(R.id.etwithdrreason);
        this.tvtitle = (TextView) this.findViewById(R.id.tvtitle);
        this.tvratedkva = (TextView) this.findViewById(R.id.tvratedkva);
        this.builder = new AlertDialog.Builder(this);
        session = new SessionPrefs(this);
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        final Intent intent = this.getIntent();
        List<String> stringArray = Arrays.asList(intent.getStringExtra("SAVINGRAM_ID").split("\\|"));
        this.savingramId = stringArray.get(0).toString();
        this.refCode = stringArray.get(1).toString();
        final String stringExtra = intent.getStringExtra("dt_or_pt_flg");
        this.dtOrPtFlag = stringExtra.toUpperCase();
        if (this.dtOrPtFlag.equals("DT")) {
            this.tvtitle.setText("Savingram Withdrawal for DT");
            this.tvratedkva.setText("Rated KVA");
        } else {
            this.tvtitle.setText("Savingram Withdrawal for Power Transformer");
            this.tvratedkva.setText("Capacity(MVA)");
        }
        response = null;


        this.pDialog = new ProgressDialog(this);
        this.pDialog.setMessage("Please wait...");
        this.pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.pDialog.show();
        this.pDialog.setCancelable(false);
        new ReturnLookupTask().execute();
    }

    public final class ReturnLookupTask extends AsyncTask<Object, Object, Object> {
        @Override
        public Object doInBackground(final Object... args) {
            String chiper = "";
            String soapAction, URL, SoapACTION;
            URL = getString(R.string.wsdl_url_SY);
            SoapACTION = getString(R.string.namespace_SY);
            soapAction = getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject rpc = new SoapObject(SoapACTION, "MA_cons_dataset");
            final SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            final Date now = new Date();
            String sb = "ZBAPI_SAVING_GRAM_RETURN_HELP" + "|" +
                    refCode + "||||" +
                    dtOrPtFlag + "|" +
                    savingramwithdraw.this.getString(R.string.seckey_ma) + "|" +
                    formatter.format(now) + "" + now.getTime() + "|" +
                    refCode;
            try {
                String aesKey = getString(R.string.encr_decr_android);
                byte[] clean = sb.getBytes("UTF-8");

                byte[] keyBytes = new byte[16];
                byte[] b = aesKey.getBytes("UTF-8");
                int len = b.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(b, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encrypted = cipher.doFinal(clean);
                chiper = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                // an empty payload is sent when encryption fails
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(rpc, "cons_string", chiper);
            envelope.dotNet = true;
            envelope.bodyOut = rpc;
            final HttpTransportSE transport = new HttpTransportSE(URL);
            try {
                transport.call(soapAction, envelope);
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
                pDialog.dismiss();

                for (int i = 0; i < (response.getPropertyCount() - 1); i++) {
                    Object property = response.getProperty(i);

                    if (property instanceof SoapObject) {
                        SoapObject complexPopr = (SoapObject) property;
                        if (complexPopr.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}", "").equals(savingramId)) {
                            etsavingramid.setText(complexPopr.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}", ""));
                            etdtid.setText(complexPopr.getProperty("DT_ID").toString().trim().replace("anyType{}", ""));
                            etfldesc.setText(complexPopr.getProperty("DTC").toString().trim().replace("anyType{}", ""));
                            etratedkva.setText(complexPopr.getProperty("RATED_KVA").toString().trim().replace("anyType{}", ""));
                            etfailtm.setText(complexPopr.getProperty("MALF_ST_TM").toString().trim().replace("anyType{}", ""));
                            try {
                                String date = complexPopr.getProperty("MALF_ST_DT").toString().trim();
                                date = date.replace("anyType{}", "");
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

    public final class SubmitWithdrawTask extends AsyncTask<Object, Object, Object> {
        @Override
        public Object doInBackground(final Object... args) {
            String chiper = "";
            String soapAction, URL, SoapACTION;
            URL = getString(R.string.wsdl_url_SY);
            SoapACTION = getString(R.string.namespace_SY);
            soapAction = getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject rpc = new SoapObject(SoapACTION, "MA_cons_dataset");
            final SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            final Date now = new Date();


            String sb = "ZBAPI_SAVING_GRAM_WITHDRAWL" + "|" +
                    savingramId.toString() + "|" +
                    etdtid.getText().toString() + "|" +
                    "X" + "|" +
                    etwithdrreason.getText().toString() + "|" +

                    session.getUsername() + "|" +
                    refCode.toString() + "|" +
                    etfldesc.getText().toString().trim() + "|" +
                    etfaildt.getText().toString().trim() + "|" +
                    etfailtm.getText().toString().trim() + "|" +
                    etratedkva.getText().toString().trim() + "|" +

                    savingramwithdraw.this.getString(R.string.seckey_ma) + "|" +
                    formatter.format(now) + "" + now.getTime() + "|" +
                    refCode;
            try {
                String aesKey = getString(R.string.encr_decr_android);
                byte[] clean = sb.getBytes("UTF-8");

                byte[] keyBytes = new byte[16];
                byte[] b = aesKey.getBytes("UTF-8");
                int len = b.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(b, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encrypted = cipher.doFinal(clean);
                chiper = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                // an empty payload is sent when encryption fails
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(rpc, "cons_string", chiper);
            envelope.dotNet = true;
            envelope.bodyOut = rpc;
            final HttpTransportSE transport = new HttpTransportSE(URL);
            try {
                transport.call(soapAction, envelope);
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
                pDialog.dismiss();
                String type = "";

                for (int i = 0; i < (response.getPropertyCount() - 1); i++) {
                    Object property = response.getProperty(i);

                    if (property instanceof SoapObject) {
                        SoapObject complexPopr = (SoapObject) property;
                        if (complexPopr.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("0") || complexPopr.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("4") ) {

                            type = "Details submitted successfully";
                        } else if (complexPopr.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("1")) {

                            type = "DT already return.";
                        }

                        else if (complexPopr.getProperty("E_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("2")) {

                            type = "Savingram already withdrawn.";
                        }else
                            type = "Details not submitted, due to some error.";
                    }


                }


                AlertDialog.Builder dialog = new AlertDialog.Builder(savingramwithdraw.this);
                AlertDialog.Builder alertDialogBuilder = dialog;
                final AlertDialog.Builder create = dialog;
                create.setMessage(type);
                create.setCancelable(false);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(savingramwithdraw.this, home.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                });
                AlertDialog alert11 = create.create();
                alert11.show();
            } catch (Exception e) {
                pDialog.dismiss();
                Toast.makeText(savingramwithdraw.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
