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

import androidx.activity.result.d_2;
import androidx.appcompat.app.b_2;

import prefs.TinyDb;

import d.j_2;

import h6.g_2;
import h6.i_2;

import i6.a_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class dpn_half_yjn_slip_report_details extends j_2 {

    public ProgressDialog ringProgressDialog;
    public String ProgID = "", SubDivId = "", DivId="", CircleId="";
    public TextView tv1, tv2, tv3, tv4, tv5;
    public b_2.a_2 alertDialogBuilder;
    public TinyDb tinydb;
    public g_2 result;
    public Button btnDelete;

    public void clk_delete(View v) {
        alertDialogBuilder.a.f = "Are you sure to delete the data?";
        alertDialogBuilder.a.k = false;
        alertDialogBuilder.c("Yes", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                result = null;
                ringProgressDialog = new ProgressDialog(dpn_half_yjn_slip_report_details.this);
                ringProgressDialog.setMessage("Please Wait......");
                ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ringProgressDialog.show();
                ringProgressDialog.setCancelable(false);

                new DeleteSlip().execute();

            }
        });
        alertDialogBuilder.b("No", new CancelListener());
        b_2 alertDialog = alertDialogBuilder.a();
        alertDialog.setTitle("");
        alertDialog.show();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpn_half_yjn_slip_report_details);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        btnDelete = (Button) findViewById(R.id.btndelete);
        alertDialogBuilder = new b_2.a_2(this);
        tinydb = new TinyDb(dpn_half_yjn_slip_report_details.this);
        // no stored user: send the user to the home screen
        if ((tinydb.getUserName()).equals("")) {
            Intent intent = new Intent(dpn_half_yjn_slip_report_details.this, com.cyrabex.cyrabex_prakash.home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // extra is "ProgID|SubDivId|DivId|CircleId"
        String Code = getIntent().getStringExtra("HALF_YJN_PRG_ID");
        List<String> orgList=Arrays.asList(Code.split("\\|"));
        ProgID = orgList.get(0).toString();
        SubDivId = orgList.get(1).toString();
        DivId = orgList.get(2).toString();
        CircleId = orgList.get(3).toString();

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

    public final class LoadDetails extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String url = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            g_2 rpc = new g_2(NAMESPACE, METHOD_NAME);
            String encstr = "";
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentTime = new Date();
            String cksm = "Select_BBHALF_YJN_SLIP_DCWise|" + SubDivId + "|" + DivId + "|" + CircleId + "|" + getString(R.string.seckey_ma) + "|" + formatter.format(currentTime) + SubDivId;
            try {
                // AES/CBC with the first 16 key bytes also used as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = cksm.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encstr = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {
                // encstr stays empty
            }

            i_2 envelope = d_2.a(rpc, "cons_string", encstr);
            envelope.l = true;
            envelope.b = rpc;
            a_2 androidHttpTransport = new a_2(url);
            try {
                androidHttpTransport.a(SOAP_ACTION, envelope);
                result = (g_2) ((g_2) ((g_2) ((g_2) envelope.a).c(0)).c(1)).f("DocumentElement");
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
                for (int i = 0; i < dpn_half_yjn_slip_report_details.this.result.a(); i++) {
                    Object obj = dpn_half_yjn_slip_report_details.this.result.c(i);
                    if (!(obj instanceof g_2)) {
                        continue;
                    } else {
                        g_2 homeInfo = (g_2) obj;
                        if (homeInfo.f("HALF_YJN_PRG_ID").toString().equals(ProgID)) {
                            tv1.setText(homeInfo.f("PROG_DATE").toString().trim().replace("anyType{}", ""));
                            tv2.setText(homeInfo.f("BILL_MONTH").toString().trim().replace("anyType{}", ""));
                            tv3.setText(homeInfo.f("NO_CONS_BNFT").toString().trim().replace("anyType{}", ""));
                            tv4.setText(homeInfo.f("NO_CONS_DIST_SLIP").toString().trim().replace("anyType{}", ""));
                            tv5.setText(homeInfo.f("INSERT_BY").toString().trim().replace("anyType{}", ""));

                            if(homeInfo.f("DEL_ENABLE").toString().trim().replace("anyType{}", "").equals("1") && tinydb.getOrgId()==3){
                                btnDelete.setVisibility(View.VISIBLE);
                            }
                            else{
                                btnDelete.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ringProgressDialog.dismiss();
                Toast.makeText(dpn_half_yjn_slip_report_details.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public final class DeleteSlip extends AsyncTask {
        public final void sendDeleteRequest() throws ParseException {
            String url = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_string";
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_string";
            g_2 rpc = new g_2(NAMESPACE, METHOD_NAME);
            String encstr = "";
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentTime = new Date();
            StringBuilder cksmBuilder = RequestUtil.newBuilder("Delete_BBHALF_YJN_SLIP|");
            cksmBuilder.append(ProgID);
            cksmBuilder.append("|");
            RequestUtil.appendSession(tinydb, cksmBuilder, "|");
            cksmBuilder.append(getString(R.string.seckey_ma));
            cksmBuilder.append("|");
            d_2.j(formatter, currentTime, cksmBuilder);
            String cksm = d_2.c(tinydb, cksmBuilder);
            try {
                // AES/CBC with the first 16 key bytes also used as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = cksm.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encstr = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {
                // encstr stays empty
            }

            i_2 envelope = d_2.a(rpc, "cons_string", encstr);
            envelope.l = true;
            envelope.b = rpc;
            a_2 androidHttpTransport = new a_2(url);
            try {
                androidHttpTransport.a(SOAP_ACTION, envelope);
                result = (g_2) envelope.a;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            try {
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

                if ((dpn_half_yjn_slip_report_details.this.result.f("MA_cons_stringResult").toString().equals("0"))) {
                    b_2.a_2 alertDialogBuilder = new b_2.a_2(dpn_half_yjn_slip_report_details.this);
                    alertDialogBuilder.a.f = "Your progress detail deleted Successfully.";
                    alertDialogBuilder.a.k = false;

                    alertDialogBuilder.c("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
                    b_2 alertDialog = alertDialogBuilder.a();
                    alertDialog.show();
                } else {
                    Toast.makeText(dpn_half_yjn_slip_report_details.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                ringProgressDialog.dismiss();
                Toast.makeText(dpn_half_yjn_slip_report_details.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
